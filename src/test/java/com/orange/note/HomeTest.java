/*
 * Runs the splash, Home and share flows, reading started activities off the application shadow. It
 * waits on views or SettingsStore keys that the screens fill after their requests. started() takes
 * the next started intent off the queue, so each check sees only what the previous tap launched.
 * send() pushes a service through ServiceApi with the current login token and waits for onSuccess.
 * This lets a test change server-side state before Home loads.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.RetrofitProvider;
import com.orange.note.net.ServiceApi;
import com.orange.note.view.loopviewpager.LoopViewPager;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start-up (J1), the Home dashboard (J2) and sharing from Home (J3). */
public class HomeTest extends AppTestBase {

    /**
     * Returns null when nothing was started. Each call consumes one queued intent, so a stale
     * launch never satisfies a later check.
     */
    static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Home counts as loaded once the bottom-left tab turns visible.
     */
    static HomeActivity loaded(HomeActivity home) {
        waitFor("home", () -> home.findViewById(R.id.tv_bottom_left).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Sends one service through the app's form client, as a screen does, and waits for its answer. */
    static void send(String service, String param) {
        // A one-element array lets the anonymous callback set a flag the lambda can read. Only
        // onSuccess sets it, so an alert or failure leaves waitFor without its condition.
        final boolean[] done = {false};
        ServiceApi.sendRawRequest(MyApp.getLoginToken(), param, service, new ServiceApi.ResultCallback<Object>() {
            @Override
            public void onAlert(String errorMsg) {
            }

            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }

            @Override
            public void onFailure(String errorCode) {
            }
        });
        waitFor(service, () -> done[0]);
    }

    @Test
    public void firstRunShowsTheGuideAndBindsTheChannelLaterRunsOpenHomeAfterAPause() {
        SplashActivity splash = launch(SplashActivity.class);
        ViewPager guide = splash.findViewById(R.id.vp_guide);
        // A first run shows three guide pages and binds the channel code while the guide is up.
        assertEquals(3, guide.getAdapter().getCount());
        waitFor("channel", () -> "official".equals(SettingsStore.getString(SettingsStore.channelCodeKey)));
        // Moves to the last page and lets the looper settle. The last child view then starts Home
        // when clicked.
        guide.setCurrentItem(2);
        idle();
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        assertEquals(HomeActivity.class.getName(), started());

        // A second launch skips the guide.
        SplashActivity again = launch(SplashActivity.class);
        assertNull(again.findViewById(R.id.vp_guide));
        // Home has not started after 1400 ms but has after another 100 ms, so the start delay ends
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), started());
    }

    @Test
    public void homeShowsTheUsersMainPageAndStoresItsSettingsAndConfig() {
        signIn("13800000201");
        // Sets grade 100 on the server before Home loads; Home then stores it in SettingsStore.
        send("com.orange.note.update.grade", "{\"grade\":100}");
        HomeActivity home = loaded(launch(HomeActivity.class));
        // The flag and VIP page URL are written after Home's requests answer. The URL is built on
        // server.url().
        waitFor("settings and config", () -> SettingsStore.getBooleanOrFalse(SettingsStore.matchProblemFlagKey)
                && (server.url() + "/h5/vip.html").equals(SettingsStore.getString(SettingsStore.pageVipKey)));
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(
                Arrays.asList("其他", "语文/0", "数学/0", "英语/0", "我的", "复习任务")));
        assertEquals(3, ((LoopViewPager) home.findViewById(R.id.lvp_banner)).getRealCount());
        assertEquals(Integer.valueOf(100), SettingsStore.getIntegerOrDefault(SettingsStore.gradeKey, 0));
        assertEquals("official", SettingsStore.getString(SettingsStore.channelCodeKey));
        // The id of the ad shown on this load is kept in homeAdIdsKey.
        assertEquals("ad-teacher", SettingsStore.getString(SettingsStore.homeAdIdsKey));
        waitFor("ad dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.img) != null);
    }

    @Test
    public void theAdShowsOnceAndItsIdGoesBackWithTheNextLoad() {
        signIn("13800000202");
        // Keeping the controller lets the same Home be paused and resumed, which loads again.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        loaded(controller.get());
        waitFor("ad dialog", () -> ShadowDialog.getShownDialogs().size() == 1);
        controller.pause().resume();
        // The stored id moves to the next ad after the reload. The shown-dialog count stays at
        // one, so the first ad is not shown again.
        waitFor("next ad", () -> "ad-print".equals(SettingsStore.getString(SettingsStore.homeAdIdsKey)));
        waitFor("config", () -> SettingsStore.getString(SettingsStore.pageVipKey) != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aHomeLoadLostOnTheNetworkIsSentOnceAndKeepsTheLoginFlag() {
        signIn("13800000203");
        final AtomicInteger sent = new AtomicInteger();
        // The interceptor on the shared client counts request bodies that mention mainPage, then
        // fails every request with an IOException. A count of 1 shows the failed Home load is not
        // retried.
        RetrofitProvider.getInstance().getInterceptors().add(chain -> {
            Buffer body = new Buffer();
            if (chain.request().body() != null) {
                // The body text is only reachable by writing the RequestBody into a Buffer.
                chain.request().body().writeTo(body);
            }
            if (body.readUtf8().contains("mainPage")) {
                sent.incrementAndGet();
            }
            throw new IOException("网络连接失败");
        });
        launch(HomeActivity.class);
        waitFor("error", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, sent.get());
        // The network failure leaves the login flag set.
        assertTrue(SettingsStore.getBooleanOrFalse(SettingsStore.isLoginKey));
    }

    @Test
    public void aGuestsTapsOnHomeLeadToLogin() {
        // No sign-in, so this runs as a guest.
        HomeActivity home = loaded(launch(HomeActivity.class));
        assertEquals("选择年级", ((TextView) home.findViewById(R.id.tv_grade)).getText().toString());
        RecyclerView courses = home.findViewById(R.id.rv_course);
        // A course row, a banner page, the bottom-left tab and the grade label each lead to
        // LoginActivity. started() drains each launch before the next tap.
        courses.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        ((ViewGroup) home.findViewById(R.id.lvp_banner)).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        click(home, R.id.tv_bottom_left);
        assertEquals(LoginActivity.class.getName(), started());
        click(home, R.id.tv_grade);
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void shareOffersFourPlatformsAndSendsTheSharePageToWeChat() {
        // Installing this package on the shadow package manager makes the share target present.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        HomeActivity home = loaded(launch(HomeActivity.class));
        click(home, R.id.iv_lefttop);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board lists its items in this order, so item 2 is the third entry.
        assertEquals(Arrays.asList("QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCLE"),
                Arrays.asList(shadowOf(board).getItems()).stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
        shadowOf(board).clickOnItem(2);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("我的错题本", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text ends with the share page URL on the server.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "/h5/share.html"));
    }
}
