/*
 * Holds one mutable static int, SHOW_UPDATE, set to zero.
 */
package com.zaldenix.JLPT2Listening.util;

public class GlobalVar {
	public static int SHOW_UPDATE = 0;
}
