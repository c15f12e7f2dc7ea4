/*
 * Logs a user in, or registers them, by mobile number and SMS code through the LoginVM view model.
 * Clicks validate the phone, show a loading indicator and hand the work to the view model. The two
 * LiveData observers set up in onCreate hide the indicator and react to the result. A successful
 * code send starts a 60-second Rx countdown on the resend button, and a successful login stores
 * the token and mobile, opens GradeActivity for a new registration, and finishes. Views are bound
 * in initViews, and the layout and title come from the two getters.
 */
package com.orange.note;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.base.BaseTitleActivity;
import com.orange.note.common.util.RxSchedulerUtil;
import com.orange.note.util.ToastUtils;
import com.orange.note.net.model.LoginModel;
import com.orange.note.viewmodel.LoginVM;
import com.orange.note.viewmodel.Resource;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.util.concurrent.TimeUnit;

public class PhoneLoginActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText phoneEdit, verifyEdit;

    private TextView verifyButton;

    private LoginVM loginVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders returns the same LoginVM for this activity across configuration
        // changes, so the observers reattach to results that already exist.
        loginVM = ViewModelProviders.of(this).get(LoginVM.class);
        loginVM.msgCodeResult.observe(this, new Observer<Resource<Object>>() {
            @Override
            public void onChanged(@Nullable Resource<Object> objectResource) {
                // Hiding the loading indicator first clears it on both the error path and the
                // success path.
                hideLoading();
                if (objectResource != null) {
                    Throwable exception = objectResource.getError();
                    if (exception != null) {
                        ToastUtils.showShortText(PhoneLoginActivity.this, exception.getMessage());
                        return;
                    }
                    // The countdown starts only when the resource carries no error.
                    startCountdown();
                }
            }
        });

        loginVM.mobileRegisterResult.observe(this, new Observer<Resource<LoginModel>>() {
            @Override
            public void onChanged(@Nullable Resource<LoginModel> loginModelResource) {
                hideLoading();
                if (loginModelResource != null) {
                    Throwable throwable = loginModelResource.getError();
                    if (throwable != null) {
                        ToastUtils.showShortText(PhoneLoginActivity.this, throwable.getMessage());
                        return;
                    }
                    // data is used without a null check, so this path relies on an error-free
                    // resource always holding a LoginModel.
                    LoginModel data = loginModelResource.getData();
                    // The token is persisted before finish so that later screens can read it.
                    SettingsStore.setString(SettingsStore.loginTokenKey, data.loginToken);
                    MyApp.setMobile(phoneEdit.getText().toString());
                    // New registrations go to grade selection with new_reg=true; existing users
                    // simply return to the previous screen.
                    if (data.newReg) {
                        Intent intent = new Intent(PhoneLoginActivity.this, GradeActivity.class);
                        intent.putExtra("new_reg", true);
                        startActivity(intent);
                    }
                    finish();

                }
            }
        });


    }

    private void startCountdown() {
        // Ticks once a second, counting down from 60 to 0
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61).map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60 - aLong;
                    }
                }).compose(RxSchedulerUtil.ioToMainTransformer())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Clickability is switched off again on every tick rather than once at the
                        // start.
                        verifyButton.setClickable(false);
                        verifyButton.setText(getString(R.string.verify_code_second, aLong));
                        verifyButton.setTextColor(ContextCompat.getColor(PhoneLoginActivity.this, R.color.grey));
                    }

                    @Override
                    public void onCompleted() {
                        verifyButton.setClickable(true);
                        verifyButton.setTextColor(ContextCompat.getColor(PhoneLoginActivity.this, R.color.theme_color));
                        verifyButton.setText(getString(R.string.get_verify));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the button is restored in the same way as on completion, so the
                        // user can retry.
                        e.printStackTrace();
                        ToastUtils.showShortText(PhoneLoginActivity.this, e.getMessage());
                        verifyButton.setClickable(true);
                        verifyButton.setTextColor(ContextCompat.getColor(PhoneLoginActivity.this, R.color.theme_color));
                        verifyButton.setText(getString(R.string.get_verify));
                    }
                }));
    }

    @Override
    protected void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        verifyEdit = findViewById(R.id.et_verify);
        verifyButton = findViewById(R.id.tv_verify);
        verifyButton.setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.login_tip);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone is validated before the click id is checked, so both buttons require a
        // well-formed number.
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortText(this, "请输入手机号");
            return;
        }
        // Accepts exactly 11 digits only, so "12345" fails on length and any input with a letter
        // fails the digit check.
        if (!TextUtils.isDigitsOnly(phone) || phone.length() != 11) {
            ToastUtils.showShortText(this, "手机号格式有误");
            return;
        }
        if (id == R.id.tv_verify) {
            showLoading();
            loginVM.sendMsgCode(phone);
        } else if (id == R.id.tv_login_register) {
            String verify = verifyEdit.getText().toString();
            if (TextUtils.isEmpty(verify)) {
                ToastUtils.showShortText(this, "请输入验证码");
                return;
            }
            showLoading();
            // The code is checked only for emptiness here; whether it is correct is decided by the
            // server.
            loginVM.loginAndRegisterMobile(phone, verify);
        }
    }
}
