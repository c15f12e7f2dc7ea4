/*
 * Edits one answer text and hands it back to the caller under RightEditExtras.EXTRA_RIGHT_EDIT,
 * after prefilling the field from the same extra when it is present. Delete returns an empty
 * string with RESULT_OK. Save returns the typed text, and refuses to return when the field is
 * empty.
 */
package com.orange.note;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.orange.note.util.ToastUtils;

public class AnswerEditActivity extends BaseActivity implements View.OnClickListener {

    EditText contentEditText;

    /**
     * The same key is used for the incoming prefill and for the outgoing result.
     */
    interface RightEditExtras {
        String EXTRA_RIGHT_EDIT = "RIGHT_EDIT";

    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_right;
    }

    @Override
    protected void initView() {
        tv_toolbar_text.setText(R.string.edit_right);
        contentEditText = findViewById(R.id.et_content);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_toolbar_save).setOnClickListener(this);
        if (getIntent().hasExtra(RightEditExtras.EXTRA_RIGHT_EDIT)) {
            contentEditText.setText(getIntent().getStringExtra(RightEditExtras.EXTRA_RIGHT_EDIT));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_delete) {
            Intent intent = new Intent();
            // An empty string tells the caller to delete the answer. Save can never produce an
            // empty string, so the caller can tell the two apart.
            intent.putExtra(RightEditExtras.EXTRA_RIGHT_EDIT, "");
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.tv_toolbar_save) {
            String text = contentEditText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort(this, R.string.right_tip);
            } else {
                Intent intent = new Intent();
                intent.putExtra(RightEditExtras.EXTRA_RIGHT_EDIT, text);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
