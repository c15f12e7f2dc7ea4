/*
 * Edits the user's name. The "name" extra prefills the field with the cursor at its end. Save
 * checks the trimmed text against NamePatterns.NAME_REGEX, then calls ServiceApi.updateUserName
 * with the login token. On success the new name goes into MyApp's home model and stored name
 * before the activity returns. A refusal from the server shows its errMsg and keeps the screen
 * open.
 */
package com.orange.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.common.util.NamePatterns;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;

/**
 * 修改姓名，成功后以 "name" 返回新姓名
 */
public class ModifyNameActivity extends BaseActivity {

    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        tv_toolbar_text.setText("修改姓名");
        nameEdit = findViewById(R.id.et_name);
        CharSequence name = getIntent().getCharSequenceExtra("name");
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
        }
        findViewById(R.id.tv_toolbar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before validation, so leading or trailing spaces never reach the regex
                // or the server.
                final String userName = nameEdit.getText().toString().trim();
                if (!userName.matches(NamePatterns.NAME_REGEX)) {
                    Toast.makeText(ModifyNameActivity.this, "姓名只能包含中文、字母和数字", Toast.LENGTH_LONG).show();
                    return;
                }
                showLoading();
                ServiceApi.updateUserName(MyApp.getLoginToken(), userName, new SimpleCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        super.onSuccess(data);
                        // A false success is a refusal from the server, reported with the errMsg
                        // it returned.
                        if (data.success) {
                            // InfoModifyActivity shows the name from the home model when it resumes.
                            if (MyApp.getHomeModel() != null) {
                                MyApp.getHomeModel().userName = userName;
                            }
                            // Stored even when the home model is null, so MyApp's name is updated
                            // either way.
                            MyApp.setName(userName);
                            Intent result = new Intent();
                            result.putExtra("name", userName);
                            setResult(Activity.RESULT_OK, result);
                            finish();
                        } else {
                            Toast.makeText(ModifyNameActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
