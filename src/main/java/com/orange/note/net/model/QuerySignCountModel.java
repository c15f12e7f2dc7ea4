/*
 * Result whose content is the cumulative count of sign-in days.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class QuerySignCountModel {

    /**
     * 查询累计签到天数
     */
    public int content;
}
