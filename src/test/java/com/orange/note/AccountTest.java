/*
 * Drives the login screens end to end under Robolectric against the test server. Home's grade tap
 * leads to Login, which hands off to the phone screen or to a WeChat answer. A finished login then
 * leads to the grade screen, but only for new users. Helpers chain each step by following the next
 * started activity, and waits pump the main looper until asynchronous replies arrive. Each test
 * uses its own phone number, so server-side users stay apart while the tests check what lands in
 * SettingsStore and MyApp.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.ui.mine.MineActivity;
import com.orange.note.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Log in by SMS code or WeChat, supply a phone, choose the grade, log out (J7–J11). */
public class AccountTest extends AppTestBase {

    /** Home, logged out: a tap on the grade opens the login screen. */
    static LoginActivity loginScreen() {
        // Home is expected to be logged out here, so the grade tap should start LoginActivity,
        // which next() launches and returns.
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.tv_grade);
        return next(home);
    }

    /**
     * Sets the field's text in one call without key events; the id must belong to an EditText or
     * the cast fails.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code on a phone screen and waits for the countdown. */
    static String sendCode(Activity a, String mobile) {
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_verify);
        // The countdown has begun once the verify label contains 秒; by then the send request has
        // been answered, so the server holds the code for this number.
        waitFor("countdown", () -> ((TextView) a.findViewById(R.id.tv_verify)).getText().toString().contains("秒"));
        // Reads back the code the server generated, so no fixed code is needed.
        return server.lastSmsCode(mobile);
    }

    /** Home → Login → phone login with the code the stand-in sent; returns the finished phone screen. */
    static Activity phoneLogin(String mobile) {
        LoginActivity login = loginScreen();
        click(login, R.id.phone_login);
        // Choosing phone login closes the login screen before the phone screen opens.
        assertTrue(login.isFinishing());
        Activity phone = next(login);
        type(phone, R.id.et_verify, sendCode(phone, mobile));
        click(phone, R.id.tv_login_register);
        // The login reply arrives on the main looper, so the phone screen finishes only after
        // waitFor has idled it through the response.
        waitFor("login", phone::isFinishing);
        return phone;
    }

    /**
     * Clicks one row of a RecyclerView; a view holder exists only after a measure and layout pass
     * has bound the rows, which the test forces itself.
     */
    static void row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Raw ints used as measure specs carry mode bits of zero, which is UNSPECIFIED, so 1080 by
        // 1920 acts as a size hint rather than an exact size.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        // A position with no bound row gives a null holder, and the test then fails with a
        // NullPointerException.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Plays back WeChat's auth answer: errCode and code are the test's choices, the response goes
     * straight into onResp of a freshly set-up WXEntryActivity, and idle() then runs the work it
     * posted.
     */
    static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is the package name followed by a fixed suffix, built the same way on every
        // call.
        resp.state = app().getPackageName() + "wechat_login";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        idle();
    }

    @Test
    public void newUserLogsInByCodeAndChoosesGrade() {
        // A number never signed in before makes a new user, who is sent on to choose a grade.
        Activity phone = phoneLogin("13800000601");
        assertNotNull(SettingsStore.getString(SettingsStore.loginTokenKey));
        assertEquals("13800000601", MyApp.getMobile());
        GradeActivity grade = next(phone);
        // The new_reg extra marks this grade screen as part of registration.
        assertTrue(grade.getIntent().getBooleanExtra("new_reg", false));
        // The first list picks the grade type and the second a grade within it; picking the grade
        // saves it and closes the screen.
        row(grade, R.id.rv_grade_type, 1);
        row(grade, R.id.rv_grade, 2); // 八年级上
        waitFor("grade saved", grade::isFinishing);
        // The stored grade must be exactly 15 for the rows chosen above.
        assertEquals(15, (int) SettingsStore.getIntegerOrDefault(SettingsStore.gradeKey, 0));
    }

    @Test
    public void badPhoneEmptyOrWrongCodeIsRefused() {
        String mobile = "13800000602";
        // Registering the number first makes this a known user, which is why no grade screen
        // follows the login at the end.
        server.signIn(mobile);
        LoginActivity login = loginScreen();
        click(login, R.id.phone_login);
        Activity phone = next(login);
        // Seven digits are too short, so asking for a code is refused with a toast.
        type(phone, R.id.et_phone, "1380000");
        click(phone, R.id.tv_verify);
        assertEquals("手机号格式有误", toast());
        String code = sendCode(phone, mobile);
        // Logging in with an empty code field only shows a toast.
        click(phone, R.id.tv_login_register);
        assertEquals("请输入验证码", toast());
        Dialog spinner = ShadowDialog.getLatestDialog();
        // No progress dialog may be left showing: either none was ever created or the latest one
        // is hidden.
        assertTrue(spinner == null || !spinner.isShowing());
        // Picks a code that surely differs from the real one: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(phone, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.tv_login_register);
        waitFor("refusal", () -> "验证码错误".equals(toast()));
        // The refused login keeps the phone screen open and stores no token.
        assertFalse(phone.isFinishing());
        assertNull(SettingsStore.getString(SettingsStore.loginTokenKey));
        type(phone, R.id.et_verify, code);
        click(phone, R.id.tv_login_register);
        waitFor("login", phone::isFinishing);
        // getNextStartedActivity returns null here, so the finished login started nothing after
        // it.
        assertNull("a known user chooses no grade", shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void wechatLoginSuppliesPhoneOnceThenSignsIn() {
        LoginActivity login = loginScreen();
        click(login, R.id.wechat_login);
        // The WeChat app is absent under Robolectric, so the button only shows a toast; the
        // answers below are fed in as if WeChat had replied.
        assertEquals("未安装微信客户端", toast());
        // A cancelled authorisation leaves the login screen open.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "wx-603");
        assertFalse(login.isFinishing());
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-603");
        waitFor("wechat login", login::isFinishing);
        // A successful WeChat answer stores a cookie before any phone is known, and the login
        // screen then opens SupplyPhoneActivity.
        assertNotNull(SettingsStore.getString(SettingsStore.cookieKey));
        SupplyPhoneActivity supply = next(login);
        String code = sendCode(supply, "13800000603");
        // Binding with an empty code shows a toast and leaves no progress dialog showing.
        click(supply, R.id.tv_register);
        assertEquals("请输入验证码", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(supply, R.id.et_verify, code);
        click(supply, R.id.tv_register);
        // Binding finishes the supply screen and stores the mobile and a login token, and the
        // grade screen follows.
        waitFor("bind", supply::isFinishing);
        assertEquals("13800000603", MyApp.getMobile());
        String token = SettingsStore.getString(SettingsStore.loginTokenKey);
        assertNotNull(token);
        assertTrue(next(supply) instanceof GradeActivity);

        // The same WeChat account again: signed in at once, no phone asked.
        login = launch(LoginActivity.class);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-603");
        waitFor("second login", login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(token.equals(SettingsStore.getString(SettingsStore.loginTokenKey)));
    }

    @Test
    public void gradeFromHomeShowsTipAndStores() {
        // A signed-in user reaches the grade screen straight from Home, without the login screen.
        signIn("13800000604");
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.tv_grade);
        GradeActivity grade = next(home);
        row(grade, R.id.rv_grade_type, 3);
        row(grade, R.id.rv_grade, 4); // 其他
        // Choosing this grade shows a tip dialog instead of closing at once; waitFor keeps idling
        // until the dialog appears.
        waitFor("tip", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grade.getString(R.string.upgrade_tip), ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        // Confirming the tip closes the grade screen and stores the value 100.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(grade.isFinishing());
        assertEquals(100, (int) SettingsStore.getIntegerOrDefault(SettingsStore.gradeKey, 0));
    }

    @Test
    public void logoutClearsUserSettingsOnly() {
        // The mobile is set on MyApp after the profile screen opens, so its clearing can be
        // checked.
        MineActivity mine = ProfileTest.mine("13800000605");
        MyApp.setMobile("13800000605");
        // pageVipKey must be present before logout so the test can show that it survives.
        assertNotNull(SettingsStore.getString(SettingsStore.pageVipKey));
        // Logout closes the screen and clears the login flag and the token at once.
        click(mine, R.id.tv_logout);
        assertTrue(mine.isFinishing());
        assertFalse(SettingsStore.getBooleanOrFalse(SettingsStore.isLoginKey));
        assertNull(SettingsStore.getString(SettingsStore.loginTokenKey));
        // Other user settings such as leftDaysKey are cleared later, so the test waits for them,
        // while pageVipKey stays and the mobile becomes empty.
        waitFor("user settings cleared", () -> SettingsStore.getString(SettingsStore.leftDaysKey) == null);
        assertNotNull("system settings stay", SettingsStore.getString(SettingsStore.pageVipKey));
        assertEquals("", MyApp.getMobile());
    }
}
