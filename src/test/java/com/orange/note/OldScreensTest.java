/*
 * Launches screens directly by intent and checks each one's own behaviour. The screens are profile
 * navigation and logout, the native purchase, feedback, answer editing carried back into
 * SubmitActivity, and the album browser's tabs. started(from) reads the next activity one screen
 * started. Results between screens are returned by hand with receiveResult.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.ui.fallibility.FallibilityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Screens from other versions that nothing starts: they open when started and do their jobs. */
public class OldScreensTest extends AppTestBase {

    /**
     * Unlike HomeTest's helper, this one assumes a start. A null intent throws
     * NullPointerException and fails the test there.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void oldProfileOpensItsRowsAndLogsOut() {
        signIn("13800140001");
        // The name extra is what tv_name shows.
        MineActivity mine = launch(new Intent(app(), MineActivity.class).putExtra("name", "小明"));
        assertEquals("小明", text(mine, R.id.tv_name));
        click(mine, R.id.tv_auth);
        assertEquals(BuyAuthActivity.class.getName(), started(mine));
        click(mine, R.id.rl_feedback);
        assertEquals(FeedbackActivity.class.getName(), started(mine));
        click(mine, R.id.rl_bind_teacher);
        assertEquals(BindTeacherActivity.class.getName(), started(mine));
        // Logout sets the token to the empty string, clears the login flag and finishes the
        // screen.
        click(mine, R.id.tv_logout);
        assertEquals("", MyApp.getLoginToken());
        assertFalse(SettingsStore.getBooleanOrFalse(SettingsStore.isLoginKey));
        assertTrue(mine.isFinishing());
    }

    @Test
    public void nativeVipPurchaseShowsPricesAndEndsUnpaid() {
        signIn("13800140002");
        BuyAuthActivity buy = launch(BuyAuthActivity.class);
        // Prices are in place once ll_middle turns visible.
        waitFor("prices", () -> buy.findViewById(R.id.ll_middle).getVisibility() == View.VISIBLE);
        assertEquals("0", text(buy, R.id.tv_days));
        assertEquals("年度会员", text(buy, R.id.tv_product3));
        // The third product opens selected with its price; tapping the first product changes the
        // price shown.
        assertEquals("￥298", text(buy, R.id.tv_price));
        click(buy, R.id.tv_product1);
        assertEquals("￥30", text(buy, R.id.tv_price));
        // Paying creates an order on the server, but the answer is a failure. The success frame
        // stays gone and the auth state is not 1.
        click(buy, R.id.tv_alipay);
        waitFor("pay answer", () -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.lastOrderNo("13800140002"));
        assertEquals(View.GONE, buy.findViewById(R.id.fl_success).getVisibility());
        assertNotEquals(Integer.valueOf(1), SettingsStore.getIntegerOrDefault(SettingsStore.authStateKey, 0));
        click(buy, R.id.tv_auth_code);
        assertEquals(AuthCodeActivity.class.getName(), started(buy));
    }

    @Test
    public void feedbackIsSent() {
        // Sets up the user through ProfileTest.mine before the screen opens.
        ProfileTest.mine("13800140003");
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        assertFalse(text(feedback, R.id.tv_tip).isEmpty());
        // An empty submit only shows feedback_tip1.
        click(feedback, R.id.tv_submit);
        assertEquals(feedback.getString(R.string.feedback_tip1), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("裁剪框太小");
        // The counter shows the text's length over 200; this five-character text gives 5/200.
        assertEquals("5/200", text(feedback, R.id.tv_counts));
        click(feedback, R.id.tv_submit);
        // Sending is asynchronous; the screen finishes once the server answers.
        waitFor("sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_tip2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedAnswerIsEditedAndShownInSubmit() {
        signIn("13800140004");
        // Puts a 40×30 bitmap in place as MyApp's output bitmap before SubmitActivity opens.
        MyApp.setOutputBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        SubmitActivity submit = launch(SubmitActivity.class);
        click(submit, R.id.htv_right_problem);
        // peek leaves the intent queued so next() can still open the editor. The kept request
        // routes the result back.
        Intent request = shadowOf(submit).peekNextStartedActivity();
        AnswerEditActivity edit = next(submit);
        // Saving an empty answer shows right_tip and keeps the editor open.
        click(edit, R.id.tv_toolbar_save);
        assertEquals(edit.getString(R.string.right_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_content)).setText("x = 2");
        click(edit, R.id.tv_toolbar_save);
        assertTrue(edit.isFinishing());
        shadowOf(submit).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        WebView answer = submit.findViewById(R.id.htv_right_problem);
        // The returned text is loaded into the answer WebView as data, and the remark stays empty.
        assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("x = 2"));
        assertEquals("", submit.remark);
        click(submit, R.id.htv_right_problem);
        // A second tap opens the editor with the saved answer filled in.
        assertEquals("x = 2", text(next(submit), R.id.et_content));
    }

    @Test
    public void albumBrowserShowsOnePageForEachAlbumTab() {
        signIn("13800140005");
        FallibilityActivity book = launch(FallibilityActivity.class);
        ViewPager pager = book.findViewById(R.id.viewPager);
        TabLayout tabs = book.findViewById(R.id.tabLayout);
        // Tabs arrive after a load, so the test waits for at least one.
        waitFor("tabs", () -> tabs.getTabCount() > 0);
        assertEquals("通用版", text(book, R.id.tv_version));
        // The pager has one page per tab, and none of the tabs carries the excluded title.
        assertEquals(pager.getAdapter().getCount(), tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertNotEquals("推荐", String.valueOf(tabs.getTabAt(i).getText()));
        }
        // The checked tab is the first album tab.
        assertEquals(0, pager.getCurrentItem());
        // The first fragment's view holds the album list.
        assertNotNull(book.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_album));
    }
}
