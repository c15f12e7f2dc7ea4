package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class ExtraApi {
    /**
     * Sends code and service to verifyCode on CodeVerifyApi; the result is an untyped Object.
     */
    public Observable<Object> submitExtra(String code, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.CodeVerifyApi.class)
                .verifyCode(code, service)
                .compose(new ResponseTransformer<>());
    }
}
