/*
 * Lets the user enter an email and, once it validates, records the account as subscribed on the
 * server, using the current user's subscription end date. A click on tVUpdateAccount runs the
 * Saripaar Validator built in onCreate, whose callbacks either mark the field with errors or call
 * doUserCreateUpdate. That request shows a progress dialog through the bus, delivers results on
 * the main thread, stores the returned user, and on completion hands control back to ActivityMain.
 * Failures either update the locally stored user or show the server's error, and other errors go
 * to ApiErrorHandler with a runnable that repeats the request.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.renmemex.androidstudiobaselib.app.BaseApp;
import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventSnackbarMessage;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseActivity;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseFragment;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.renmemex.androidstudiobaselib.rest.utils.RestDelegate;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventUpdateNavDrawer;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.utils.SubscriptionUtil;
import com.dalnofen.news.model.Subscription;
import com.dalnofen.news.model.WebUser;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;
import com.dalnofen.news.rest.model.WPRError;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FragmentUpdateAccount extends BaseFragment implements Validator.ValidationListener {

    @Bind(R.id.tILUpdateAccount)
    TextInputLayout tILUpdateAccount;
    @Email
    @Bind(R.id.eTUpdateAccountEmail)
    EditText eTUpdateAccountEmail;


    private PublicApiServiceInterface apiServiceInterface;
    private Validator validator;
    private Subscription yearlySubscription;
    private Subscription quaterlySubscription;

    public FragmentUpdateAccount() {
    }

    public static Fragment newInstance() {
        return new FragmentUpdateAccount();
    }

    @OnClick(R.id.tVUpdateAccount)
    public void onSubscribeClicked() {
        // validator is created in onCreate and never cleared, so the check only skips clicks
        // before that; results come back through onValidationSucceeded or onValidationFailed.
        if (validator != null) {
            validator.validate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {
    }

    private void initVars() {
        setHasOptionsMenu(true);
        // Passing this fragment makes the Validator scan its annotated fields, so
        // eTUpdateAccountEmail must be bound before validate runs; the fragment itself receives
        // the callbacks.
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Casts the global context to App to reach its REST client manager; the interface is kept
        // for every request this fragment sends.
        apiServiceInterface = ((App) App.getGlobalContext())
                .getRestClientManager().getService(PublicApiService.class).getApiServiceInterface();
        quaterlySubscription = SubscriptionUtil.getQuarterlySubscription();
        yearlySubscription = SubscriptionUtil.getYearlySubscription();
    }

    @Override
    public void onValidationSucceeded() {
        clearErrors();
        WebUser webUser = WebUser.getCurrentUser();
        // The email comes from the validated field, while the end date is the stored user's
        // current value and is not computed here.
        doUserCreateUpdate(eTUpdateAccountEmail.getText().toString(), webUser.getSubscriptionEndsAt());
    }

    /**
     * Runs before each request so an error left by an earlier failed validation disappears; the
     * null check covers calls when no view is bound.
     */
    private void clearErrors() {
        if (tILUpdateAccount != null) {
            tILUpdateAccount.setError(null);
            tILUpdateAccount.setErrorEnabled(false);
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            // Each error carries the failing view and, through getCollatedErrorMessage, the
            // messages of all rules it broke joined into one string.
            View view = error.getView();
            String message = error.getCollatedErrorMessage(App.getGlobalContext());
            // The design library keeps the field in a frame inside its TextInputLayout.
            ViewParent layout = view.getParent() != null ? view.getParent().getParent() : null;
            if (layout instanceof TextInputLayout) {
                ((TextInputLayout) layout).setError(message);
                ((TextInputLayout) layout).setErrorEnabled(true);
            }
            // Display error messages ;)
            else {
                Toast.makeText(App.getGlobalContext(), message, Toast.LENGTH_LONG).show();
            }
        }
        // Hides the soft keyboard so the error text or toast is not covered; this requires the
        // host to be a BaseActivity.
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
        // Every item is reported as handled by returning true; only the home item acts, by
        // forwarding to the activity's back handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Sends one create-or-update request for the email with subscribed status and end date; the
     * runnable captures the same two arguments so an error handler can send the identical request
     * again.
     */
    private void doUserCreateUpdate(String email, String finishedDateString) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                doUserCreateUpdate(email, finishedDateString);
            }
        };
        // Shows the progress dialog before subscribing; onCompleted and onError each post
        // EventProgressDialog(false) to hide it.
        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(true));
        // The status is the enum name lower-cased, so SUBSCRIBED is sent as "subscribed".
        // observeOn moves the callbacks to the main thread, where the activity calls below run.
        apiServiceInterface.createUpdateUser(email, WebUser.SubscriptionStatus.SUBSCRIBED.name().toLowerCase(), finishedDateString)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WebUser>() {
                    @Override
                    public void onCompleted() {
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                        // The fragment may have been detached while the request ran, so the
                        // activity is checked first and then cast to ActivityMain.
                        if (getActivity() != null) {
                            ((ActivityMain) getActivity()).consumePurchases();
                            ((ActivityMain) getActivity()).refreshUser();
                            ((ActivityMain) getActivity()).goToHome();
                            // The drawer update is posted 500 ms later, after consumePurchases,
                            // refreshUser and goToHome have been called.
                            BusProvider.getInstance().postOnUIThreadDelayed(new EventUpdateNavDrawer(), 500);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                        // A 400 response is split on whether the stored user has a session token;
                        // the null response check keeps failures without a response in the else
                        // branch.
                        if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                                && ((RetrofitError) e).getResponse().getStatus() == 400) {
                            WebUser webUser = WebUser.getCurrentUser();
                            // With a session token the local record is marked subscribed with the
                            // same end date despite the 400, and no message is shown.
                            if (!StringUtils.isBlank(webUser.getSessionToken())) {
                                webUser.setSubscription(WebUser.SubscriptionStatus.SUBSCRIBED.name().toLowerCase());
                                webUser.setSubscriptionEndsAt(finishedDateString);
                                WebUser.updateUser(webUser);
                            } else {
                                RetrofitError error = (RetrofitError) e;
                                // Parses the error body as WPRError and shows its error text in a
                                // white snackbar, delayed by the integer resource that
                                // RestDelegate names.
                                WPRError wprError = (WPRError) error.getBodyAs(WPRError.class);
                                EventSnackbarMessage snackbarEvent = new EventSnackbarMessage();
                                snackbarEvent.setText(wprError.getError());
                                snackbarEvent.setTextColor(Color.WHITE);
                                // If reading that delay or posting fails, the progress dialog is
                                // hidden again and the original error goes to ApiErrorHandler with
                                // the repeat runnable.
                                try {
                                    BusProvider.getInstance().postOnUIThreadDelayed(snackbarEvent,
                                            BaseApp.getGlobalContext().getResources().getInteger(RestDelegate.getInstance().getRestErrorDelay()));
                                } catch (Throwable exception) {
                                    exception.printStackTrace();
                                    BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                                    ApiErrorHandler.handle(e, runnable);
                                }
                            }
                        } else {
                            // Any other error clears the stored user and rebuilds it from the
                            // email, subscribed status and end date before handing the error to
                            // ApiErrorHandler.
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
                        // The server's copy of the user replaces the stored one as soon as it
                        // arrives, before onCompleted refreshes the activity.
                        WebUser.updateUser(webUser);
                    }

                });
    }
}
