/*
 * Covers the review-plan screens reached from Home's review tile. reviewTasks signs in, submits
 * three bank problems to the server, opens Home and follows its bottom-right button to the task
 * list, then waits for rows. downloadedPlan uses server calls alone to bring today's plan to the
 * downloaded state. Each test then acts on the screens and checks the results both on screen and
 * through serverCall. CalendarProvider is an in-memory content provider under the calendar
 * authority, so the reminder code's inserts, queries and deletes can be inspected afterwards.
 */
package com.orange.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.orange.note.net.RetrofitProvider;
import com.orange.note.ui.review.ReviewPaperActivity;
import com.orange.note.ui.review.ReviewSettingActivity;
import com.orange.note.ui.review.ReviewTaskActivity;
import com.orange.note.view.CGSwitchView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Review plans (J38–J41): reached from Home's review tile. */
public class ReviewTest extends AppTestBase {

    /** Calls an operation on the stand-in as another client would; returns the reply. */
    /** Home for a signed-in user with three problems, then its review tile. */
    static ReviewTaskActivity reviewTasks(String mobile) {
        // The problems are submitted by id before Home opens, so the first plan already holds
        // three problems when the list loads.
        String token = signIn(mobile);
        assertTrue(serverCall(token, "submitproblemids", "problemids", "101,102,103").get("success").getAsBoolean());
        final HomeActivity home = launch(HomeActivity.class);
        // The bottom-right button is tapped only once Home has made it visible.
        waitFor("home", () -> home.findViewById(R.id.tv_bottom_right).getVisibility() == android.view.View.VISIBLE);
        click(home, R.id.tv_bottom_right);
        final ReviewTaskActivity tasks = next(home);
        final RecyclerView list = tasks.findViewById(R.id.review_task);
        // Both counts are needed because data can arrive before any row is laid out, and the tests
        // read rows through getChildAt.
        waitFor("plans", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return tasks;
    }

    @Test
    public void taskListShowsPlanCountsAndSignInDays() {
        ReviewTaskActivity tasks = reviewTasks("13900003801");
        View root = tasks.getWindow().getDecorView();
        // Home signed in once; the three new problems are not yet mastered (model: master4).
        waitFor("counts", () -> texts(root).contains("已连续复习1天") && texts(root).contains("3题"));
        List<String> t = texts(root);
        // In the text list, the mastery label directly follows its count.
        assertEquals("没有掌握", t.get(t.indexOf("3题") + 1));
        assertTrue(t.containsAll(Arrays.asList("下载", "今天", "错题3道，相似题3道")));
    }

    @Test
    public void paperDownloadOpensDocumentAndMovesRow() throws Exception {
        // Mounted external storage lets the paper be saved. A registered viewer that accepts
        // application/msword lets the app find something to open it with.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName wps = new ComponentName("cn.wps.moffice_eng", "cn.wps.moffice.Viewer");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(wps);
        IntentFilter doc = new IntentFilter(Intent.ACTION_VIEW);
        doc.addCategory(Intent.CATEGORY_DEFAULT);
        doc.addDataType("application/msword");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(wps, doc);

        ReviewTaskActivity tasks = reviewTasks("13900003901");
        RecyclerView rows = tasks.findViewById(R.id.review_task);
        rows.getChildAt(0).performClick();
        ReviewPaperActivity paper = next(tasks);
        RecyclerView list = paper.findViewById(R.id.review_paper);
        waitFor("problems", () -> list.getChildCount() > 0);
        List<HttpUrl> fetched = new CopyOnWriteArrayList<>();
        // The interceptor is added after the paper screen has loaded, so the first GET it records
        // is the document download checked below.
        RetrofitProvider.getInstance().getInterceptors().add(chain -> {
            if ("GET".equals(chain.request().method())) {
                fetched.add(chain.request().url());
            }
            return chain.proceed(chain.request());
        });
        click(paper, R.id.download_review_paper);
        waitFor("document", () -> shadowOf(paper).peekNextStartedActivity() != null);
        // The document is fetched with the device context encoded once, as a form sends it.
        assertTrue(fetched.get(0).queryParameter("context").startsWith("{\"deviceId\""));
        Intent chooser = shadowOf(paper).getNextStartedActivity();
        // The app starts a chooser, and the real intent is its EXTRA_INTENT. That intent is aimed
        // at the viewer's package and points at a saved file that is not empty.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("cn.wps.moffice_eng", open.getPackage());
        assertTrue(new File(open.getData().getPath()).length() > 0);
        // The plan moved to state 2 on the server and, through the bus, on the task list.
        waitFor("row", () -> texts(rows.getChildAt(0)).contains("批改"));
        // The task row now shows the correction action, and the server's plan list holds a plan in
        // state 2.
        assertTrue(serverCall(server.signIn("13900003901"), "problem.reviewPlan.pageList", "pageNo", "1").toString().contains("\"state\":2"));
    }

    /** Today's plan with its paper downloaded (state 2), as another device left it; returns its id. */
    static long downloadedPlan(String token) {
        // Takes the first plan on page one and collects the problem ids of its detail. It asks
        // print.problem for a document of those problems, then sets the plan to state 2 with that
        // word id.
        long plan = serverCall(token, "problem.reviewPlan.pageList", "pageNo", "1").getAsJsonObject("content")
                .getAsJsonArray("problemReviewPlans").get(0).getAsJsonObject().get("id").getAsLong();
        List<String> ids = new ArrayList<>();
        for (JsonElement p : serverCall(token, "problem.reviewPlan.detail", "problemReviewPlanId", "" + plan).getAsJsonObject("content").getAsJsonArray("problemList")) {
            ids.add(p.getAsJsonObject().get("problemId").getAsString());
        }
        int word = serverCall(token, "print.problem", "problemIds", String.join(",", ids), "opType", "2", "source", "2").getAsJsonObject("content").get("wordId").getAsInt();
        serverCall(token, "problem.reviewPlan.updateState", "problemReviewPlanId", "" + plan, "state", "2", "downloadWordId", "" + word);
        return plan;
    }

    @Test
    public void correctionFromPlanReportsAndRowIsDeleted() {
        String token = signIn("13900004101");
        serverCall(token, "submitproblemids", "problemids", "101,102,103");
        long plan = downloadedPlan(token);

        // The plan is already downloaded, so the row's deal button opens the correction screen
        // directly.
        ReviewTaskActivity tasks = reviewTasks("13900004101");
        RecyclerView rows = tasks.findViewById(R.id.review_task);
        rows.getChildAt(0).findViewById(R.id.deal).performClick();
        CorrectActivity correct = next(tasks);
        RecyclerView problems = correct.findViewById(R.id.rv_problem);
        waitFor("problems", () -> problems.getChildCount() > 0);
        // Nothing marked: only the hint.
        click(correct, R.id.tv_correct);
        assertEquals(correct.getString(R.string.correct_tip), ShadowToast.getTextOfLatestToast());
        // Marking the first problem right reveals an add button for a similar question. A tall
        // fixed layout makes every row a child so the loop can find that button, and the loop
        // keeps the last visible one.
        problems.getChildAt(0).findViewById(R.id.tv_check_right).performClick();
        problems.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        problems.layout(0, 0, 1080, 20000);
        View similar = null;
        for (int i = 0; i < problems.getChildCount(); i++) {
            if (problems.getChildAt(i).findViewById(R.id.tv_add).getVisibility() == View.VISIBLE) {
                similar = problems.getChildAt(i).findViewById(R.id.tv_add);
            }
        }
        similar.performClick();
        click(correct, R.id.tv_correct);
        // After correcting, the row's action turns into delete, the screen closes, and the server
        // counts one problem at master3.
        waitFor("corrected", () -> texts(rows.getChildAt(0)).contains("删除"));
        assertTrue(correct.isFinishing());
        assertTrue(serverCall(token, "problem.countByMaster").toString().contains("\"master3Size\":1"));
        // The paper opened again shows the added similar question as added.
        CorrectActivity again = launch(new Intent(app(), CorrectActivity.class).putExtra("CUOTIBEN_ID", correct.getIntent().getStringExtra("CUOTIBEN_ID")));
        RecyclerView problemsAgain = again.findViewById(R.id.rv_problem);
        waitFor("problems again", () -> problemsAgain.getChildCount() > 0);
        // The reopened paper is laid out tall again so every row exists before its texts are read.
        problemsAgain.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        problemsAgain.layout(0, 0, 1080, 20000);
        assertTrue(texts(problemsAgain).contains(again.getString(R.string.cancel)));

        // Pressing deal on the corrected row now deletes the plan. Each poll advances the main
        // looper by 100 ms so delayed work can run.
        rows.getChildAt(0).findViewById(R.id.deal).performClick();
        waitFor("deleted", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.getAdapter().getItemCount() == 0;
        });
        // The plan's id, followed by a comma, must no longer appear in the server's list.
        assertFalse(serverCall(token, "problem.reviewPlan.pageList", "pageNo", "1").toString().contains("\"id\":" + plan + ","));
    }

    /** Two corrected plans deleted one right after the other both leave the list. */
    @Test
    public void twoCorrectedPlansDeletedTogetherBothGo() {
        String token = signIn("13900004102");
        serverCall(token, "submitproblemids", "problemids", "101,102,103");
        // Each pass downloads and corrects a plan (state 3) and then ages the account's plans on
        // the server. The list then loads two corrected plans plus today's new one, three rows in
        // all.
        for (int day = 0; day < 2; day++) {
            long plan = downloadedPlan(token);
            serverCall(token, "problem.reviewPlan.updateState", "problemReviewPlanId", "" + plan, "state", "3");
            server.agePlans("13900004102", 1);
        }
        ReviewTaskActivity tasks = reviewTasks("13900004102");
        RecyclerView rows = tasks.findViewById(R.id.review_task);
        waitFor("three plans", () -> rows.getAdapter().getItemCount() == 3);
        // Rows 1 and 2 are tapped back to back without waiting, so the second delete starts before
        // the first one finishes. Both must go, leaving one row on screen and one plan on the
        // server.
        rows.getChildAt(1).findViewById(R.id.deal).performClick();
        rows.getChildAt(2).findViewById(R.id.deal).performClick();
        waitFor("deleted", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.getAdapter().getItemCount() == 1;
        });
        assertEquals(1, serverCall(token, "problem.reviewPlan.pageList", "pageNo", "1").getAsJsonObject("content")
                .getAsJsonArray("problemReviewPlans").size());
    }

    /** The system calendar as far as CalendarHelper uses it: rows per table, deleted by id. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * A URI's first path segment names its table, so calendars, events and reminders each get
         * their own list. seq numbers the ids across all tables starting from 1.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();
        long seq;

        List<ContentValues> rows(Uri uri) {
            // The table list is created on first use, so querying a table that is still empty
            // returns a cursor with no columns and no rows.
            return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // The values are copied before the id is added. The returned URI appends that id,
            // which is what delete later parses.
            row.put("_id", ++seq);
            rows(uri).add(row);
            return ContentUris.withAppendedId(uri, seq);
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the union of the keys of all stored rows, in insertion
            // order. A row that lacks a column gives null there, and projection and order are
            // ignored.
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : rows(uri)) columns.addAll(row.keySet());
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            // A selection is "a = ? AND b = ?": each column equals its argument.
            String[] where = selection == null ? new String[0] : selection.split(" AND ");
            rows:
            for (ContentValues row : rows(uri)) {
                for (int i = 0; i < where.length; i++) {
                    // A clause's column name is found by removing "= ?" and trimming. Clauses pair
                    // with args by index, and a row is skipped at its first mismatch.
                    if (!args[i].equals(row.getAsString(where[i].replace("= ?", "").trim()))) continue rows;
                }
                MatrixCursor.RowBuilder b = cursor.newRow();
                for (String c : columns) b.add(row.get(c));
            }
            return cursor;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // The id comes from the URI's last segment, and rows are removed from the table named
            // by its first segment. The selection is ignored, and the result is 1 if a row
            // matched, otherwise 0.
            long id = ContentUris.parseId(uri);
            return rows(uri).removeIf(r -> r.getAsLong("_id") == id) ? 1 : 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and always report zero rows.
            return 0;
        }

        @Override public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void settingsSaveWeekdaysAndWeeklyReminder() {
        // The provider is registered under the calendar authority, so the app's calendar URIs
        // resolve to it.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // The phone already has a calendar of another account.
        ContentValues personal = new ContentValues();
        personal.put("name", "personal");
        personal.put("account_type", "com.google");
        calendar.insert(Uri.parse("content://com.android.calendar/calendars"), personal);
        ContentValues old = new ContentValues();
        old.put("title", "橙果计划新任务");
        // An existing event with the reminder's title is removed when the new reminder is written,
        // so only one event remains at the end.
        calendar.insert(Uri.parse("content://com.android.calendar/events"), old);

        ReviewTaskActivity tasks = reviewTasks("13900004001");
        click(tasks, R.id.review_settings);
        ReviewSettingActivity settings = next(tasks);
        TagFlowLayout days = settings.findViewById(R.id.time_tags);
        waitFor("weekdays", () -> days.getChildCount() == 7);
        // No weekday chosen: only the prompt, nothing saved.
        for (int i = 0; i < 7; i++) days.getChildAt(i).performClick();
        click(settings, R.id.settings_save);
        assertEquals(settings.getString(R.string.please_choose_time), ShadowToast.getTextOfLatestToast());
        // Tags 0 and 2 become Monday and Wednesday, as the BYDAY check below shows.
        days.getChildAt(0).performClick();
        days.getChildAt(2).performClick();
        EditText count = settings.findViewById(R.id.et_problem_number);
        count.setText("5");
        // Typed text that breaks the six-digit whole-number limit is dropped.
        count.getText().append(".5");
        // Appending 234567 would give seven digits, so the whole append is refused rather than cut
        // down.
        count.getText().append("234567");
        assertEquals("5", count.getText().toString());
        // Picks the first option of the reminder switch, which the reloaded screen later reports
        // through isFirstSelected.
        click(settings, R.id.tv_select_one);
        click(settings, R.id.settings_save);
        waitFor("saved", settings::isFinishing);

        // The old reminder is replaced by one weekly event on Monday and Wednesday.
        List<ContentValues> events = calendar.tables.get("events");
        assertEquals(1, events.size());
        assertTrue(events.get(0).getAsString("rrule").startsWith("FREQ=WEEKLY;BYDAY=MO,WE;"));
        // It repeats from today on, in the app's own calendar.
        Matcher until = Pattern.compile("UNTIL=(\\d{8})").matcher(events.get(0).getAsString("rrule"));
        // The yyyyMMdd strings compare in date order because the format has a fixed width, so
        // UNTIL must be later than today.
        assertTrue(until.find() && until.group(1).compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) > 0);
        long own = events.get(0).getAsLong("calendar_id");
        // The event's calendar_id must point to the calendar the app inserted, not to the one that
        // was already there.
        assertEquals("example", calendar.tables.get("calendars").stream().filter(c -> c.getAsLong("_id") == own).findFirst().get().getAsString("name"));
        // The first reminder row fires 30 minutes before the event.
        assertEquals(30, (int) calendar.tables.get("reminders").get(0).getAsInteger("minutes"));
        // The server keeps what the screen shows next time.
        click(tasks, R.id.review_settings);
        ReviewSettingActivity again = next(tasks);
        waitFor("weekdays", () -> ((TagFlowLayout) again.findViewById(R.id.time_tags)).getChildCount() == 7);
        // getSelectedList returns tag positions, so the set of 0 and 2 matches the two weekdays
        // chosen above.
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), ((TagFlowLayout) again.findViewById(R.id.time_tags)).getSelectedList());
        assertEquals("5", ((EditText) again.findViewById(R.id.et_problem_number)).getText().toString());
        assertTrue(((CGSwitchView) again.findViewById(R.id.remind)).isFirstSelected());
    }
}
