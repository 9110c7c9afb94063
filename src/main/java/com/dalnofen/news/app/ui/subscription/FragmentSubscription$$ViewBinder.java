/*
 * Connects the subscription fragment's layout to its fields and click handlers. bind looks up each
 * required view in the source by id and casts it into the matching field of the target. It also
 * attaches click listeners that forward taps to the target's subscribe, details and restore
 * methods. unbind nulls the five view fields so the target keeps no view references, but the click
 * listeners stay attached to the views themselves. bind must run once the layout exists, because
 * every lookup is a required one.
 */
package com.dalnofen.news.app.ui.subscription;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalnofen.news.R;

public class FragmentSubscription$$ViewBinder<T extends com.dalnofen.news.app.ui.subscription.FragmentSubscription> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is what the finder puts in its error when the id is absent from the
    // source, so a missing view fails during binding rather than later as a null field.
    view = finder.findRequiredView(source, R.id.rGSubscription, "field 'rGSubscription'");
    target.rGSubscription = finder.castView(view, R.id.rGSubscription, "field 'rGSubscription'");
    view = finder.findRequiredView(source, R.id.rBSubscriptionMonthly, "field 'rBSubscriptionMonthly'");
    target.rBSubscriptionMonthly = finder.castView(view, R.id.rBSubscriptionMonthly, "field 'rBSubscriptionMonthly'");
    view = finder.findRequiredView(source, R.id.rBSubscriptionYearly, "field 'rBSubscriptionYearly'");
    target.rBSubscriptionYearly = finder.castView(view, R.id.rBSubscriptionYearly, "field 'rBSubscriptionYearly'");
    view = finder.findRequiredView(source, R.id.eTSubscribeEmail, "field 'eTSubscribeEmail'");
    target.eTSubscribeEmail = finder.castView(view, R.id.eTSubscribeEmail, "field 'eTSubscribeEmail'");
    view = finder.findRequiredView(source, R.id.tILSubscribeEmail, "field 'tILSubscribeEmail'");
    target.tILSubscribeEmail = finder.castView(view, R.id.tILSubscribeEmail, "field 'tILSubscribeEmail'");
    view = finder.findRequiredView(source, R.id.tVSubscribeSubscribe, "method 'onSubscribeClicked'");
    // A DebouncingOnClickListener lets one tap through and drops taps that arrive before it
    // re-enables, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onSubscribeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tVSubscribeDetails, "method 'onSubscribeDetailsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onSubscribeDetailsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tVSubscribeRestore, "method 'onSubscribeRestoreClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onSubscribeRestoreClicked();
      }
    });
  }

  /**
   * Only the view fields are cleared; the three click targets were never stored in fields, so they
   * have nothing to reset.
   */
  @Override
  public void unbind(T target) {
    target.rGSubscription = null;
    target.rBSubscriptionMonthly = null;
    target.rBSubscriptionYearly = null;
    target.eTSubscribeEmail = null;
    target.tILSubscribeEmail = null;
  }
}
