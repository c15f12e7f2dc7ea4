/*
 * Submits an authorization code for the logged-in user. The code is sent to
 * ServiceApi.validAuthCode together with the login token and the channel code read from
 * SettingsStore. When the server accepts it, the screen sets RESULT_OK, posts an
 * "AUTH_CODE_SUCCESS" intent on RxBus and finishes. When the server rejects it, the server's
 * errMsg is shown. Empty input is rejected locally and no request is made.
 */
package com.orange.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.RxBus;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;

public class AuthCodeActivity extends BaseActivity implements View.OnClickListener {

    EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authcode);
        tv_toolbar_text.setText(R.string.auth_code);
        codeEditText = findViewById(R.id.et_code);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            String code = codeEditText.getText().toString();
            // TextUtils.isEmpty treats only a zero-length string as empty, so whitespace still
            // gets sent.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, getString(R.string.authcode_tip), Toast.LENGTH_LONG).show();
            } else {
                // The channel code is read from SettingsStore when the code is submitted, not when
                // the screen is created.
                ServiceApi.validAuthCode(MyApp.getLoginToken(), SettingsStore.getString(SettingsStore.channelCodeKey), code, new SimpleCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        super.onSuccess(result);
                        if (result.success) {
                            setResult(RESULT_OK);
                            // Posting on RxBus informs subscribers other than the screen that
                            // started this one; that screen learns of success through RESULT_OK.
                            RxBus.getInstance().post(new Intent("AUTH_CODE_SUCCESS"));
                            finish();
                        } else {
                            Toast.makeText(AuthCodeActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        }
    }
}
