/*
 * Common response status of error code, error message and success flag, inherited by the response
 * models.
 */
package com.orange.note.net.model;

public class BaseResult {
	public String errCode;
	public String errMsg;
	public boolean success;
}
