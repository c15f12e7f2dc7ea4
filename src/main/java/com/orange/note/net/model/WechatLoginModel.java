/*
 * WeChat login result with a login token, a cookie key and a flag saying a mobile number is still
 * needed.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class WechatLoginModel {

    public String cookieKey;
    public String loginToken;
    public boolean needMobile;
}
