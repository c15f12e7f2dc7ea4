package com.orange.note.net.response;

import android.support.annotation.Keep;

/**
 * 统一响应内容格式
 */
@Keep
public class NetVoidResponse {

    /**
     * content : {}
     * success : true
     * errCode : 0
     * errMsg : 操作成功
     */


    public Void content;
    /**
     * content is typed Void, so only the status fields carry information.
     */
    public boolean success;
    public String errCode;
    public String errMsg;
}
