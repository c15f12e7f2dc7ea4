/*
 * Gives list tests a signed-in user with problems filed through server calls. It then opens
 * ProblemListActivity with the math extras and forces a fixed layout so rows can be found by
 * position. token holds the session that call() sends. seed() replaces it on each sign-in, so
 * seeding another number switches the user for later calls.
 */
package com.orange.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.ConfigManager;

import java.time.Duration;

/**
 * Problem list tests: a user with problems on the stand-in (filed through the server's own
 * operations) and the list screen opened as Home opens it.
 */
public abstract class ListTestBase extends AppTestBase {

    protected String token;

    /** Calls a server operation for the signed-in user, as the app's request does. */
    protected JsonObject call(String op, String... keyValues) {
        // Uses whatever token the last signIn stored; before any sign-in it is null.
        return serverCall(token, op, keyValues);
    }

    /** Signs in and files n photo problems in math; extra key/values go with each. */
    protected void seed(String mobile, int n, String... extra) {
        token = signIn(mobile);
        for (int i = 0; i < n; i++) {
            // The first six slots hold the fixed pairs and the extras follow. Images cycle through
            // bank files 101 to 108 by i % 8 + 1: i = 0 gives 101, and i = 8 gives 101 again.
            String[] kv = new String[extra.length + 6];
            System.arraycopy(new String[]{"courseType", "math", "imgUrl", server.url() + "/files/bank/10" + (i % 8 + 1) + ".png",
                    "remark", "r" + i}, 0, kv, 0, 6);
            System.arraycopy(extra, 0, kv, 6, extra.length);
            call("submit.problem", kv);
        }
    }

    /** Opens the list as Home does for a signed-in user, after fetching the app config. */
    protected ProblemListActivity openList() {
        // The list opens only after printPackagesKey is stored, so the config is already in place
        // when print mode reads it.
        ConfigManager.getInstance().fetchConfig();
        waitFor("the config", () -> SettingsStore.getString(SettingsStore.printPackagesKey) != null);
        // needClassify is false and courseTypeChinese is given, the extras the list is opened with
        // here.
        Intent intent = new Intent(app(), ProblemListActivity.class).putExtra("courseType", "math")
                .putExtra("courseTypeChinese", "数学").putExtra("needClassify", false);
        final ProblemListActivity list = launch(intent);
        waitFor("the list", () -> !list.loading);
        layout(list);
        return list;
    }

    protected static RecyclerView rows(ProblemListActivity list) {
        return list.findViewById(R.id.rv_problem);
    }

    /** The row view at adapter position. */
    protected static View row(ProblemListActivity list, int position) {
        // Scrolls and lays out before the lookup, since a position that is not laid out has no
        // holder and the call would fail.
        rows(list).scrollToPosition(position);
        layout(list);
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs idle() first so posted work finishes. It then measures and lays out the decor view at a
     * fixed 1080×1920, so RecyclerViews bind holders for visible positions.
     */
    protected static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Lets delayed messages (the print poll) run. */
    protected static void later(long seconds) {
        // Advances the main looper clock, so messages posted with a delay of up to that many
        // seconds run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
