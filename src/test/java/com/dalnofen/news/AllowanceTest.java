/*
 * Robolectric tests that drive the home list and the article pager to check the free-article
 * allowance. They cover the dialogs shown as articles are counted, the pages blocked once the
 * allowance is used up, and renewal once a response's Date is more than a month past the start.
 * They also check that a subscriber reads without limit until the server clock passes the end
 * date. The helpers open a row of the daily list, swipe the pager, find the page for a list
 * position by its title, and check whether a page is blocked from the HTML loaded into its
 * WebView.
 */
package com.dalnofen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome.HomeType;
import com.dalnofen.news.app.ui.login.FragmentLogin;
import com.dalnofen.news.app.ui.subscription.FragmentSubscription;
import com.dalnofen.news.app.utils.DateUtils;
import com.dalnofen.news.app.utils.SubscriptionUtil;
import com.dalnofen.news.model.WebUser;
import com.dalnofen.news.model.db.Item;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The free-article allowance as a reader meets it: opening articles in the pager of the home list. */
public class AllowanceTest extends NewsAppTest {

    /**
     * Milliseconds in a day, held as a long. That keeps 61 * DAY, which is 5,270,400,000, from
     * overflowing an int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * The daily items in database order, reloaded by openHomeRow. page and assertBlocked treat
     * pager positions as indexes into this list.
     */
    private List<Item> daily;

    @Test
    public void freeArticlesAreCountedBlockedAndRenewedByTheServerClock() throws Exception {
        openHomeRow(0);                                           // a101
        // The first counted article shows the allowance dialog with a title. Later counts show an
        // empty title.
        assertDialog("You can read 3 free articles a month", "Log in or subscribe for unlimited access.");
        swipeTo(1);                                               // a107
        // The second read shows the running count. Its positive button reads OK and its negative
        // button leads to the subscription screen.
        AlertDialog second = assertDialog("", "You have read 2 of your 3 free articles this month.");
        assertEquals("OK", second.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(current() instanceof FragmentSubscription);
        activity.onBackPressed();
        idle();

        // The dialog count before returning to an article already read. The assertion below proves
        // no new dialog appears.
        int shown = ShadowDialog.getShownDialogs().size();
        swipeTo(0);                                               // read again: not counted
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        swipeTo(2);                                               // a111, the last free one
        assertDialog("", "You have read all your free articles this month. Subscribe to keep reading.");
        // The third free article stays open, while both pages next to it in the pager are blocked,
        // including position 1 that was read before.
        assertBlocked(2, false);
        assertBlocked(1, true);                                   // both neighbours are blocked
        assertBlocked(3, true);

        // A blocked page's blocker row offers both subscribing and logging in.
        page(3).findViewById(R.id.tVItemDetailSubscribe).performClick();
        idle();
        assertTrue(current() instanceof FragmentSubscription);
        activity.onBackPressed();
        idle();
        page(3).findViewById(R.id.tVItemDetailLogin).performClick();
        idle();
        assertTrue(current() instanceof FragmentLogin);

        // A month after its start, by the Date of the next response, the allowance is renewed.
        long twoMonthsAgo = System.currentTimeMillis() - 61 * DAY;
        // Both values are set 61 days back. The start is more than a month old, but since the last
        // server time is just as old, no renewal is due yet.
        SubscriptionUtil.setSubscriptionStartTime(twoMonthsAgo);
        SubscriptionUtil.setLastServerTime(twoMonthsAgo);
        activity.onBackPressed();
        idle();
        swipeTo(3);                                               // no renewal by the last response's old Date
        // Only the dialog from position 2 has been added since the count was taken. Opening
        // position 3 showed none, because the old server time gives no renewal.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Opening briefings makes a request, and its response's Date moves the last server time
        // forward.
        navView().getMenu().performIdentifierAction(R.id.nav_briefings, 0);
        // A server time more than a day past the old one means a current Date has arrived.
        waitFor("a response's Date", () -> SubscriptionUtil.getLastServerTime() > twoMonthsAgo + DAY);
        navView().getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle();
        // With the allowance renewed, the fifth row opens as a first free article again.
        openHomeRow(4);                                           // a103
        assertDialog("You can read 3 free articles a month", "Log in or subscribe for unlimited access.");
        assertBlocked(4, false);
    }

    @Test
    public void subscriberReadsWithoutLimitUntilTheEndDateThenExpires() throws Exception {
        // One day ahead, so the subscription stays active until setLastServerTime moves the server
        // clock past it.
        long end = System.currentTimeMillis() + DAY;
        WebUser user = new WebUser();
        user.setSubscription("subscribed");
        user.setSubscriptionEndsAt(DateUtils.endDateFormat2.format(new Date(end)));
        WebUser.updateUser(user);

        openHomeRow(0);
        swipeTo(1);
        swipeTo(2);
        swipeTo(3);
        // A subscriber sees no allowance dialog across four articles.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertBlocked(3, false);
        assertBlocked(4, false);

        // One minute, 60000 ms, past the end date by the server clock.
        SubscriptionUtil.setLastServerTime(end + 60000);          // the server's clock passes the end date
        // Opening the next article is what finds the end date passed and marks the subscription
        // expired.
        swipeTo(4);
        assertEquals(WebUser.SubscriptionStatus.EXPIRED, WebUser.getCurrentUser().getSubscriptionStatus());
        swipeTo(3);
        // Position 3 is now counted as a first free read.
        assertDialog("You can read 3 free articles a month", "Log in or subscribe for unlimited access.");
    }

    /**
     * Launches on first use and waits for at least five daily rows, since row 4 is the highest any
     * test opens. It then clicks the row and lays out the article pager so its pages exist.
     */
    private void openHomeRow(int row) throws Exception {
        if (activity == null) {
            launch();
        }
        ViewPager home = (ViewPager) current().getView().findViewById(R.id.vPHome);
        RecyclerView list = find(home.getChildAt(0), RecyclerView.class);
        waitFor("daily rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        daily = DBAdapter.getItems(HomeType.DAILY);
        // Laid out by hand so the list has child views to click.
        layout(list);
        list.getChildAt(row).performClick();
        idle();
        // The pager's pages exist only after layout, and page and assertBlocked look them up.
        layout(pager());
        idle();
    }

    private ViewPager pager() {
        return (ViewPager) current().getView().findViewById(R.id.vPItemDetail);
    }

    /**
     * Layout after each swipe builds the pages around the new position, so neighbours can be
     * checked too.
     */
    private void swipeTo(int position) {
        pager().setCurrentItem(position);
        idle();
        layout(pager());
        idle();
    }

    private android.support.design.widget.NavigationView navView() {
        return (android.support.design.widget.NavigationView) activity.findViewById(R.id.navView);
    }

    /**
     * Checks the latest dialog's title and message, then dismisses it. It returns the dialog so
     * callers can still read its buttons.
     */
    private AlertDialog assertDialog(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        return (AlertDialog) dialog;
    }

    /** The page of the pager that shows the article at this position of the list. */
    private RecyclerView page(int position) {
        // The page is found by the article title shown in its list, so it works whatever order the
        // child fragments are kept in.
        String title = daily.get(position).getTitle();
        for (Fragment fragment : current().getChildFragmentManager().getFragments()) {
            // Fragments without a view, or without an article list, are skipped.
            RecyclerView list = fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(R.id.rVItemDetail);
            if (list != null && rowTexts(list, R.id.tVItemDetailTitle).contains(title)) {
                return list;
            }
        }
        throw new AssertionError("no page for " + title);
    }

    /** A blocked page shows only the summary and the blocker row; an open one the whole body and no blocker. */
    private void assertBlocked(int position, boolean blocked) {
        RecyclerView page = page(position);
        Item item = daily.get(position);
        // Blocked means the loaded HTML lacks the body but holds the summary, and the login row is
        // present. An open page is the reverse on all three counts.
        String html = shadowOf(find(page, WebView.class)).getLastLoadDataWithBaseURL().data;
        assertEquals(blocked, !html.contains(item.getBody()));
        assertEquals(blocked, html.contains(item.getSummary()));
        assertEquals(blocked, page.findViewById(R.id.tVItemDetailLogin) != null);
    }
}
