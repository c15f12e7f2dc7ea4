/*
 * Response whose content is one primitive boolean, so it reads false when never set.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class BooleanContentModel extends BaseResult {
	public boolean content;
}
