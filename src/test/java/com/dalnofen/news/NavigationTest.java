/*
 * Drives the main activity through the drawer, the home tabs, the article pager, links in article
 * bodies, author pages and list paging. It checks titles, rows, share and mail intents and the
 * back stack against the stub server's data. Helpers reach a row by scrolling to it and then
 * laying out the whole window at a fixed 480 by 4000, so that its view holder exists before its
 * text is read. Taps on text and drags are sent as synthetic MotionEvents. Link taps call the body
 * WebView's client directly, with an href taken from the HTML the view was loaded with.
 */
package com.dalnofen.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.author.FragmentAuthorDetail;
import com.dalnofen.news.app.ui.detail.FragmentItemDetail;
import com.dalnofen.news.app.ui.detail.FragmentItemDetailContainer;
import com.dalnofen.news.app.ui.generic.FragmentGenericArticle;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome.HomeType;
import com.dalnofen.news.app.ui.home.FragmentHome;
import com.dalnofen.news.app.ui.home.FragmentItemList;
import com.dalnofen.news.model.db.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 3, 5 and 6 driven through ActivityMain, and the list and back-stack rules they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest extends NewsAppTest {

    @Test
    public void drawerSectionListsItsOwnArticlesNewestFirstAndBackRestoresEachScreen() throws Exception {
        launch();
        // Opening a drawer section replaces the home screen in the main container and waits until
        // its list has rows.
        RecyclerView list = openSection(R.id.nav_briefings);
        assertEquals("Briefings", title());
        assertEquals(Arrays.asList("Port Cities Brace for Winter Fuel Squeeze", "Central Banks Hold Rates as Freight Costs Ease",
                "Rail Link Talks Resume After Six-Month Pause", "Grid Operators Report Record Wind Output",
                "Rice Export Quotas Loosened Ahead of Harvest"), shownTitles(list));
        // Checks every stored briefing, including rows that aren't shown.
        for (Item item : DBAdapter.getItems(HomeType.BRIEFING)) {
            assertEquals("briefing", item.getCategory());
        }

        // Opens the second row's article; the title changes to the singular section name.
        tapRow(list, 1);
        assertEquals("Briefing", title());
        // Each back press pops one screen: first the pager, giving back the list, then the list,
        // giving back the home screen.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof FragmentItemList);
        assertEquals("Briefings", title());
        // The list is looked up again from the current fragment instead of reusing the earlier
        // reference.
        assertEquals(5, shownTitles(find(current().getView(), RecyclerView.class)).size());
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof FragmentHome);
        assertEquals("Dalnofen News", title());
    }

    @Test
    public void tappedRowOpensPagerThereWithArticleChildrenAndShare() throws Exception {
        launch();
        // Tapping the second row opens the pager at that row's position, as the next assertion
        // checks.
        tapRow(homeList(1), 1); // In-depth: 115, 121, ...
        assertEquals("In Depth", title());
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.vPItemDetail);
        assertEquals(1, pager.getCurrentItem());
        // Page rows: 0 title, 1 subheading, 2 body web view, then child article rows from 3 on.
        RecyclerView page = page();
        assertEquals("Shipping Emissions: A Year of Missed Targets", text(page, 0, R.id.tVItemDetailTitle));
        assertEquals("By Mira Solberg | Tomas Okafor | December 12, 2026 | Report", text(page, 1, R.id.tVItemDetailSubheading));
        // The body HTML is loaded as data; the image path in it is made absolute against base_url.
        assertTrue(html(webView(page)).contains("Of the twenty largest carriers"));
        assertTrue(html(webView(page)).contains("<img class=\"hero\" src=\"" + activity.getString(R.string.base_url) + "/images/121.png\"/>"));
        assertEquals(Arrays.asList("Container Volumes Edge Back Toward 2024 Peak", "Tariffs Are a Blunt Instrument"),
                Arrays.asList(text(page, 3, R.id.tVArticleTitle), text(page, 4, R.id.tVArticleTitle)));

        // The share text is the title, a newline, then base_url plus the article path and slug.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Shipping Emissions: A Year of Missed Targets\n" + activity.getString(R.string.base_url) + "/articles/121/shipping-emissions-a-year-of-missed-targets",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bodyLinksOpenChildArticleEmailOrWebScreen() throws Exception {
        launch();
        tapRow(homeList(1), 0); // In-depth: 115, with an outside link
        WebView body = webView(page());
        // Calls the body's WebViewClient with the first href in the HTML, as a tap on that link in
        // the page would.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, links(body).get(0));
        idle();
        assertTrue(current() instanceof FragmentGenericArticle);
        assertEquals("Web page", title());
        assertEquals("https://www.example.org/delta-salt-cooperative", shadowOf((WebView) current().getView()).getLastLoadedUrl());

        // Two presses, from the web screen and then the pager, lead back to home; idle runs after
        // both.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        tapRow(homeList(0), 1); // Daily: 101, 107: links to a119 and mailto
        body = webView(page());
        List<String> links = links(body);
        // The second href is the mail link; it is handed to a send intent of type message/rfc822
        // instead of opening a screen.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, links.get(1));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"letters@dalnofen.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The article is not in the database, so it is fetched on another thread and the test must
        // wait for the new screen.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, links.get(0)); // not stored: fetched
        waitFor("the child article", () -> current() instanceof FragmentItemDetail);
        assertEquals("Feature", title());
        assertEquals("Following the Ferry Line North", text(find(current().getView(), RecyclerView.class), 0, R.id.tVItemDetailTitle));
        // Opening the fetched article also shows the free-articles dialog.
        assertTrue(dialogText().startsWith("You have read all your free articles"));
    }

    @Test
    public void authorNameOpensAuthorPageWithBioLinkAndArticlesThatOpenThePager() throws Exception {
        launch();
        // Tapping the first row opens the pager; its subheading row holds the author names as
        // links.
        tapRow(homeList(0), 0); // 101, by Mira Solberg and Tomas Okafor
        TextView footer = (TextView) row(page(), 1).findViewById(R.id.tVItemDetailSubheading);
        // A synthetic tap on the name's first letter reaches the link span in the subheading text.
        tapText(footer, "Mira Solberg");
        assertTrue(current() instanceof FragmentAuthorDetail);
        assertEquals("Authors", title());
        RecyclerView list = find(current().getView(), RecyclerView.class);
        // Eleven rows are nine articles plus one header and one footer row.
        waitFor("her 9 articles", () -> list.getAdapter().getItemCount() == 11); // with header and footer
        assertEquals("Mira Solberg", text(list, 0, R.id.tVItemDetailTitle));
        assertTrue(text(list, 0, R.id.tVAuthorDescription).startsWith("Mira Solberg covers energy"));
        assertEquals("Articles written by Mira Solberg", text(list, 0, R.id.tVAuthorSubTitle));
        // Kept so the same row can be checked again after the author page is rebuilt.
        String third = text(list, 3, R.id.tVArticleTitle);

        // A link in the biography opens the generic web screen; back returns to the author page.
        tapText((TextView) row(list, 0).findViewById(R.id.tVAuthorDescription), "her site");
        assertTrue(current() instanceof FragmentGenericArticle);
        assertEquals("https://www.example.org/mira-solberg", shadowOf((WebView) current().getView()).getLastLoadedUrl());
        activity.onBackPressed();
        idle();

        // The author list is found again after back, and tapping its fourth row opens the pager at
        // that article.
        RecyclerView again = find(current().getView(), RecyclerView.class);
        tapRow(again, 3);
        assertTrue(current() instanceof FragmentItemDetailContainer);
        assertEquals(third, text(page(), 0, R.id.tVItemDetailTitle));
    }

    @Test
    public void linkToAStoredArticleOpensItFromTheDatabaseWithoutAHangingProgress() throws Exception {
        launch();
        // Only called for its effect: visiting the daily tab stores its first page in the
        // database.
        homeList(0); // stores daily page 1: a101, a107, a111, ...
        tapRow(homeList(1), 3); // In-depth: 115, 121, 116, 122: links to a111
        WebView body = webView(page());
        // The linked article is already stored, so it opens from the database and no request is
        // made.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, links(body).get(0));
        idle();
        assertTrue(current() instanceof FragmentItemDetail);
        assertEquals("Trend-lines", title());
        assertEquals("Small Towns Turn to Recycled Water", text(find(current().getView(), RecyclerView.class), 0, R.id.tVItemDetailTitle));
        // Checks every dialog shown so far: none may be a progress dialog still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void listEndLoadsNextPagesUntilMoreThanAPageIsStoredAndPullReloadsPageOne() throws Exception {
        launch();
        RecyclerView daily = homeList(0);
        // After launch only the first page is stored: five rows.
        assertEquals(5, App.getDBHelper().getDailyDao().countOf());
        // Reaching the end loads page 2, which brings ten rows; the next page adds four, giving
        // fourteen.
        toEnd(daily);
        waitFor("page 2", () -> countDaily() == 10 && daily.getAdapter().getItemCount() == 10);
        toEnd(daily);
        waitFor("page 3", () -> countDaily() == 14);

        // Deleting a row of page 1 and pulling proves that the refresh fetches page 1 again,
        // bringing the count back to fourteen.
        App.getDBHelper().getDailyDao().deleteById("a101");
        pull((SwipeRefreshLayout) daily.getParent());
        // Waits until the spinner is also off, so the refresh has fully ended.
        waitFor("page 1 again", () -> countDaily() == 14 && !((SwipeRefreshLayout) daily.getParent()).isRefreshing());
        daily.scrollToPosition(0);
        assertEquals("Port Cities Brace for Winter Fuel Squeeze", shownTitles(daily).get(0));
    }

    // ---- helpers ----

    private static long countDaily() {
        // Turns the checked SQLException into an AssertionError so a BooleanSupplier lambda in
        // waitFor can call it.
        try {
            return App.getDBHelper().getDailyDao().countOf();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    private static void toEnd(RecyclerView list) {
        // Moves the last row into view; the drag that follows then moves the list at its end, as a
        // user's finger would.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        swipeUp(list);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private RecyclerView openSection(int itemId) {
        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(itemId, 0);
        idle();
        RecyclerView list = find(current().getView(), RecyclerView.class);
        // The section's rows come from a request, so the test waits until there is at least one.
        waitFor("the section's rows", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The list of a home tab (0 daily, 1 in-depth), shown and filled. */
    private RecyclerView homeList(int tab) {
        ViewPager tabs = (ViewPager) current().getView().findViewById(R.id.vPHome);
        tabs.setCurrentItem(tab);
        idle();
        // The tag a FragmentPagerAdapter gives its page: the pager's view id and the page
        // position.
        Fragment list = current().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPHome + ":" + tab);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.rVHome);
        waitFor("rows of tab " + tab, () -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    /** Titles of the rows; a row with children shows its date above its title. */
    private static List<String> shownTitles(RecyclerView list) {
        // Both lists come from the same laid-out rows and must line up: each row needs both views,
        // since rowTexts skips rows where a view is missing.
        List<String> titles = rowTexts(list, R.id.tVArticleTitle);
        List<String> footers = rowTexts(list, R.id.tVArticleFooter);
        for (int i = 0; i < titles.size(); i++) {
            // A row whose footer has no byline holds its title in the footer view, so that text
            // replaces the title view's text.
            if (!footers.get(i).startsWith("By ")) {
                titles.set(i, footers.get(i));
            }
        }
        return titles;
    }

    /** A row of a list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is
        // scrolled and the window laid out first.
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void tapRow(RecyclerView list, int position) {
        // The click goes to the row's inner article layout, which holds the click listener, not to
        // the row view itself.
        row(list, position).findViewById(R.id.lLArticle).performClick();
        idle();
    }

    /** The list of the pager page on screen. */
    private RecyclerView page() {
        // The pager is laid out first so the current page's fragment has a view.
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.vPItemDetail);
        layout(pager);
        // instantiateItem gives back the fragment the pager already holds for the current
        // position.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (RecyclerView) shown.getView().findViewById(R.id.rVItemDetail);
    }

    private static WebView webView(RecyclerView page) {
        // The body is the third row of an article page.
        return (WebView) row(page, 2).findViewById(R.id.wVItemDetail);
    }

    private static String html(WebView webView) {
        // The HTML string last passed to loadDataWithBaseURL, not the page rendered from it.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static List<String> links(WebView webView) {
        List<String> links = new ArrayList<>();
        // Captures every double-quoted href value in document order, so index 0 is the first link
        // in the body.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html(webView));
        while (m.find()) {
            links.add(m.group(1));
        }
        return links;
    }

    private static String dialogText() {
        // Reads the message of the dialog shown most recently.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A finger tap on the first letter of a word in a text view. */
    private static void tapText(TextView view, String word) {
        layout(view);
        // Offset is one past the word's start, so the x below is the edge between its first and
        // second letters, inside the word. If the word is missing, indexOf gives -1 and the tap
        // lands at the start of the text.
        int offset = view.getText().toString().indexOf(word) + 1;
        Layout text = view.getLayout();
        int line = text.getLineForOffset(offset);
        float x = text.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        // Vertically the middle of the word's line, moved down by the top padding like x is moved
        // right by the left padding.
        float y = (text.getLineTop(line) + text.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        // A down and an up at the same point form a tap, which the text view passes to the link
        // under that point.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A finger drag upwards over a list, towards its end. */
    private static void swipeUp(View view) {
        layout(view);
        // Starts at 80% of the height and moves up in ten steps of 60 pixels, 600 in all; for a
        // height of 1000 it goes from 800 to 200.
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.8f;
        touch(view, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x, from - i * 60);
        }
        touch(view, MotionEvent.ACTION_UP, x, from - 600);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal; the event is recycled after dispatch because
        // obtain() takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
