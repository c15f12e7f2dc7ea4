/*
 * Tests the capture path from shutter to saved problem. Pictures drawn here, or taken from the
 * server's question bank, are handed to MyCameraView and confirmed on CaptureActivity. They are
 * then matched against the bank if matching is on, cleaned on HandleBitmapActivity and saved on
 * SubmitActivity. Screens pass pictures through MyApp's static bitmaps, so tests seed those before
 * launching a mode and read them afterwards. SettingsStore switches matching and deskew on or off,
 * the camera permission gates the shutter, and saved results are checked both in the app's lists
 * and by querying the server.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.model.ImageMatchModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.ui.camera.HandleBitmapActivity;
import com.orange.note.ui.camera.MatchProblemActivity;
import com.orange.note.view.MyCameraView;
import com.orange.note.view.MyCropImageView;
import com.orange.note.view.PhotoEditView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J21 capture with the camera stand-in, J22 the matched question, J23 cleaning, J24 save, and the
 * capture rules: edit modes, deskew and match switches, the camera permission.
 */
public class CaptureTest extends AppTestBase {

    /** A picture of a page: rows of dark "words" on white, drawn from the seed, turned by degrees. */
    static Bitmap page(int seed, float degrees) {
        // A fixed 800 by 600 page keeps the expected widths predictable: half of it is 400 wide.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // Rotating the canvas about the centre tilts every word drawn after it by the given
        // degrees.
        c.rotate(degrees, 400, 300);
        // The same seed gives the same words, so a picture can be rebuilt exactly.
        Random r = new Random(seed);
        // Rows start at y 60 and step by 60 while below 540, giving eight rows from 60 to 480.
        for (int y = 60; y < 540; y += 60) {
            // Each row starts 60 to 99 pixels in and steps 40 to 89 pixels, drawing words 10 to 49
            // wide and 20 tall with a default Paint, which fills in black.
            for (int x = 60 + r.nextInt(40); x < 720; x += 40 + r.nextInt(50)) {
                c.drawRect(x, y, x + 10 + r.nextInt(40), y + 20, new Paint());
            }
        }
        return b;
    }

    static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The camera view is handed JPEG bytes at quality 90, much like a real shot.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Hands the picture to the camera stand-in and presses the shutter. */
    static void shoot(CaptureActivity capture, byte[] picture) {
        ((MyCameraView) capture.findViewById(R.id.camera_view)).setPicture(picture);
        click(capture, R.id.tv_shutter);
    }

    /** Waits until the cleaning screen's filter has drawn the picture. */
    static PhotoEditView filtered(HandleBitmapActivity handle) {
        PhotoEditView editor = handle.findViewById(R.id.editor);
        // getOutputBitmap can throw NullPointerException before the filter has produced anything,
        // which counts as not ready yet.
        waitFor("filter", () -> {
            try {
                return editor.getOutputBitmap() != null;
            } catch (NullPointerException notYet) {
                return false;
            }
        });
        return editor;
    }

    /** Confirms the cleaning screen from opened once it shows the picture. */
    static HandleBitmapActivity clean(Activity from) {
        // The screen given as from must have started the cleaning screen as its next activity.
        HandleBitmapActivity handle = next(from);
        filtered(handle);
        click(handle, R.id.iv_edit_confirm);
        return handle;
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // One down, one move and one up, with the move and up 200 ms after the down, make a single
        // straight drag with no intermediate points.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Hands the result of callee, which caller started for a result, back to caller. */
    static void deliver(Activity callee, Activity caller) {
        // The callee's own intent serves as the request intent, and the result code and data are
        // whatever the callee set.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    static void pickCourse(SubmitActivity submit, int index) {
        RecyclerView tags = submit.findViewById(R.id.rv_tag);
        // The tag list loads from the network, so the test waits for its first row, which holds
        // the course tags.
        waitFor("tags", () -> tags.getChildCount() > 0);
        TagFlowLayout courses = tags.getChildAt(0).findViewById(R.id.tfl_tags);
        // index counts courses in the flow layout from zero.
        courses.getChildAt(index).findViewById(R.id.tv_tag).performClick();
        idle();
    }

    @Test
    public void cameraPictureIsCleanedSavedListedAndReEdited() {
        String token = signIn("13800000801");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = launch(HomeActivity.class);
        // Home fetches the user's settings, and the match flag must be known before capturing.
        waitFor("settings", () -> SettingsStore.getBooleanOrNull(SettingsStore.matchProblemFlagKey) != null);
        click(home, R.id.iv_camera);
        CaptureActivity capture = next(home);
        shoot(capture, jpeg(page(1, 0)));
        click(capture, R.id.tv_confirm);
        // Matching is on for a new user; a picture the bank does not know goes on to cleaning.
        waitFor("match", capture::isFinishing);
        // clean follows the capture to the cleaning screen and confirms it, and the submit screen
        // is then followed from there.
        SubmitActivity submit = next(clean(capture));
        assertTrue(submit.findViewById(R.id.tv_add_problem).isShown() && submit.findViewById(R.id.tv_add_right).isShown());
        click(submit, R.id.tv_save);
        // Saving with no course picked is refused with a toast.
        assertEquals("选择科目", toast());
        pickCourse(submit, 1);
        click(submit, R.id.tv_save);
        // The save has succeeded once the success panel becomes visible.
        waitFor("saved", () -> submit.findViewById(R.id.fl_success).getVisibility() == View.VISIBLE);

        click(submit, R.id.tv_finish);
        ProblemListActivity list = next(submit);
        RecyclerView rows = list.findViewById(R.id.rv_problem);
        waitFor("list", () -> rows.getChildCount() > 0);
        // problems is read straight from the list screen; its first entry is the problem just
        // saved, and both its image URLs must point at the server.
        ProblemEntity saved = list.problems.get(0);
        assertEquals("math", saved.courseType);
        assertTrue(saved.imgUrl.startsWith(server.url()) && saved.originalUrl.startsWith(server.url()));

        // Tapping the row opens the problem for editing.
        rows.getChildAt(0).performClick();
        SubmitActivity edit = next(list);
        edit.findViewById(R.id.ll_remark).performClick();
        RemarkActivity remark = next(edit);
        ((EditText) remark.findViewById(R.id.et_content)).setText(new String(new char[230]).replace('\0', '题'));
        assertEquals("200/200", text(remark, R.id.tv_counts));
        ((EditText) remark.findViewById(R.id.et_content)).setText("再做一遍");
        click(remark, R.id.tv_toolbar_save);
        // The remark screen's result is delivered by hand to the editor that started it.
        deliver(remark, edit);
        click(edit, R.id.tv_save);
        waitFor("updated", edit::isFinishing);
        // Updating an existing problem finishes the editor with RESULT_OK instead of showing the
        // success panel.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The server copy holds the new remark and the unchanged image URL, so re-editing keeps
        // the picture.
        JsonObject stored = SubmitTest.api("query.problemById", token, "problemId", saved.problemId);
        assertEquals("再做一遍", stored.get("remark").getAsString());
        assertEquals(saved.imgUrl, stored.get("imgUrl").getAsString());
    }

    @Test
    public void matchedPictureShowsTheQuestionAndIsSavedWithIt() {
        String token = signIn("13800000802");
        // Matching is switched on directly, and no original bitmap is left over from an earlier
        // test.
        SettingsStore.setBoolean(SettingsStore.matchProblemFlagKey, true);
        MyApp.setOriginalBitmap(null);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = launch(CaptureActivity.class);
        // bankImage gives the picture of bank question 106, so the match must find that question.
        shoot(capture, server.bankImage(106));
        click(capture, R.id.tv_confirm);
        waitFor("match", capture::isFinishing);
        MatchProblemActivity match = next(capture);
        ImageMatchModel model = match.getIntent().getParcelableExtra(MatchProblemActivity.ProblemExtras.EXTRA_PROBLEM_KEY);
        assertEquals(106, model.content.matchedQuestion.questionId);
        // Accepting the match moves on to the submit screen without cleaning.
        click(match, R.id.match_success);
        SubmitActivity submit = next(match);
        pickCourse(submit, 1);
        click(submit, R.id.tv_save);
        waitFor("saved", () -> submit.findViewById(R.id.fl_success).getVisibility() == View.VISIBLE);
        // The saved problem is read back from the server and must carry the bank question id and
        // the matchQuestionRepo flag.
        JsonObject list = SubmitTest.api("query.problem", token, "courseType", "math");
        JsonObject saved = list.getAsJsonArray("problemList").get(0).getAsJsonObject();
        assertEquals(106, saved.get("questionId").getAsInt());
        assertTrue(saved.get("matchQuestionRepo").getAsBoolean());
    }

    /** MODE 3 edits the handed picture: the dragged crop comes back as RESULT_OK with its SCALE. */
    @Test
    public void editModeReturnsTheCropWithItsScale() {
        // MODE 3 works on MyApp's original bitmap instead of a shot; here that is an 800 wide
        // page.
        MyApp.setOriginalBitmap(page(3, 0));
        CaptureActivity capture = launch(new Intent(app(), CaptureActivity.class).putExtra("MODE", 3));
        MyCropImageView crop = capture.findViewById(R.id.crop_view);
        // The image matrix maps bitmap coordinates to content coordinates, and adding the padding
        // gives the view coordinates that touch events use.
        Matrix toView = new Matrix(crop.getImageMatrix());
        toView.postTranslate(crop.getPaddingLeft(), crop.getPaddingTop());
        // In bitmap pixels, (0,300) is the middle of the left edge and (400,300) the centre.
        // Dragging one onto the other moves the left crop edge halfway, so the crop keeps 400 of
        // 800 pixels and the scale is 0.5.
        float[] edge = {0, 300, 400, 300};
        toView.mapPoints(edge);
        drag(crop, edge[0], edge[1], edge[2], edge[3]);
        click(capture, R.id.tv_confirm);
        HandleBitmapActivity handle = clean(capture);
        // The cleaning screen receives the same mode.
        assertEquals(3, handle.getIntent().getIntExtra(HandleBitmapActivity.ExtraKeys.modeExtraKey, 0));
        deliver(handle, capture);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(0.5f, shadowOf(capture).getResultIntent().getFloatExtra("SCALE", 0), 0.01f);
        // The output is the crop, 400 wide within two pixels, while the original output keeps all
        // 800.
        assertEquals(400, MyApp.getOutputBitmap().getWidth(), 2);
        assertEquals(800, MyApp.getOutputOriginalBitmap().getWidth());
    }

    /** J23 eraser: a stroke across the cleaned picture whitens what it covers. */
    @Test
    public void eraserStrokeWhitensTheCleanedPicture() {
        MyApp.setOriginalBitmap(page(6, 0));
        // With MODE 5 the handed picture is confirmed as it is and the cleaning screen follows.
        CaptureActivity capture = launch(new Intent(app(), CaptureActivity.class).putExtra("MODE", 5));
        click(capture, R.id.tv_confirm);
        HandleBitmapActivity handle = next(capture);
        PhotoEditView editor = filtered(handle);
        // before counts the black word pixels in the filtered picture.
        int before = black(editor.getOutputBitmap());
        click(handle, R.id.tv_eraser);
        // A horizontal stroke through the middle crosses rows of words.
        drag(editor, 0, editor.getHeight() / 2f, editor.getWidth(), editor.getHeight() / 2f);
        // An export leaves the strokes where they are: a second one gives the same picture.
        Bitmap erased = editor.getOutputBitmap();
        assertTrue(black(erased) < before);
        // sameAs compares pixels, so the second export must match the first exactly.
        assertTrue(erased.sameAs(editor.getOutputBitmap()));
        // A tap draws nothing, so undo takes back the stroke before it.
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Undo after the tap brings the count back to its value before the stroke.
        click(handle, R.id.tv_edit_undo);
        assertEquals(before, black(editor.getOutputBitmap()));
        // A second stroke makes the confirmed output lighter than the original count.
        drag(editor, 0, editor.getHeight() / 2f, editor.getWidth(), editor.getHeight() / 2f);
        click(handle, R.id.iv_edit_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(handle).getResultCode());
        assertTrue(black(MyApp.getOutputBitmap()) < before);
    }

    /** The cleaning screen with no picture handed to it (a restored process) closes with a message. */
    @Test
    public void cleaningWithoutAPictureCloses() {
        MyApp.setOutputBitmap(null);
        // No output bitmap has been handed over, so the screen closes.
        HandleBitmapActivity handle = launch(HandleBitmapActivity.class);
        idle();
        assertTrue(handle.isFinishing());
        assertEquals(handle.getString(R.string.image_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts only pixels exactly equal to opaque black; any other shade is not counted.
     */
    static int black(Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int p : pixels) {
            n += p == Color.BLACK ? 1 : 0;
        }
        return n;
    }

    /** Skew correction turns a tilted crop upright (a larger bounding box); off leaves it as taken. */
    @Test
    public void deskewSwitchStraightensTheCrop() {
        // The skew angle setting is 15 and the page is tilted by 6 degrees; the loop runs with
        // correction on and then off.
        SettingsStore.setInteger(SettingsStore.skewAngleKey, 15);
        for (boolean on : new boolean[]{true, false}) {
            SettingsStore.setBoolean(SettingsStore.openAdjustKey, on);
            MyApp.setOriginalBitmap(page(4, 6));
            CaptureActivity capture = launch(new Intent(app(), CaptureActivity.class).putExtra("MODE", 4));
            click(capture, R.id.tv_confirm);
            // Straightening a tilted picture enlarges its bounding box past the 800 pixel page, so
            // the width exceeds 800 only when correction is on.
            assertEquals(on, MyApp.getOutputBitmap().getWidth() > 800);
        }
    }

    /** With matching off a new problem is not uploaded for matching, and matching is suggested. */
    @Test
    public void matchOffSuggestsMatchingAndGoesStraightToCleaning() {
        String token = signIn("13800000803");
        // Matching is turned off both on the server and locally, so neither source turns it back
        // on.
        SubmitTest.api("settings.submit", token, "settings", "{\"matchProblem\":false}");
        SettingsStore.setBoolean(SettingsStore.matchProblemFlagKey, false);
        MyApp.setOriginalBitmap(null);
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        // With matching off the screen opens a dialog suggesting it, and the test looks for the
        // 拍题匹配 text among the dialog's visible texts.
        waitFor("suggestion", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拍题匹配"));
        // Without the camera permission the camera is asked for and takes nothing.
        assertEquals(Manifest.permission.CAMERA, shadowOf(capture).getLastRequestedPermission().requestedPermissions[0]);
        shoot(capture, jpeg(page(5, 0)));
        // Without the permission, the shutter leaves the confirm button hidden.
        assertFalse(capture.findViewById(R.id.tv_confirm).isShown());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission and then pausing and resuming lets the screen pick up the
        // permission, so the next shot works.
        controller.pause().resume();
        shoot(capture, jpeg(page(5, 0)));
        click(capture, R.id.tv_confirm);
        // With matching off, confirming finishes the capture screen and starts the cleaning screen
        // directly.
        assertTrue(capture.isFinishing());
        assertEquals(HandleBitmapActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }
}
