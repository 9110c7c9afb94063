/*
 * Connects FragmentUpdateAccount to its inflated layout. bind looks up the email field and its
 * TextInputLayout by id and casts them into the fragment's fields. It also routes clicks on
 * tVUpdateAccount to onSubscribeClicked. findRequiredView fails with the quoted description when
 * an id is absent, and unbind clears the two fields afterwards.
 */
package com.dalnofen.news.app.ui.subscription;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalnofen.news.R;

public class FragmentUpdateAccount$$ViewBinder<T extends FragmentUpdateAccount> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.eTUpdateAccountEmail, "field 'eTUpdateAccountEmail'");
    target.eTUpdateAccountEmail = finder.castView(view, R.id.eTUpdateAccountEmail, "field 'eTUpdateAccountEmail'");
    view = finder.findRequiredView(source, R.id.tILUpdateAccount, "field 'tILUpdateAccount'");
    target.tILUpdateAccount = finder.castView(view, R.id.tILUpdateAccount, "field 'tILUpdateAccount'");
    view = finder.findRequiredView(source, R.id.tVUpdateAccount, "method 'onSubscribeClicked'");
    // DebouncingOnClickListener drops further clicks that arrive right after one is handled, so a
    // quick double tap starts only one validation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSubscribeClicked();
      }
    });
  }

  /**
   * tVUpdateAccount is never stored in a field, so only the two bound fields need clearing here.
   */
  @Override public void unbind(T target) {
    target.eTUpdateAccountEmail = null;
    target.tILUpdateAccount = null;
  }
}
