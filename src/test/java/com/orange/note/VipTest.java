/*
 * Drives the VIP web page through its native-server bridge and checks what the app hands back: the
 * javascript callback URL the WebView loaded last, toasts, dialogs and the orders the test server
 * records. Each test signs in its own phone number, so server.lastOrderNo reads only that test's
 * orders. It runs WebPageTest.config so the VIP page address is set, then opens that page and
 * follows bridge links, either read from the served HTML by vipPage or built with WebPageTest.api.
 * Every payment path ends unpaid: Alipay because PayTask answers every order unpaid, WeChat
 * through a cancelled response posted with WebPageTest.wechatAnswers.
 */
package com.orange.note;

import static com.orange.note.WebPageTest.api;
import static com.orange.note.WebPageTest.callback;
import static com.orange.note.WebPageTest.follow;
import static com.orange.note.WebPageTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VIP: buying from the page (J47), the VIP-only prompt (J50) and activation codes (J46). */
public class VipTest extends AppTestBase {

    /** The VIP page as the server serves it to token, and the bridge links it holds. */
    static String vipPage(String token, List<String> links) throws Exception {
        // Fetches the same address the app opens, the configured VIP page plus ?token=, so config
        // must have run first. links is only appended to, so a second call adds the same links
        // again after the first ones; the tests read only indexes 0 and 1, which their first call
        // filled.
        try (InputStream in = new URL(SettingsStore.getString(SettingsStore.pageVipKey) + "?token=" + token).openStream()) {
            // The \\A delimiter makes the whole body one token; an empty body makes next() throw
            // NoSuchElementException.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            Matcher m = Pattern.compile("href=\"(native-server://[^\"]+)\"").matcher(html);
            while (m.find()) {
                links.add(m.group(1));
            }
            return html;
        }
    }

    static WebActivity openVip() {
        return WebPageTest.openPage(SettingsStore.getString(SettingsStore.pageVipKey));
    }

    @Test
    public void alipayFromTheVipPageEndsUnpaid() throws Exception {
        String token = signIn("13800130001");
        WebPageTest.config();
        WebActivity web = openVip();
        List<String> links = new ArrayList<>();
        vipPage(token, links);
        assertTrue(follow(web, links.get(0)));
        // The pay answer arrives after follow returns, so the test waits for the callback URL to
        // load.
        waitFor("pay answer", () -> last(web).contains("callback(pay,"));
        assertEquals(callback("pay", "{\"status\":\"1\",\"cbId\":\"pay\"}"), last(web));
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastOrderNo("13800130001"));
        // Fetched again after the failure, the page still shows the account as not a member.
        assertTrue(vipPage(token, links).contains("尚未开通会员"));
    }

    @Test
    public void wechatPayGoesToWechatAndItsAnswerReachesThePage() throws Exception {
        String token = signIn("13800130002");
        WebPageTest.config();
        WebActivity web = openVip();
        List<String> links = new ArrayList<>();
        vipPage(token, links);
        follow(web, links.get(1));
        waitFor("order", () -> server.lastOrderNo("13800130002") != null);
        // Gives a premature pay callback room to appear before the next assertion checks that
        // there was none: 25 rounds of 20 ms, about half a second of looper turns.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        // The pay way reaches the server as the pay method, so the order waits on WeChat.
        assertFalse(last(web).contains("callback(pay,"));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The response carries the order number the server recorded as its prepayId.
        resp.prepayId = server.lastOrderNo("13800130002");
        WebPageTest.wechatAnswers(WXPayEntryActivity.class, resp);
        assertEquals(callback("pay", "{\"status\":\"1\",\"cbId\":\"pay\"}"), last(web));
        // Once WeChat's answer is handled, MyApp holds no pay model.
        assertNull(MyApp.getPayModel());
        assertTrue(vipPage(token, links).contains("尚未开通会员"));
    }

    @Test
    public void otherPaymentCallsEndUnpaid() {
        signIn("13800130003");
        WebPageTest.config();
        WebActivity web = openVip();
        follow(web, api("payWithSign", "{\"payInfo\":\"out_trade_no=S1\",\"payWay\":\"alipay\"}", "ps"));
        waitFor("alipay answer", () -> last(web).contains("callback(ps,"));
        assertEquals(callback("ps", "{\"status\":\"1\",\"cbId\":\"ps\"}"), last(web));
        // WeChat pay info without the signed order fields fails at once.
        follow(web, api("payWithSign", "{\"payInfo\":{\"wxpayAppId\":\"a\"},\"payWay\":\"wxpay\"}", "pw"));
        assertEquals(callback("pw", "{\"status\":\"1\",\"cbId\":\"pw\"}"), last(web));
        follow(web, api("xmlyBuy", "{\"phone\":\"13800130003\",\"track\":\"42\",\"url\":\"u\"}", "xb"));
        assertEquals(callback("xb", "{\"status\":\"1\",\"cbId\":\"xb\"}"), last(web));
    }

    @Test
    public void vipOnlyAnswerOffersTheVipPage() {
        String token = signIn("13800130004");
        WebPageTest.config();
        // Set before PrintActivity starts, so the screen reads auth state 0.
        SettingsStore.setInteger(SettingsStore.authStateKey, 0);
        PrintActivity print = launch(new Intent(app(), PrintActivity.class).putExtra("problemIds", "1"));
        ((EditText) print.findViewById(R.id.et_email)).setText("me@mail.example");
        click(print, R.id.tv_send);
        // The prompt shows asynchronously, so the test waits for an AlertDialog to appear.
        waitFor("alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("开通会员后可将错题发送到邮箱", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        WebActivity web = next(print);
        // The positive button opens the VIP page with the token appended, the same URL that
        // vipPage fetches.
        assertEquals(SettingsStore.getString(SettingsStore.pageVipKey) + "?token=" + token, last(web));
    }

    @Test
    public void activationCodeIsRefused() {
        signIn("13800130005");
        WebPageTest.config();
        WebActivity web = openVip();
        follow(web, api("action", "{\"param\":{\"type\":\"page\",\"page\":{\"type\":\"authcode\"}}}", "ac"));
        AuthCodeActivity authCode = next(web);
        // With the code field empty, the refusal toast shows at once, with no wait.
        click(authCode, R.id.tv_submit);
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        ((EditText) authCode.findViewById(R.id.et_code)).setText("CODE-2024-0001");
        click(authCode, R.id.tv_submit);
        waitFor("refusal", () -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open and sends the page no newCallback load.
        assertFalse(authCode.isFinishing());
        assertFalse(last(web).contains("newCallback"));
    }
}
