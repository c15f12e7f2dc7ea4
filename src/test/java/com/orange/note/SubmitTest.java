/*
 * Exercises SubmitActivity, the problem editing screen, through three ways in: a problem found by
 * number from Home, one opened from the list, and a new entry fed with capture output through
 * MyApp. Server state is set up and read back with api, which fails on any unsuccessful reply.
 * problem saves a math problem tagged with the first value of the first two tag groups. Dialogs
 * are confirmed with answer, pictures go in through CaptureActivity with addPicture, and row
 * reaches the tag rows. The 1200 dp tall screen lets more form rows be laid out as RecyclerView
 * children to click.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orange.note.app.MyApp;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.view.htmltextview.HtmlWebView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J5 look up a problem by number, J25 edit and match, J26 remark (in CaptureTest), J27 tags.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class SubmitTest extends AppTestBase {

    /** Calls the stand-in directly, to set up or read back server state: param from key/value pairs. */
    static JsonObject api(String service, String token, String... kv) {
        // The failure message is the whole reply, so a refusal shows what the server said; only
        // the content object is returned.
        JsonObject env = serverCall(token, service, kv);
        assertTrue(env.toString(), env.get("success").getAsBoolean());
        return env.getAsJsonObject("content");
    }

    /** A saved math problem whose picture is the bank picture of question; returns its id. */
    static String problem(String token, int question) {
        // Order matters here: group 0 supplies problemSource and group 1 supplies errorReason,
        // each taking its first tag.
        JsonArray groups = api("query.problemtags", token, "courseType", "math").getAsJsonArray("tags");
        // The picture is the server's bank picture for the question number; for question 101 the
        // URL is url() + "/files/bank/101.png". The match test relies on that picture being of the
        // same question.
        api("submit.problem", token, "courseType", "math", "imgUrl", server.url() + "/files/bank/" + question + ".png",
                "problemSource", tagId(groups, 0), "errorReason", tagId(groups, 1));
        // The id comes from the first listed math problem, so this expects a new account with just
        // this one.
        return api("query.problem", token, "courseType", "math").getAsJsonArray("problemList").get(0)
                .getAsJsonObject().get("problemId").getAsString();
    }

    static String tagId(JsonArray groups, int group) {
        // Reads the tagId of the first value in the given group's valueList.
        return groups.get(group).getAsJsonObject().getAsJsonArray("valueList").get(0).getAsJsonObject().get("tagId").getAsString();
    }

    /** Types input (if any) into the last alert shown, checks its title and confirms it. */
    static void answer(String title, String input) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        AlertDialog dialog = null;
        // The loop keeps the last AlertDialog in shown order, so older alerts are passed over. If
        // none was shown, dialog stays null and the next line throws.
        for (android.app.Dialog d : shown) {
            if (d instanceof AlertDialog) {
                dialog = (AlertDialog) d;
            }
        }
        // The title is taken as the first text found in the dialog's view tree.
        assertEquals(title, texts(dialog.getWindow().getDecorView()).get(0));
        // A null input confirms a plain alert without typing.
        if (input != null) {
            findEdit(dialog.getWindow().getDecorView()).setText(input);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work is drained so the click's effects are in place before the caller continues.
        idle();
    }

    /** Takes a picture with the camera from one of the screen's add buttons, cleans it and hands it back. */
    static CaptureActivity addPicture(SubmitActivity submit, int button, int seed) {
        click(submit, button);
        CaptureActivity capture = next(submit);
        // The photo is a JPEG of the generated page for the given seed, so each caller gets its
        // own picture.
        CaptureTest.shoot(capture, CaptureTest.jpeg(CaptureTest.page(seed, 0)));
        click(capture, R.id.tv_confirm);
        // Results go back down the stack in order: the cleaning screen's result to the capture
        // screen, then the capture screen's result to the submit screen.
        CaptureTest.deliver(CaptureTest.clean(capture), capture);
        CaptureTest.deliver(capture, submit);
        // The capture screen is returned so callers can read the intent it was started with, such
        // as MODE.
        return capture;
    }

    @Test
    public void lookUpByNumberAddAnAnswerAndSaveOnLeaving() {
        String token = signIn("13800000811");
        String id = problem(token, 101);
        HomeActivity home = launch(HomeActivity.class);
        waitFor("home", () -> home.findViewById(R.id.tv_grade) != null);
        click(home, R.id.tv_search);
        // No saved problem has number 99999, so Home toasts the server's message and starts
        // nothing.
        answer(home.getString(R.string.input_id), "99999");
        waitFor("unknown", () -> "题目不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home, R.id.tv_search);
        answer(home.getString(R.string.input_id), id);
        // peekNextStartedActivity leaves the intent in place for next to take.
        waitFor("found", () -> shadowOf(home).peekNextStartedActivity() != null);
        SubmitActivity submit = next(home);

        // MODE 2 adds an answer picture taken with the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(submit.findViewById(R.id.tv_add_right).isShown());
        // The answer button starts capture with MODE 2, read from the intent of the capture screen
        // that the seed 11 picture went through.
        assertEquals(2, addPicture(submit, R.id.tv_add_right, 11).getIntent().getIntExtra("MODE", 0));
        assertTrue(submit.findViewById(R.id.fl_right_problem1).isShown());

        // Leaving after the change asks modify_problem_tip. Confirming it saves, and the screen
        // finishes once the update is done.
        click(submit, R.id.iv_toolbar_back);
        answer(submit.getString(R.string.modify_problem_tip), null);
        waitFor("updated", submit::isFinishing);
        JsonArray right = api("query.problemById", token, "problemId", id).getAsJsonArray("rightUrlList");
        // Exactly one answer picture is stored.
        assertEquals(1, right.size());
    }

    @Test
    public void matchSwitchTurnsTheProblemIntoItsBankQuestion() {
        String token = signIn("13800000812");
        // The saved photo is bank question 107's own picture, so matching finds 107.
        String id = problem(token, 107);
        ProblemListActivity list = launch(new Intent(app(), ProblemListActivity.class).putExtra("courseType", "math"));
        RecyclerView rows = list.findViewById(R.id.rv_problem);
        waitFor("list", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        SubmitActivity submit = next(list);
        View picture = submit.findViewById(R.id.aiv_problem1);
        // The first photo has to load before a second picture is added.
        waitFor("picture", () -> ((android.widget.ImageView) picture).getDrawable() != null);
        // A second picture, taken with the camera, is back in place after a look at the question.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        addPicture(submit, R.id.tv_add_problem, 12);
        assertTrue(submit.findViewById(R.id.fl_problem2).isShown());
        // tv_select_second turns matching on and shows the bank question. Switching back with
        // tv_select_one must bring back the second picture, with the add button still hidden.
        click(submit, R.id.tv_select_second);
        HtmlWebView question = submit.findViewById(R.id.htv_problem);
        waitFor("matched", () -> question.getVisibility() == View.VISIBLE);
        click(submit, R.id.tv_select_one);
        assertTrue(submit.findViewById(R.id.fl_problem2).isShown());
        assertFalse(submit.findViewById(R.id.tv_add_problem).isShown());
        // Matching is chosen again before saving, so the stored problem uses the bank question.
        click(submit, R.id.tv_select_second);
        click(submit, R.id.tv_save);
        waitFor("updated", submit::isFinishing);
        JsonObject stored = api("query.problemById", token, "problemId", id);
        assertTrue(stored.get("useQuestionRepo").getAsBoolean());
        // questionId equals the number whose picture was saved, 107.
        assertEquals(107, stored.get("questionId").getAsInt());
        // Reopened, it shows the bank question, not the photo.
        ProblemListActivity again = launch(new Intent(app(), ProblemListActivity.class).putExtra("courseType", "math"));
        RecyclerView rowsAgain = again.findViewById(R.id.rv_problem);
        waitFor("list again", () -> rowsAgain.getChildCount() > 0);
        rowsAgain.getChildAt(0).performClick();
        // The reopened problem shows the bank question's WebView.
        assertEquals(View.VISIBLE, ((SubmitActivity) next(again)).findViewById(R.id.htv_problem).getVisibility());
    }

    /** A new entry: capture output handed over as CaptureActivity leaves it. */
    static SubmitActivity newEntry() {
        // Both bitmaps are set before launch because a new entry reads the capture output as it
        // starts; seed 21 picks the generated page.
        MyApp.setOutputBitmap(CaptureTest.page(21, 0));
        MyApp.setOutputOriginalBitmap(CaptureTest.page(21, 0));
        SubmitActivity submit = launch(new Intent(app(), SubmitActivity.class).putExtra("courseType", "math"));
        RecyclerView tags = submit.findViewById(R.id.rv_tag);
        // More than three tag rows must be laid out, since the tests use row 1 and the last row.
        waitFor("tags", () -> tags.getChildCount() > 3);
        return submit;
    }

    static TagFlowLayout row(SubmitActivity submit, int index) {
        // Each form row holds a TagFlowLayout of tags, and index picks the row within rv_tag.
        return ((RecyclerView) submit.findViewById(R.id.rv_tag)).getChildAt(index).findViewById(R.id.tfl_tags);
    }

    @Test
    public void sourceTagsAreAddedRenamedAndDeletedInline() {
        String token = signIn("13800000813");
        SubmitActivity submit = newEntry();
        TagFlowLayout sources = row(submit, 1);
        // The last tag in a row is the add button, and it asks for a name under add_tag_title.
        sources.getChildAt(sources.getChildCount() - 1).findViewById(R.id.tv_tag).performClick();
        answer(submit.getString(R.string.add_tag_title), "同步练习");
        waitFor("added", () -> texts(row(submit, 1)).contains("同步练习"));

        List<String> before = texts(row(submit, 1));
        // Long-pressing a tag opens EditTagActivity, and its result is handed back to the submit
        // screen with CaptureTest.deliver.
        row(submit, 1).getChildAt(before.indexOf("同步练习")).performLongClick();
        EditTagActivity edit = next(submit);
        ((EditText) edit.findViewById(R.id.et_content)).setText("课时练习");
        click(edit, R.id.tv_toolbar_save);
        CaptureTest.deliver(edit, submit);
        waitFor("renamed", () -> texts(row(submit, 1)).contains("课时练习"));

        row(submit, 1).getChildAt(texts(row(submit, 1)).indexOf("课时练习")).performLongClick();
        edit = next(submit);
        // tv_delete removes the tag from the row and from the server's tag groups. The server
        // check looks for any name ending in the suffix shared by both names.
        click(edit, R.id.tv_delete);
        CaptureTest.deliver(edit, submit);
        waitFor("deleted", () -> !texts(row(submit, 1)).contains("课时练习"));
        assertFalse(api("query.problemtags", token, "courseType", "math").toString().contains("练习\""));
    }

    @Test
    public void moreTagsAddedOnTheirPageAreSavedWithTheProblem() {
        String token = signIn("13800000814");
        SubmitActivity submit = newEntry();
        RecyclerView tags = submit.findViewById(R.id.rv_tag);
        // The last row opens the more-tags page. It is built from the started intent so the test
        // keeps the controller needed for recreate below.
        row(submit, tags.getChildCount() - 1).performClick();
        ActivityController<AddTagActivity> controller = Robolectric.buildActivity(AddTagActivity.class,
                shadowOf(submit).getNextStartedActivity()).setup();
        AddTagActivity more = controller.get();
        RecyclerView moreRows = more.findViewById(R.id.rv_tag);
        waitFor("rows", () -> moreRows.getChildCount() > 0);
        TagFlowLayout chosen = moreRows.getChildAt(0).findViewById(R.id.tfl_tags);
        // A new tag is added through the first row of the more-tags page.
        chosen.getChildAt(chosen.getChildCount() - 1).findViewById(R.id.tv_tag).performClick();
        answer(more.getString(R.string.add_tag_title), "期中复习");
        waitFor("added", () -> texts(moreRows).contains("期中复习"));
        // Renamed from the all-tags row while the screen is rebuilt (a turn of the phone).
        TagFlowLayout all = moreRows.getChildAt(1).findViewById(R.id.tfl_tags);
        // Row 1 lists all tags, and the new tag is long-pressed there.
        all.getChildAt(texts(all).indexOf("期中复习")).performLongClick();
        EditTagActivity edit = next(more);
        ((EditText) edit.findViewById(R.id.et_content)).setText("期末复习");
        click(edit, R.id.tv_toolbar_save);
        // The page is recreated while the edit screen is open, and the edit result goes to the new
        // instance, so the rename must survive recreation.
        AddTagActivity rebuilt = controller.recreate().get();
        CaptureTest.deliver(edit, rebuilt);
        // Saving the page sends its chosen tags back to the submit screen.
        click(rebuilt, R.id.tv_toolbar_save);
        CaptureTest.deliver(rebuilt, submit);
        assertTrue(texts(tags).contains("期末复习"));

        click(submit, R.id.tv_save);
        waitFor("saved", () -> submit.findViewById(R.id.fl_success).getVisibility() == View.VISIBLE);
        JsonObject saved = api("query.problem", token, "courseType", "math").getAsJsonArray("problemList").get(0).getAsJsonObject();
        // The saved problem's first more-tag carries the renamed name.
        assertEquals("期末复习", saved.getAsJsonArray("moreTagList").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** A new entry with no capture output has nothing to show and closes; a saved problem handed to it stays. */
    @Test
    public void newEntryWithoutCaptureOutputCloses() {
        String token = signIn("13800000815");
        // With no capture output and no extras, the screen finishes at once.
        MyApp.setOutputBitmap(null);
        SubmitActivity submit = launch(SubmitActivity.class);
        assertTrue(submit.isFinishing());

        MyApp.setOutputBitmap(CaptureTest.page(21, 0));
        // Output is present only for the create and is cleared before the new intent, so staying
        // open has to come from the problemEntity extra.
        ActivityController<SubmitActivity> entry = Robolectric.buildActivity(SubmitActivity.class,
                new Intent(app(), SubmitActivity.class).putExtra("courseType", "math")).setup();
        MyApp.setOutputBitmap(null);
        // The saved problem is read from the server and turned into a ProblemEntity with Gson to
        // travel as the intent extra.
        ProblemEntity saved = new Gson().fromJson(api("query.problemById", token, "problemId", problem(token, 101)), ProblemEntity.class);
        entry.pause().newIntent(new Intent(app(), SubmitActivity.class).putExtra("problemEntity", saved)
                .putExtra("courseType", "math")).resume();
        assertFalse(entry.get().isFinishing());
    }

    /** A save that cannot go through leaves no spinner up, and the next save sends the pictures again. */
    @Test
    public void aFailedSaveIsShownAndTheNextSaveUploadsAgain() {
        signIn("13800000817");
        // The camera handed back no picture for the first slot.
        SubmitActivity empty = newEntry();
        // Tapping the first picture starts capture. A RESULT_OK that arrives with no output bitmap
        // leaves that slot without a picture.
        click(empty, R.id.aiv_problem1);
        MyApp.setOutputBitmap(null);
        shadowOf(empty).receiveResult(shadowOf(empty).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent());
        click(empty, R.id.tv_save);
        // Saving then stops with img_get_error, and the latest dialog must not be left showing.
        assertEquals(empty.getString(R.string.img_get_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SubmitActivity submit = newEntry();
        // The server address is moved to port 1 on localhost so the picture upload fails. The
        // finally puts the real URL back even if the wait fails, so the next save and later tests
        // reach the server.
        System.setProperty("orange.note.server", "http://127.0.0.1:1");
        try {
            click(submit, R.id.tv_save);
            waitFor("failed", () -> "图片上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("orange.note.server", server.url());
        }
        // The same screen then saves successfully after the failed upload.
        click(submit, R.id.tv_save);
        waitFor("saved", () -> submit.findViewById(R.id.fl_success).getVisibility() == View.VISIBLE);
    }
}
