/*
 * Edits a remark and returns it to the caller under the "REMARK" extra. A text watcher keeps a
 * character counter out of 200 up to date. Save returns the text unless it is empty, and Delete
 * returns an empty string, both with RESULT_OK.
 */
package com.orange.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class RemarkActivity extends BaseActivity {

    EditText contentEdit;

    TextView countsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        tv_toolbar_text.setText(R.string.add_remark);
        contentEdit = findViewById(R.id.et_content);
        // The watcher is attached before countsView is bound; this works only because the text
        // does not change until after that assignment.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200, so 12 characters gives "12/200"; this code
                // only displays the 200 and does not enforce it.
                countsView.setText(String.format("%d/200", contentEdit.getText().length()));
            }
        });
        countsView = findViewById(R.id.tv_counts);
        // The initial value is set directly because the watcher fires only on a change.
        countsView.setText("0/200");
        if (getIntent().hasExtra("REMARK")) {
            // Setting the text triggers the watcher, so the counter reflects the prefilled remark.
            contentEdit.setText(getIntent().getStringExtra("REMARK"));
            String content = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                // Places the cursor at the end of the prefilled text.
                contentEdit.setSelection(content.length());
            }
        }
        findViewById(R.id.tv_toolbar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = RemarkActivity.this.contentEdit.getText().toString();
                // An empty remark is rejected with a toast; clearing a remark is done through
                // Delete instead.
                if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(RemarkActivity.this, R.string.remark_tip1, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("REMARK", remark);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns an empty string rather than omitting the extra, so the caller gets
                // RESULT_OK with a blank remark.
                intent.putExtra("REMARK", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
