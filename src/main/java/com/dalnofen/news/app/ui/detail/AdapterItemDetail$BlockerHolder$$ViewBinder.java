/*
 * Attaches the blocker row's login and subscribe text views to the holder's fields and clears them
 * again on unbind. Each lookup is required, so a row whose layout lacks either id fails during
 * bind and is never left with a null field.
 */
package com.dalnofen.news.app.ui.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterItemDetail$BlockerHolder$$ViewBinder<T extends AdapterItemDetail.BlockerHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tVItemDetailLogin, "field 'tVItemDetailLogin'");
    target.tVItemDetailLogin = finder.castView(view, R.id.tVItemDetailLogin, "field 'tVItemDetailLogin'");
    view = finder.findRequiredView(source, R.id.tVItemDetailSubscribe, "field 'tVItemDetailSubscribe'");
    target.tVItemDetailSubscribe = finder.castView(view, R.id.tVItemDetailSubscribe, "field 'tVItemDetailSubscribe'");
  }

  /**
   * Nulling both fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tVItemDetailLogin = null;
    target.tVItemDetailSubscribe = null;
  }
}
