/*
 * Runs a two-step password change for the logged-in user. First the user requests an SMS code for
 * the stored mobile number and submits it; then the same Next button submits the new password. The
 * step field decides which request a Next click sends. It moves from STEP_VERIFY to STEP_PASSWORD
 * only when the server accepts the code, and at that point the code row is hidden and the password
 * field shown. A Handler counts the resend button down once per second from 60, and onDestroy
 * drops any pending ticks.
 */
package com.orange.note;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final int STEP_VERIFY = 0;
    private static final int STEP_PASSWORD = 1;

    TextView verifyView;

    /**
     * Changed to STEP_PASSWORD only inside the checkMsgCode success callback, and nothing sets it
     * back.
     */
    private int step = STEP_VERIFY;

    /**
     * Seconds left before a code can be requested again; reaching 0 re-enables the button.
     */
    int countdown = 0;

    private static final int MSG_COUNTDOWN = -285212671;

    /**
     * Each tick decrements countdown and re-posts itself after 1000 ms until it reaches 0, so a
     * click shows 60, then 59 after one second, and so on until 0 restores the button.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    countdown--;
                    if (countdown == 0) {
                        verifyView.setEnabled(true);
                        verifyView.setTextColor(getResources().getColor(R.color.theme_color));
                        verifyView.setText(getString(R.string.get_verify));
                    } else {
                        verifyView.setTextColor(getResources().getColor(R.color.grey));
                        verifyView.setText(countdown + getString(R.string.second));
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        tv_toolbar_text.setText(R.string.modify_password);
        ((TextView) findViewById(R.id.tv_phone)).setText(getString(R.string.bind_mobile) + MyApp.getMobile().substring(0, 3) + "****" + MyApp.getMobile().substring(7, 11));
        verifyView = findViewById(R.id.tv_verify);
        verifyView.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so the handler no longer updates views of a destroyed activity.
        countdownHandler.removeMessages(MSG_COUNTDOWN);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_verify) {
            // The callback is null, so the countdown starts whether or not the send succeeds.
            ServiceApi.sendMsgCode(MyApp.getMobile(), null);
            countdown = 60;
            verifyView.setEnabled(false);
            verifyView.setTextColor(getResources().getColor(R.color.grey));
            verifyView.setText(countdown + getString(R.string.second));
            // The first tick arrives after one second and shows 59.
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        } else if (id == R.id.tv_next) {
            if (step == STEP_VERIFY) {
                String code = ((EditText) findViewById(R.id.et_verify)).getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, getString(R.string.verify_tip1), Toast.LENGTH_LONG).show();
                } else {
                    ServiceApi.checkMsgCode(MyApp.getMobile(), code, new BaseActivity.SimpleCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult data) {
                            super.onSuccess(data);
                            if (data.success) {
                                step = STEP_PASSWORD;
                                ((RelativeLayout.LayoutParams) findViewById(R.id.tv_next).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.et_password);
                                findViewById(R.id.ll_verify).setVisibility(View.GONE);
                                findViewById(R.id.et_password).setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(ModifyPasswordActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else {
                String pwd = ((EditText) findViewById(R.id.et_password)).getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, getString(R.string.password_tip1), Toast.LENGTH_LONG).show();
                } else {
                    // The change is authorized by the login token, not by the mobile or the code.
                    ServiceApi.updatePassword(MyApp.getLoginToken(), pwd, new BaseActivity.SimpleCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult data) {
                            super.onSuccess(data);
                            if (data.success) {
                                ModifyPasswordActivity.this.finish();
                            } else {
                                Toast.makeText(ModifyPasswordActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }
    }
}
