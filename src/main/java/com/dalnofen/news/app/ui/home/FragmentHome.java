/*
 * Hosts the home screen: a ViewPager showing the AdapterViewPagerHome pages, with a tab strip
 * above it. onCreate builds the pager adapter once, because the fragment is retained, and
 * onViewCreated connects the pager to that adapter and the tab strip to the pager.
 */
package com.dalnofen.news.app.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.astuetz.PagerSlidingTabStrip;
import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.BaseTrackedFragment;

@SuppressWarnings("unused")
public class FragmentHome extends BaseTrackedFragment {

    @Bind(R.id.vPHome) ViewPager vPHome;
    @Bind(R.id.pTFrgUpcomingEventsTabs) PagerSlidingTabStrip pTFrgUpcomingEventsTabs;
    private AdapterViewPagerHome adapterViewPagerHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is retained, onCreate and the adapter survive a configuration change
        // while the view is recreated.
        setRetainInstance(true);
        initVars();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The adapter must be set before setViewPager, because the tab strip reads its pages and
        // titles from the pager's adapter.
        vPHome.setAdapter(adapterViewPagerHome);
        pTFrgUpcomingEventsTabs.setViewPager(vPHome);
        pTFrgUpcomingEventsTabs.setTextSize(App.getGlobalContext().getResources().getDimensionPixelSize(R.dimen.text_subheading));
        // A height of zero removes the full-width underline below the tabs.
        pTFrgUpcomingEventsTabs.setUnderlineHeight(0);

    }

    private void initVars() {
        // Without an activity the adapter stays null, and initViews then gives the pager no
        // adapter.
        if (getActivity() != null) {
            adapterViewPagerHome = new AdapterViewPagerHome(getChildFragmentManager());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void createScreenName() {
        // The screen name used for tracking comes from a string resource.
        trackScreenName = App.getGlobalContext().getString(R.string.ga_screen_home);
    }
}
