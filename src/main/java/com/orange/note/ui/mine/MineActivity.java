/*
 * Shows the user's hub screen: VIP days left, feedback, about, profile editing, function settings,
 * a beginner guide and logout. onResume shows the cached VIP day count. After the user has opened
 * the VIP page, it also refetches the home data once to refresh that count. The shouldLoadHome
 * flag links the VIP click to that single refetch. logout clears the stored login state and closes
 * the screen.
 */
package com.orange.note.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orange.note.BaseActivity;
import com.orange.note.R;
import com.orange.note.WebActivity;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.util.QqGroupHelper;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.HomeModel;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set when the VIP page is opened and cleared on the next onResume, so returning from that
     * page triggers exactly one refresh.
     */
    private boolean shouldLoadHome;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        tv_toolbar_text.setText(R.string.mine);
        findViewById(R.id.rl_vip).setOnClickListener(this);
        // The feedback row appears, and gets a click listener, only when a QQ group key is
        // configured.
        if (TextUtils.isEmpty(MyApp.getQqAndroidKey())) {
            findViewById(R.id.rl_feedback).setVisibility(View.GONE);
        }else{
            findViewById(R.id.rl_feedback).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_feedback).setOnClickListener(this);
        }
        findViewById(R.id.rl_about_chengguo).setOnClickListener(this);
        findViewById(R.id.info_modify).setOnClickListener(this);
        findViewById(R.id.function_setting).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.newcomer_course).setOnClickListener(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // The cached count defaults to 0, so before any fetch the view reads "0天".
        int leftDays = SettingsStore.getIntegerOrDefault(SettingsStore.leftDaysKey, 0);
        ((TextView)findViewById(R.id.tv_vip)).setText(leftDays + "天");

        if (shouldLoadHome) {
            String boughtCourseIds = SettingsStore.getString(SettingsStore.homeAdIdsKey);

            ServiceApi.getMainPage(MyApp.getLoginToken(), boughtCourseIds, new SimpleCallback<HomeModel>(){
                @Override public void onSuccess(HomeModel model) {
                    super.onSuccess(model);
                    // The cached count is updated only for a successful, logged-in response; for
                    // leftDays 30 the view shows "30天".
                    if (model.success && model.isLogin) {
                        SettingsStore.setInteger(SettingsStore.leftDaysKey, model.leftDays);
                        ((TextView)findViewById(R.id.tv_vip)).setText(model.leftDays + "天");
                    }
                }
            });

            // The flag is cleared as soon as the request is issued, not when it answers, so a
            // failed fetch is not retried on later resumes.
            shouldLoadHome = false;
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_vip) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SettingsStore.getString(SettingsStore.pageVipKey));
            intent.putExtra("title", getString(R.string.vip));
            startActivity(intent);
            shouldLoadHome = true;
        }else if (id == R.id.rl_feedback) {
            QqGroupHelper.joinGroup(this, MyApp.getQqAndroidKey());
        }else if (id == R.id.rl_about_chengguo) {
            startActivity(new Intent(this, AboutChengguoActivity.class));
        } else if (id == R.id.tv_logout) {
            logout();
        } else if (id == R.id.info_modify) {
            startActivity(new Intent(this, InfoModifyActivity.class));
        } else if (id == R.id.function_setting) {
            startActivity(new Intent(this, FunctionSettingActivity.class));
        } else if (id == R.id.newcomer_course) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://m.notebook.example/cuotiben/noviceGuidance2018_10/index.html?v=1");
            startActivity(intent);
        }
    }

    /**
     * Marks the user as logged out, sets auth state to -1, removes the token, clears settings
     * group 1 and the stored mobile number, then closes this screen.
     */
    private void logout() {
        SettingsStore.setBoolean(SettingsStore.isLoginKey, false);

        SettingsStore.setInteger(SettingsStore.authStateKey, -1);
        SettingsStore.setString(SettingsStore.loginTokenKey, null);
        SettingsStore.clearSettings(1);

        MyApp.setMobile("");

        finish();
    }
}
