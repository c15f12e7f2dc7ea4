/*
 * Sends a set of problems, passed in the "problemIds" extra, to an email address for printing. On
 * create it pre-fills the last used email and fetches channel info, which decides whether a
 * contact row is shown. onResume enables or disables Send according to the stored auth state. A
 * valid email is remembered, then the print request is posted, and on success an overlay shows for
 * one second before the activity closes.
 */
package com.orange.note;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.ChannelModel;

public class PrintActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        tv_toolbar_text.setText(R.string.problem_email);
        // Pre-fills the last address used, which onClick saves.
        if (!TextUtils.isEmpty(MyApp.getLastEmail())) {
            ((EditText) findViewById(R.id.et_email)).setText(MyApp.getLastEmail());
        }
        findViewById(R.id.tv_send).setOnClickListener(this);
        onLoadData();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        ServiceApi.queryAuthCodeChannel(MyApp.getLoginToken(), SettingsStore.getString(SettingsStore.channelCodeKey), new SimpleCallback<ChannelModel>() {
            @Override
            public void onSuccess(ChannelModel data) {
                super.onSuccess(data);
                if (data.success) {
                    // The fetched content is stored app-wide even when it is null, and the contact
                    // row is then read back from that stored copy.
                    MyApp.setChannelContent(data.content);
                    if (data.content != null) {
                        // The link is saved only when content exists.
                        SettingsStore.setString(SettingsStore.channelLinkKey, data.content.link);
                    }
                    ChannelModel.Content content = MyApp.getChannelContent();
                    // The contact row appears only when both the channel text and the person text
                    // are non-empty; otherwise it is hidden.
                    if (content != null && !TextUtils.isEmpty(content.contactChannel) && !TextUtils.isEmpty(content.contactPeople)) {
                        findViewById(R.id.rl_contact).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_tip)).setText(content.contactChannel);
                        ((TextView) findViewById(R.id.tv_contact)).setText(content.contactPeople);
                    } else {
                        findViewById(R.id.rl_contact).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // Failures are ignored silently here
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An auth state of 1 enables Send, a missing state (default -1) disables it, and any other
        // value leaves the button as it was.
        if (SettingsStore.getIntegerOrDefault(SettingsStore.authStateKey, -1) == 1) {
            findViewById(R.id.tv_send).setEnabled(true);
        } else if (SettingsStore.getIntegerOrDefault(SettingsStore.authStateKey, -1) == -1) {
            findViewById(R.id.tv_send).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            String email = ((EditText) findViewById(R.id.et_email)).getText().toString().trim();
            // The trimmed input must be non-empty and match the platform email pattern.
            if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, getString(R.string.email_tips1), Toast.LENGTH_LONG).show();
            } else {
                // The address is saved before the request, so it is remembered even if printing
                // fails.
                if (!email.equals(MyApp.getLastEmail())) {
                    MyApp.setLastEmail(email);
                }
                // problemIds is forwarded exactly as the launching intent supplied it.
                ServiceApi.printProblems(MyApp.getLoginToken(), getIntent().getStringExtra("problemIds"), email, 1, 1, new SimpleCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        super.onSuccess(data);
                        if (data.success) {
                            showSuccess();
                        } else {
                            Toast.makeText(PrintActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the success overlay, then finishes one second later through a Handler on the current
     * thread.
     */
    private void showSuccess() {
        findViewById(R.id.fl_success).setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrintActivity.this.finish();
            }
        }, 1000);
    }
}
