/*
 * Submits an authorization code to bind a WeChat account and reports the raw server response, or
 * the error, through wechatBindResult.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.orange.note.net.api2.ExtraApi;

import rx.Subscriber;

public class WebVM extends BaseVM {
    public MutableLiveData<Resource<Object>> wechatBindResult = new MutableLiveData<>();

    public void bindWechat(String code) {
        addSubscription(new ExtraApi().submitExtra(code, "com.orange.note.user.bind.wechat").subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                wechatBindResult.setValue(Resource.error(e));
            }

            @Override
            public void onNext(Object o) {
                // The response type is Object, so observers get whatever the API emits, with no
                // conversion.
                wechatBindResult.setValue(Resource.success(o));
            }
        }));
    }
}
