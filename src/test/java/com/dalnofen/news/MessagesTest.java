/*
 * Checks what the main activity shows for failures and bus messages: the offline snackbar with a
 * Try again action after a failed feed request, the text the error handler picks for each kind of
 * error, a message posted with its own colour, and the screen name sent to the app tracker on
 * resume. Each test starts from launch() and polls with waitFor, because requests answer on their
 * own threads while the main looper only runs when the test idles it. The first test sends one
 * list's requests through a loopback socket whose accept thread reads the volatile failing flag,
 * so setting the flag between two requests turns a dropped connection into a relayed one.
 */
package com.dalnofen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnofen.news.app.ui.home.AdapterViewPagerHome.HomeType;
import com.dalnofen.news.app.ui.home.FragmentItemList;
import com.google.gson.Gson;
import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventSnackbarMessage;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.renmemex.androidstudiobaselib.rest.model.error.RestError;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

/** Messages, errors and tracking: what the activity shows for the bus's events and the error handler. */
public class MessagesTest extends NewsAppTest {

    /**
     * Read by the accept thread for each connection and written by the test thread before it taps
     * Try again; volatile so the accept thread sees the new value without other locking. It starts
     * true so the first request is dropped.
     */
    private volatile boolean failing = true;

    @Test
    public void failedFeedRequestShowsNoInternetWithTryAgainThatReloads() throws Exception {
        launch();
        // A local port that drops every connection while failing, else relays it to the news server.
        ServerSocket gate = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Loops until the finally block closes the gate; closing makes the blocked accept() throw,
        // the exception is swallowed, and the loop then ends on isClosed().
        Thread accept = new Thread(() -> {
            while (!gate.isClosed()) {
                try {
                    // One request per accepted connection: while failing, closing at once makes
                    // the app's call fail with an I/O error.
                    Socket client = gate.accept();
                    if (failing) {
                        client.close();
                    } else {
                        // Connects on loopback to the port that base_url names, where NewsAppTest
                        // starts the stub server.
                        Socket upstream = new Socket(InetAddress.getLoopbackAddress(), android.net.Uri.parse(activity.getString(R.string.base_url)).getPort());
                        // Two copy threads, one for each direction, give a two-way tunnel between
                        // the app and the server.
                        relay(client, upstream);
                        relay(upstream, client);
                    }
                } catch (IOException ignored) {
                }
            }
        });
        // A daemon thread doesn't keep the JVM running if it is still blocked in accept() when the
        // tests end.
        accept.setDaemon(true);
        accept.start();
        try {
            // The list's URL names the gate's port instead of base_url, so only this list's
            // requests pass through it.
            activity.navigateToLowLevel(FragmentItemList.newInstance(HomeType.REGION, "http://localhost:" + gate.getLocalPort() + "/regions/1"), "Asia");
            waitFor("the no-internet snackbar", () -> snackbar("No internet connection.") != null);
            // The action button sits beside the text view in the snackbar's layout, so it is
            // looked up from the text view's parent.
            View action = ((View) snackbar("No internet connection.").getParent()).findViewById(android.support.design.R.id.snackbar_action);
            assertEquals("Try again", ((TextView) action).getText().toString());

            // Set before the click, so the reload that Try again starts is relayed instead of
            // dropped.
            failing = false;
            action.performClick();
            RecyclerView list = (RecyclerView) current().getView().findViewById(R.id.rVHome);
            // The reload runs on another thread, so the test waits until the adapter holds five
            // rows.
            waitFor("the region's articles", () -> list.getAdapter().getItemCount() == 5);
            assertTrue(rowTexts(list, R.id.tVArticleTitle).contains("The Last Salt Farmers of the Delta"));
        } finally {
            gate.close();
        }
    }

    @Test
    public void errorHandlerShowsTheTextOfEachErrorAndHidesTheProgress() throws Exception {
        launch();
        // The dialog is shown first so the next step can check that the handler hides it.
        BusProvider.getInstance().post(new EventProgressDialog(true));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // The error carries a 404 in its JSON body; no Runnable is passed.
        ApiErrorHandler.handle(apiError("{\"code\":404,\"error\":\"Article not found\"}"), (Runnable) null);
        // Checked before any waiting: the dialog must already be hidden when handle returns.
        assertFalse(progress.isShowing());
        waitFor("404 text", () -> snackbar("The content could not be found.") != null);
        // A code with no text of its own falls back to the general message.
        ApiErrorHandler.handle(apiError("{\"code\":418,\"error\":\"Teapot\"}"), (Runnable) null);
        waitFor("general text", () -> snackbar("Something went wrong. Please try again.") != null);
        // Failures with no HTTP response are told apart by exception type: a timeout here, an
        // unknown host next.
        ApiErrorHandler.handle(new SocketTimeoutException(), (Runnable) null);
        waitFor("timeout text", () -> snackbar("The server took too long to answer.") != null);
        ApiErrorHandler.handle(new UnknownHostException(), (Runnable) null);
        waitFor("unknown host text", () -> snackbar("The server could not be found.") != null);

        // A message in a colour of its own, as the subscription screens post it.
        BusProvider.getInstance().post(new EventSnackbarMessage().setText("Saved").setTextColor(Color.WHITE));
        waitFor("coloured message", () -> snackbar("Saved") != null);
        // The colour set on the event must reach the snackbar's text view.
        assertEquals(Color.WHITE, snackbar("Saved").getCurrentTextColor());
    }

    @Test
    public void screensSendTheirNamesOnResume() {
        launch();
        // The last value of the tracker's screen-name field is the screen that resumed most
        // recently.
        assertEquals("Home Screen", AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).get("&cd"));
        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_briefings, 0);
        // Lets the drawer's fragment switch run so the new screen resumes and sends its name.
        idle();
        assertEquals("Briefing Index Screen", AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).get("&cd"));
    }

    /**
     * Builds the error a failed Retrofit call would give, with the body converted by Gson into
     * RestError. The HTTP status is always 404, so the cases differ only in the code field of the
     * body (404 or 418).
     */
    private static RetrofitError apiError(String body) {
        String url = "http://localhost/api";
        Response response = new Response(url, 404, "Not Found", Collections.emptyList(), new TypedString(body));
        return RetrofitError.httpError(url, response, new GsonConverter(new Gson()), RestError.class);
    }

    /**
     * Copies one direction on its own daemon thread so the accept loop can go back to accept() at
     * once.
     */
    private static void relay(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            try {
                // Blocks until the source reaches end of stream or fails.
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
            } finally {
                try {
                    // Closing both sockets also ends the copy thread running the other direction.
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    /** The shown snackbar text with this text, if any. */
    private TextView snackbar(String text) {
        // Walks the window's whole view tree. A snackbar's text view that is hidden or has other
        // text doesn't match, so null means no such message is on screen yet.
        return (TextView) find(activity.getWindow().getDecorView(), view -> view.getId() == android.support.design.R.id.snackbar_text
                && view.isShown() && text.equals(((TextView) view).getText().toString()));
    }
}
