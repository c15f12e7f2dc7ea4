package com.orange.note;

import static com.orange.note.ActionTest.page;
import static com.orange.note.ActionTest.told;
import static com.orange.note.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.orange.note.napi.NativeAbility;
import com.ximalaya.ting.android.xmpayordersdk.d_2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Ximalaya audio from a page (J54): authorise, play an album, buy a track. */
public class XmlyTest extends AppTestBase {

    @Test
    public void withoutXimalayaAuthorisePlayAndBuyTellThePageTheyFailed() {
        WebActivity page = page();
        NativeAbility ability = new NativeAbility();
        ability.NativE_xmlyAuth_context(page, "11");
        assertTrue(told(page).matches("javascript:window.LeixunJSBridge.callback\\(11,.*\"status\":\"2\".*"));
        ability.NativE_xmlyPlay_context(page, "", "9001", "12");
        assertTrue(told(page).matches(".*callback\\(12,.*\"status\":\"1\".*"));
        assertNull(started());
        ability.NativE_xmlyBuy_context(page, "", "42", "", "13");
        assertTrue(told(page).matches(".*callback\\(13,.*\"status\":\"1\".*"));
        assertEquals("Payment is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidTrackOpensTheSuccessScreenWhichTellsThePageOnClose() {
        d_2.setResultForTest(1, "paid");
        try {
            WebActivity page = page();
            new NativeAbility().NativE_xmlyBuy_context(page, "", "42", "", "14");
            XmlySuccessActivity success = next(page);
            click(success, R.id.tv_done);
            assertTrue(success.isFinishing());
            assertTrue(told(page).matches(".*callback\\(14,.*\"status\":\"0\".*"));
        } finally {
            d_2.setResultForTest(0, "Payment is not available");
        }
    }
}
