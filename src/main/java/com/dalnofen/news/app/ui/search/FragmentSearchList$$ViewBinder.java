/*
 * Binds the four views that FragmentSearchList reads to its package-visible fields by resource id,
 * and clears them again on unbind. A missing view makes findRequiredView fail, with the quoted
 * field name in the message.
 */
package com.dalnofen.news.app.ui.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class FragmentSearchList$$ViewBinder<T extends com.dalnofen.news.app.ui.search.FragmentSearchList> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id sRLHome fills the field named sRLSearch, so the id and the field name differ
    // on purpose.
    view = finder.findRequiredView(source, R.id.sRLHome, "field 'sRLSearch'");
    target.sRLSearch = finder.castView(view, R.id.sRLHome, "field 'sRLSearch'");
    view = finder.findRequiredView(source, R.id.pBLoadMore, "field 'pBLoadMore'");
    target.pBLoadMore = finder.castView(view, R.id.pBLoadMore, "field 'pBLoadMore'");
    view = finder.findRequiredView(source, R.id.rVHome, "field 'rVHome'");
    target.rVHome = finder.castView(view, R.id.rVHome, "field 'rVHome'");
    view = finder.findRequiredView(source, R.id.tVNoInternet, "field 'tVNoInternet'");
    target.tVNoInternet = finder.castView(view, R.id.tVNoInternet, "field 'tVNoInternet'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields is what lets the fragment's callbacks detect, through their null checks,
    // that the view is gone.
    target.sRLSearch = null;
    target.pBLoadMore = null;
    target.rVHome = null;
    target.tVNoInternet = null;
  }
}
