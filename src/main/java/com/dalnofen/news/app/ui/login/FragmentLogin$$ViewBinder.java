/*
 * Connects FragmentLogin's view fields and handlers to its inflated layout. bind looks up each
 * required view by id, casts it into the target's field, and attaches listeners that forward
 * checkbox changes and clicks to the fragment's methods. unbind clears the five view fields. bind
 * must run before any fragment handler touches these fields.
 */
package com.dalnofen.news.app.ui.login;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalnofen.news.R;

public class FragmentLogin$$ViewBinder<T extends com.dalnofen.news.app.ui.login.FragmentLogin> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the source view, so every id listed here
   * must exist in the login layout; the description strings only name the field or method in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tILLoginPassword, "field 'tILLoginPassword'");
    target.tILLoginPassword = finder.castView(view, R.id.tILLoginPassword, "field 'tILLoginPassword'");
    view = finder.findRequiredView(source, R.id.tILLoginEmail, "field 'tILLoginEmail'");
    target.tILLoginEmail = finder.castView(view, R.id.tILLoginEmail, "field 'tILLoginEmail'");
    view = finder.findRequiredView(source, R.id.eTLoginEmail, "field 'eTLoginEmail'");
    target.eTLoginEmail = finder.castView(view, R.id.eTLoginEmail, "field 'eTLoginEmail'");
    view = finder.findRequiredView(source, R.id.eTLoginPassword, "field 'eTLoginPassword'");
    target.eTLoginPassword = finder.castView(view, R.id.eTLoginPassword, "field 'eTLoginPassword'");
    view = finder.findRequiredView(source, R.id.cBLoginRememberMe, "field 'cBLoginRememberMe' and method 'onCheckedRemember'");
    target.cBLoginRememberMe = finder.castView(view, R.id.cBLoginRememberMe, "field 'cBLoginRememberMe'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedRemember();
        }
      });
    view = finder.findRequiredView(source, R.id.tVLoginForgotPassword, "method 'onForgotPassword'");
    // DebouncingOnClickListener ignores clicks that arrive before its shared enabled flag is reset
    // on the main thread, so rapid repeated taps run the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onForgotPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.tVLoginSubscribe, "method 'onSubscribe'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSubscribe();
        }
      });
    view = finder.findRequiredView(source, R.id.tVLoginLogin, "method 'onLoginClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLoginClicked();
        }
      });
  }

  /**
   * Only the fields are nulled; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tILLoginPassword = null;
    target.tILLoginEmail = null;
    target.eTLoginEmail = null;
    target.eTLoginPassword = null;
    target.cBLoginRememberMe = null;
  }
}
