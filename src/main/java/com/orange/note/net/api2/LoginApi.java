package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.LoginModel;
import com.orange.note.net.model.WechatLoginModel;
import com.orange.note.net.transform.ResponseTransformer;

import d.g_2;

public class LoginApi {

    public g_2<LoginModel> loginWithCode(String mobile, String smsCode, String sourceType) {
        // mobile, smsCode and sourceType go to loginByMobile in this order.
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginByMobile(mobile, smsCode, sourceType)
                .a(new ResponseTransformer<>());
    }


    /**
     * Arguments must follow loginByMobileCookie's order: token, sourceType, thirdToken, from. All
     * are plain strings, so a swap still compiles.
     */
    public g_2<LoginModel> fetchLogin(String token, String sourceType, String thirdToken, String from) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginByMobileCookie(token, sourceType, thirdToken, from)
                .a(new ResponseTransformer<>());
    }

    /**
     * Sends loginToken and channelCode through the service's sendMsgCode call. The result is typed
     * as Object, so callers get no model.
     */
    public g_2<Object> submitBind(String loginToken, String channelCode) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .sendMsgCode(loginToken, channelCode)
                .a(new ResponseTransformer<>());
    }

    public g_2<WechatLoginModel> fetchWechatLogin(String loginToken, String sourceType) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginWechat(loginToken, sourceType)
                .a(new ResponseTransformer<WechatLoginModel>());
    }
}
