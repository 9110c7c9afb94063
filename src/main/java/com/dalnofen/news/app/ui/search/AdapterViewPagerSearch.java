/*
 * Supplies the search screen's pager with one list fragment per search type and a title for each
 * page. getItem maps a page position to the SearchType with the same ordinal, so the enum's
 * declaration order fixes the page order. getCount caps the pager at three pages, so AUTHOR_BY_ID,
 * at ordinal 3, is never shown as a page. Page titles reuse the enum's localized strings,
 * upper-cased.
 */
package com.dalnofen.news.app.ui.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.App;

import java.util.HashMap;
import java.util.Map;

public class AdapterViewPagerSearch extends FragmentStatePagerAdapter {

    public enum SearchType {
        /**
         * Each label is read from string resources when SearchType is first initialized, so App's
         * global context must already be set by the first use of the enum.
         */
        AUTHOR(App.getGlobalContext().getString(R.string.search_author)),
        REGION(App.getGlobalContext().getString(R.string.search_region)),
        ISSUE(App.getGlobalContext().getString(R.string.search_issue)),
        AUTHOR_BY_ID(App.getGlobalContext().getString(R.string.search_author_by_id));

        private final String abbreviation;
        private SearchType(String s) {
            abbreviation = s;
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        /**
         * Keyed by the localized labels; if two labels were equal, the constant declared later
         * would replace the earlier one in the map.
         */
        private static final Map<String, SearchType> lookup = new HashMap<>();

        static {
            for (SearchType s : SearchType.values()) {
                lookup.put(s.getAbbreviation(), s);
            }
        }

        /**
         * The input is lower-cased before the lookup, and a null value throws
         * NullPointerException.
         */
        public static SearchType get(String value) {
            // Falls back to AUTHOR when the value matches no type
            return lookup.get(value.toLowerCase()) == null? SearchType.AUTHOR : lookup.get(value.toLowerCase());
        }
    }

    public AdapterViewPagerSearch(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives AUTHOR, 1 gives REGION and 2 gives ISSUE.
        return FragmentSearchList.newInstance(SearchType.values()[position]);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return App.getGlobalContext().getString(R.string.search_author).toUpperCase();
            case 1:
                return App.getGlobalContext().getString(R.string.search_region).toUpperCase();
            case 2:
                return App.getGlobalContext().getString(R.string.search_issue).toUpperCase();
        }
        // Positions outside 0 to 2 use the superclass's default title.
        return super.getPageTitle(position);
    }
}
