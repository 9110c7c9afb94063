/*
 * Connects the image, container, title and footer fields of AdapterAuthor.ListItemHolder to views
 * in the inflated article row by id, and nulls them on unbind.
 */
package com.dalnofen.news.app.ui.author;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterAuthor$ListItemHolder$$ViewBinder<T extends AdapterAuthor.ListItemHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a missing id fails here with the field name in its
   * message, not later in onBindViewHolder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iVArticleImage, "field 'iVArticleImage'");
    target.iVArticleImage = finder.castView(view, R.id.iVArticleImage, "field 'iVArticleImage'");
    view = finder.findRequiredView(source, R.id.lLArticle, "field 'lLArticle'");
    target.lLArticle = finder.castView(view, R.id.lLArticle, "field 'lLArticle'");
    view = finder.findRequiredView(source, R.id.tVArticleTitle, "field 'tVArticleTitle'");
    target.tVArticleTitle = finder.castView(view, R.id.tVArticleTitle, "field 'tVArticleTitle'");
    view = finder.findRequiredView(source, R.id.tVArticleFooter, "field 'tVArticleFooter'");
    target.tVArticleFooter = finder.castView(view, R.id.tVArticleFooter, "field 'tVArticleFooter'");
  }

  @Override public void unbind(T target) {
    target.iVArticleImage = null;
    target.lLArticle = null;
    target.tVArticleTitle = null;
    target.tVArticleFooter = null;
  }
}
