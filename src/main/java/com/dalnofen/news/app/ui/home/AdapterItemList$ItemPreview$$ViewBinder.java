/*
 * Wires the four views of an article row into an ItemPreview holder and releases them again. bind
 * looks each view up by its id in source, throws if any is missing, casts it to the field's type
 * and stores it; unbind sets the same four fields back to null.
 */
package com.dalnofen.news.app.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalnofen.news.R;

public class AdapterItemList$ItemPreview$$ViewBinder<T extends AdapterItemList.ItemPreview> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lLArticle, "field 'lLArticle'");
    target.lLArticle = finder.castView(view, R.id.lLArticle, "field 'lLArticle'");
    view = finder.findRequiredView(source, R.id.iVArticleImage, "field 'iVArticleImage'");
    target.iVArticleImage = finder.castView(view, R.id.iVArticleImage, "field 'iVArticleImage'");
    view = finder.findRequiredView(source, R.id.tVArticleFooter, "field 'tVArticleFooter'");
    target.tVArticleFooter = finder.castView(view, R.id.tVArticleFooter, "field 'tVArticleFooter'");
    view = finder.findRequiredView(source, R.id.tVArticleTitle, "field 'tVArticleTitle'");
    target.tVArticleTitle = finder.castView(view, R.id.tVArticleTitle, "field 'tVArticleTitle'");
  }

  /**
   * Clears exactly the fields bind set, so after this the holder keeps no references to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.lLArticle = null;
    target.iVArticleImage = null;
    target.tVArticleFooter = null;
    target.tVArticleTitle = null;
  }
}
