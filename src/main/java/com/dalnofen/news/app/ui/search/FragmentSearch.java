/*
 * Builds the search screen: a pager of tabs linked to a tab strip, and a query box above them.
 * Pressing the keyboard's search action with a query that is not blank hides the keyboard. It then
 * pushes an article list of the SEARCH type for the trimmed query, and the query is also the
 * screen's title.
 */
package com.dalnofen.news.app.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseActivity;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseFragment;
import com.renmemex.androidstudiobaselib.app.utils.StringUtils;
import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome;
import com.dalnofen.news.app.ui.home.FragmentItemList;

/**
 * The search screen: a query box over the Authors, Regions and Issues tabs.
 */
public class FragmentSearch extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager vPSearch = (ViewPager) view.findViewById(R.id.vPSearch);
        // The child fragment manager is used because the pages are fragments nested in this one,
        // and their state then follows this fragment.
        vPSearch.setAdapter(new AdapterViewPagerSearch(getChildFragmentManager()));
        ((PagerSlidingTabStrip) view.findViewById(R.id.pTSearchTabs)).setViewPager(vPSearch);

        final EditText eTSearchQuery = (EditText) view.findViewById(R.id.eTSearchQuery);
        eTSearchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Spaces around the query are trimmed, so for example "  oil " is searched and
                // titled as "oil".
                String query = eTSearchQuery.getText().toString().trim();
                // Other editor actions, a blank query and a fragment no longer attached are left
                // to default handling by returning false.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || StringUtils.isBlank(query) || getActivity() == null) {
                    return false;
                }
                ((BaseActivity) getActivity()).clearKeyboardFromScreen();
                ((ActivityMain) getActivity()).navigateToLowLevel(
                        FragmentItemList.newInstance(AdapterViewPagerHome.HomeType.SEARCH, query), query);
                // Returning true marks the search action as handled.
                return true;
            }
        });
    }
}
