/*
 * Robolectric tests of logging in through the drawer. A good login stores the user, goes home with
 * an empty back stack, logs one Home screen view and later refills the remembered fields. Invalid
 * input is flagged field by field without sending a request; a refused login shows a snackbar and
 * an offline one an error dialog. Other tests cover the forgot-password and subscribe links, and a
 * stored subscription without an account, which gets an account at launch and its session
 * refreshed after a restart.
 */
package com.dalnofen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnofen.news.app.ui.generic.FragmentGenericArticle;
import com.dalnofen.news.app.ui.home.FragmentHome;
import com.dalnofen.news.app.ui.login.FragmentLogin;
import com.dalnofen.news.app.ui.subscription.FragmentSubscription;
import com.dalnofen.news.model.WebUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import timber.log.Timber;

public class LoginTest extends NewsAppTest {

    @Test
    public void goodLoginStoresTheUserGoesHomeAndIsRemembered() {
        launch();
        Menu drawer = drawer();
        assertTrue(drawer.findItem(R.id.nav_login).isVisible());
        View login = openLogin();
        // Ticking remember me here is what refills the email and password when login is reopened
        // below.
        login.findViewById(R.id.cBLoginRememberMe).performClick();
        // Each screen view is logged as it is sent.
        List<String> homeViews = new ArrayList<>();
        // The tree records only the Home screen tracking line, so the assertion below can require
        // exactly one screen view.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.equals("TRACKING THIS SCREEN: Home Screen")) {
                    homeViews.add(message);
                }
            }
        });
        try {
            logIn(login, "reader@dalnofen.example.com", "secret123");
            waitFor("home", () -> current() instanceof FragmentHome);
            idle();
        } finally {
            // Uprooted in finally so the tree doesn't keep logging into later tests if the login
            // fails.
            Timber.uprootAll();
        }
        assertEquals(1, homeViews.size());
        // Home replaces the login screen rather than stacking on top of it.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(7, WebUser.getCurrentUser().getWebUserId());
        assertEquals("reader@dalnofen.example.com", WebUser.getCurrentUser().getEmail());
        // The drawer updates after the user is stored, so the test waits for the Log in item to
        // hide.
        waitFor("drawer without Log in", () -> !drawer.findItem(R.id.nav_login).isVisible());

        // Reopening login after a remembered login shows the stored values.
        activity.goToLogin();
        idle();
        View again = current().getView();
        assertTrue(((CheckBox) again.findViewById(R.id.cBLoginRememberMe)).isChecked());
        assertEquals("reader@dalnofen.example.com", text(again, R.id.eTLoginEmail));
        assertEquals("secret123", text(again, R.id.eTLoginPassword));
    }

    @Test
    public void invalidRefusedAndOfflineLoginsAreExplained() throws Exception {
        launch();
        View login = openLogin();
        TextInputLayout email = (TextInputLayout) login.findViewById(R.id.tILLoginEmail);
        TextInputLayout password = (TextInputLayout) login.findViewById(R.id.tILLoginPassword);

        // An empty password flags only the password field, and an address without @ flags only the
        // email field.
        logIn(login, "reader@dalnofen.example.com", "");
        assertNull(email.getError());
        assertNotNull(password.getError());
        logIn(login, "reader.dalnofen.example.com", "secret123");
        assertNotNull(email.getError());
        assertNull(password.getError());
        // The pause gives any request time to answer. No snackbar afterwards shows that validation
        // stopped the request.
        Thread.sleep(300);
        idle();
        assertNull("no request was sent", snackbar(android.support.design.R.id.snackbar_text));

        logIn(login, "reader@dalnofen.example.com", "wrong");
        // A refused login shows a snackbar with a retry action and stores no user.
        waitFor("snackbar", () -> snackbar(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Invalid e-mail or password.", snackbar(android.support.design.R.id.snackbar_text));
        assertEquals("Try again", snackbar(android.support.design.R.id.snackbar_action));
        assertFalse(WebUser.getCurrentUser().isCreated());

        // Offline, the failure appears as a dialog fragment tagged DialogFragment instead of a
        // snackbar.
        goOffline();
        logIn(login, "reader@dalnofen.example.com", "secret123");
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        assertNotNull(dialog);
        assertEquals("Error", text(dialog.getView(), R.id.tVMessageDialogTitle));
        assertEquals("No internet connection.", ((TextView) find(dialog.getView().findViewById(android.R.id.content), TextView.class)).getText().toString());
    }

    @Test
    public void forgotPasswordAndSubscribeOpenTheirScreens() {
        launch();
        View login = openLogin();
        // Forgot password opens a generic article whose WebView loads the URL from a string
        // resource.
        login.findViewById(R.id.tVLoginForgotPassword).performClick();
        idle();
        assertTrue(current() instanceof FragmentGenericArticle);
        assertEquals(activity.getString(R.string.url_forgot_password), shadowOf((WebView) current().getView()).getLastLoadedUrl());

        // Back from the web page returns to login, where subscribe opens the subscription screen.
        activity.onBackPressed();
        idle();
        current().getView().findViewById(R.id.tVLoginSubscribe).performClick();
        idle();
        assertTrue(current() instanceof FragmentSubscription);
    }

    @Test
    public void startCreatesAStoredSubscribersAccountThenRefreshesItsSession() throws Exception {
        // A subscription bought without an account: kept on the device with its e-mail.
        WebUser subscriber = new WebUser();
        // Only email, status and end date are set. Launch must create the account from these.
        subscriber.setEmail("start.subscriber@dalnofen.example.com");
        subscriber.setSubscriptionStatus(WebUser.SubscriptionStatus.SUBSCRIBED);
        subscriber.setSubscriptionEndsAt("2027-06-30T00:00:00+0000");
        WebUser.updateUser(subscriber);

        launch();
        Menu drawer = drawer();
        // The account is created in the background, and isCreated turns true once it is stored.
        waitFor("account created", () -> WebUser.getCurrentUser().isCreated());
        WebUser created = WebUser.getCurrentUser();
        assertEquals("start.subscriber@dalnofen.example.com", created.getEmail());
        // Once the account exists, update account, login and subscribe all leave the drawer.
        waitFor("drawer updated", () -> !drawer.findItem(R.id.nav_update_account).isVisible());
        assertFalse(drawer.findItem(R.id.nav_login).isVisible());
        assertFalse(drawer.findItem(R.id.nav_subscribe).isVisible());

        // The device lost the subscription state; the next start refreshes the session from the server.
        created.setSubscription(null);
        // Stored without subscription state, so the next start has to refresh it from the server.
        WebUser.updateUser(created);
        // A full teardown plus clearing the cached WebUser instance makes the next launch read the
        // user from storage, as a fresh start would.
        controller.pause().stop().destroy();
        setStatic(WebUser.class, "instance", null);
        launch();
        waitFor("session refreshed", () -> WebUser.getCurrentUser().getSubscriptionStatus() == WebUser.SubscriptionStatus.SUBSCRIBED);
        // drawer() is called again because the restarted activity has a new navigation view.
        waitFor("drawer updated", () -> !drawer().findItem(R.id.nav_subscribe).isVisible());
        WebUser refreshed = WebUser.getCurrentUser();
        // The same id and session token show the session was refreshed and no new account was
        // made.
        assertEquals(created.getWebUserId(), refreshed.getWebUserId());
        assertEquals(created.getSessionToken(), refreshed.getSessionToken());
        assertEquals("start.subscriber@dalnofen.example.com", refreshed.getEmail());
    }

    private Menu drawer() {
        return ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
    }

    private View openLogin() {
        // Opens login from the drawer menu and checks both the screen and the action bar title.
        drawer().performIdentifierAction(R.id.nav_login, 0);
        idle();
        assertTrue(current() instanceof FragmentLogin);
        assertEquals("Log in", activity.getSupportActionBar().getTitle());
        return current().getView();
    }

    /**
     * Fills both fields, clicks log in and idles once. Validation errors are visible on return,
     * while server replies may still need waitFor.
     */
    private static void logIn(View login, String email, String password) {
        ((EditText) login.findViewById(R.id.eTLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.eTLoginPassword)).setText(password);
        login.findViewById(R.id.tVLoginLogin).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, since the snackbar is outside the fragment's view. Returns null
     * when no view with that id is present.
     */
    private String snackbar(int id) {
        TextView view = (TextView) activity.getWindow().getDecorView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
