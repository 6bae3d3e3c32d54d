/*
 * Data holder for one payment record, keeping product id, pack id, flag and amount all as strings.
 */
package com.zaldenix.JLPT2Listening.entity;

public class PayedCourseRecord {
	public String ProductId;
	public String PackId;
	public String flg;
	public String Amount;
}
