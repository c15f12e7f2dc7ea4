package com.orange.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.ConfigManager;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Problem list tests: a user with problems on the stand-in (filed through the server's own
 * operations) and the list screen opened as Home opens it.
 */
public abstract class ListTestBase extends AppTestBase {

    protected String token;

    /** Calls a server operation for the signed-in user, as the app's request does. */
    protected JsonObject call(String op, String... keyValues) {
        JsonObject param = new JsonObject();
        param.addProperty("loginToken", token);
        for (int i = 0; i < keyValues.length; i += 2) {
            param.addProperty(keyValues[i], keyValues[i + 1]);
        }
        FormBody body = new FormBody.Builder().add("service", "com.orange.note." + op)
                .add("param", param.toString()).add("context", "{}").build();
        try {
            String json = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/getJsonResult.do")
                    .post(body).build()).execute().body().string();
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in and files n photo problems in math; extra key/values go with each. */
    protected void seed(String mobile, int n, String... extra) {
        token = signIn(mobile);
        for (int i = 0; i < n; i++) {
            String[] kv = new String[extra.length + 6];
            System.arraycopy(new String[]{"courseType", "math", "imgUrl", server.url() + "/files/bank/10" + (i % 8 + 1) + ".png",
                    "remark", "r" + i}, 0, kv, 0, 6);
            System.arraycopy(extra, 0, kv, 6, extra.length);
            call("submit.problem", kv);
        }
    }

    /** Opens the list as Home does for a signed-in user, after fetching the app config. */
    protected ProblemListActivity openList() {
        ConfigManager.getInstance().fetchConfig();
        waitFor("the config", () -> SettingsStore.getString(SettingsStore.printPackagesKey) != null);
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
        rows(list).scrollToPosition(position);
        layout(list);
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Lets delayed messages (the print poll) run. */
    protected static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
