/*
 * Offers WeChat and phone login. The WeChat path sends an authorization request, and the login
 * code comes back as an Intent posted on RxBus with action GET_WECHAT_LOGIN_CODE. That code goes
 * to LoginVM, and its result observer stores the login token and cookie, opens SupplyPhoneActivity
 * when a phone number is needed, and finishes. Phone login hands off to PhoneLoginActivity and
 * finishes at once.
 */
package com.orange.note;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.orange.note.common.SettingsStore;
import com.orange.note.common.base.BaseActivity2;
import com.orange.note.manager.RxBus;
import com.orange.note.net.model.WechatLoginModel;
import com.orange.note.util.ToastUtils;
import com.orange.note.viewmodel.LoginVM;
import com.orange.note.viewmodel.Resource;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscriber;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity2 implements View.OnClickListener {
    private LoginVM loginVM;
    private IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        TextView wechatLogin = (TextView) findViewById(R.id.wechat_login);
        wechatLogin.setOnClickListener(this);
        TextView phoneLogin = (TextView) findViewById(R.id.phone_login);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginVM = ViewModelProviders.of(this).get(LoginVM.class);
        loginVM.wechatLoginResult.observe(this, new Observer<Resource<WechatLoginModel>>() {
            @Override
            public void onChanged(@Nullable Resource<WechatLoginModel> result) {
                handleWechatLogin(result);
            }
            // On success the token and cookie are saved before finishing, so the screen that
            // resumes next sees the new session; SupplyPhoneActivity is started first when the
            // server asks for a phone number.
            public void handleWechatLogin(@Nullable Resource<WechatLoginModel> result) {
                hideLoading();
                if (result != null) {
                    Throwable error = result.getError();
                    if (error != null) {
                        ToastUtils.showShortText(LoginActivity.this, error.getMessage());
                    } else {
                        WechatLoginModel entity = result.getData();
                        SettingsStore.setString(SettingsStore.loginTokenKey, entity.loginToken);
                        SettingsStore.setString(SettingsStore.cookieKey, entity.cookieKey);
                        if (entity.needMobile) {
                            startActivity(new Intent(LoginActivity.this, SupplyPhoneActivity.class));
                        }
                        LoginActivity.this.finish();
                    }
                }
            }
        });
        // wechat login callback
        addSubscription(RxBus.getInstance().toObservable(Intent.class).subscribe(new Subscriber<Intent>() {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onNext(Intent intent) {
                handleIntent(intent);
            }

            // Any Intent on the bus dismisses the loading indicator. Only the login-code action
            // shows it again and exchanges the code, so other bus traffic just clears the spinner.
            public void handleIntent(Intent intent) {
                hideLoading();
                if ("GET_WECHAT_LOGIN_CODE".equals(intent.getAction())) {
                    showLoading();
                    String code = intent.getStringExtra("wechat_login_code");
                    loginVM.loginWechat(code);
                }
            }
        }));
    }

    /**
     * Returning from the WeChat app without a code still dismisses the loading indicator shown by
     * loginWithWechat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wechat_login) {
            loginWithWechat();
        } else if (id == R.id.phone_login) {
            Intent intent = new Intent(this, PhoneLoginActivity.class);
            startActivity(intent);
            LoginActivity.this.finish();
        }
    }

    /**
     * A new API instance is created on each tap; the last one is kept so onDestroy can detach it.
     * The state string marks the request as a login, and without an installed client only a toast
     * is shown.
     */
    private void loginWithWechat() {
        wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", true);
        // 把appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShortText(this, "未安装微信客户端");
        } else {
            showLoading();
            SendAuth.Req loginReq = new SendAuth.Req();
            loginReq.scope = "snsapi_userinfo";
            // 区分微信登录的回调
            loginReq.state = getPackageName() + "wechat_login";
            wxApi.sendReq(loginReq);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.wxApi != null) {
            wxApi.detach();
        }
    }
}
