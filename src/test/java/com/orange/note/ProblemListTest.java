/*
 * Drives the problem-list screen end to end under Robolectric. Each test seeds an account's
 * problems on the test server and opens the list, either from a Home course tile or through
 * openList. It then taps views and waits for the activity's loading flag to clear before checking
 * adapter counts. The tile helper finds a course's tile by scanning the Home adapter's data, and
 * confirm presses OK on the newest alert dialog. What the server stored is read back through call,
 * so the checks cover both the screen and the server.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.orange.note.net.model.CourseEntity;
import com.orange.note.net.model.ProblemEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ProblemListTest extends ListTestBase {

    /** J6: a subject tile opens its list; a subject with no problems shakes the camera instead. */
    @Test
    public void homeTileOpensTheSubjectsList() {
        // With one seeded problem, tapping the English tile starts no activity and shows the
        // camera tip instead; the math tile, checked below, holds that one problem.
        seed("13900000101", 1);
        final HomeActivity home = launch(HomeActivity.class);
        tile(home, "english").performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_camera_tip).getVisibility());

        // A long press opens the course editor, not the list. getNextStartedActivity consumes that
        // intent, so the next(home) call below sees the list's start.
        tile(home, "math").performLongClick();
        assertEquals(EditCourseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tile(home, "math").performClick();
        final ProblemListActivity list = next(home);
        waitFor("the list", () -> !list.loading);
        assertEquals("数学", list.tv_toolbar_text.getText().toString());
        assertEquals(1, rows(list).getAdapter().getItemCount());
        // Problems seeded without a bank question keep the chapter filter bar hidden, unlike the
        // next test.
        assertEquals(View.GONE, list.findViewById(R.id.ll_classify).getVisibility());
    }

    /** J29: problems from the bank give the subject a chapter filter; a chapter, then a unit, narrow the list. */
    @Test
    public void chapterThenUnitNarrowTheList() {
        seed("13900000104", 1);
        // Three submissions linked to bank questions through matchQuestionId add to the one seeded
        // problem, which gives the four rows asserted below.
        for (String question : new String[]{"101", "104", "106"}) {
            call("submit.problem", "courseType", "math", "imgUrl", server.url() + "/files/bank/" + question + ".png",
                    "matchQuestionId", question);
        }
        HomeActivity home = launch(HomeActivity.class);
        tile(home, "math").performClick();
        final ProblemListActivity list = next(home);
        waitFor("the list", () -> !list.loading);
        assertEquals(4, rows(list).getAdapter().getItemCount());
        click(list, R.id.tv_chapter);
        // Layout is forced so the chapter RecyclerView creates view holders; without it,
        // findViewHolderForAdapterPosition returns null.
        layout(list);
        RecyclerView chapters = list.findViewById(R.id.rv_chapter);
        // The three bank questions make two chapters. Choosing the first chapter leaves two rows,
        // and choosing its first unit then leaves one.
        assertEquals(2, chapters.getAdapter().getItemCount());
        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the chapter", () -> !list.loading);
        assertEquals(2, rows(list).getAdapter().getItemCount());

        click(list, R.id.tv_unit);
        layout(list);
        RecyclerView units = list.findViewById(R.id.rv_unit);
        assertEquals(2, units.getAdapter().getItemCount());
        units.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the unit", () -> !list.loading);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        // Once a unit is chosen, the unit tab shows that unit's title instead of its label.
        assertEquals("3.1 从算式到方程", text(list, R.id.tv_unit));
    }

    /** Home's tile for a course. */
    private static View tile(HomeActivity home, String course) {
        RecyclerView tiles = home.findViewById(R.id.rv_course);
        // Positions come from the adapter's data list, so the tiles must have loaded before layout
        // and lookup.
        waitFor("the tiles", () -> tiles.getAdapter().getItemCount() > 0);
        layout(home);
        List<CourseEntity> courses = ((com.chad.library.adapter.base.BaseQuickAdapter) tiles.getAdapter()).getData();
        // This is a linear scan for a matching courseType. A course that is absent runs past the
        // end and throws IndexOutOfBoundsException.
        int at = 0;
        while (!course.equals(courses.get(at).courseType)) at++;
        return tiles.findViewHolderForAdapterPosition(at).itemView;
    }

    /** J29: ten a page, more on scroll; a row opens the editor and its result replaces the row. */
    @Test
    public void listPagesAndAnEditedRowIsReplaced() {
        // Twelve problems at ten per page: the first load shows 10 rows. Scrolling to row 9
        // fetches the remaining 2, and hasNext becomes false.
        seed("13900000102", 12);
        final ProblemListActivity list = openList();
        assertEquals(10, rows(list).getAdapter().getItemCount());
        rows(list).scrollToPosition(9);
        layout(list);
        waitFor("page 2", () -> !list.loading);
        assertEquals(12, rows(list).getAdapter().getItemCount());
        assertFalse(list.hasNext);

        row(list, 1).performClick();
        // The row is opened for a result, so the intent carries the problem and its position. The
        // test then does the editor's work itself through the server.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SubmitActivity.class.getName(), edit.getComponent().getClassName());
        ProblemEntity entity = (ProblemEntity) edit.getSerializableExtra("problemEntity");
        // The editor saves through update.problem and hands back the updated problem.
        String errorTag = call("query.problemtags", "courseType", "math").getAsJsonObject("content")
                .getAsJsonArray("tags").get(1).getAsJsonObject().getAsJsonArray("valueList").get(1)
                .getAsJsonObject().get("tagId").getAsString();
        // The error reason is the second value of the second tag group; its label is the text that
        // row 1 must show afterwards.
        ProblemEntity updated = new Gson().fromJson(call("update.problem", "problemId", entity.problemId,
                "errorReason", errorTag).get("content"), ProblemEntity.class);
        // Returning the original entityPosition makes the list replace row 1 in place, which is
        // why the count stays at 12.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent()
                .putExtra("entityPosition", edit.getIntExtra("entityPosition", -1)).putExtra("problemEntity", updated));
        assertTrue(texts(row(list, 1)).contains("计算错误"));
        assertEquals(12, rows(list).getAdapter().getItemCount());
    }

    /** J31: delete the chosen problems; with none chosen the server refuses and nothing goes. */
    @Test
    public void deleteSelectedProblems() {
        seed("13900000103", 3);
        final ProblemListActivity list = openList();
        // Delete mode left again with the same button puts the title and tabs back.
        click(list, R.id.tv_toolbar_edit);
        click(list, R.id.tv_toolbar_edit);
        assertEquals("数学", text(list, R.id.tv_toolbar_text));
        assertEquals(View.VISIBLE, list.findViewById(R.id.function_tab).getVisibility());
        // Delete mode is entered for real this time, and tapping row 0 selects that problem.
        click(list, R.id.tv_toolbar_edit);
        row(list, 0).performClick();
        click(list, R.id.iv_delete);
        confirm();
        // The wait needs both conditions because the list reloads after the delete. The server's
        // id list for math must then hold the two remaining problems.
        waitFor("the reload", () -> !list.loading && rows(list).getAdapter().getItemCount() == 2);
        assertEquals(2, call("query.fullChoseIds", "courseType", "math").getAsJsonObject("content")
                .get("ids").getAsString().split(",").length);

        // In delete mode with nothing selected, confirming is refused by the server. The screen
        // leaves delete mode, hiding the button and restoring the toolbar label, and keeps both
        // rows.
        click(list, R.id.tv_toolbar_edit);
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_delete).getVisibility());
        click(list, R.id.iv_delete);
        confirm();
        waitFor("the refusal", () -> list.findViewById(R.id.iv_delete).getVisibility() == View.GONE);
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertEquals("删除错题", ((android.widget.TextView) list.findViewById(R.id.tv_toolbar_edit)).getText().toString());
    }

    /**
     * Presses OK on the most recent alert dialog, then idles so the work posted by the click
     * finishes before the caller checks anything.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
