/*
 * Runs the login steps: WeChat login with a code, sending a message code to a mobile number, and
 * logging in by mobile number and code, either bound to a unionId or as a registration. Each
 * method subscribes to a LoginApi observable with its own fixed identifier string and registers
 * the subscription with BaseVM. It publishes the outcome to its own LiveData as a Resource success
 * or error. Completion posts nothing in any of them.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.orange.note.net.api2.LoginApi;
import com.orange.note.net.model.LoginModel;
import com.orange.note.net.model.WechatLoginModel;

import rx.Subscriber;

public class LoginVM extends BaseVM {

    /**
     * Filled by loginWechat with the emitted model or the stream error.
     */
    public MutableLiveData<Resource<WechatLoginModel>> wechatLoginResult = new MutableLiveData<>();
    /**
     * Typed as Object because the sendMsgCode response has no model class here.
     */
    public MutableLiveData<Resource<Object>> msgCodeResult = new MutableLiveData<>();
    /**
     * Filled by loginAndBindMobile. mobileRegisterResult holds the same model type but is filled
     * by loginAndRegisterMobile, so observers can tell the two flows apart.
     */
    public MutableLiveData<Resource<LoginModel>> mobileLoginResult = new MutableLiveData<>();
    public MutableLiveData<Resource<LoginModel>> mobileRegisterResult = new MutableLiveData<>();


    public void loginWechat(String code) {
        LoginApi api = new LoginApi();
        // The code is passed to fetchWechatLogin unchanged, together with a fixed identifier
        // string.
        addSubscription(api.fetchWechatLogin(code, "com.orange.note.wechatlogin")
                .subscribe(new Subscriber<WechatLoginModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the stream becomes the published error. The WeChat model
                        // is not checked for a success flag here.
                        wechatLoginResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(WechatLoginModel wechatLoginModel) {
                        postResult(wechatLoginModel);
                    }

                    public void postResult(WechatLoginModel result) {
                        wechatLoginResult.setValue(Resource.success(result));
                    }
                }));
    }

    /**
     * Requests a message code through sendMsgCode. The payload is untyped and published as it
     * arrives.
     */
    public void sendMsgCode(String mobile) {
        LoginApi api = new LoginApi();
        addSubscription(api.sendMsgCode(mobile, "com.orange.note.msgCode")
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        msgCodeResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(Object obj) {
                        // Publishes directly without a postResult helper. Each emission overwrites
                        // the previous value.
                        msgCodeResult.setValue(Resource.success(obj));
                    }
                }));
    }


    public void loginAndBindMobile(String mobile, String msgCode, String unionId) {
        LoginApi api = new LoginApi();
        // unionId is passed along so the mobile login is bound to that account. No part of it is
        // checked here.
        addSubscription(api.fetchLogin(mobile, msgCode, unionId, "com.orange.note.loginandbind.mobile")
                .subscribe(new Subscriber<LoginModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed bind is published to mobileLoginResult, not to
                        // mobileRegisterResult.
                        mobileLoginResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(LoginModel loginModel) {
                        postResult(loginModel);
                    }

                    public void postResult(LoginModel result) {
                        mobileLoginResult.setValue(Resource.success(result));
                    }
                }));

    }

    public void loginAndRegisterMobile(String mobile, String msgCode) {
        LoginApi api = new LoginApi();
        // Uses loginWithCode, which takes no unionId, and its outcome goes to
        // mobileRegisterResult.
        addSubscription(api.loginWithCode(mobile, msgCode, "com.orange.note.loginandreg.mobile")
                .subscribe(new Subscriber<LoginModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors from the registration login become an error on
                        // mobileRegisterResult.
                        mobileRegisterResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(LoginModel loginModel) {
                        postResult(loginModel);
                    }

                    public void postResult(LoginModel result) {
                        mobileRegisterResult.setValue(Resource.success(result));
                    }
                }));
    }


}
