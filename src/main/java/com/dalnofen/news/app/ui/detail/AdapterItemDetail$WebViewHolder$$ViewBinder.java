/*
 * Binds the web view row's web view and its loading indicator to the holder. The indicator field
 * is a plain View, so it is stored directly without the cast the web view gets, and unbind nulls
 * both.
 */
package com.dalnofen.news.app.ui.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterItemDetail$WebViewHolder$$ViewBinder<T extends AdapterItemDetail.WebViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wVItemDetail, "field 'wVItemDetail'");
    target.wVItemDetail = finder.castView(view, R.id.wVItemDetail, "field 'wVItemDetail'");
    view = finder.findRequiredView(source, R.id.pBLoadMore, "field 'pBLoadMore'");
    target.pBLoadMore = view;
  }

  @Override public void unbind(T target) {
    target.wVItemDetail = null;
    target.pBLoadMore = null;
  }
}
