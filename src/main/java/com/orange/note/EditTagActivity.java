/*
 * Single-field editor for a tag or course name, which reports back through its activity result.
 * Saving a non-empty text returns RESULT_OK with it in the "TAG" extra. The delete button returns
 * RESULT_OK with no data, which the caller reads as a delete.
 */
package com.orange.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class EditTagActivity extends BaseActivity {

    boolean isCourse;
    EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        // Chooses between course and tag wording for the title and the empty-field tip, and
        // changes nothing else.
        isCourse = getIntent().getBooleanExtra("isCourse", false);
        tv_toolbar_text.setText(isCourse ? R.string.edit_course2 : R.string.edit_tag);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setText(getIntent().getStringExtra("TAG"));
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEdit.setText("");
            }
        });
        findViewById(R.id.tv_toolbar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = contentEdit.getText().toString();
                // An empty field is never returned as a rename; deleting goes through the separate
                // delete button.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(EditTagActivity.this, isCourse ? R.string.course_tip : R.string.tag_tip, Toast.LENGTH_LONG).show();
                } else {
                    Intent result = new Intent();
                    result.putExtra("TAG", str);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data Intent is attached, so a reader of the "TAG" extra gets nothing and
                // takes this as a delete.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
