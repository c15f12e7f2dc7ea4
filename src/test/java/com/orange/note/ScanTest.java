/*
 * Drives the QR scanner screen end to end: each test renders a code, hands it to the scanner and
 * checks where the decoded text sends the app. The shared step is scan. It gets PNG bytes from the
 * server object, decodes them into a Bitmap, passes them to the ScannerView's scanFrame, and then
 * drains pending work so the screen's reaction can be read. Scanners are reached from Home's scan
 * button after signing in, from the bind-teacher list, or by launching ScanCodeActivity directly.
 * After a refused code the main looper is moved forward 500 ms before the next scan call.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mylhyl.zxing.scanner.ScannerView;
import com.orange.note.ui.mine.FunctionSettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** QR codes (J42–J45): the scanner gets a picture of each code, as the camera would. */
public class ScanTest extends AppTestBase {

    /** Hands the scanner a picture of a QR code holding text, then lets the screen react. */
    static void scan(Activity scanner, String text) {
        // The picture is built from the given text, so any string can be tried. decodeByteArray
        // then turns the bytes into the Bitmap that scanFrame takes.
        byte[] png = server.qrImage(text);
        ScannerView view = scanner.findViewById(R.id.scanner_view);
        // The assertion requires scanFrame to return true for a readable code, so a rejected frame
        // stops the test here instead of surfacing later as a wait timing out.
        assertTrue(view.scanFrame(BitmapFactory.decodeByteArray(png, 0, png.length)));
        // Routing, toasts and started activities follow the scan through queued work, so the queue
        // is drained before callers look at any of them.
        idle();
    }

    /** Home's scan button, signed in (the button is login-gated). */
    static ScanCodeActivity scannerFromHome(String mobile) {
        signIn(mobile);
        final HomeActivity home = launch(HomeActivity.class);
        // Home is only clicked once the bottom-right button shows, which is used as the sign that
        // the screen has loaded.
        waitFor("home", () -> home.findViewById(R.id.tv_bottom_right).getVisibility() == View.VISIBLE);
        click(home, R.id.iv_scan);
        // The result is the screen that the scan-icon click started, typed by the caller's return
        // type.
        return next(home);
    }

    /**
     * One scanner handles an unknown code and a wrapped courseware code. Fresh scanners then
     * handle each other kind: cuotiben and http or https texts pass their payload as extras, a
     * bare qrcode.html becomes an http link, and teacher codes bind on the server.
     */
    @Test
    public void codesRouteByKind() {
        ScanCodeActivity scanner = scannerFromHome("13900004201");
        // An unknown code gets the scanner's own error; scanning resumes after 500 ms.
        scan(scanner, "hello");
        // The message is the scanner's own scan_error string, not a server reply.
        assertEquals(scanner.getString(R.string.scan_error), toast());
        // The scanner stays open after a bad code, so the user can scan again.
        assertFalse(scanner.isFinishing());
        // The clock moves exactly the 500 ms pause, and the next scan call depends on that pause
        // having passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // www gets http://, and a qrcode.html page wraps the real code in params.
        scan(scanner, "www.example.com/qrcode.html?params=problem://CW1");
        Intent courseware = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), courseware.getComponent().getClassName());
        assertEquals("CW1", courseware.getStringExtra("COURSEWARE_ID"));

        // Each code gets a new scanner because the earlier one has already started an activity,
        // and every check reads the next started intent from that scanner's own shadow.
        scanner = launch(ScanCodeActivity.class);
        scan(scanner, "cuotiben://77");
        assertEquals("77", shadowOf(scanner).getNextStartedActivity().getStringExtra("CUOTIBEN_ID"));
        scanner = launch(ScanCodeActivity.class);
        scan(scanner, "http://127.0.0.1/h5/share.html");
        assertEquals("http://127.0.0.1/h5/share.html", shadowOf(scanner).getNextStartedActivity().getStringExtra("url"));
        scanner = launch(ScanCodeActivity.class);
        scan(scanner, "https://127.0.0.1/h5/share.html");
        assertEquals("https://127.0.0.1/h5/share.html", shadowOf(scanner).getNextStartedActivity().getStringExtra("url"));
        // A qrcode.html page without params is a plain link.
        scanner = launch(ScanCodeActivity.class);
        scan(scanner, "www.example.com/qrcode.html");
        assertEquals("http://www.example.com/qrcode.html", shadowOf(scanner).getNextStartedActivity().getStringExtra("url"));

        // A teacher code binds, then opens the teacher list.
        ScanCodeActivity teacher = launch(ScanCodeActivity.class);
        scan(teacher, "teacher://T1002");
        // Binding needs a server round trip, so the test waits for the scanner to finish instead
        // of checking right after the scan.
        waitFor("bound", teacher::isFinishing);
        assertEquals(BindTeacherActivity.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
        // The bind is checked on the server with a new token for the same number: its teacher list
        // must contain T1002.
        assertTrue(serverCall(server.signIn("13900004201"), "listteacher").toString().contains("T1002"));
    }

    /**
     * Settings leads to an empty bind list, whose scan button then meets three cases in order. A
     * courseware code gets scan_teacher_error, an unknown teacher gets the server's refusal, and a
     * known teacher binds and closes the scanner. After that the list shows the teacher, and
     * unbinding empties it on the screen and on the server.
     */
    @Test
    public void bindTeacherByScanThenUnbind() {
        signIn("13900004301");
        FunctionSettingActivity settings = launch(FunctionSettingActivity.class);
        click(settings, R.id.rl_bind_teacher);
        // The bind screen is built from the intent that settings started, so the test keeps its
        // controller and can pause and resume it later.
        ActivityController<BindTeacherActivity> bind = Robolectric.buildActivity(BindTeacherActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        waitFor("empty list", () -> bind.get().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        click(bind.get(), R.id.iv_bind);
        ScanCodeActivity scanner = next(bind.get());
        scan(scanner, "problem://CW1");
        // Reached from the bind screen, a courseware code is refused with scan_teacher_error
        // instead of being routed as it is from Home.
        assertEquals(scanner.getString(R.string.scan_teacher_error), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        scan(scanner, "teacher://T9999");
        // The refusal text comes back from the server, so the toast is polled instead of asserted
        // once.
        waitFor("refused", () -> "教师不存在".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        scan(scanner, "teacher://T1001");
        waitFor("bound", scanner::isFinishing);
        assertEquals(scanner.getString(R.string.bind_teacher_success), toast());

        // Back on the list, which reloads on resume.
        bind.pause().resume();
        RecyclerView list = bind.get().findViewById(R.id.rv_teacher);
        waitFor("teacher", () -> list.getChildCount() == 1);
        // The row shows subject and name separated by two spaces, as the expected text requires.
        assertTrue(texts(list).contains("数学  王老师"));
        list.getChildAt(0).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("unbound", () -> list.getAdapter().getItemCount() == 0);
        // The server check uses a new token from signIn, not the app's session.
        assertFalse(serverCall(server.signIn("13900004301"), "listteacher").toString().contains("T1001"));
    }

    /**
     * Three coursewares are covered: an unknown one, one for a higher school level than the user,
     * and a normal one whose two chosen questions join the notebook.
     */
    @Test
    public void coursewareQuestionsJoinTheNotebook() {
        String token = server.signIn("13900004501");
        // The grade is set on the server before the app starts, so the courseware screens judge
        // school level against it.
        serverCall(token, "update.grade", "grade", "13");
        ScanCodeActivity scanner = scannerFromHome("13900004501");
        scan(scanner, "problem://CW9");
        // For the unknown CW9 the courseware screen still opens, then finishes itself and toasts
        // the server's message.
        CoursewareActivity missing = next(scanner);
        waitFor("unknown courseware", missing::isFinishing);
        assertEquals("课件不存在", toast());

        // A high-school courseware for a junior-school user: only the school-level tip.
        CoursewareActivity high = courseware("CW4");
        click(high, R.id.iv_submit);
        // Submitting with nothing chosen stops at the choose_question toast.
        assertEquals(high.getString(R.string.choose_question), toast());
        ((RecyclerView) high.findViewById(R.id.rv_courseware)).getChildAt(0).performClick();
        click(high, R.id.iv_submit);
        // Once a question is chosen, submitting reaches the level check, which blocks with
        // school_level_tip.
        assertEquals(high.getString(R.string.school_level_tip), toast());

        CoursewareActivity page = courseware("CW1");
        RecyclerView list = page.findViewById(R.id.rv_courseware);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Two questions are chosen, and the confirm dialog has to be accepted before the add is
        // sent.
        click(page, R.id.iv_submit);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("added", () -> page.findViewById(R.id.fl_success).getVisibility() == View.VISIBLE);
        // The two added questions must show as master4Size 2, matched against the raw JSON text of
        // the countByMaster reply.
        assertTrue(serverCall(token, "problem.countByMaster").toString().contains("\"master4Size\":2"));
    }

    /**
     * A fresh scanner opens the page, and the wait for question rows lets callers tap children 0
     * and 1 without racing the load.
     */
    static CoursewareActivity courseware(String id) {
        ScanCodeActivity scanner = launch(ScanCodeActivity.class);
        scan(scanner, "problem://" + id);
        CoursewareActivity page = next(scanner);
        waitFor("questions", () -> ((RecyclerView) page.findViewById(R.id.rv_courseware)).getChildCount() > 0);
        return page;
    }
}
