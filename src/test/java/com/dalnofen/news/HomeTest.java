/*
 * Robolectric tests for the home screen. One launches the app and checks that the daily tab lists
 * the stored daily items in database order. A row shows either the item's title or, for a row with
 * child articles, its date as the title and the item's title in the footer. The other binds one
 * AdapterItemList row twice, to check that rebinding clears the footer text left by the earlier
 * item.
 */
package com.dalnofen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.home.AdapterItemList;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome.HomeType;
import com.dalnofen.news.app.ui.home.FragmentHome;
import com.dalnofen.news.model.db.Item;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HomeTest extends NewsAppTest {

    @Test
    public void launcherShowsDailyArticlesNewestFirstFromTheDatabase() throws Exception {
        launch();
        assertTrue(current() instanceof FragmentHome);
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.vPHome);
        // The home pager has the daily tab first and the in-depth tab second.
        assertEquals("DAILY", pager.getAdapter().getPageTitle(0));
        assertEquals("IN-DEPTH", pager.getAdapter().getPageTitle(1));

        final RecyclerView daily = find(pager.getChildAt(0), RecyclerView.class);
        // Rows are filled in asynchronously, so the test waits until the adapter has at least one.
        waitFor("daily rows", () -> daily.getAdapter() != null && daily.getAdapter().getItemCount() > 0);

        List<String> stored = new ArrayList<>();
        for (Item item : DBAdapter.getItems(HomeType.DAILY)) {
            stored.add(item.getTitle());
        }
        // The first stored item, the newest, ties the database order to the fixture data.
        assertEquals("Port Cities Brace for Winter Fuel Squeeze", stored.get(0));
        // A row with child articles shows its date as the title and its title below it.
        List<String> titles = rowTexts(daily, R.id.tVArticleTitle);
        List<String> footers = rowTexts(daily, R.id.tVArticleFooter);
        assertTrue(titles.size() > 1);
        for (int i = 0; i < titles.size(); i++) {
            // Each row must match the stored title at the same index, either in its title or, for
            // a dated row, in its footer.
            assertTrue(titles.get(i).equals(stored.get(i)) || footers.get(i).equals(stored.get(i)));
        }
    }

    @Test
    public void aRecycledRowShowsNoFooterOfTheArticleItShowedBefore() throws Exception {
        launch();
        Gson gson = new Gson();
        ArrayList<Item> items = new ArrayList<>();
        // The first item has a category and an author, so its footer starts with "By" and the
        // author's name. The second item has neither.
        items.add(gson.fromJson("{\"unique_article_id\": \"a1\", \"category\": \"briefing\", \"title\": \"With a section\", "
                + "\"published_at\": \"2026-12-01T10:00:00Z\", \"authors\": [{\"id\": 1, \"name\": \"Mira Solberg\"}]}", Item.class));
        items.add(gson.fromJson("{\"unique_article_id\": \"a2\", \"title\": \"Without one\", \"published_at\": \"2026-12-02T10:00:00Z\"}", Item.class));
        AdapterItemList adapter = new AdapterItemList(items, HomeType.DAILY);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Created and bound by hand on one holder, so the second bind reuses it as a recycled row
        // would.
        AdapterItemList.ItemPreview row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        TextView footer = (TextView) row.itemView.findViewById(R.id.tVArticleFooter);
        assertTrue(footer.getText().toString().startsWith("By Mira Solberg | "));
        adapter.bindViewHolder(row, 1);
        assertEquals("Without one", ((TextView) row.itemView.findViewById(R.id.tVArticleTitle)).getText().toString());
        // Binding the second item must leave the footer empty, not keep the first item's author
        // line.
        assertEquals("", footer.getText().toString());
    }
}
