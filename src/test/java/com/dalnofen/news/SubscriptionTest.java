/*
 * Drives the app's subscription and update-account screens through the navigation drawer under
 * Robolectric, then checks the stored user, the available-article count and the fragment on
 * screen. Tests without the ShadowPaidBilling config see every purchase reported as not completed.
 * Tests with it see each subscribe succeed at once and get recorded in the shadow's static owned
 * list, so every paid test clears that list first. The drawer, type and confirm helpers at the end
 * are the usual path: open a screen, fill its form, tap, accept the price dialog, then wait for
 * the result.
 */
package com.dalnofen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.generic.FragmentGenericArticle;
import com.dalnofen.news.app.ui.home.FragmentHome;
import com.dalnofen.news.app.ui.subscription.FragmentSubscription;
import com.dalnofen.news.app.ui.subscription.FragmentUpdateAccount;
import com.dalnofen.news.app.utils.AvailableArticlesUtils;
import com.dalnofen.news.app.utils.DateUtils;
import com.dalnofen.news.model.WebUser;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.annotation.Config;

import playbilling.PlayBilling.Purchase;

public class SubscriptionTest extends NewsAppTest {

    /**
     * Without the paid shadow, nothing a user does here may subscribe them: e-mail validation,
     * both plans, restore and the details link are each checked in turn.
     */
    @Test
    public void unpaidStoreChangesNothingAndTheFormValidates() {
        launch();
        View form = drawer(R.id.nav_subscribe);
        assertTrue(current() instanceof FragmentSubscription);

        // An address without a domain must fail on the form itself: the layout shows an error and
        // no confirm dialog (tag "DialogFragment") is opened.
        type(form, R.id.eTSubscribeEmail, "not-an-email");
        form.findViewById(R.id.tVSubscribeSubscribe).performClick();
        idle();
        TextInputLayout emailLayout = (TextInputLayout) form.findViewById(R.id.tILSubscribeEmail);
        assertTrue(emailLayout.getError() != null && emailLayout.getError().length() > 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogFragment"));

        // The store describes both plans; each is confirmed at its price, and the store answers unpaid.
        type(form, R.id.eTSubscribeEmail, "unpaid@example.org");
        // Each row holds a plan's radio label, then the price the confirm dialog must end with;
        // row i belongs to planIds[i].
        String[][] plans = {{"3 months of reading: $9.99 per quarter", "$9.99"}, {"A year of reading: $34.99 per year", "$34.99"}};
        int[] planIds = {R.id.rBSubscriptionMonthly, R.id.rBSubscriptionYearly};
        String unpaid = activity.getString(R.string.purchase_not_completed);
        for (int i = 0; i < planIds.length; i++) {
            RadioButton plan = (RadioButton) form.findViewById(planIds[i]);
            assertEquals(plans[i][0], plan.getText().toString());
            plan.performClick();
            form.findViewById(R.id.tVSubscribeSubscribe).performClick();
            confirm(plans[i][1]);
            // Waiting for the snackbar to appear and then to go keeps the next plan's identical
            // message from being mistaken for this one.
            waitFor("unpaid message", () -> snackbarShows(unpaid));
            waitFor("unpaid message gone", () -> !snackbarShows(unpaid));
        }
        form.findViewById(R.id.tVSubscribeRestore).performClick();
        waitFor("restore message", () -> snackbarShows(activity.getString(R.string.restore_nothing)));
        assertTrue(current() instanceof FragmentSubscription);
        // An unsubscribed reader keeps a count of 3, unlike the Integer.MAX_VALUE that subscribers
        // get in the paid tests.
        assertEquals(3, AvailableArticlesUtils.getAvailableArticles());
        assertNull(WebUser.getCurrentUser().getSubscriptionStatus());

        // The details link opens a generic article fragment whose root view is a WebView loaded
        // with the details URL.
        form.findViewById(R.id.tVSubscribeDetails).performClick();
        idle();
        assertTrue(current() instanceof FragmentGenericArticle);
        assertEquals(activity.getString(R.string.url_subscription_details), ((WebView) current().getView()).getUrl());
    }

    /**
     * A yearly purchase must end exactly one year after the purchase time the shadow recorded,
     * compared to the second by assertEndsAt.
     */
    @Test
    @Config(shadows = ShadowPaidBilling.class, instrumentedPackages = "playbilling")
    public void paidYearlyPurchaseWithEmailCreatesTheAccountForAYear() {
        long purchaseTime = purchaseWithEmail(R.id.rBSubscriptionYearly, "$34.99");
        assertEndsAt(new DateTime(purchaseTime).plusYears(1));
    }

    /**
     * The quarterly plan is the rBSubscriptionMonthly button; its end date is the purchase time
     * plus three months.
     */
    @Test
    @Config(shadows = ShadowPaidBilling.class, instrumentedPackages = "playbilling")
    public void paidQuarterlyPurchaseWithEmailCreatesTheAccountForThreeMonths() {
        long purchaseTime = purchaseWithEmail(R.id.rBSubscriptionMonthly, "$9.99");
        assertEndsAt(new DateTime(purchaseTime).plusMonths(3));
    }

    /**
     * A purchase the store already owns is restored before any account exists, kept on the device,
     * and later turned into a server account from the update-account screen.
     */
    @Test
    @Config(shadows = ShadowPaidBilling.class, instrumentedPackages = "playbilling")
    public void restoredPurchaseWithoutEmailIsKeptLocallyThenUpdateAccountCreatesIt() {
        // owned is static and outlives a test, so it is emptied before seeding the single purchase
        // that restore will find.
        ShadowPaidBilling.owned.clear();
        Purchase owned = new Purchase(ActivityMain.QUARTERLY_PRODUCT_ID, System.currentTimeMillis());
        ShadowPaidBilling.owned.add(owned);
        launch();
        drawer(R.id.nav_subscribe).findViewById(R.id.tVSubscribeRestore).performClick();
        waitFor("home", () -> current() instanceof FragmentHome);
        WebUser local = WebUser.getCurrentUser();
        assertEquals(WebUser.SubscriptionStatus.SUBSCRIBED, local.getSubscriptionStatus());
        // No session token means the subscription is held locally, with no server account yet.
        assertNull(local.getSessionToken());
        assertEndsAt(new DateTime(owned.purchaseTime).plusMonths(3));
        assertEquals(Integer.MAX_VALUE, AvailableArticlesUtils.getAvailableArticles());
        // The update-account item appears in the drawer only after the restore, so the test waits
        // for it before opening that screen.
        waitFor("update account in the drawer", () -> navItemVisible(R.id.nav_update_account));

        View form = drawer(R.id.nav_update_account);
        assertTrue(current() instanceof FragmentUpdateAccount);
        // System.nanoTime makes the e-mail different on each run, so it has not been registered
        // before.
        String email = "update-" + System.nanoTime() + "@example.org";
        type(form, R.id.eTUpdateAccountEmail, email);
        form.findViewById(R.id.tVUpdateAccount).performClick();
        // Both conditions must hold: the account exists and the drawer no longer offers the
        // update-account item.
        waitFor("account created", () -> WebUser.getCurrentUser().isCreated() && !navItemVisible(R.id.nav_update_account));
        assertEquals(email, WebUser.getCurrentUser().getEmail());
        // Creating the account keeps the end date from the original purchase: still its time plus
        // three months.
        assertEndsAt(new DateTime(owned.purchaseTime).plusMonths(3));
        // Once the account exists the app consumes the purchase, and the shadow's consume removes
        // every owned entry with that product id.
        assertTrue(ShadowPaidBilling.owned.isEmpty());
        assertTrue(current() instanceof FragmentHome);
    }

    @Test
    public void updateAccountValidatesAndShowsTheServersRefusal() {
        // A subscriber without an account whose end date is missing: the server answers 400.
        // (The server's registered accounts can't be used: their .example e-mails fail @Email.)
        WebUser local = new WebUser();
        // Stored before launch so the app starts with a subscribed user who has no account and no
        // end date.
        local.setSubscriptionStatus(WebUser.SubscriptionStatus.SUBSCRIBED);
        WebUser.updateUser(local);
        launch();
        View form = drawer(R.id.nav_update_account);
        type(form, R.id.eTUpdateAccountEmail, "nobody@");
        form.findViewById(R.id.tVUpdateAccount).performClick();
        idle();
        // A plain idle is enough here, because the error is set on the form itself.
        assertTrue(((TextInputLayout) form.findViewById(R.id.tILUpdateAccount)).getError().length() > 0);

        type(form, R.id.eTUpdateAccountEmail, "no-end-date@example.org");
        form.findViewById(R.id.tVUpdateAccount).performClick();
        // The server's refusal text reaches the snackbar word for word.
        waitFor("server error", () -> snackbarShows("A subscription end date is required."));
        assertFalse(WebUser.getCurrentUser().isCreated());
        assertTrue(current() instanceof FragmentUpdateAccount);
    }

    /** Buys a plan with a new e-mail through the subscription screen; returns the purchase time. */
    private long purchaseWithEmail(int planId, String price) {
        // Cleared so that owned.get(0) at the end is this purchase.
        ShadowPaidBilling.owned.clear();
        launch();
        View form = drawer(R.id.nav_subscribe);
        RadioButton plan = (RadioButton) form.findViewById(planId);
        // The label holds more than the price, e.g. "$34.99" sits inside "A year of reading:
        // $34.99 per year", hence contains.
        assertTrue(plan.getText().toString().contains(price));
        plan.performClick();
        String email = "buyer-" + System.nanoTime() + "@example.org";
        type(form, R.id.eTSubscribeEmail, email);
        form.findViewById(R.id.tVSubscribeSubscribe).performClick();
        confirm(price);
        waitFor("account created", () -> WebUser.getCurrentUser().isCreated());
        WebUser user = WebUser.getCurrentUser();
        assertTrue(user.getWebUserId() > 8);
        assertEquals(email, user.getEmail());
        assertEquals(WebUser.SubscriptionStatus.SUBSCRIBED, user.getSubscriptionStatus());
        assertEquals(Integer.MAX_VALUE, AvailableArticlesUtils.getAvailableArticles());
        assertTrue(current() instanceof FragmentHome);
        // The recorded purchase time is the base from which callers add the plan's length.
        return ShadowPaidBilling.owned.get(0).purchaseTime;
    }

    /**
     * Fires the menu item as a tap would, runs pending work, and returns the root view of the
     * fragment now shown, where callers look up form fields.
     */
    private View drawer(int itemId) {
        NavigationView navView = (NavigationView) activity.findViewById(R.id.navView);
        navView.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return current().getView();
    }

    private boolean navItemVisible(int itemId) {
        return ((NavigationView) activity.findViewById(R.id.navView)).getMenu().findItem(itemId).isVisible();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(View form, int editTextId, String text) {
        ((EditText) form.findViewById(editTextId)).setText(text);
    }

    /** Checks that the confirm dialog asks for the price, and taps CONTINUE. */
    private void confirm(String price) {
        idle();
        android.support.v4.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        TextView message = (TextView) ((ViewGroup) dialog.getView().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(message.getText().toString().endsWith(" at " + price + "?"));
        dialog.getView().findViewById(R.id.tVMessageDialogOK).performClick();
        idle();
    }

    /**
     * The expected time is cut to whole seconds before comparing. For example, a purchase at
     * 10:15:30.742 plus three months is compared as 10:15:30.000 on that later day.
     */
    private static void assertEndsAt(DateTime expected) {
        assertEquals(expected.withMillisOfSecond(0).getMillis(),
                DateUtils.tryToGetDate(WebUser.getCurrentUser().getSubscriptionEndsAt()).getTime());
    }

    /**
     * Searches the window's view tree for the design library's snackbar text view holding exactly
     * this text, so it is true only while that message is on screen.
     */
    private boolean snackbarShows(String text) {
        return find(activity.getWindow().getDecorView(), view -> view.getId() == android.support.design.R.id.snackbar_text
                && text.equals(((TextView) view).getText().toString())) != null;
    }
}
