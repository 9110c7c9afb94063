/*
 * Supplies the home screen's two swipeable pages, each a FragmentItemList for one HomeType, with
 * upper-cased tab titles. The nested HomeType enum names each list type and maps a label read from
 * resources back to its type. Page positions follow enum order, so page 0 is DAILY and page 1 is
 * IN_DEPTH.
 */
package com.dalnofen.news.app.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.App;

import java.util.HashMap;
import java.util.Map;

public class AdapterViewPagerHome extends FragmentPagerAdapter {

    public AdapterViewPagerHome(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes HomeType.values() directly, so the first two constants decide which
        // lists the pages show.
        return FragmentItemList.newInstance(HomeType.values()[position], "");
    }

    @Override
    public int getCount() {
        // Only the first two HomeType constants become pages.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return App.getGlobalContext().getString(R.string.home_daily).toUpperCase();
            case 1:
                return App.getGlobalContext().getString(R.string.home_in_depth).toUpperCase();
        }
        // Falls back to the superclass title for any other position.
        return super.getPageTitle(position);

    }

    /**
     * Each label is read from string resources while the enum class initializes, so App's global
     * context must exist before HomeType is first used.
     */
    public enum HomeType {
        DAILY(App.getGlobalContext().getString(R.string.home_daily)),
        IN_DEPTH(App.getGlobalContext().getString(R.string.home_in_depth)),
        BRIEFING(App.getGlobalContext().getString(R.string.category_briefing)),
        COLUMN(App.getGlobalContext().getString(R.string.category_column)),
        TREND_LINES(App.getGlobalContext().getString(R.string.category_trend)),
        FEATURES(App.getGlobalContext().getString(R.string.category_feature)),
        REPORTS(App.getGlobalContext().getString(R.string.category_report)),
        SEARCH(App.getGlobalContext().getString(R.string.search_results)),
        AUTHOR(App.getGlobalContext().getString(R.string.search_author)),
        REGION(App.getGlobalContext().getString(R.string.search_region)),
        ISSUE(App.getGlobalContext().getString(R.string.search_issue));

        private final String abbreviation;

        public String getAbbreviation() {
            return abbreviation;
        }

        /**
         * Looks up the home type for an abbreviation, case-insensitively.
         *
         * @param abbreviation abbreviation of the home type
         * @return matching home type, or DAILY when none matches
         */
        public static HomeType get(String abbreviation) {
            // The argument is lower-cased before the lookup, while keys are stored exactly as the
            // resource strings read; a null argument throws NullPointerException.
            return lookup.get(abbreviation.toLowerCase()) == null ? DAILY : lookup.get(abbreviation.toLowerCase());
        }

        HomeType(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        /**
         * Declared after the constants and filled once by the static block below when the enum
         * initializes; if two labels are equal, the later constant takes the key.
         */
        private static final Map<String, HomeType> lookup = new HashMap<>();

        static {
            for (HomeType d : HomeType.values()) {
                lookup.put(d.getAbbreviation(), d);
            }
        }
    }
}
