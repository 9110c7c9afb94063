/*
 * Fills the fragment's four view fields by looking each id up in the given source through
 * ButterKnife and casting it to the field's type. unbind sets the same fields back to null.
 */
package com.dalnofen.news.app.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class FragmentItemList$$ViewBinder<T extends com.dalnofen.news.app.ui.home.FragmentItemList> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, if the id is missing, so the layout must contain
    // all four ids.
    view = finder.findRequiredView(source, R.id.sRLHome, "field 'sRLHome'");
    target.sRLHome = finder.castView(view, R.id.sRLHome, "field 'sRLHome'");
    view = finder.findRequiredView(source, R.id.rVHome, "field 'rVHome'");
    target.rVHome = finder.castView(view, R.id.rVHome, "field 'rVHome'");
    view = finder.findRequiredView(source, R.id.pBLoadMore, "field 'pBLoadMore'");
    target.pBLoadMore = finder.castView(view, R.id.pBLoadMore, "field 'pBLoadMore'");
    view = finder.findRequiredView(source, R.id.tVSearchNoResults, "field 'tVSearchNoResults'");
    target.tVSearchNoResults = finder.castView(view, R.id.tVSearchNoResults, "field 'tVSearchNoResults'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null, FragmentItemList's null checks skip view updates from requests that
    // finish afterwards.
    target.sRLHome = null;
    target.rVHome = null;
    target.pBLoadMore = null;
    target.tVSearchNoResults = null;
  }
}
