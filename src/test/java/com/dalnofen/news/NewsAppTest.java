package com.dalnofen.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import java.util.function.Predicate;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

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

    /** The first shown view of the given type under root, in layout order. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, view -> type.isInstance(view) && view.isShown()));
    }

    /** The first view under root, in layout order, that passes the test. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Takes the device off every network. */
    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Pull to refresh: the gesture ends in the layout's listener after a spinner animation that Robolectric doesn't run. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
