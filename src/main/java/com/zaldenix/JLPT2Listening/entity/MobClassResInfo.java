/*
 * Data holder pairing a title id with a total count.
 */
package com.zaldenix.JLPT2Listening.entity;

public class MobClassResInfo {
	public int titleid;
	public int total;
}
