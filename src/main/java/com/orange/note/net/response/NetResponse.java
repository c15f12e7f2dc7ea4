package com.orange.note.net.response;

import android.support.annotation.Keep;

/**
 * 统一响应内容格式
 */
@Keep
public class NetResponse<T> {

    /**
     * content : {}
     * success : true
     * errCode : 0
     * errMsg : 操作成功
     */


    public T content;
    /**
     * Check success before reading content, which may be null on failure; errMsg then carries the
     * message.
     */
    public boolean success;
    public String errCode;
    public String errMsg;
}
