/*
 * Exercises print mode on the problem list: manual and select-all choices, the auto-pick counter,
 * sharing and mailing the document, and the print settings screen. Each test seeds its own user's
 * problems, opens the list and taps tv_print to enter print mode. That first tap also starts
 * PrintSettingActivity, which printMode() drains from the queue. document() waits for the job's
 * fileKey, advances the clock past the poll delay, and reads the file a Word viewer is asked to
 * open.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.note.common.SettingsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PrintTest extends ListTestBase {

    /** J33: print mode opens the settings once; the chosen problems become a Word document for a Word app. */
    @Test
    public void printChosenProblemsToAWordDocument() {
        seed("13900000401", 3);
        final ProblemListActivity list = openList();
        click(list, R.id.tv_print);
        // The first print tap starts the settings screen. The second, with nothing chosen, is
        // refused with a toast.
        assertEquals(PrintSettingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        click(list, R.id.tv_print);
        assertEquals("请选择错题", ShadowToast.getTextOfLatestToast());

        // Each tapped row joins the selection, and the button label carries the count.
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals("打印(2)", text(list, R.id.tv_print));
        click(list, R.id.tv_print);
        String doc = document(list);
        // With two problems chosen the document numbers items up to 2 and has no third.
        assertTrue(doc.contains("第 2 题") && !doc.contains("第 3 题"));
    }

    /** J33 select all: every match of the filter is chosen, less the rows tapped off. */
    @Test
    public void selectAllPrintsEveryMatchLessTheRowsTakenOff() {
        seed("13900000402", 3);
        final ProblemListActivity list = printMode();
        click(list, R.id.iv_toolbar_choose);
        // allSelected turns true once every matching id has arrived. The count then covers all
        // three problems, and tapping a row takes it off.
        waitFor("all ids", () -> list.allSelected);
        assertEquals("打印(3)", text(list, R.id.tv_print));
        row(list, 0).performClick();
        assertEquals("打印(2)", text(list, R.id.tv_print));
        click(list, R.id.tv_print);
        String doc = document(list);
        assertTrue(doc.contains("第 2 题") && !doc.contains("第 3 题"));
    }

    /** J34: auto mode steps the count by autoStep within 0..total and prints that many at random. */
    @Test
    public void autoPickStepsWithinTheTotal() {
        seed("13900000403", 7);
        ProblemListActivity list = printMode();
        click(list, R.id.tv_auto);
        // Auto mode starts at the total of 7. Two minus taps reach 0 and two plus taps return to
        // 7. These counts fit a step of at least 4, held within 0 and 7.
        assertEquals("7题", count(list));
        click(list, R.id.tv_minus);
        click(list, R.id.tv_minus);
        assertEquals("0题", count(list));
        // A count of 0 is refused like an empty manual choice.
        click(list, R.id.tv_print);
        assertEquals("请选择错题", ShadowToast.getTextOfLatestToast());
        click(list, R.id.tv_add);
        click(list, R.id.tv_add);
        assertEquals("7题", count(list));
        click(list, R.id.tv_print);
        String doc = document(list);
        // All seven problems are picked, so the document reaches a seventh item.
        assertTrue(doc.contains("第 7 题"));
    }

    /** J35: the document link goes to QQ when it is installed; WeChat is not, so nothing opens. */
    @Test
    public void shareTheDocumentToQqButNotToAMissingWechat() {
        seed("13900000404", 2);
        // Applicationinfo is filled in along with the package so the list shows the QQ icon. The
        // WeChat package is never installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app().getPackageManager()).installPackage(qq);
        final ProblemListActivity list = printMode();
        row(list, 0).performClick();
        assertTrue(list.findViewById(R.id.iv_print_qq).isShown());
        click(list, R.id.iv_print_qq);
        // The share starts only after the server answers with the document, so the test waits for
        // it.
        waitFor("the share", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.url() + "/files/doc/"));

        // A fresh print-mode list. With nothing chosen the tap is refused. With a row chosen the
        // progress dialog closes but no activity starts, because the target app is absent.
        final ProblemListActivity again = printMode();
        click(again, R.id.iv_print_wechat);
        assertEquals("请选择错题", ShadowToast.getTextOfLatestToast());
        row(again, 0).performClick();
        click(again, R.id.iv_print_wechat);
        waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** J36: mail opens PrintActivity; sending needs AUTH_STATE 1 and a valid address. */
    @Test
    public void mailTheChosenProblems() {
        seed("13900000405", 2);
        ProblemListActivity list = printMode();
        row(list, 0).performClick();
        assertTrue(list.findViewById(R.id.iv_print_mail).isShown());
        click(list, R.id.iv_print_mail);
        assertTrue(list.isFinishing());
        Intent mail = shadowOf(list).getNextStartedActivity();
        // The same mail intent is launched twice, first for an unpaid user.
        final PrintActivity unpaid = launch(mail);
        waitFor("the channel", () -> unpaid.findViewById(R.id.rl_contact).getVisibility() == View.VISIBLE);
        // Send stays disabled until the auth state is 1.
        assertFalse(unpaid.findViewById(R.id.tv_send).isEnabled());

        // A paid order on the server plus a local auth state of 1 make a new launch of the same
        // intent enable send.
        call("buy.authCode", "money", "30", "product", "vip30", "paymethod", "alipay");
        server.markPaid(server.lastOrderNo("13900000405"));
        SettingsStore.setInteger(SettingsStore.authStateKey, 1);
        final PrintActivity paid = launch(mail);
        assertTrue(paid.findViewById(R.id.tv_send).isEnabled());
        ((EditText) paid.findViewById(R.id.et_email)).setText("kid@example");
        click(paid, R.id.tv_send);
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        ((EditText) paid.findViewById(R.id.et_email)).setText(" kid@example.com ");
        click(paid, R.id.tv_send);
        waitFor("the mail", () -> paid.findViewById(R.id.fl_success).getVisibility() == View.VISIBLE);
        assertTrue(server.lastMail("kid@example.com").startsWith(server.url() + "/files/doc/"));
    }

    /** J37: print settings are saved on the server; a one-choice row left empty is refused. */
    @Test
    public void printSettingsAreSaved() {
        token = signIn("13900000406");
        ProblemListActivity list = openList();
        click(list, R.id.tv_print);
        final PrintSettingActivity settings = next(list);
        // Three option rows load before any tap.
        waitFor("the options", () -> settings.configs.size() == 3);
        layout(settings);
        // After these taps the save is refused with row 2's one-choice message. A further tap on
        // row 2's second value lets it through.
        value(settings, 0, 1).performClick();
        value(settings, 2, 0).performClick();
        click(settings, R.id.tv_save);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("批改二维码只能选择一项", ShadowToast.getTextOfLatestToast());
        value(settings, 2, 1).performClick();
        click(settings, R.id.tv_save);
        waitFor("the save", settings::isFinishing);
        // Reads the saved config back from the server; each chosen value shows with its detailId
        // and chosen 1.
        String saved = call("print.query.config").getAsJsonObject("content").toString();
        assertTrue(saved.contains("\"value\":\"答案\",\"detailId\":12,\"chosen\":1"));
        assertTrue(saved.contains("\"value\":\"不打印\",\"detailId\":32,\"chosen\":1"));
    }

    /**
     * Enters print mode and discards the settings screen that the first print tap starts.
     */
    private ProblemListActivity printMode() {
        ProblemListActivity list = openList();
        click(list, R.id.tv_print);
        shadowOf(list).getNextStartedActivity();
        return list;
    }

    /**
     * Does not scroll; it relies on the layout already done, so only bound rows can be reached.
     */
    private static View value(PrintSettingActivity settings, int row, int value) {
        RecyclerView rows = settings.findViewById(R.id.rv_setting);
        ViewGroup tags = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tfl_tags);
        return tags.getChildAt(value);
    }

    /** Waits for the document, offered to a Word app, and reads it. */
    private static String document(final ProblemListActivity list) {
        // Registers a Word viewer component for ACTION_VIEW on application/msword so the document
        // has an app to open it.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName wps = new ComponentName("cn.wps.moffice_eng", "cn.wps.Viewer");
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("application/msword");
            pm.addActivityIfNotPresent(wps);
            pm.addIntentFilterForActivity(wps, filter);
            // An empty fileKey means the print job has not been created yet.
            waitFor("the print job", () -> !list.fileKey.isEmpty());
            // Two seconds let the delayed print poll run and report the finished document.
            later(2);
            waitFor("the Word app", () -> shadowOf(list).peekNextStartedActivity() != null);
            // The started intent carries the view intent in EXTRA_INTENT. Its data path is the
            // local document file.
            Intent view = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(wps.getPackageName(), view.getPackage());
            return new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wraps checked I/O and other exceptions so they fail the test as assertion errors.
            throw new AssertionError(e);
        }
    }

    /** The count between − and + in the auto-pick bar, not a row's counter of the same id. */
    private static String count(ProblemListActivity list) {
        // Looking inside ll_count skips the rows' own tv_count views, which share the id.
        return ((TextView) list.findViewById(R.id.ll_count).findViewById(R.id.tv_count)).getText().toString();
    }
}
