/*
 * Binds the sub-header holder's single subheading text view by id and nulls it on unbind; the
 * required lookup fails during bind if the inflated row lacks that id.
 */
package com.dalnofen.news.app.ui.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterItemDetail$SubHeaderHolder$$ViewBinder<T extends AdapterItemDetail.SubHeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tVItemDetailSubheading, "field 'tVItemDetailSubheading'");
    target.tVItemDetailSubheading = finder.castView(view, R.id.tVItemDetailSubheading, "field 'tVItemDetailSubheading'");
  }

  @Override public void unbind(T target) {
    target.tVItemDetailSubheading = null;
  }
}
