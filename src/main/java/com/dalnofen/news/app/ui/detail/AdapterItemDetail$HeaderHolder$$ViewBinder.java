/*
 * Sets the header holder's title text view from the inflated row by id and nulls it on unbind; a
 * row missing that id makes the required lookup fail during bind.
 */
package com.dalnofen.news.app.ui.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterItemDetail$HeaderHolder$$ViewBinder<T extends AdapterItemDetail.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tVItemDetailTitle, "field 'tVItemDetailTitle'");
    target.tVItemDetailTitle = finder.castView(view, R.id.tVItemDetailTitle, "field 'tVItemDetailTitle'");
  }

  @Override public void unbind(T target) {
    target.tVItemDetailTitle = null;
  }
}
