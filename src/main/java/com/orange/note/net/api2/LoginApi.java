package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.LoginModel;
import com.orange.note.net.model.WechatLoginModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class LoginApi {

    public Observable<LoginModel> loginWithCode(String mobile, String smsCode, String sourceType) {
        // mobile, smsCode and sourceType go to loginByMobile in this order.
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginByMobile(mobile, smsCode, sourceType)
                .compose(new ResponseTransformer<>());
    }


    /**
     * Arguments must follow loginByMobileCookie's order: token, sourceType, thirdToken, from. All
     * are plain strings, so a swap still compiles.
     */
    public Observable<LoginModel> fetchLogin(String token, String sourceType, String thirdToken, String from) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginByMobileCookie(token, sourceType, thirdToken, from)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Sends loginToken and channelCode through the service's sendMsgCode call. The result is typed
     * as Object, so callers get no model.
     */
    public Observable<Object> submitBind(String loginToken, String channelCode) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .sendMsgCode(loginToken, channelCode)
                .compose(new ResponseTransformer<>());
    }

    public Observable<WechatLoginModel> fetchWechatLogin(String loginToken, String sourceType) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginWechat(loginToken, sourceType)
                .compose(new ResponseTransformer<>());
    }
}
