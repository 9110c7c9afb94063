/*
 * Runs the login screen. Credentials are validated through the field annotations, sent to the
 * public REST API, and on success the user is stored and the app moves to home. onCreate must run
 * first, because it builds the validator and the API interface that the click handlers use. The
 * remember-me checkbox state lives in LoginUtils: it decides whether the fields are prefilled when
 * the view is created and whether credentials are saved after a successful login. Server errors
 * show a snackbar with a retry action. Other failures go to ApiErrorHandler.
 */
package com.dalnofen.news.app.ui.login;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventSnackbarMessage;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseActivity;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.dalnofen.news.AnalyticsTrackers;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventFragmentDialog;
import com.dalnofen.news.app.busevents.events.EventUpdateNavDrawer;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.BaseTrackedFragment;
import com.dalnofen.news.app.ui.utils.dialog.DialogFragment;
import com.dalnofen.news.app.ui.utils.network.NetworkChangeReceiver;
import com.dalnofen.news.app.utils.LoginUtils;
import com.dalnofen.news.model.WebUser;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;
import com.dalnofen.news.rest.model.WPRError;

import java.util.List;

import retrofit.RetrofitError;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

@SuppressWarnings({"MissingPermission"})
public class FragmentLogin extends BaseTrackedFragment implements Validator.ValidationListener {
  // The validator checks these annotations: the password must be non-empty and the email well
  // formed. Failing fields are reported to onValidationFailed.
  @NotEmpty
  @Bind(R.id.eTLoginPassword)
  EditText eTLoginPassword;

  @Email
  @Bind(R.id.eTLoginEmail)
  EditText eTLoginEmail;

  @Bind(R.id.tILLoginPassword)
  TextInputLayout tILLoginPassword;

  @Bind(R.id.tILLoginEmail)
  TextInputLayout tILLoginEmail;

  @Bind(R.id.cBLoginRememberMe)
  CheckBox cBLoginRememberMe;

  // Rebuilt in onResume as well as onCreate, with this fragment as its listener each time.
  private Validator validator;
  // Set only in initVars, so doLogin depends on onCreate having run.
  private PublicApiServiceInterface apiServiceInterface;

  @OnClick(R.id.tVLoginForgotPassword)
  public void onForgotPassword() {
    // The cast assumes the host is ActivityMain; a detached fragment does nothing.
    if (getActivity() != null) {
      AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
          .send(new HitBuilders.EventBuilder()
              .setCategory(App.getGlobalContext().getString(R.string.ga_category_action))
              .setAction(App.getGlobalContext().getString(R.string.ga_action_forgot_password)).build());
      ((ActivityMain) getActivity()).goToGenericArticle(App.getGlobalContext().getString(R.string.url_forgot_password), "");
    }
  }

  @OnClick(R.id.tVLoginSubscribe)
  public void onSubscribe() {
    if (getActivity() != null) {
      ((ActivityMain) getActivity()).goToSubscribe();
    }
  }

  @OnCheckedChanged(R.id.cBLoginRememberMe)
  public void onCheckedRemember() {
    // The choice is saved on every toggle, so initViews only prefills the fields when the last
    // saved state was checked.
    Timber.e("cBLoginRememberMe.isChecked(): " + cBLoginRememberMe.isChecked());
    LoginUtils.setUserRemembered(cBLoginRememberMe.isChecked());
  }

  @OnClick(R.id.tVLoginLogin)
  public void onLoginClicked() {
    // Old field errors are removed before a new attempt, so only the current result is shown.
    clearErrors();
    // When offline, no validation or request happens; a dialog event with an OK button is posted
    // instead.
    if (NetworkChangeReceiver.thereIsInternet(App.getGlobalContext())) {
      if (validator != null) {
        // validate() reports back through onValidationSucceeded or onValidationFailed on this
        // fragment.
        validator.validate();
      }
    } else {
      EventFragmentDialog eventFragmentDialog = new EventFragmentDialog();
      eventFragmentDialog.setDialogType(DialogFragment.DialogType.MESSAGE);
      eventFragmentDialog.setTitle(App.getGlobalContext().getString(R.string.error_alert_title));
      eventFragmentDialog.setContent(App.getGlobalContext().getString(R.string.error_no_internet_connection));
      eventFragmentDialog.setShowOk(true);
      BusProvider.getInstance().postOnNonUIThread(eventFragmentDialog);
    }
  }

  public FragmentLogin() {
  }

  public static Fragment newInstance() {
    return new FragmentLogin();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
    initVars();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
  }

  private void initViews() {
    // If this changes the checkbox state, the bound listener fires onCheckedRemember, which saves
    // the same value back.
    cBLoginRememberMe.setChecked(LoginUtils.isUserRemembered());
    if (cBLoginRememberMe.isChecked()) {
      eTLoginPassword.setText(LoginUtils.getUserPassword());
      eTLoginEmail.setText(LoginUtils.getUserEmail());
    }
  }

  private void initVars() {
    validator = new Validator(this);
    validator.setValidationListener(this);
    apiServiceInterface = ((App) App.getGlobalContext()).getRestClientManager().getService
        (PublicApiService.class).getApiServiceInterface();
  }


  @Override
  public void onValidationSucceeded() {
    clearErrors();
    AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
        .send(new HitBuilders.EventBuilder()
            .setCategory(App.getGlobalContext().getString(R.string.ga_category_action))
            .setAction(App.getGlobalContext().getString(R.string.ga_action_login)).build());
    doLogin();
  }

  private void doLogin() {
    // Sends the raw field text. Results are observed on the main thread so the callbacks can touch
    // views and the activity.
    apiServiceInterface.login(eTLoginEmail.getText().toString(), eTLoginPassword.getText().toString())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<WebUser>() {
          @Override
          public void onCompleted() {
            Timber.e("onCompleted");
          }

          @Override
          public void onError(Throwable error) {
            // Only a RetrofitError whose body parses as WPRError yields a server message. Any
            // other throwable, or a body without one, is passed to ApiErrorHandler.
            RetrofitError retrofitError = error instanceof RetrofitError ? (RetrofitError) error : null;
            WPRError wprError = retrofitError != null ? (WPRError) retrofitError.getBodyAs(WPRError.class) : null;
            if (wprError != null) {
              EventSnackbarMessage eventSnackbarMessage = new EventSnackbarMessage()
                  .setText(wprError.getError())
                  .setActionLabel(App.getGlobalContext().getString(R.string.try_again)).setEventListener(new
                      View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // A retry re-reads the current field text and skips validation.
                      doLogin();
                    }
                  });
              BusProvider.getInstance().postOnNonUIThread(eventSnackbarMessage);
            } else {
              ApiErrorHandler.handle(error);
            }
            Timber.e("onError" + error);
          }

          @Override
          public void onNext(WebUser webUser) {
            Timber.e("onNext" + webUser);
            // If the fragment has been detached by the time the response arrives, the user is
            // neither stored nor navigated.
            if (getActivity() != null) {
              // The email comes from the field, not the response, before the user is stored.
              webUser.setEmail(eTLoginEmail.getText().toString());
              WebUser.getCurrentUser();
              WebUser.updateUser(webUser);
              // Asks the nav drawer to refresh 500 ms later on the UI thread.
              BusProvider.getInstance().postOnUIThreadDelayed(new EventUpdateNavDrawer(),500);
              // Credentials are saved only if the box is checked when the response arrives, not
              // when login was tapped.
              if (cBLoginRememberMe.isChecked()) {
                LoginUtils.setUserEmail(eTLoginEmail.getText().toString());
                LoginUtils.setUserPassword(eTLoginPassword.getText().toString());
              }
              ((ActivityMain) getActivity()).refreshUser();
              ((ActivityMain) getActivity()).goToHome();
            }
          }
        });
  }

  private void clearErrors() {
    // Both layouts are required because this runs from onResume and from clicks, when views may
    // not be bound.
    if (tILLoginEmail != null && tILLoginPassword != null) {
      tILLoginEmail.setError(null);
      tILLoginEmail.setErrorEnabled(false);
      tILLoginPassword.setError(null);
      tILLoginPassword.setErrorEnabled(false);
      if (tILLoginPassword.getBackground() != null) {
        // mutate() keeps the color filter from reaching other views that share the same drawable
        // state. The password underline is reset to the primary color.
        tILLoginPassword.getBackground().mutate().setColorFilter(getResources().getColor(R.color.primary), PorterDuff
            .Mode.SRC_ATOP);
      }
    }
  }

  @Override
  public void onValidationFailed(List<ValidationError> validationErrors) {
    // Every failed view is reported. getCollatedErrorMessage joins the messages of all rules that
    // failed on that view.
    for (ValidationError validationError :
        validationErrors) {
      View view = validationError.getView();
      String message = validationError.getCollatedErrorMessage(App.getGlobalContext());

      // Display error messages ;)
      // The design library keeps the field in a frame inside its TextInputLayout.
      ViewParent layout = view.getParent() != null ? view.getParent().getParent() : null;
      // A field outside a TextInputLayout falls back to a long toast.
      if (layout instanceof TextInputLayout) {
        ((TextInputLayout) layout).setError(message);
        ((TextInputLayout) layout).setErrorEnabled(true);
      } else {
        Toast.makeText(App.getGlobalContext(), message, Toast.LENGTH_LONG).show();
      }
    }
    // The keyboard is hidden so the error messages are visible.
    if (getActivity() != null) {
      ((BaseActivity) getActivity()).clearKeyboardFromScreen();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A fresh validator is built on each resume, and errors left from before the pause are
    // cleared.
    validator = new Validator(this);
    validator.setValidationListener(this);
    clearErrors();
  }

  @Override
  protected void createScreenName() {
    // Fills the ga_screen format string with the login screen name to produce the tracked screen
    // name.
    trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen), App.getGlobalContext().getString(R.string
        .ga_screen_login));
  }
}
