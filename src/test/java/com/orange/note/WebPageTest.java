/*
 * Drives WebActivity as a page would, with no browser. follow hands a URL to the WebView's client
 * as if the page navigated, api builds the native-server bridge URL for a call, and callback
 * builds the javascript: URL the app loads to answer it. last reads the shadow WebView's most
 * recently loaded URL, which is how every answer, redirect and page load is observed. config must
 * run before a page whose address or token rule comes from the app config. wechatAnswers plays the
 * WeChat SDK delivering a response to an entry activity.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.ConfigManager;
import com.orange.note.napi.NativeNotification;
import com.orange.note.napi.js.WebViewJSBridge;
import com.orange.note.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page (J51), its native bridge (J52) and the page's WeChat bind (J53). */
public class WebPageTest extends AppTestBase {

    /** Fetches the app config as Home does, and marks the app loaded as the splash screen does. */
    static void config() {
        ConfigManager.getInstance().fetchConfig();
        // pageVipKey stays null until the fetch lands, so it serves as the sign that config has
        // arrived.
        waitFor("config", () -> SettingsStore.getString(SettingsStore.pageVipKey) != null);
        MyApp.setIsLoad(true);
    }

    /** Opens url in WebActivity as the app's callers do. */
    static WebActivity openPage(String url) {
        return launch(new Intent(app(), WebActivity.class).putExtra("url", url).putExtra("title", "page"));
    }

    static WebView view(WebActivity web) {
        return web.findViewById(R.id.wv_content);
    }

    /** The page follows a link; returns whether the app took it over. */
    static boolean follow(WebActivity web, String url) {
        // The client is called directly, as the WebView would call it on navigation; idle then
        // runs the work the client posted, so answers are loaded before follow returns. True means
        // the app handled the link; false means the WebView loads it itself.
        boolean taken = shadowOf(view(web)).getWebViewClient().shouldOverrideUrlLoading(view(web), url);
        idle();
        return taken;
    }

    static String api(String name, String d, String cb) {
        return "native-server://api/" + name + (d == null ? "?" : "?d=" + Uri.encode(d)) + (cb == null ? "" : "&cb=" + cb);
    }

    static String callback(String cb, String json) {
        // The id goes in unquoted: callback("v1", "{}") gives
        // javascript:window.LeixunJSBridge.callback(v1,{}).
        return "javascript:window.LeixunJSBridge.callback(" + cb + "," + json + ")";
    }

    static String last(WebActivity web) {
        // Only the latest load is kept, so each check must come right after the call it answers.
        return shadowOf(view(web)).getLastLoadedUrl();
    }

    /** WeChat answers the app: the intent its SDK channel sends to the app's entry activity. */
    static void wechatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The WeChat SDK's handleIntent ignores an intent without this token, so without it the
        // entry activity would drop the response.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        // send only calls startActivity, which Robolectric records instead of running, so the
        // recorded intent is launched here.
        launch(shadowOf(app()).getNextStartedActivity());
        idle();
    }

    @Test
    public void pageOpensWithTokenForListedHostsAndTheBridge() {
        String token = signIn("13800120001");
        // With no host list yet no host gets the token, and https_h5 is on by default.
        assertEquals("https://pages.example/a", last(openPage("http://pages.example/a")));
        config();
        WebActivity web = openPage(server.url() + "/h5/vip.html");
        // After config the test server's host is listed, so the token is appended as ?token=.
        assertEquals(server.url() + "/h5/vip.html?token=" + token, last(web));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view(web).getSettings().getMixedContentMode());
        assertTrue(view(web).getSettings().getUserAgentString().endsWith(" APP/91chengguo-Android APPVersion/4.33"));
        assertTrue(shadowOf(view(web)).getJavascriptInterface("chengguoAndroidJSBridge") instanceof WebViewJSBridge);
        // After config this unlisted http address keeps its scheme and its query and gets no
        // token.
        assertEquals("http://pages.example/a?x=1", last(openPage("http://pages.example/a?x=1")));
    }

    @Test
    public void linksAreRoutedByScheme() {
        signIn("13800120002");
        config();
        WebActivity web = openPage(server.url() + "/h5/share.html");
        // The app takes over links with other schemes and http links to hosts not on the list, so
        // the client returns true for them.
        assertTrue(follow(web, "mqqapi://card/show_pslcard?uin=1"));
        assertTrue(follow(web, "http://elsewhere.example/page"));
        // A link whose host cannot be read is not on the list either.
        assertTrue(follow(web, "http:elsewhere.example"));
        // A listed host stays in the WebView, so the client returns false.
        assertFalse(follow(web, "http://localhost:1/next"));
        // js-event links also stay with the WebView, but they make the app load a pullMQ call.
        assertFalse(follow(web, "js-event://ready"));
        assertEquals("javascript:window.LeixunJSBridge.pullMQ()", last(web));
        assertTrue(follow(web, api("getVersion", null, "v1")));
        // The answer echoes the call's id as cbId inside the JSON.
        assertEquals(callback("v1", "{\"version\":\"4.33\",\"cbId\":\"v1\"}"), last(web));
        // A second call without a callback id does not answer the first call's id again.
        follow(web, api("getVersion", null, null));
        assertFalse(last(web).startsWith("javascript:window.LeixunJSBridge.callback(v1,"));
    }

    @Test
    public void bridgeCallsAnswerThePage() {
        String token = signIn("13800120003");
        config();
        WebActivity web = openPage(server.url() + "/h5/share.html");
        follow(web, api("login", null, "l1"));
        // When signed in, login answers at once with status 0 and the current token.
        assertEquals(callback("l1", "{\"status\":\"0\",\"token\":\"" + token + "\",\"cbId\":\"l1\"}"), last(web));
        // loading shows a dialog and hideLoading dismisses it, and each answers status 0.
        follow(web, api("loading", "{\"time\":\"3\"}", "s1"));
        assertEquals(callback("s1", "{\"status\":\"0\",\"cbId\":\"s1\"}"), last(web));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        follow(web, api("hideLoading", null, "h1"));
        assertEquals(callback("h1", "{\"status\":\"0\",\"cbId\":\"h1\"}"), last(web));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A call whose data lacks one of the API's input keys finds no handler.
        follow(web, api("pay", "{\"goodId\":\"vip30\",\"payWay\":\"alipay\"}", "p1"));
        assertEquals(callback("p1", "{\"cbId\":\"p1\",\"errorCode\":\"-1\"}"), last(web));
        // Sharing to an app that is not installed is reported to the page as failed (2).
        follow(web, api("share", "{\"param\":{\"platformList\":[1],\"shareUrl\":\"" + server.url()
                + "/h5/share.html\",\"shareTitle\":\"t\",\"thumbImgUrl\":\"" + server.url() + "/files/ui/share.png\"}}", "sh"));
        // share offers a list dialog of platforms; item 0 is the WeChat entry, reported as channel
        // WEIXIN.
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(0);
        idle();
        assertEquals(callback("sh", "{\"channel\":\"WEIXIN\",\"status\":\"2\",\"cbId\":\"sh\"}"), last(web));
    }

    @Test
    public void bridgeCallsActOnTheApp() {
        signIn("13800120004");
        config();
        WebActivity web = openPage(server.url() + "/h5/share.html");
        follow(web, api("toast", "{\"msg\":\"hello\"}", null));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        follow(web, api("openUrl", "{\"url\":\"" + server.url() + "/h5/vip.html\"}", null));
        assertEquals(server.url() + "/h5/vip.html", last(web));
        follow(web, api("joinQQGroup2", "{\"name\":\"g\",\"key\":\"K123\"}", null));
        // The QQ group key reaches the started intent's data URL-encoded, with %26k%3D standing
        // for &k=.
        assertTrue(shadowOf(web).getNextStartedActivity().getDataString().endsWith("%26k%3DK123"));
        follow(web, api("action", "{\"param\":{\"type\":\"page\",\"page\":{\"type\":\"authcode\"}}}", "a1"));
        assertEquals(AuthCodeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Logged out, login opens the login screen; the page learns the token when it shows again.
        MyApp.setLoginToken("");
        follow(web, api("login", null, "l2"));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        String token = signIn("13800120014");
        // A pause and a resume stand for the page showing again; the pending l2 call is answered
        // then, with the new token.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(web);
        idle();
        assertEquals(callback("l2", "{\"status\":\"0\",\"token\":\"" + token + "\",\"cbId\":\"l2\"}"), last(web));
        follow(web, api("pop", null, null));
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageBindsWechatWithTheCodeWechatHandsBack() {
        signIn("13800120005");
        config();
        // Counted before the page opens, so the check after destroy shows that the page left no
        // observer behind.
        int observers = NativeNotification.getInstance().countObservers();
        WebActivity web = openPage(server.url() + "/h5/share.html");
        WebViewJSBridge bridge = (WebViewJSBridge) shadowOf(view(web)).getJavascriptInterface("chengguoAndroidJSBridge");
        // Calls the JavaScript interface method directly with a JSON array of calls, as page
        // script would.
        bridge.onMessageRecevice("[{\"func\":\"wechatAuth\",\"d\":{},\"cb\":\"wx\"}]");
        // WeChat is absent under Robolectric, so the not-installed toast shows; the test still
        // delivers a response to exercise the bind.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-120005";
        resp.state = app().getPackageName() + "wechat_bind";
        wechatAnswers(WXEntryActivity.class, resp);
        // Binding goes through the server, so the test waits for the wx callback.
        waitFor("bind", () -> last(web).contains("callback(wx,"));
        // Unlike the bridge answers, this one has a boolean status and no cbId.
        assertEquals(callback("wx", "{\"status\":true,\"msg\":\"微信绑定成功\"}"), last(web));

        // The account is bound now, so the server refuses a second WeChat account; the page's
        // latest call gets the answer.
        bridge.onMessageRecevice("[{\"func\":\"wechatAuth\",\"d\":{},\"cb\":\"wx2\"}]");
        resp.code = "wx-code-other";
        wechatAnswers(WXEntryActivity.class, resp);
        waitFor("refusal", () -> last(web).contains("false"));
        assertEquals(callback("wx2", "{\"status\":false,\"msg\":\"已绑定微信\"}"), last(web));

        // A closed page hears nothing more: no bind for it, no relay left listening.
        Dialog shown = ShadowDialog.getLatestDialog();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(web);
        assertEquals(observers, NativeNotification.getInstance().countObservers());
        resp.code = "wx-code-late";
        wechatAnswers(WXEntryActivity.class, resp);
        // No new dialog appears for the late answer, so the closed page did not act on it.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
