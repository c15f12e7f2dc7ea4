/*
 * Payment outcome made of a success flag plus result code and result info strings.
 */
package com.orange.note.net.model;

public class PayModel {
	public boolean isSuccess;
	public String resultCode;
	public String resultInfo;
}
