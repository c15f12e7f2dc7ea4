/*
 * Lists the user's grade, province and name, and opens a separate editor for each, plus one for
 * the password. onResume reloads the grade and province from SettingsStore and the name from
 * MyApp's HomeModel, so changes saved by the editor screens appear when the user returns. The name
 * editor is the only editor started for a result; its returned name is written straight into the
 * name view.
 */
package com.orange.note.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orange.note.BaseActivity;
import com.orange.note.GradeActivity;
import com.orange.note.ModifyNameActivity;
import com.orange.note.ModifyPasswordActivity;
import com.orange.note.ProvActivity;
import com.orange.note.R;
import com.orange.note.app.MyApp;
import com.orange.note.app.AppKeys;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.model.HomeModel;

public class InfoModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult to recognise the name editor's reply.
     */
    private static final int REQUEST_MODIFY_NAME = 1;

    @Override protected int getContentViewId() {
        return R.layout.activity_info_modify;
    }

    @Override protected void initView() {
        tv_toolbar_text.setText(getString(R.string.info_modify));

        findViewById(R.id.rl_grade).setOnClickListener(this);
        findViewById(R.id.rl_modify_name).setOnClickListener(this);
        findViewById(R.id.rl_prov).setOnClickListener(this);
        findViewById(R.id.rl_modify_password).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_grade:
                startActivity(new Intent(this, GradeActivity.class));
                break;
            case R.id.rl_modify_name:
                Intent intent = new Intent(this, ModifyNameActivity.class);
                // The extra carries the name currently on screen as a CharSequence, so the editor
                // starts from what the user sees.
                intent.putExtra("name", ((TextView)findViewById(R.id.tv_name)).getText());
                startActivityForResult(intent,REQUEST_MODIFY_NAME);
                break;
            case R.id.rl_prov:
                startActivity(new Intent(this, ProvActivity.class));
                break;
            case R.id.rl_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
        }
    }

    /**
     * Runs each time the screen returns to the front, so values changed in the grade or province
     * editors are shown without restarting.
     */
    @Override protected void onResume() {
        super.onResume();
        int grade = SettingsStore.getIntegerOrDefault(SettingsStore.gradeKey,0);
        // Grade 100 gets a fixed label; any other value is used as an index into GRADE_NAMES, so
        // the default 0 shows the first entry.
        if (grade == 100) {
            ((TextView)findViewById(R.id.tv_grade)).setText("其他");
        }else{
            ((TextView)findViewById(R.id.tv_grade)).setText(AppKeys.GradeNames.GRADE_NAMES[grade]);
        }
        String provName = SettingsStore.getString(SettingsStore.provNameKey);
        ((TextView)findViewById(R.id.tv_prov)).setText(provName);
        HomeModel model = MyApp.getHomeModel();
        // Without a HomeModel the name view keeps whatever text it already had.
        if (model != null) {
            ((TextView)findViewById(R.id.tv_name)).setText(model.userName);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The name is replaced only when the name editor returned OK with a "name" extra; every
        // other result goes to the superclass.
        if (requestCode == REQUEST_MODIFY_NAME && resultCode == RESULT_OK && data != null && data.hasExtra("name")) {
            String name = data.getStringExtra("name");
            ((TextView)findViewById(R.id.tv_name)).setText(name);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
