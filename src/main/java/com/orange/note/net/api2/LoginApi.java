package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.LoginModel;
import com.orange.note.net.model.WechatLoginModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class LoginApi {

    public Observable<LoginModel> loginWithCode(String mobile, String msgCode, String service) {
        // mobile, msgCode and service go to loginByMobile in this order.
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginByMobile(mobile, msgCode, service)
                .compose(new ResponseTransformer<>());
    }


    /**
     * Arguments must follow loginByMobileCookie's order: mobile, msgCode, cookieKey, service. All
     * are plain strings, so a swap still compiles.
     */
    public Observable<LoginModel> fetchLogin(String mobile, String msgCode, String cookieKey, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginByMobileCookie(mobile, msgCode, cookieKey, service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Sends mobile and service through the service's sendMsgCode call. The result is typed
     * as Object, so callers get no model.
     */
    public Observable<Object> sendMsgCode(String mobile, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .sendMsgCode(mobile, service)
                .compose(new ResponseTransformer<>());
    }

    public Observable<WechatLoginModel> fetchWechatLogin(String code, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.LoginApi.class)
                .loginWechat(code, service)
                .compose(new ResponseTransformer<>());
    }
}
