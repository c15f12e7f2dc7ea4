/*
 * Bind info with a single channelCode field; @Keep guards it from shrinking.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class BindModel {
	public String channelCode;
}
