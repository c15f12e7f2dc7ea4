/*
 * Collects feedback text and submits it with the login token. A live counter shows the typed
 * length against 200, and a tip text comes from MyApp. An empty text is refused locally. A
 * successful reply shows a confirmation and closes the screen, and a failed one shows the server's
 * message and keeps the text for another try.
 */
package com.orange.note;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;

public class FeedbackActivity extends BaseActivity {

    EditText contentEdit;
    TextView countsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        tv_toolbar_text.setText(R.string.feedback);
        contentEdit = (EditText) findViewById(R.id.et_content);
        // countsView is assigned a few lines below; the watcher reads it only when the text
        // changes later.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole field after every edit, so pastes and deletions update
                // it too; 57 characters show as "57/200".
                countsView.setText(String.format("%d/200", contentEdit.getText().length()));
            }
        });
        countsView = (TextView) findViewById(R.id.tv_counts);
        countsView.setText("0/200");
        ((TextView)findViewById(R.id.tv_tip)).setText(MyApp.getSuggestionTip());
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_tip1, Toast.LENGTH_LONG).show();
                } else {
                    // No loading indicator is shown here, so the button stays usable while the
                    // request is pending.
                    ServiceApi.submitFeedback(MyApp.getLoginToken(), content, new SimpleCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult responseObj) {
                            super.onSuccess(responseObj);
                            // The screen closes only on success; on failure the typed text stays
                            // so the user can submit again.
                            if (responseObj.success) {
                                Toast.makeText(FeedbackActivity.this, R.string.feedback_tip2, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(FeedbackActivity.this, responseObj.errMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }
}
