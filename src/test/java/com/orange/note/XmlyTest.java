/*
 * Runs the Ximalaya bridge calls on the VIP page and the screens they open: xmlyAuth first as a
 * guest and then signed in, xmlyPlay opening the player, and xmlyBuy with the pay result held by
 * d_2. Answers are read through ActionTest.told and matched loosely by regex on the callback id
 * and status, since the JSON holds other fields too. The result in d_2 is static shared state, so
 * the second test sets it and restores the unpaid default in finally.
 */
package com.orange.note;

import static com.orange.note.ActionTest.told;
import static com.orange.note.WebPageTest.api;
import static com.orange.note.WebPageTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.napi.NativeAbility;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmpayordersdk.d_2;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Ximalaya audio from the VIP page (J54): authorise, play an album, buy a track. */
public class XmlyTest extends AppTestBase {

    @Test
    public void vipPageAuthorisesPlaysAnAlbumAndBuysUnpaid() {
        // A guest's main page has no third-party account, so authorising fails.
        HomeTest.loaded(launch(HomeActivity.class));
        WebPageTest.config();
        WebActivity guestPage = WebPageTest.openPage(SettingsStore.getString(SettingsStore.pageVipKey));
        follow(guestPage, api("xmlyAuth", null, "10"));
        assertTrue(told(guestPage).matches(".*callback\\(10,.*\"status\":\"2\".*"));

        signIn("13800150001");
        HomeTest.loaded(launch(HomeActivity.class));
        WebActivity page = WebPageTest.openPage(SettingsStore.getString(SettingsStore.pageVipKey));
        follow(page, api("xmlyAuth", null, "11"));
        // When signed in, the answer carries the uid that MyApp now holds, and the next line
        // requires it to be non-empty.
        assertTrue(told(page).matches(".*callback\\(11,.*\"status\":\"0\".*\"uid\":\"" + MyApp.getThirdUid() + "\".*"));
        assertFalse(MyApp.getThirdUid().isEmpty());

        follow(page, api("xmlyPlay", "{\"track\":\"30002\",\"album\":\"9001\"}", "12"));
        assertTrue(told(page).matches(".*callback\\(12,.*\"status\":\"0\".*"));
        // Track 30002 in album 9001 opens on the album's second lecture; one next and then two
        // prevs end on the first.
        XmlyPlayActivity player = next(page);
        assertEquals("第2讲 解一元一次方程", text(player, R.id.tv_content_title));
        click(player, R.id.iv_next);
        assertEquals("第3讲 列方程解应用题", text(player, R.id.tv_content_title));
        click(player, R.id.iv_prev);
        click(player, R.id.iv_prev);
        assertEquals("第1讲 从算式到方程", text(player, R.id.tv_content_title));
        click(player, R.id.iv_play);
        // Runs 30.5 seconds on the paused main looper; the elapsed label shows 00:30, counting
        // whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("00:30", text(player, R.id.tv_left));
        // A second tap pauses.
        click(player, R.id.iv_play);
        assertFalse(XmPlayerManager.getInstance(player).isPlaying());
        // A report before the length is known moves nothing.
        player.onPlayProgress(1000, 0);
        // The track moves on while the screen is away; back, it shows the new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        XmPlayerManager.getInstance(player).playNext();
        idle();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        assertEquals("第2讲 解一元一次方程", text(player, R.id.tv_content_title));

        // Album 404 with an empty track fails with status 1.
        follow(page, api("xmlyPlay", "{\"track\":\"\",\"album\":\"404\"}", "13"));
        assertTrue(told(page).matches(".*callback\\(13,.*\"status\":\"1\".*"));
        // d_2 still holds the unpaid default (0 with its message), so the buy fails and that
        // message is toasted.
        follow(page, api("xmlyBuy", "{\"phone\":\"\",\"track\":\"30002\",\"url\":\"\"}", "14"));
        assertTrue(told(page).matches(".*callback\\(14,.*\"status\":\"1\".*"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidTrackOpensTheSuccessScreenWhichTellsThePageOnClose() {
        // Result 1 makes the buy count as paid for this test only; finally restores the unpaid
        // default that the first test relies on.
        d_2.setResultForTest(1, "paid");
        try {
            WebActivity page = ActionTest.page();
            // Calls the bridge method directly with callback id 14 and with the phone and url
            // empty.
            new NativeAbility().NativE_xmlyBuy_context(page, "", "42", "", "14");
            XmlySuccessActivity success = next(page);
            click(success, R.id.tv_done);
            assertTrue(success.isFinishing());
            // Closing the success screen is what sends the page the status 0 answer.
            assertTrue(told(page).matches(".*callback\\(14,.*\"status\":\"0\".*"));
        } finally {
            d_2.setResultForTest(0, "支付未完成");
        }
    }
}
