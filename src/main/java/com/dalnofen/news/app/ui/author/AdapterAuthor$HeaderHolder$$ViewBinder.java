/*
 * Connects the four header fields of AdapterAuthor.HeaderHolder to views in the inflated row by
 * resource id, and clears them again on unbind.
 */
package com.dalnofen.news.app.ui.author;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterAuthor$HeaderHolder$$ViewBinder<T extends AdapterAuthor.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails if its id is missing from source, naming the field in its
   * message; castView then casts to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tVItemDetailTitle, "field 'tVItemDetailTitle'");
    target.tVItemDetailTitle = finder.castView(view, R.id.tVItemDetailTitle, "field 'tVItemDetailTitle'");
    view = finder.findRequiredView(source, R.id.tVAuthorDescription, "field 'tVAuthorDescription'");
    target.tVAuthorDescription = finder.castView(view, R.id.tVAuthorDescription, "field 'tVAuthorDescription'");
    view = finder.findRequiredView(source, R.id.tVAuthorSubTitle, "field 'tVAuthorSubTitle'");
    target.tVAuthorSubTitle = finder.castView(view, R.id.tVAuthorSubTitle, "field 'tVAuthorSubTitle'");
    view = finder.findRequiredView(source, R.id.lLItemDetailHeader, "field 'lLItemDetailHeader'");
    target.lLItemDetailHeader = finder.castView(view, R.id.lLItemDetailHeader, "field 'lLItemDetailHeader'");
  }

  /**
   * Nulling the fields drops the holder's view references.
   */
  @Override public void unbind(T target) {
    target.tVItemDetailTitle = null;
    target.tVAuthorDescription = null;
    target.tVAuthorSubTitle = null;
    target.lLItemDetailHeader = null;
  }
}
