/*
 * Adds automatic screen-view tracking to fragments. On each resume it asks the subclass to fill
 * trackScreenName, and if the fragment is attached to an activity and the name is not blank, it
 * sends one screen view to the app analytics tracker.
 */
package com.dalnofen.news.app.ui;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseFragment;
import com.renmemex.androidstudiobaselib.app.utils.StringUtils;
import com.dalnofen.news.AnalyticsTrackers;

import timber.log.Timber;

/**
 * @see BaseFragment
 * Extended class to automatically track open fragments with Google analytics
 */
public abstract class BaseTrackedFragment extends BaseFragment {
    /**
     * Stays blank unless createScreenName sets it; a blank name means no hit is sent.
     */
    protected String trackScreenName = "";


    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, before the check below, so a subclass can change the name
        // between resumes.
        createScreenName();

        Timber.e("(getActivity() != null): " + (getActivity() != null));
        Timber.e("StringUtils.isBlank(trackScreenName): " + StringUtils.isBlank(trackScreenName) + " this: " + this );
        if (getActivity() != null && !StringUtils.isBlank(trackScreenName)) {
            Timber.e("TRACKING THIS SCREEN: " +trackScreenName);

            Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            t.setScreenName(trackScreenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Subclasses set trackScreenName here.
     */
    protected abstract void createScreenName();

}
