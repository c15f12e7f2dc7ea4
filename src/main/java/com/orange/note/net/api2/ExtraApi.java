package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class ExtraApi {
    /**
     * Sends phone and accessCode to verifyCode on CodeVerifyApi; the result is an untyped Object.
     */
    public Observable<Object> submitExtra(String phone, String accessCode) {
        return ServiceFactory.createService(com.orange.note.net.api.CodeVerifyApi.class)
                .verifyCode(phone, accessCode)
                .compose(new ResponseTransformer<>());
    }
}
