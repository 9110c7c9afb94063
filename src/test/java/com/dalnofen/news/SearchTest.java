/*
 * Covers the search screens: a query from the home menu with its results, paging and no-results
 * text; the authors, regions and issues tabs checked against what DBAdapter stores; answers that
 * arrive after the user has left search; and the offline text when no server answers. A result
 * list is a FragmentItemList pushed on the back stack, so back returns first to the result list
 * and then to the search screen. The test reads state through views, the database and the list's
 * private loadingMore field. Tab fragments come from the pager adapter's instantiateItem, which
 * gives back the fragment it holds for that position.
 */
package com.dalnofen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.home.FragmentItemList;
import com.dalnofen.news.app.ui.search.AdapterViewPagerSearch;
import com.dalnofen.news.app.ui.search.FragmentSearch;
import com.dalnofen.news.model.db.SearchEntry;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;
import com.renmemex.androidstudiobaselib.rest.ApiServiceFactory;
import com.renmemex.androidstudiobaselib.rest.model.ServiceConfiguration;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends NewsAppTest {

    @Test
    public void queryFromHomeMenuFindsBodyTextOrSaysNoResults() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        idle();
        assertTrue(current() instanceof FragmentSearch);
        // The search screen is pushed over home, giving exactly one back-stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Search", activity.getSupportActionBar().getTitle());

        RecyclerView results = submit("zeolite");
        waitFor("results", () -> results.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("Small Towns Turn to Recycled Water"), rowTexts(results, R.id.tVArticleTitle));
        assertEquals(View.GONE, current().getView().findViewById(R.id.tVSearchNoResults).getVisibility());
        // Once results show, the action bar title becomes the query.
        assertEquals("zeolite", activity.getSupportActionBar().getTitle());

        // Reaching the end asks for page 2, which is empty: the results found stay on screen.
        results.smoothScrollBy(0, 1);
        // Checked right after the scroll: the request for page 2 must already be pending.
        Fragment resultList = current();
        assertTrue(loadingMore(resultList));
        waitFor("page 2", () -> !loadingMore(resultList));
        // Page 2 is empty, so the page-1 results must stay visible and the no-results text hidden.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, resultList.getView().findViewById(R.id.tVSearchNoResults).getVisibility());

        // A result's pager is titled with the shown article's section; back restores the query.
        results.getChildAt(0).findViewById(R.id.lLArticle).performClick();
        idle();
        // The pager's title is the section of the result's article.
        assertEquals("daily", activity.getSupportActionBar().getTitle());
        // The first back press restores the result list and its query title; the second returns to
        // the search screen for the next query.
        activity.onBackPressed();
        idle();
        assertEquals("zeolite", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        idle();
        submit("quasicrystal");
        TextView noResults = (TextView) current().getView().findViewById(R.id.tVSearchNoResults);
        // The empty answer comes from another thread, so the test waits for the text to show.
        waitFor("no results", () -> noResults.getVisibility() == View.VISIBLE);
        assertEquals("No results for \"quasicrystal\".", noResults.getText().toString());
    }

    @Test
    public void tabsListStoredAuthorsRegionsIssuesAndAnAuthorOpensHerArticles() throws Exception {
        launch();
        ((NavigationView) activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_search, 0);
        idle();
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.vPSearch);
        // The three tab titles are upper case, in the order authors, regions, issues.
        assertEquals("AUTHORS REGIONS ISSUES", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));

        List<String> authors = tab(pager, 0);
        // Each tab lists the names in the same order as the stored entries, so the list follows
        // database order.
        assertEquals(Arrays.asList("Tomas Okafor", "Rafael Quintero", "Mira Solberg", "Lena Varga"), authors);
        assertEquals(authors, names(DBAdapter.getAuthorSearch()));
        // Issues are visited before regions, so tab 0 ends up two tabs away and loses its page.
        List<String> issues = tab(pager, 2);
        assertEquals(Arrays.asList("Climate & Energy", "Trade & Markets", "Technology & Society"), issues);
        assertEquals(issues, names(DBAdapter.getIssues()));
        List<String> regions = tab(pager, 1);
        assertEquals(Arrays.asList("Asia", "Europe", "Americas"), regions);
        assertEquals(regions, names(DBAdapter.getRegions()));

        // The authors' tab, left two tabs back, is made and fetched again; the user goes back to it.
        tab(pager, 0);
        // Every row is laid out in the 4000-pixel-high window, so a child's index matches its
        // position in the names list.
        RecyclerView list = find(tabFragment(pager, 0).getView(), RecyclerView.class);
        list.getChildAt(authors.indexOf("Mira Solberg")).performClick();
        idle();
        assertTrue(current() instanceof FragmentItemList);
        assertEquals("Mira Solberg", activity.getSupportActionBar().getTitle());
        RecyclerView articles = (RecyclerView) current().getView().findViewById(R.id.rVHome);
        waitFor("author's articles", () -> articles.getAdapter().getItemCount() > 0);
        // The first row keeps its title in the footer view, as rows without a byline do.
        assertEquals("Port Cities Brace for Winter Fuel Squeeze", rowTexts(articles, R.id.tVArticleFooter).get(0));

        // Pull to refresh reloads page 1 in place of the rows shown.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) current().getView().findViewById(R.id.sRLHome);
        pull(swipe);
        waitFor("refresh", () -> !swipe.isRefreshing() && articles.getAdapter().getItemCount() > 0);
        // One more idle, so rows posted after the condition held are laid out before they are
        // read.
        idle();
        List<String> rows = rowTexts(articles, R.id.tVArticleFooter);
        // Equal sizes mean no footer repeats: the refresh replaced the rows instead of appending
        // page 1 again.
        assertEquals(rows.toString(), new HashSet<>(rows).size(), rows.size());
    }

    @Test
    public void answersThatComeAfterTheSearchScreensWereLeftAreShownOnTheWayBack() throws Exception {
        launch();
        FragmentManager fragments = activity.getSupportFragmentManager();
        activity.goToSearch();
        // Runs the fragment change now without running the looper, so no answer is delivered
        // before the user leaves.
        fragments.executePendingTransactions();
        layout(current().getView()); // the first tabs' lists ask for their entries
        EditText box = (EditText) current().getView().findViewById(R.id.eTSearchQuery);
        box.setText("zeolite");
        // The query is sent without idling, so its answer is still pending when the login screen
        // opens.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        fragments.executePendingTransactions();
        // The adapter is kept so the test can see the answer land while the result list is off
        // screen.
        RecyclerView.Adapter<?> results = ((RecyclerView) current().getView().findViewById(R.id.rVHome)).getAdapter();
        activity.goToLogin();
        fragments.executePendingTransactions();

        // Running the looper here delivers the search results and both tabs' entries while the
        // login screen is on top.
        waitFor("the answers", () -> results.getItemCount() > 0 && stored(AdapterViewPagerSearch.SearchType.AUTHOR) && stored(AdapterViewPagerSearch.SearchType.REGION));
        activity.onBackPressed();
        idle();
        RecyclerView list = (RecyclerView) current().getView().findViewById(R.id.rVHome);
        // Back shows the results that arrived while the list was off screen, then back again shows
        // the authors tab's names.
        assertEquals(Collections.singletonList("Small Towns Turn to Recycled Water"), rowTexts(list, R.id.tVArticleTitle));
        activity.onBackPressed();
        idle();
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.vPSearch);
        assertEquals(Arrays.asList("Tomas Okafor", "Rafael Quintero", "Mira Solberg", "Lena Varga"), tab(pager, 0));
    }

    @Test
    public void emptyListWithoutNetworkSaysOffline() throws Exception {
        // Marks every network as disconnected before launch, so the app sees no connection from
        // the start.
        goOffline();
        launch();
        // Without a network the server can't be reached: the app's requests go to a port nothing listens on.
        ServerSocket closed = new ServerSocket(0);
        // The port was bound and then released, so nothing listens on it when the app connects.
        closed.close();
        ((App) RuntimeEnvironment.getApplication()).getRestClientManager().addServiceConfiguration(new ServiceConfiguration<>(
                "http://localhost:" + closed.getLocalPort(), new ApiServiceFactory<>(PublicApiService.class), PublicApiServiceInterface.class));
        activity.goToSearch();
        idle();
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.vPSearch);
        View authors = tabFragment(pager, 0).getView();
        // The authors tab shows its offline text, and its list stays empty.
        waitFor("offline text", () -> authors.findViewById(R.id.tVNoInternet).getVisibility() == View.VISIBLE);
        assertEquals(0, find(authors, RecyclerView.class).getAdapter().getItemCount());
    }

    private RecyclerView submit(String query) {
        EditText box = (EditText) current().getView().findViewById(R.id.eTSearchQuery);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Submitting the query replaces the search screen with a result list, so the result list
        // is current.
        assertTrue(current() instanceof FragmentItemList);
        return (RecyclerView) current().getView().findViewById(R.id.rVHome);
    }

    private static boolean stored(AdapterViewPagerSearch.SearchType type) {
        try {
            // Any type other than AUTHOR reads the stored regions.
            return !(type == AdapterViewPagerSearch.SearchType.AUTHOR ? DBAdapter.getAuthorSearch() : DBAdapter.getRegions()).isEmpty();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a result list waits for the next page it asked for. */
    private static boolean loadingMore(Fragment list) {
        try {
            // Reads the private loadingMore field, which stays true while a requested next page
            // has not answered.
            Field field = FragmentItemList.class.getDeclaredField("loadingMore");
            field.setAccessible(true);
            return field.getBoolean(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment tabFragment(ViewPager pager, int position) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Shows the tab and returns the names its list shows once fetched. */
    private static List<String> tab(ViewPager pager, int position) {
        // Switching without animation lets the page change finish within one idle.
        pager.setCurrentItem(position, false);
        idle();
        RecyclerView list = find(tabFragment(pager, position).getView(), RecyclerView.class);
        waitFor("tab " + position, () -> list.getAdapter().getItemCount() > 0);
        // Reads the name views of the laid-out rows once the tab's request has filled the list.
        return rowTexts(list, R.id.tVSearchName);
    }

    private static List<String> names(List<? extends SearchEntry> entries) {
        List<String> names = new ArrayList<>();
        for (SearchEntry entry : entries) {
            names.add(entry.getName());
        }
        return names;
    }
}
