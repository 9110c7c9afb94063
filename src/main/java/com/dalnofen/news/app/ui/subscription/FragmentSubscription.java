/*
 * Shows the quarterly and yearly subscription offers with an email field. On a subscribe tap it
 * validates the email, shows a confirmation dialog, and on confirm asks the hosting ActivityMain
 * to start the matching purchase. onCreate loads the two Subscription objects and the API service
 * before onViewCreated writes the button labels, so initViews depends on initVars having run
 * first. When the bus delivers EventPurchasedSuccessful, it computes the end date from the
 * purchase time. It then sends the email and end date to the server or records the subscription
 * locally, unlocks all articles and returns home.
 */
package com.dalnofen.news.app.ui.subscription;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.renmemex.androidstudiobaselib.app.BaseApp;
import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventSnackbarMessage;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseActivity;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.renmemex.androidstudiobaselib.rest.utils.RestDelegate;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.squareup.otto.Subscribe;
import com.dalnofen.news.AnalyticsTrackers;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventArticleNumberChanged;
import com.dalnofen.news.app.busevents.events.EventFragmentDialog;
import com.dalnofen.news.app.busevents.events.EventPurchasedSuccessful;
import com.dalnofen.news.app.busevents.events.EventUpdateNavDrawer;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.BaseTrackedFragment;
import com.dalnofen.news.app.ui.utils.dialog.DialogFragment;
import com.dalnofen.news.app.utils.AvailableArticlesUtils;
import com.dalnofen.news.app.utils.DateUtils;
import com.dalnofen.news.app.utils.SubscriptionUtil;
import com.dalnofen.news.model.PurchaseData;
import com.dalnofen.news.model.Subscription;
import com.dalnofen.news.model.WebUser;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;
import com.dalnofen.news.rest.model.WPRError;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;

import retrofit.RetrofitError;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Fragment subscribe.
 */
public class FragmentSubscription extends BaseTrackedFragment
      implements Validator.ValidationListener {

   /**
    * The checked id in this group decides both the analytics label and which purchase is started;
    * the button named monthly is the one tied to the quarterly subscription.
    */
   @Bind(R.id.rGSubscription) RadioGroup rGSubscription;
   @Bind(R.id.rBSubscriptionMonthly) RadioButton rBSubscriptionMonthly;
   @Bind(R.id.rBSubscriptionYearly) RadioButton rBSubscriptionYearly;

   /**
    * These annotations make the validator require a non-empty, email-shaped value here; the result
    * comes back through onValidationSucceeded or onValidationFailed.
    */
   @Email @NotEmpty @Bind(R.id.eTSubscribeEmail) EditText eTSubscribeEmail;
   @Bind(R.id.tILSubscribeEmail) TextInputLayout tILSubscribeEmail;

   /**
    * Replaced again in every onResume, so the listener always points at this instance;
    * onSubscribeClicked still null-checks it.
    */
   private Validator validator;

   private PublicApiServiceInterface apiServiceInterface;

   /**
    * Read once in initVars; label text and dialog prices come from these objects, so they show the
    * values current when the fragment was created.
    */
   private Subscription quaterlySubscription;
   private Subscription yearlySubscription;

   /**
    * Only starts validation; the purchase flow continues in the listener callbacks, never directly
    * from this tap.
    */
   @OnClick(R.id.tVSubscribeSubscribe)
   public void onSubscribeClicked(){
      if (validator != null) {
         validator.validate();
      }
   }

   @OnClick(R.id.tVSubscribeDetails)
   public void onSubscribeDetailsClicked(){
      // The cast requires the host to be ActivityMain; any other host throws ClassCastException.
      if (getActivity() != null) {
         ((ActivityMain) getActivity()).goToSubscriptionDetail();
      }
   }

   @OnClick(R.id.tVSubscribeRestore)
   public void onSubscribeRestoreClicked(){
      if (getActivity() != null) {
         ((ActivityMain) getActivity()).restorePurchases(true);
      }
   }

   public static Fragment newInstance() {
      return new FragmentSubscription();
   }

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initVars();
   }

   @Nullable
   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
      return view;
   }

   @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initViews();
   }

   /**
    * Both labels are gated on the quarterly product id only, so a blank quarterly id leaves both
    * buttons with their layout text even if the yearly product exists. Each label formats
    * description, price and period name, in that order, into subscribe_format.
    */
   private void initViews() {
      if (!StringUtils.isBlank(quaterlySubscription.getProductId())) {
         if (getActivity() != null) {
            rBSubscriptionMonthly.setText(String.format(App.getGlobalContext()
                  .getString(R.string.subscribe_format),
                  quaterlySubscription.getDescription(),
                  quaterlySubscription.getPrice(),
                  App.getGlobalContext().getString(R.string.subscribe_quarter)));

            rBSubscriptionYearly.setText(String.format(App.getGlobalContext()
                  .getString(R.string.subscribe_format),
                  yearlySubscription.getDescription(),
                  yearlySubscription.getPrice(),
                  App.getGlobalContext().getString(R.string.subscribe_year)));
         }
      }

   }

   /**
    * setHasOptionsMenu(true) is what makes onCreateOptionsMenu and onOptionsItemSelected get
    * called. The API service is taken from the App's rest client manager, so the global context
    * must be the App instance.
    */
   private void initVars() {
      setHasOptionsMenu(true);
      validator = new Validator(this);
      validator.setValidationListener(this);

      apiServiceInterface =
            ((PublicApiService) ((App) App.getGlobalContext()).getRestClientManager().  getService(
                  PublicApiService.class)).  getApiServiceInterface  ();

              quaterlySubscription = SubscriptionUtil.getQuarterlySubscription();
              yearlySubscription = SubscriptionUtil.getYearlySubscription();
   }

   /**
    * Validation passed, so the field errors are cleared first. The analytics label uses the
    * quarterly title only when the monthly button is checked; any other id, including -1 when
    * nothing is checked, falls to the yearly title.
    */
   @Override
   public void onValidationSucceeded() {
      clearErrors();

      String subscriptionTitle;
      switch (rGSubscription.getCheckedRadioButtonId()) {
         case R.id.rBSubscriptionMonthly:
            subscriptionTitle = quaterlySubscription.getTitle();
            break;
         default:
            subscriptionTitle = yearlySubscription.getTitle();
            break;
      }
      // The screen name is set on the shared tracker before the event is sent, so the hit is
      // reported under that screen.
      AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).setScreenName(App.getGlobalContext().getString(R.string.subscribe));
      AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder()
              .setCategory(App.getGlobalContext().getString(R.string.ga_category_action)).setAction(
                    App.getGlobalContext().getString(R.string.ga_action_subscription))
              .setLabel(subscriptionTitle)
              .build());

      doSubscription();
   }

   /**
    * Each branch only posts a confirmation dialog; the purchase starts from the dialog's positive
    * button. With no button checked the id is -1, matching no case, so no dialog appears even
    * though analytics already logged the yearly title. Only the monthly branch requires a
    * non-blank product id.
    */
   private void doSubscription() {
      if (rGSubscription != null && getActivity() != null) {
         switch (rGSubscription.getCheckedRadioButtonId()) {
            case R.id.rBSubscriptionMonthly:
               if (getActivity() != null) {
                  if (!StringUtils.isBlank(quaterlySubscription.getProductId())) {
                     EventFragmentDialog eventAlertDialog = new EventFragmentDialog();
                     eventAlertDialog.setTitle(App.getGlobalContext()
                           .getString(R.string.subscribe_subscription_dialog_title));
                     // The body format takes the period name and then the price, here the
                     // quarterly price under the quarter label.
                     eventAlertDialog.setContent(String.format(App.getGlobalContext()
                                 .getString(R.string.subscribe_subscription_dialog_body),
                           App.getGlobalContext().getString(R.string.subscribe_quarter),
                           quaterlySubscription.getPrice()));
                     eventAlertDialog.setDialogType(DialogFragment.DialogType.MESSAGE);
                     eventAlertDialog.setShowOk(true);
                     eventAlertDialog.setShowCancel(true);
                     eventAlertDialog.setmOkText(App.getGlobalContext()
                           .getString(R.string.continue_text)
                           .toUpperCase());
                     eventAlertDialog.setmCancelText(App.getGlobalContext()
                           .getString(R.string.cancel)
                           .toUpperCase());
                     // Cancel only closes the dialog; nothing is purchased or recorded.
                     eventAlertDialog.setNegativeListener(
                           new DialogFragment.OnNegativeButtonClickedListener() {
                              @Override public void onNegativeButtonClicked(
                                    DialogFragment dialog, View button) {
                                 dialog.dismiss();
                              }
                           });
                     eventAlertDialog.setPositiveListener(
                           new DialogFragment.OnPositiveButtonClickedListener() {
                              @Override public void onPositiveButtonClicked(
                                    DialogFragment dialog, View button) {
                                 // The dialog is dismissed before the purchase starts; the result
                                 // reaches this fragment later as EventPurchasedSuccessful.
                                 dialog.dismiss();
                                 ((ActivityMain) getActivity()).purchaseMonthly();
                              }
                           });

                     // The dialog is not shown directly: it is posted on the bus, and whichever
                     // subscriber handles EventFragmentDialog displays it.
                     BusProvider.getInstance().postOnNonUIThread(eventAlertDialog);
                  }
               }
               break;
            // Same dialog as the monthly case, with the year label and yearly price and calling
            // purchaseYearly on confirm.
            case R.id.rBSubscriptionYearly: {
               EventFragmentDialog eventAlertDialog = new EventFragmentDialog();
               eventAlertDialog.setTitle(App.getGlobalContext()
                     .getString(R.string.subscribe_subscription_dialog_title));
               eventAlertDialog.setContent(String.format(App.getGlobalContext()
                           .getString(R.string.subscribe_subscription_dialog_body),
                     App.getGlobalContext().getString(R.string.subscribe_year),
                     yearlySubscription.getPrice()));
               eventAlertDialog.setDialogType(DialogFragment.DialogType.MESSAGE);
               eventAlertDialog.setShowOk(true);
               eventAlertDialog.setShowCancel(true);
               eventAlertDialog.setmOkText(App.getGlobalContext()
                     .getString(R.string.continue_text)
                     .toUpperCase());
               eventAlertDialog.setmCancelText(App.getGlobalContext()
                     .getString(R.string.cancel)
                     .toUpperCase());
               eventAlertDialog.setNegativeListener(
                     new DialogFragment.OnNegativeButtonClickedListener() {
                        @Override
                        public void onNegativeButtonClicked(DialogFragment dialog, View button) {
                           dialog.dismiss();
                        }
                     });
               eventAlertDialog.setPositiveListener(
                     new DialogFragment.OnPositiveButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked(DialogFragment dialog, View button) {
                           dialog.dismiss();
                           ((ActivityMain) getActivity()).purchaseYearly();
                        }
                     });
               BusProvider.getInstance().postOnNonUIThread(eventAlertDialog);
            }
            break;
         }
      }
   }

   /**
    * Null-checked because it runs from onResume and after validation, when the binding may not be
    * present.
    */
   private void clearErrors() {
      if (tILSubscribeEmail != null) {
         tILSubscribeEmail.setError(null);
         tILSubscribeEmail.setErrorEnabled(false);
      }
   }

   @Override
   public void onValidationFailed(List<ValidationError> errors) {
      for (ValidationError error : errors) {
         View view = error.getView();
         String message = error.getCollatedErrorMessage(App.getGlobalContext());
         // Display error messages ;)
         // The design library keeps the field in a frame inside its TextInputLayout.
         ViewParent layout = view.getParent() != null ? view.getParent().getParent() : null;
         // A field sitting directly in some other container has a grandparent that is not a
         // TextInputLayout, so its message is shown as a long toast instead.
         if (layout instanceof TextInputLayout) {
            ((TextInputLayout) layout).setError(message);
            ((TextInputLayout) layout).setErrorEnabled(true);
         } else {
            Toast.makeText(App.getGlobalContext(), message, Toast.LENGTH_LONG).show();
         }
      }

      // Runs once after all errors are shown; the cast requires the host to extend BaseActivity.
      if (getActivity() != null) {
         ((BaseActivity) getActivity()).clearKeyboardFromScreen();
      }
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu, menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Only the home item is handled, as a back press; returning true for every item also
      // consumes ones this switch ignores.
      switch (item.getItemId()) {
         case android.R.id.home:
            getActivity().onBackPressed();

            break;

         default:
            break;
      }

      return true;
   }

   @Override
   public void onResume() {
      super.onResume();
      // A new validator per resume, followed by clearErrors, so error text from a previous visit
      // is not shown again.
      validator = new Validator(this);
      validator.setValidationListener(this);

      clearErrors();
   }

   /**
    * The tracked screen name is the ga_screen format filled with the subscription action string.
    */
   @Override protected void createScreenName() {
      trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen),
            App.getGlobalContext().getString(R.string.ga_action_subscription));
   }

   /**
    * Email is read when the purchase completes, not when subscribe was tapped, so the current
    * field text is what gets used.
    */
   @Subscribe public void onPurchaseComplete(EventPurchasedSuccessful eventPurchasedSuccessful) {
      final String email = eTSubscribeEmail.getText().toString();

      PurchaseData purchaseData = eventPurchasedSuccessful.getPurchaseData();

      if(purchaseData != null) {

         // The end date is derived from the purchase time in the PurchaseData, not from the device
         // clock.
         DateTime finishedDate = finishSubscriptionDateWithTransaction(purchaseData);

         final String finishedDateString =
               DateUtils.userDateFormat.format(finishedDate.toDate());

         // With an email, the server records the subscription. Without one, the current local user
         // is deleted, then fetched again and marked SUBSCRIBED with the end date.
         if (!StringUtils.isBlank(email)) {
            doUserCreateUpdate(email, finishedDateString);
         } else {
            //set local user
            WebUser.deleteCurrentUser();

            WebUser webUser = WebUser.getCurrentUser();
            webUser.setSubscriptionEndsAt(finishedDateString);
             webUser.setSubscriptionStatus(WebUser.SubscriptionStatus.SUBSCRIBED);
            WebUser.updateUser(webUser);

            //Save subscription info
            SubscriptionUtil.setIsSubscribed(true);
            SubscriptionUtil.setLastServerTime(purchaseData.getPurchaseTime());
            SubscriptionUtil.setSubscriptionStartTime(purchaseData.getPurchaseTime());
            // Length is end minus purchase time in milliseconds; a quarter spanning 90 days gives
            // 90 × 86,400,000 = 7,776,000,000.
            SubscriptionUtil.setSubscriptionLenght(finishedDate.getMillis() - purchaseData.getPurchaseTime());
         }
      }

      Timber.e(FragmentSubscription.class.getSimpleName(), " updating aricles" + AvailableArticlesUtils.getAvailableArticles());
      // Runs even when purchaseData is null, so any successful purchase event unlocks the maximum
      // article count.
      AvailableArticlesUtils.setArticlesAvailables(Integer.MAX_VALUE);
      Timber.e(FragmentSubscription.class.getSimpleName(), " updated aricles" + AvailableArticlesUtils.getAvailableArticles());
      // The drawer refresh is posted on the UI thread after 500 ms, while the article count event
      // goes out immediately.
      BusProvider.getInstance().postOnUIThreadDelayed(new EventUpdateNavDrawer(), 500);

      EventArticleNumberChanged eventArticleNumberChanged =
            new EventArticleNumberChanged(Integer.MAX_VALUE);

      BusProvider.getInstance()
            .postOnNonUIThread(eventArticleNumberChanged);

      if (getActivity() != null) {
         ((ActivityMain) getActivity()).goToHome();
      }
   }

   /**
    * The runnable calls this method again with the same arguments and is handed to ApiErrorHandler
    * as its retry action. A progress dialog is shown before the request and hidden again in each
    * callback path.
    */
   private void doUserCreateUpdate(final String email, final String finishedDateString) {
      final Runnable runnable = new Runnable() {
         @Override
         public void run() {
            doUserCreateUpdate(email, finishedDateString);
         }
      };

      BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(true));
      // Status is sent as the lowercase enum name, "subscribed". Observing on the main thread lets
      // the callbacks touch the activity.
      apiServiceInterface.createUpdateUser(email, WebUser.SubscriptionStatus.SUBSCRIBED.name().toLowerCase(),
                  finishedDateString).  observeOn  (AndroidSchedulers.mainThread()).  subscribe (new Subscriber<WebUser>() {
            @Override
            public void onCompleted() {
               BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
               // After the server confirms, the activity consumes the purchases, reloads the user
               // and goes home; if the fragment is detached, none of this runs.
               if (getActivity() != null) {
                  ((ActivityMain) getActivity()).consumePurchases();

                  ((ActivityMain) getActivity()).refreshUser();

                  ((ActivityMain) getActivity()).goToHome();
               }
            }

            @Override
            public void onError(Throwable e) {
               BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));

               // A 400 response is split by whether the local user has a session token. With one,
               // the subscription is stored locally and no message is shown. Without one, the
               // server's error text is shown.
               if(e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                     && ((RetrofitError) e).getResponse().getStatus() == 400) {
                  //set local user
                  final WebUser webUser = WebUser.getCurrentUser();

                  if(!StringUtils.isBlank(webUser.getSessionToken())) {
                     webUser.setSubscription(WebUser.SubscriptionStatus.SUBSCRIBED.name().toLowerCase());
                     webUser.setSubscriptionEndsAt(finishedDateString);
                     WebUser.updateUser(webUser);
                  } else {
                     RetrofitError retrofitError = (RetrofitError)e;

                     // The 400 body is read as WPRError and its error text becomes the snackbar
                     // message.
                     WPRError wprError = (WPRError)retrofitError.getBodyAs(WPRError.class);

                     EventSnackbarMessage snackbarEvent = new EventSnackbarMessage();
                     snackbarEvent.setText(wprError.getError());
                     snackbarEvent.setTextColor(Color.WHITE);

                     try {//Show message to user
                                  // The snackbar is delayed by the rest error delay resource; if
                                  // posting throws, the progress dialog is hidden and the error is
                                  // passed to ApiErrorHandler with the retry runnable.
                                  BusProvider.getInstance().postOnUIThreadDelayed(snackbarEvent,
                                        BaseApp.getGlobalContext()
                                              .getResources()
                                              .getInteger(RestDelegate.getInstance().getRestErrorDelay()));
                        } catch (Throwable exception) {
                           exception.printStackTrace();
                           BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));

                           ApiErrorHandler.handle(e, runnable);
                        }
                  }
               } else {
                  //set local user
                  WebUser.deleteCurrentUser();

                  WebUser webUser = WebUser.getCurrentUser();
                  webUser.setEmail(email);
                  webUser.setSubscription(WebUser.SubscriptionStatus.SUBSCRIBED.name().toLowerCase());
                  webUser.setSubscriptionEndsAt(finishedDateString);
                  WebUser.updateUser(webUser);

                  BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));

                  ApiErrorHandler.handle(e, runnable);

               }
            }

            @Override
            public void onNext(WebUser webUser) {
               // Whatever user the server returns replaces the stored one.
               WebUser.updateUser(webUser);
            }
         });
   }

   /**
    * Only the exact product id for the yearly plan adds one year; any other id, or null, adds
    * three months. Joda adds by calendar fields and clamps the day, so a purchase on the 31st of a
    * month ends on the 30th when the third following month has 30 days.
    */
   private DateTime finishSubscriptionDateWithTransaction(PurchaseData purchaseData) {
      MutableDateTime finishedDate;
      if (purchaseData.getProductId() != null && purchaseData.getProductId().equals("wpr_subscription_yearly")){
         DateTime buyDate = new DateTime(purchaseData.getPurchaseTime());
         finishedDate = new MutableDateTime(buyDate);
         finishedDate.add(DurationFieldType.years(), 1);
      } else  {
         DateTime buyDate = new DateTime(purchaseData.getPurchaseTime());
         finishedDate = new MutableDateTime(buyDate);
         finishedDate.add(DurationFieldType.months(), 3);
      }

      // The mutable value is turned back into an immutable DateTime for the caller.
      return new DateTime(finishedDate);
   }

}
