/*
 * Collects a phone number and SMS code to log in and bind the phone through LoginVM. A tap on
 * either button first validates the number, then either requests a code or submits the phone, code
 * and stored cookie. Two LiveData observers receive the replies, and both hide the loading
 * indicator the click showed. A sent code starts a 60-second lockout of the send button. A
 * successful login stores the token and phone, opens GradeActivity for new registrations and
 * closes the screen.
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
import com.orange.note.net.model.LoginModel;
import com.orange.note.util.ToastUtils;
import com.orange.note.viewmodel.LoginVM;
import com.orange.note.viewmodel.Resource;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.util.concurrent.TimeUnit;

public class SupplyPhoneActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Created in onCreate. The observers registered there receive the results of the calls made
     * from onClick.
     */
    private LoginVM loginVm;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginVm = ViewModelProviders.of(this).get(LoginVM.class);
        loginVm.msgCodeResult.observe(this, new Observer<Resource<Object>>() {
            @Override
            public void onChanged(@Nullable Resource<Object> objectResource) {
                handleMsgCodeResult(objectResource);
            }

            // Hides the loading indicator even when the result is null. The countdown starts only
            // when the code request returned no error.
            public void handleMsgCodeResult(@Nullable Resource<Object> result) {
                hideLoading();
                if (result != null) {
                    Throwable throwable = result.getError();
                    if (throwable != null) {
                        ToastUtils.showShortText(SupplyPhoneActivity.this, throwable.getMessage());
                    } else {
                        startCountdown();
                    }
                }
            }
        });
        loginVm.mobileLoginResult.observe(this, new Observer<Resource<LoginModel>>() {
            @Override
            public void onChanged(@Nullable Resource<LoginModel> loginModelResource) {
                handleLoginResult(loginModelResource);
            }

            // On success the token is saved under loginTokenKey and the phone is taken from the
            // input as it reads now. New registrations go to GradeActivity with new_reg set to
            // true before this screen finishes; existing accounts just finish.
            public void handleLoginResult(@Nullable Resource<LoginModel> result) {
                hideLoading();
                if (result != null) {
                    Throwable throwable = result.getError();
                    if (throwable != null) {
                        ToastUtils.showShortText(SupplyPhoneActivity.this, throwable.getMessage());
                    } else {
                        LoginModel loginModel = result.getData();
                        SettingsStore.setString(SettingsStore.loginTokenKey, loginModel.loginToken);
                        MyApp.setMobile(phoneInput.getText().toString());
                        if (loginModel.newReg) {
                            Intent gradeIntent = new Intent(SupplyPhoneActivity.this, GradeActivity.class);
                            gradeIntent.putExtra("new_reg", true);
                            startActivity(gradeIntent);
                        }
                        finish();
                    }
                }
            }
        });
    }

    // Counts down from 60 seconds on the verify button after a code was sent
    private void startCountdown() {
        // interval emits 0, 1, 2 and so on, starting at once. take(61) keeps 0 to 60 and the map
        // turns them into 60 down to 0, so the label shows 60 immediately and 0 after 60 seconds.
        // onCompleted then restores the button.
        int second = 60;
        addSubscription(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(second + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60 - aLong;
                    }
                })
                .compose(RxSchedulerUtil.ioToMainTransformer())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        showCountdown(aLong);
                    }

                    @Override
                    public void onCompleted() {
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setTextColor(ContextCompat.getColor(SupplyPhoneActivity.this, R.color.theme_color));
                        sendCodeButton.setText(getString(R.string.get_verify));
                    }

                    // An error prints the stack trace, shows the message, and restores the same
                    // clickable state, colour and label as completion.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showShortText(SupplyPhoneActivity.this, e.getMessage());
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setTextColor(ContextCompat.getColor(SupplyPhoneActivity.this, R.color.theme_color));
                        sendCodeButton.setText(getString(R.string.get_verify));
                    }

                    public void showCountdown(Long aLong) {
                        // Each tick keeps the button unclickable and grey, with the remaining
                        // seconds formatted into verify_code_second.
                        sendCodeButton.setClickable(false);
                        sendCodeButton.setText(getString(R.string.verify_code_second, aLong));
                        sendCodeButton.setTextColor(ContextCompat.getColor(SupplyPhoneActivity.this, R.color.grey));
                    }
                }));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_supply_phone;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.supply_phone);
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_verify);
        sendCodeButton = (TextView) findViewById(R.id.tv_verify);
        TextView registerButton = (TextView) findViewById(R.id.tv_register);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The phone is checked before the button is identified, so both buttons refuse an empty
        // number or one whose length is not 11. Only the length is checked, not whether the
        // characters are digits.
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortText(this, "请输入手机号");
        } else if (phone.length() != 11) {
            ToastUtils.showShortText(this, "手机号格式有误");
        } else if (id == R.id.tv_verify) {
            showLoading();
            loginVm.sendMsgCode(phone);
        } else if (id == R.id.tv_register) {
            // The code is required only for registration. The cookie stored under cookieKey is
            // sent together with the phone and code.
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortText(this, "请输入验证码");
                return;
            }
            showLoading();
            String cookie = SettingsStore.getString(SettingsStore.cookieKey);
            loginVm.loginAndBindMobile(phone, code, cookie);
        }
    }
}
