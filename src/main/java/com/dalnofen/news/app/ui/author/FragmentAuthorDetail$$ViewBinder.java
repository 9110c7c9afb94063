/*
 * Binds the fragment's list: bind looks up rVItemDetail by id in the source, fails if it is
 * missing, and casts it into the field; unbind nulls the field to release the view.
 */
package com.dalnofen.news.app.ui.author;

import android.view.View;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class FragmentAuthorDetail$$ViewBinder<T extends FragmentAuthorDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rVItemDetail, "field 'rVItemDetail'");
    target.rVItemDetail = finder.castView(view, R.id.rVItemDetail, "field 'rVItemDetail'");
  }

  @Override public void unbind(T target) {
    target.rVItemDetail = null;
  }
}
