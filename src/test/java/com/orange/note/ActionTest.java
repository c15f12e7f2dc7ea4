/*
 * Checks that actions written as JSON, whether from the server, a push or a page, are turned by
 * ActionDispatcher into started screens, dialogs, toasts, share boards and API calls. Each test
 * parses an ActionEntity with Gson and dispatches it against the application or a WebActivity. It
 * then reads the outcome from Robolectric's record of started activities, dialogs and toasts. The
 * loaded flag set through MyApp.setIsLoad decides whether a page action opens at once or is kept
 * for Home to replay. The test server answers API actions and records config and push ids.
 */
package com.orange.note;

import static com.orange.note.HomeTest.loaded;
import static com.orange.note.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.ActionDispatcher;
import com.orange.note.net.model.ActionEntity;
import com.orange.note.ui.mine.MineActivity;
import com.orange.note.ui.review.ReviewTaskActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Server-driven actions (J56), Home's tiles (J4), a kept push replayed by Home (J57), push (J55), config (J58). */
public class ActionTest extends AppTestBase {

    /** The JSON an action arrives as, written with ' for " and ` for \" inside a string. */
    static ActionEntity action(String json) {
        // Single quotes become double quotes before backticks become escaped quotes, so a nested
        // JSON string survives: {'p':'{`a`:1}'} becomes {"p":"{\"a\":1}"}, whose p field holds the
        // text {"a":1}.
        return new Gson().fromJson(json.replace('\'', '"').replace("`", "\\\""), ActionEntity.class);
    }

    static WebActivity page() {
        // Opens the web screen on the server's share page, so dispatches have a page to report
        // back to.
        return launch(new Intent(app(), WebActivity.class).putExtra("url", server.url() + "/h5/share.html"));
    }

    /** The last thing the page's web view was told: a callback into the page's script. */
    static String told(WebActivity page) {
        // Idles first so posted callbacks run; the page is told things through its web view's
        // loadUrl, so the last loaded URL holds the latest script call.
        idle();
        return shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
    }

    @Test
    public void homeBannersButtonsAndAdDispatchTheirActions() {
        signIn("13800000301");
        HomeActivity home = loaded(launch(HomeActivity.class));
        // Each button is checked before the next click, so every start is matched to its own
        // button.
        click(home, R.id.tv_bottom_left);
        assertEquals(MineActivity.class.getName(), started());
        click(home, R.id.tv_bottom_right);
        assertEquals(ReviewTaskActivity.class.getName(), started());
        ViewGroup banners = home.findViewById(R.id.lvp_banner);
        Set<String> opened = new HashSet<>();
        // Every banner child is clicked and the started screens are collected into a set, so the
        // check ignores banner order and repeats and needs only the three expected screens.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            opened.add(started());
        }
        assertEquals(new HashSet<>(Arrays.asList(ReviewTaskActivity.class.getName(), ScanCodeActivity.class.getName(),
                WebActivity.class.getName())), opened);
        // The ad dialog and the config both arrive from the network; clicking the ad image
        // dispatches its action and dismisses the dialog.
        waitFor("ad and config", () -> ShadowDialog.getLatestDialog() != null && SettingsStore.getString(SettingsStore.pageVipKey) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.img).performClick();
        assertEquals(BindTeacherActivity.class.getName(), started());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachPageOpensItsScreenAnUnknownOneTheLauncherAndAWebActionItsPage() {
        // With the app marked loaded, page actions open their screens at once instead of being
        // kept.
        MyApp.setIsLoad(true);
        Class<?>[] screens = {WebActivity.class, MineActivity.class, BindTeacherActivity.class, AuthCodeActivity.class,
                ScanCodeActivity.class, PrintSettingActivity.class, GradeActivity.class, ReviewTaskActivity.class, SplashActivity.class};
        String[] types = {"vip", "mine", "binding", "authcode", "scanner", "printsettings", "choosegrade", "reviewtask", "nosuch"};
        // types and screens are parallel arrays: each page type must start the class at the same
        // index, and the unknown type nosuch falls back to SplashActivity. types[i] is the
        // assertion message, so a failure names its type.
        for (int i = 0; i < types.length; i++) {
            assertTrue(ActionDispatcher.dispatch(app(), action("{'type':'page','page':{'type':'" + types[i] + "'}}")));
            assertEquals(types[i], screens[i].getName(), started());
        }
        // The userInfo string is itself JSON escaped with backticks, and its fields come out as
        // extras on the ProblemListActivity intent.
        ActionDispatcher.dispatch(app(), action("{'type':'page','page':{'type':'problemlist','userInfo':"
                + "'{`courseType`:`math`,`courseTypeChinese`:`数学`,`needClassify`:true}'}}"));
        Intent list = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProblemListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("math", list.getStringExtra("courseType"));
        assertTrue(list.getBooleanExtra("needClassify", false));
        // A web action is accepted and starts a screen that carries the url as an extra.
        assertTrue(ActionDispatcher.dispatch(app(), action("{'type':'web','web':{'url':'http://127.0.0.1/a.html','title':'A'}}")));
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/a.html", web.getStringExtra("url"));
    }

    @Test
    public void beforeTheAppIsLoadedAPageWaitsForHomeWhichOpensItOnce() {
        // Before the app is loaded, a web action is refused with false, while a page action is
        // accepted and starts the launcher screen.
        MyApp.setIsLoad(false);
        assertFalse(ActionDispatcher.dispatch(app(), action("{'type':'web','web':{'url':'http://127.0.0.1/a.html'}}")));
        assertTrue(ActionDispatcher.dispatch(app(), action("{'type':'page','page':{'type':'reviewtask'}}")));
        SplashActivity splash = launch(shadowOf(app()).getNextStartedActivity());
        // The splash screen starts nothing from the kept action; it waits for Home.
        assertNull(started());
        ViewPager guide = splash.findViewById(R.id.vp_guide);
        // Moving to the last guide page and clicking its last child leaves the splash screen for
        // Home, which then opens the kept reviewtask screen.
        guide.setCurrentItem(2);
        idle();
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        loaded(next(splash));
        assertEquals(ReviewTaskActivity.class.getName(), started());
        // A second Home starts nothing, so the kept action is replayed only once; freshProcess
        // clears it before each test.
        loaded(launch(HomeActivity.class));
        assertNull(started());
    }

    @Test
    public void aShareActionOffersItsPlatformsAndTellsThePageAShareFailed() {
        MyApp.setIsLoad(true);
        WebActivity page = page();
        assertTrue(ActionDispatcher.dispatch(page, action("{'type':'share','share':{'platformList':[4,1],"
                + "'shareTitle':'T','shareUrl':'http://127.0.0.1/s.html','thumbImgUrl':'http://127.0.0.1/s.png'}}")));
        // The share board lists the platforms in the order given in platformList.
        android.app.AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("QQ", String.valueOf(shadowOf(board).getItems()[0]));
        assertEquals("WEIXIN", String.valueOf(shadowOf(board).getItems()[1]));
        // Choosing a platform makes the page receive a script call reporting a failed share,
        // carrying the channel and a status field.
        shadowOf(board).clickOnItem(1);
        String told = told(page);
        assertTrue(told, told.contains("\"channel\":\"WEIXIN\"") && told.contains("\"status\":\"2\""));
    }

    @Test
    public void anApiActionSendsAnyServiceThenItsSucceedOrFailedAction() {
        // param is a JSON string sent to the msgCode service, and each outcome action is a
        // distinct toast, so the test can tell which one ran.
        String api = "{'type':'api','api':{'apiName':'com.orange.note.msgCode','param':'{`mobile`:`13800000302`}',"
                + "'succeedAction':{'type':'toast','toast':{'msg':'sent'}},'failedAction':{'type':'toast','toast':{'msg':'failed'}}}}";
        ActionDispatcher.dispatch(app(), action(api));
        waitFor("sent", () -> "sent".equals(ShadowToast.getTextOfLatestToast()));
        // A code recorded for the number shows that the request reached the server.
        assertTrue(server.lastSmsCode("13800000302") != null);
        // Nothing listens on port 1 of the loopback address, so the second call fails and
        // failedAction runs; the finally block points the app back at the server so later tests
        // still reach it.
        System.setProperty("orange.note.server", "http://127.0.0.1:1");
        try {
            ActionDispatcher.dispatch(app(), action(api));
            waitFor("failed", () -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("orange.note.server", server.url());
        }
    }

    @Test
    public void aTwoButtonDialogRunsTheActionOfTheTitleInEachSlot() {
        WebActivity page = page();
        // With style 1 and two buttons, the second button's title lands on the positive button,
        // and clicking it runs that button's action, not the first one's.
        ActionDispatcher.dispatch(page, action("{'type':'dialog','dialog':{'style':1,'title':'D','buttons':["
                + "{'title':'A','action':{'type':'toast','toast':{'msg':'a'}}},{'title':'B','action':{'type':'toast','toast':{'msg':'b'}}}]}}"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("B", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        // With style 0, the single button also sits in the positive slot.
        ActionDispatcher.dispatch(page, action("{'type':'dialog','dialog':{'style':0,'title':'D','buttons':["
                + "{'title':'OK','action':{'type':'toast','toast':{'msg':'ok'}}}]}}"));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushMessageIsDispatchedAndANewClientIdSavedWhenLoggedIn() throws Exception {
        signIn("13800000303");
        // Push payloads go through the same dispatcher; the app is marked loaded so the page opens
        // at once.
        MyApp.setIsLoad(true);
        PushManager.getInstance().receivePayload("{\"type\":\"page\",\"page\":{\"type\":\"mine\"}}".getBytes("UTF-8"));
        assertEquals(MineActivity.class.getName(), started());
        // A new client id is sent to the server for the signed-in number; waitFor polls until the
        // server records it.
        PushManager.getInstance().receiveClientId("cid-303");
        waitFor("push id", () -> "cid-303".equals(server.pushId("13800000303")));
    }

    @Test
    public void aReplyWithANewConfigVersionRefreshesTheConfig() {
        signIn("13800000304");
        // Opening BindTeacherActivity makes a server call whose reply carries config version 1,
        // and the app then fetches and stores the config.
        launch(BindTeacherActivity.class);
        waitFor("config", () -> "1".equals(SettingsStore.getString(SettingsStore.configVersionKey)));
        assertEquals(server.url() + "/h5/vip.html", SettingsStore.getString(SettingsStore.pageVipKey));
        assertEquals("127.0.0.1,localhost", SettingsStore.getString(SettingsStore.hostWhiteListKey));
        // The default of true proves the flag was stored as false, not merely missing.
        assertFalse(SettingsStore.getBooleanOrDefault(SettingsStore.httpsH5Key, true));
    }
}
