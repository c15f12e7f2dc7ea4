/*
 * Covers the similar-question section under a problem in the list: unfolding it, swapping a
 * question, and what a tap does depending on payment state. Each test signs in, submits one
 * problem id with call, opens the list and unfolds row 0. The html helper reads the markup last
 * loaded into one of that row's WebViews. For an unpaid user a tap offers VIP and leads to the VIP
 * page stored in SettingsStore, while authStateKey set to 1 opens SimilarDetailActivity.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.note.common.SettingsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SimilarQuestionsTest extends ListTestBase {

    /** J32: a problem's similar questions unfold, "change" swaps one, an unpaid tap offers VIP. */
    @Test
    public void similarQuestionsUnfoldChangeAndOfferVip() {
        token = signIn("13900000201");
        call("submitproblemids", "problemids", "101");
        HomeTest.loaded(launch(HomeActivity.class));
        final ProblemListActivity list = unfold();
        assertTrue(html(list, R.id.htv_question_easy).contains("2x - 7 = 9"));

        row(list, 0).findViewById(R.id.tv_change_easy).performClick();
        // The activity's model is polled until the first similar question changes, and then the
        // WebView must show the same new text.
        waitFor("the swap", () -> list.problems.get(0).similarList.get(0).question.contains("(x + 1)/2"));
        assertTrue(html(list, R.id.htv_question_easy).contains("(x + 1)/2"));

        row(list, 0).findViewById(R.id.htv_question_easy).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The offer must carry a non-empty message; its wording is not fixed here.
        assertFalse(((TextView) offer.findViewById(android.R.id.message)).getText().toString().isEmpty());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra must equal the VIP page held in SettingsStore, so the target follows
        // settings rather than a fixed address.
        assertEquals(SettingsStore.getString(SettingsStore.pageVipKey), web.getStringExtra("url"));
    }

    /** With AUTH_STATE 1 a similar question opens its detail; two similar questions leave the third section hidden. */
    @Test
    public void paidUserOpensTheDetailOfOneOfTwo() {
        token = signIn("13900000202");
        call("submitproblemids", "problemids", "106");
        // The auth state is written straight into SettingsStore before unfolding, and that is what
        // makes this user count as paid here.
        SettingsStore.setInteger(SettingsStore.authStateKey, 1);
        ProblemListActivity list = unfold();
        // Problem 106 has two similar questions, so the hard slot stays GONE.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.htv_question_hard).getVisibility());

        row(list, 0).findViewById(R.id.htv_question_medium).performClick();
        SimilarDetailActivity detail = next(list);
        // Both add buttons are hidden on the detail screen opened from a similar question.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_add_problem).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_add_right).getVisibility());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.htv_problem)).getLastLoadDataWithBaseURL().data.contains("求面积"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.htv_right_problem)).getLastLoadDataWithBaseURL().data.contains("1"));
    }

    private ProblemListActivity unfold() {
        final ProblemListActivity list = openList();
        row(list, 0).findViewById(R.id.tv_similar).performClick();
        // The first problem's isUnfold flag is the sign that loading finished, and the section's
        // visibility is checked only after it.
        waitFor("the similar questions", () -> list.problems.get(0).isUnfold);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_similar).getVisibility());
        return list;
    }

    private static String html(ProblemListActivity list, int id) {
        // Returns the data last passed to loadDataWithBaseURL on the given WebView of row 0.
        return shadowOf((WebView) row(list, 0).findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
