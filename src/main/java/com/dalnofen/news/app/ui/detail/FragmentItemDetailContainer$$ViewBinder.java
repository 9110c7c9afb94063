/*
 * Binds the container fragment's vPItemDetail ViewPager field to the view with that id in the
 * bound source, requiring that view to exist, and sets the field back to null on unbind.
 */
package com.dalnofen.news.app.ui.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class FragmentItemDetailContainer$$ViewBinder<T extends com.dalnofen.news.app.ui.detail.FragmentItemDetailContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vPItemDetail, "field 'vPItemDetail'");
    target.vPItemDetail = finder.castView(view, R.id.vPItemDetail, "field 'vPItemDetail'");
  }

  @Override public void unbind(T target) {
    target.vPItemDetail = null;
  }
}
