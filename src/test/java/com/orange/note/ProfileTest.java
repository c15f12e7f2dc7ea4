/*
 * Tests the profile hub and the screens it opens against the test server. mine signs in, or keeps
 * an existing session when given null, then opens Home. It waits until Home has loaded and stored
 * the VIP page URL, and taps the profile button. homeModel fetches the main page straight through
 * ServiceApi, so tests can see what the server saved. tag, addCourse and edit drive the
 * course-management screen by finding tag views in its two course rows, and results of child
 * screens are passed back by hand with receiveResult.
 */
package com.orange.note;

import static com.orange.note.AccountTest.row;
import static com.orange.note.AccountTest.toast;
import static com.orange.note.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.HomeModel;
import com.orange.note.ui.mine.AboutChengguoActivity;
import com.orange.note.ui.mine.FunctionSettingActivity;
import com.orange.note.ui.mine.InfoModifyActivity;
import com.orange.note.ui.mine.MineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The profile hub and the screens it opens (J12–J19). */
public class ProfileTest extends AppTestBase {

    /** Home, logged in and loaded: the bottom-left button opens the profile screen. */
    static MineActivity mine(String mobile) {
        // Passing null keeps the session the caller already set up, as passwordNeedsTheRightCode
        // does after its phone login.
        if (mobile != null) {
            signIn(mobile);
        }
        HomeActivity home = launch(HomeActivity.class);
        View mineButton = home.findViewById(R.id.tv_bottom_left);
        // The wait needs both the button's tag, stored under its own id, and the saved VIP page
        // URL. The profile screen later passes that URL as the "url" extra when the VIP row is
        // tapped.
        waitFor("home", () -> mineButton.getTag(R.id.tv_bottom_left) != null
                && SettingsStore.getString(SettingsStore.pageVipKey) != null);
        mineButton.performClick();
        return next(home);
    }

    static HomeModel homeModel() {
        // A one-element array lets the anonymous callback hand the model out. Failure and alert
        // leave it null, so waitFor keeps polling until its own limit.
        HomeModel[] got = new HomeModel[1];
        ServiceApi.getMainPage(MyApp.getLoginToken(), null, new ServiceApi.ResultCallback<HomeModel>() {
            @Override public void onSuccess(HomeModel model) { got[0] = model; }
            @Override public void onFailure(String errMsg) { }
            @Override public void onAlert(String errMsg) { }
        });
        waitFor("main page", () -> got[0] != null);
        return got[0];
    }

    @Test
    public void mineShowsDaysAndReloadsAfterVipPage() {
        MineActivity first = mine("13800000701");
        // The ad id that Home stored is kept here, so the test can later show that the server
        // moved on to a different ad.
        String adId = SettingsStore.getString(SettingsStore.homeAdIdsKey);
        assertNotNull(adId);
        // The feedback row joins the QQ group whose key the main page gives.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_feedback).getVisibility());
        click(first, R.id.rl_feedback);
        assertTrue(shadowOf(first).getNextStartedActivity().getDataString().endsWith("k%3D" + MyApp.getQqAndroidKey()));
        // A second profile screen is built under a controller so pause and resume can be driven.
        // The first screen served only the feedback check.
        ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class, first.getIntent()).setup();
        MineActivity mine = c.get();
        assertEquals("0天", text(mine, R.id.tv_vip));
        click(mine, R.id.rl_vip);
        Intent vip = shadowOf(mine).getNextStartedActivity();
        assertEquals(SettingsStore.getString(SettingsStore.pageVipKey), vip.getStringExtra("url"));
        // Storing 99 and then resuming shows that the screen first reads the local value. The
        // following wait shows the server's 0 then replaces it.
        SettingsStore.setInteger(SettingsStore.leftDaysKey, 99);
        c.pause().resume();
        assertEquals("99天", text(mine, R.id.tv_vip));
        waitFor("days from server", () -> "0天".equals(text(mine, R.id.tv_vip)));
        assertNotEquals("the shown ad was reported", adId, homeModel().mainAds.adsId);

        click(mine, R.id.rl_about_chengguo);
        AboutChengguoActivity about = next(mine);
        assertTrue(texts(about.getWindow().getDecorView()).contains("当前版本：4.33"));
    }

    @Test
    public void nameAndProvinceAreSaved() {
        MineActivity mine = mine("13800000702");
        click(mine, R.id.info_modify);
        InfoModifyActivity info = next(mine);
        click(info, R.id.rl_modify_name);
        Intent toName = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyNameActivity name = launch(toName);
        // An empty name fails the local check, so a toast is shown and nothing is saved.
        type(name, R.id.et_name, "");
        click(name, R.id.tv_toolbar_save);
        assertEquals("姓名只能包含中文、字母和数字", toast());
        type(name, R.id.et_name, "小明");
        click(name, R.id.tv_toolbar_save);
        waitFor("name saved", name::isFinishing);
        // The name screen was launched on its own, so its result code and intent are delivered to
        // the info screen by hand.
        shadowOf(info).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("小明", text(info, R.id.tv_name));

        click(info, R.id.rl_prov);
        ProvActivity prov = next(info);
        waitFor("provinces", () -> ((RecyclerView) prov.findViewById(R.id.rv_prov)).getAdapter().getItemCount() > 0);
        // Tapping the second province saves it, and the screen closes after the save.
        row(prov, R.id.rv_prov, 1);
        waitFor("province saved", prov::isFinishing);
        HomeModel model = homeModel();
        assertEquals("小明", model.userName);
        // The main page now reports the new name and a province that is not empty, and the locally
        // stored province name matches it.
        assertEquals(model.provName, SettingsStore.getString(SettingsStore.provNameKey));
        assertFalse(model.provName.isEmpty());
    }

    @Test
    public void passwordNeedsTheRightCode() {
        String mobile = "13800000703";
        AccountTest.phoneLogin(mobile);
        // The code from the login is kept so the wait below can tell when a fresh code has been
        // sent.
        String usedCode = server.lastSmsCode(mobile);
        MineActivity mine = mine(null);
        click(mine, R.id.info_modify);
        InfoModifyActivity info = next(mine);
        click(info, R.id.rl_modify_password);
        ModifyPasswordActivity pwd = next(info);
        assertEquals("已绑定手机：138****0703", text(pwd, R.id.tv_phone));
        click(pwd, R.id.tv_verify);
        waitFor("code", () -> server.lastSmsCode(mobile) != null && !server.lastSmsCode(mobile).equals(usedCode));
        click(pwd, R.id.tv_next);
        // Pressing next with no code typed gives the first verify tip.
        assertEquals(pwd.getString(R.string.verify_tip1), toast());
        String code = server.lastSmsCode(mobile);
        // The wrong code is one of two fixed values and is always different from the sent code, so
        // the server must refuse it.
        type(pwd, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        click(pwd, R.id.tv_next);
        waitFor("refusal", () -> "验证码错误".equals(toast()));
        type(pwd, R.id.et_verify, code);
        click(pwd, R.id.tv_next);
        // The password field becoming visible marks the second step; pressing next with it empty
        // gives the first password tip.
        waitFor("step 2", () -> pwd.findViewById(R.id.et_password).getVisibility() == View.VISIBLE);
        click(pwd, R.id.tv_next);
        assertEquals(pwd.getString(R.string.password_tip1), toast());
        type(pwd, R.id.et_password, "secret7");
        click(pwd, R.id.tv_next);
        waitFor("password saved", pwd::isFinishing);
    }

    @Test
    public void functionSwitchIsStoredOnServer() {
        MineActivity mine = mine("13800000704");
        // Clearing the flag lets the wait below detect when the settings screen has loaded it from
        // the server.
        SettingsStore.setString(SettingsStore.matchProblemFlagKey, null);
        click(mine, R.id.function_setting);
        FunctionSettingActivity settings = next(mine);
        waitFor("settings", () -> SettingsStore.getString(SettingsStore.matchProblemFlagKey) != null);
        assertTrue(SettingsStore.getBooleanOrFalse(SettingsStore.matchProblemFlagKey));
        // Choosing the second option of the source-match switch turns matching off. The wait polls
        // the main page until the server reports problemMatchPre as false.
        settings.findViewById(R.id.switch_source_problem_match).findViewById(R.id.tv_select_second).performClick();
        waitFor("submit", () -> !homeModel().problemMatchPre);

        // A new settings screen must reload the flag as false, and the slant-correction row is
        // visible on it.
        FunctionSettingActivity again = launch(FunctionSettingActivity.class);
        waitFor("reload", () -> !SettingsStore.getBooleanOrFalse(SettingsStore.matchProblemFlagKey));
        assertEquals(View.VISIBLE, again.findViewById(R.id.slant_correction).getVisibility());
    }

    /** The tag in a course row whose text is name, or null. */
    static View tag(Activity a, int rowIndex, String name) {
        RecyclerView rv = a.findViewById(R.id.rv_course);
        // A fixed measure and layout ensure view holders exist. Row 0 holds the add-course tag and
        // row 1 the list of all courses.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(rowIndex);
        // Returning null while a row has no holder, or no tag with that text, lets waitFor poll
        // until the courses arrive or leave.
        if (row == null) {
            return null;
        }
        ViewGroup tags = row.itemView.findViewById(R.id.tfl_tags);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (texts(tags.getChildAt(i)).contains(name)) {
                return tags.getChildAt(i);
            }
        }
        return null;
    }

    static void addCourse(EditCourseActivity a, String name) {
        // Tapping the add tag in the first row opens a dialog. findEdit finds its edit field,
        // which takes the name before OK is pressed.
        tag(a, 0, a.getString(R.string.add_course)).findViewById(R.id.tv_tag).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Long-presses a course of the all-courses row, types name, taps button and hands back the result. */
    static void edit(EditCourseActivity courses, String course, String name, int button) {
        tag(courses, 1, course).performLongClick();
        EditTagActivity edit = next(courses);
        assertEquals(edit.getString(R.string.edit_course2), text(edit, R.id.tv_toolbar_text));
        type(edit, R.id.et_content, name);
        click(edit, button);
        // The editor's own intent stands as the request when its result is handed back to the
        // course screen.
        shadowOf(courses).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void coursesAreAddedRenamedDeletedAndSaved() {
        signIn("13800000705");
        FunctionSettingActivity settings = launch(FunctionSettingActivity.class);
        click(settings, R.id.subject_manage);
        Intent start = shadowOf(settings).getNextStartedActivity();
        // With the courses not loaded (the server out of reach), save does nothing.
        System.setProperty("orange.note.server", "http://127.0.0.1:1");
        try {
            EditCourseActivity unloaded = launch(start);
            // The failed load dismisses the progress dialog; only after that is save tried on the
            // screen that never loaded.
            waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
            click(unloaded, R.id.tv_toolbar_save);
            assertFalse(unloaded.isFinishing());
        } finally {
            System.setProperty("orange.note.server", server.url());
        }
        // The screen is built under a controller so it can be recreated later, while the editor is
        // open.
        ActivityController<EditCourseActivity> controller = Robolectric.buildActivity(EditCourseActivity.class, start).setup();
        EditCourseActivity courses = controller.get();
        waitFor("courses", () -> tag(courses, 1, "数学") != null);
        tag(courses, 1, "数学").performLongClick();
        // A system course refuses a long press with a toast instead of opening the editor.
        assertEquals("系统科目不可编辑！", toast());
        addCourse(courses, "");
        assertEquals("科目名称不能为空！", toast());
        addCourse(courses, "书法");
        waitFor("added", () -> tag(courses, 0, "书法") != null);
        // Saving an empty name in the editor produces the course tip, and the course keeps its
        // name.
        edit(courses, "书法", "", R.id.tv_toolbar_save);
        assertEquals(courses.getString(R.string.course_tip), toast());
        edit(courses, "书法", "硬笔书法", R.id.tv_toolbar_save);
        waitFor("renamed", () -> tag(courses, 1, "硬笔书法") != null);
        // The screen is rebuilt (a turn of the phone) while the editor is open.
        tag(courses, 1, "硬笔书法").performLongClick();
        EditTagActivity edit = next(courses);
        click(edit, R.id.tv_delete);
        // The delete result is delivered to the recreated instance, not to the old one. The wait
        // then needs the renamed course gone while math is still shown.
        EditCourseActivity rebuilt = controller.recreate().get();
        shadowOf(rebuilt).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor("deleted", () -> tag(rebuilt, 1, "硬笔书法") == null && tag(rebuilt, 1, "数学") != null);
        // Tapping math in the first row removes it from the user's courses, as the final check on
        // courseDefList confirms after saving.
        tag(rebuilt, 0, "数学").performClick();
        click(rebuilt, R.id.tv_toolbar_save);
        waitFor("saved", rebuilt::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(rebuilt).getResultCode());
        for (com.orange.note.net.model.CourseEntity c : homeModel().courseDefList) {
            assertNotEquals("数学", c.courseTypeChinese);
        }
    }
}
