/*
 * Looks up the home screen's view pager and tab strip by id in source, throwing if either is
 * missing, and stores them in the fragment; unbind sets both fields back to null.
 */
package com.dalnofen.news.app.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.dalnofen.news.R;

public class FragmentHome$$ViewBinder<T extends FragmentHome> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vPHome, "field 'vPHome'");
    target.vPHome = finder.castView(view, R.id.vPHome, "field 'vPHome'");
    view = finder.findRequiredView(source, R.id.pTFrgUpcomingEventsTabs, "field 'pTFrgUpcomingEventsTabs'");
    target.pTFrgUpcomingEventsTabs = finder.castView(view, R.id.pTFrgUpcomingEventsTabs, "field 'pTFrgUpcomingEventsTabs'");
  }

  @Override public void unbind(T target) {
    target.vPHome = null;
    target.pTFrgUpcomingEventsTabs = null;
  }
}
