/*
 * Gives every test the same harness: one test server per JVM, whose URL the app reads from the
 * orange.note.server system property, and a reset of the app's static state before each test.
 * Helpers launch activities, follow started intents, pump the main looper and read views.
 * Activities are driven through Robolectric controllers, and network replies land on the main
 * looper, so tests wait by idling it in a loop. Native graphics mode makes drawing real, so
 * screenshots and pixel counts reflect what was rendered.
 */
package com.orange.note;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.ConfigManager;
import com.orange.note.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the server stand-in, which one setting points it at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * Static so one server serves every test class in the JVM; tests also use it to sign users in
     * and read codes.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // The null check starts the server only once, although @BeforeClass runs for each test
        // class.
        if (server == null) {
            server = StandInServer.start();
            System.setProperty("orange.note.server", server.url());
        }
    }

    /**
     * Each test is a fresh process: no config fetch left in flight by the last test (its answer
     * never comes back to this looper), no push action kept for Home.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // Clearing the ConfigManager singleton by reflection drops any instance left by an earlier
        // test.
        Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        // A push kept by an earlier test would otherwise be replayed by Home in this one.
        MyApp.setPushEntity(null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the user in on the stand-in and stores the token as a login does. */
    protected static String signIn(String mobile) {
        // Fakes a completed login: the server issues the token and the app finds it stored, as
        // after a real login, without going through any screens.
        String token = server.signIn(mobile);
        SettingsStore.setString(SettingsStore.loginTokenKey, token);
        SettingsStore.setBoolean(SettingsStore.isLoginKey, true);
        return token;
    }

    /** Calls a server operation directly, with the app's form encoding, and returns the reply. */
    protected static JsonObject serverCall(String token, String service, String... keyValues) {
        JsonObject param = new JsonObject();
        param.addProperty("loginToken", token);
        // keyValues are read in pairs, key then value, and an odd count throws
        // ArrayIndexOutOfBoundsException. For example (t, "query.problem", "courseType", "math")
        // sends service com.orange.note.query.problem with param
        // {"loginToken":t,"courseType":"math"}.
        for (int i = 0; i < keyValues.length; i += 2) {
            param.addProperty(keyValues[i], keyValues[i + 1]);
        }
        FormBody body = new FormBody.Builder().add("service", "com.orange.note." + service)
                .add("param", param.toString()).add("context", "{}").build();
        try {
            String json = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/getJsonResult.do")
                    .post(body).build()).execute().body().string();
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            // Network and parse failures become an AssertionError, so the test fails with the
            // cause attached.
            throw new AssertionError(e);
        }
    }

    /** Starts an activity for the intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component; its class name is loaded to build the
            // matching activity controller.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    /** Follows the next activity that {@code from} started. */
    protected static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return launch(intent);
    }

    /** Runs the main looper until the condition holds; network replies arrive on it. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is fifteen seconds from the start of the wait and covers the whole loop.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Idling first lets replies already posted to the main looper run before the
                // condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, an Error rather than an Exception, so the catch
                    // below lets the timeout message through unchanged.
                    fail("timed out waiting for " + what);
                }
                // The pause gives background network threads time to post their replies.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition are rethrown as AssertionError.
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails with its id instead of a NullPointerException.
        assertNotNull("no view " + id, view);
        view.performClick();
        // Idling after the click runs whatever the click posted.
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first edit text under v, or null. */
    protected static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // Searches depth first in child order; the loop never runs for a view that is not a
        // ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** The texts of the visible text views, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so children of hidden
        // parents are left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into target/screens/name.png and returns its texts. */
    protected static List<String> screen(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // EXACTLY specs force the view tree to the 1080 by 1920 frame before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is relative to the working directory and created if absent; the result of
        // mkdirs is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return texts(root);
    }
}
