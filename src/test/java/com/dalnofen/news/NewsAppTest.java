package com.dalnofen.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.init.ActivityInit;
import com.dalnofen.news.model.WebUser;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app in Robolectric against the stub news server, started in-process on the port that
 * base_url names; each test starts from a clean app, database and stored user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsAppTest {

    protected static NewsServer server;

    protected ActivityController<ActivityMain> controller;
    protected ActivityMain activity;

    @Before
    public void startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        // A test with its own shadows runs in another sandbox, which loads this class again: the
        // first sandbox's server (noted in the JVM-wide system properties) serves them all.
        if (server == null && System.getProperties().putIfAbsent("newsserver.port." + port, "started") == null) {
            server = NewsServer.start(port);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // On a device an exception handed to the main thread's handler ends the app; here it fails the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
    }

    @After
    public void resetApp() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        idle();
        OpenHelperManager.releaseHelper();
        setStatic(App.class, "dBSQLiteHelper", null);
        setStatic(WebUser.class, "instance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the app from its launcher, as a user does, and returns the main screen it opens. */
    protected ActivityMain launch() {
        // ActivityInit finishes in onCreate, so Android destroys it without resuming it (a resumed one
        // would stay on the bus and show every dialog and snackbar a second time).
        ActivityController<ActivityInit> init = Robolectric.buildActivity(ActivityInit.class).create();
        Intent next = shadowOf(init.get()).getNextStartedActivity();
        init.destroy();
        controller = Robolectric.buildActivity(ActivityMain.class, next).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run, delayed work included, until the condition holds (requests run on their own threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The fragment shown in the main container. */
    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of the rows that a list shows, laid out as on a screen. */
    protected static List<String> rowTexts(RecyclerView list, int textViewId) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = textViewId == 0 ? (TextView) row : (TextView) row.findViewById(textViewId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    protected static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** The first view of the given type under root, in layout order. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
