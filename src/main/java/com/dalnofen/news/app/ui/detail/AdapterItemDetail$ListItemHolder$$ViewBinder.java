/*
 * Looks up the article list row's image, container layout, title and footer views by id. It casts
 * each one to its field's declared type and stores it on the holder, and unbind sets all four back
 * to null.
 */
package com.dalnofen.news.app.ui.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterItemDetail$ListItemHolder$$ViewBinder<T extends AdapterItemDetail.ListItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each pair finds the view, failing if the id is absent, then casts it; the description string
    // names the field in any resulting error message.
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
