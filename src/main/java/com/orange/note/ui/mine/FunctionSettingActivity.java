/*
 * Shows two server-backed feature switches, for slant correction and source-problem matching, plus
 * links to subject management and teacher binding. onCreate registers an observer on the view
 * model's settingsResult before asking it to load. A successful result is cached in SettingsStore
 * and moves each switch to its first (on) or second (off) position. Each switch toggle sends a
 * single-key map back through updateFunctionSettings. Separate SettingsStore flags decide whether
 * each switch row is shown at all.
 */
package com.orange.note.ui.mine;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.orange.note.BaseActivity;
import com.orange.note.BindTeacherActivity;
import com.orange.note.EditCourseActivity;
import com.orange.note.R;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.model.FunctionSettingModel;
import com.orange.note.view.CGSwitchView;
import com.orange.note.viewmodel.FunctionSettingVM;
import com.orange.note.viewmodel.ResultObserver;
import com.orange.note.viewmodel.Resource;

import java.util.HashMap;
import java.util.Map;

public class FunctionSettingActivity extends BaseActivity implements View.OnClickListener {

    private FunctionSettingVM viewModel;
    /**
     * Both switch fields are assigned in initView; the settings observer dereferences them, so
     * they must be set before a result arrives.
     */
    private CGSwitchView slantCorrectionSwitch;
    private CGSwitchView matchProblemSwitch;

    @Override protected int getContentViewId() {
        return R.layout.activity_function_setting;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(FunctionSettingVM.class);
        viewModel.settingsResult.observe(this, new ResultObserver<Resource<FunctionSettingModel>, FunctionSettingModel>(this) {
            @Override protected void onSuccess(FunctionSettingModel data) {
                boolean matchProblemFlag = data.content.matchProblem;
                // Server values are stored under matchProblemFlagKey and openAdjustKey, keys
                // separate from the availability flags that initView reads to hide rows.
                SettingsStore.setBoolean(SettingsStore.matchProblemFlagKey, matchProblemFlag);
                // true maps to selectFirst and false to selectSecond; the same order holds for
                // both switches.
                if (matchProblemFlag) {
                    matchProblemSwitch.selectFirst();
                }else{
                    matchProblemSwitch.selectSecond();
                }

                boolean adjustSkewFlag = data.content.adjustSkew;
                SettingsStore.setBoolean(SettingsStore.openAdjustKey, adjustSkewFlag);
                if (adjustSkewFlag) {
                    slantCorrectionSwitch.selectFirst();
                }else {
                    slantCorrectionSwitch.selectSecond();
                }
            }
        });
        // The load result comes back only through the settingsResult observer registered above.
        viewModel.loadFunctionSettings(this);
    }

    @Override protected void initView() {
        tv_toolbar_text.setText(getString(R.string.function_setting));

        findViewById(R.id.subject_manage).setOnClickListener(this);
        findViewById(R.id.rl_bind_teacher).setOnClickListener(this);

        slantCorrectionSwitch = (CGSwitchView) findViewById(R.id.switch_slant_correction);
        matchProblemSwitch = (CGSwitchView) findViewById(R.id.switch_source_problem_match);

        // Each toggle sends only the changed field, keyed "matchProblem" or "adjustSkew" to match
        // the server model's field names, so the other setting is left as it is.
        matchProblemSwitch.setOnSwitchSelectListener(new CGSwitchView.OnSwitchSelectListener() {
            @Override public void onSwitchSelected(View view, boolean selected) {
                Map<String, Object> map = new HashMap<>();
                map.put("matchProblem", selected);
                viewModel.updateFunctionSettings(FunctionSettingActivity.this, map);
            }
        });

        slantCorrectionSwitch.setOnSwitchSelectListener(new CGSwitchView.OnSwitchSelectListener() {
            @Override public void onSwitchSelected(View view, boolean selected) {
                Map<String, Object> map = new HashMap<>();
                map.put("adjustSkew", selected);
                viewModel.updateFunctionSettings(FunctionSettingActivity.this, map);
            }
        });

        // getBooleanOrFalse makes a missing flag count as false, so a row stays hidden unless its
        // availability flag was explicitly stored as true.
        if (!SettingsStore.getBooleanOrFalse(SettingsStore.adjustSkewKey)) {
            findViewById(R.id.slant_correction).setVisibility(View.GONE);
        }
        if (!SettingsStore.getBooleanOrFalse(SettingsStore.matchProblemKey)) {
            findViewById(R.id.source_problem_match).setVisibility(View.GONE);
        }
    }

    /**
     * Only the two row ids registered in initView reach this switch; any other id falls through
     * and is ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_manage:
                Intent intent = new Intent(this, EditCourseActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_bind_teacher:
                startActivity(new Intent(this, BindTeacherActivity.class));
                break;
        }
    }

}
