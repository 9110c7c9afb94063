/*
 * Turns a failed request's throwable into a user-facing message posted on the event bus, either as
 * an alert dialog or as a snackbar, as chosen by RestDelegate's error handler type. Retrofit
 * network failures, unknown hosts and socket timeouts get fixed texts from RestDelegate's string
 * ids, and a snackbar can carry a try-again button that reposts the caller's Runnable. Other
 * Retrofit errors parse the response body as a RestError and map its code to text through
 * ErrorFactory, or pass it to an ApiErrorAction. Every overload funnels into the four-argument
 * handle, whose last step posts an event that hides the progress dialog.
 */
package com.renmemex.androidstudiobaselib.rest.model.error;

import android.os.Handler;
import android.view.View;

import com.renmemex.androidstudiobaselib.app.BaseApp;
import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventAlertDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventSnackbarMessage;
import com.renmemex.androidstudiobaselib.rest.utils.RestDelegate;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.RetrofitError;

public class ApiErrorHandler {
	/**
	 * Only static entry points exist, so no instances are made.
	 */
	private ApiErrorHandler() {

	}

	/**
	 * No retry runnable and no custom action, so retryAgainEnabled alone never produces a
	 * try-again button here.
	 */
	public static void handle(Throwable e, boolean retryAgainEnabled) {
		handle(e, null, null, retryAgainEnabled);
	}

	/**
	 * Retry is nominally enabled, but with a null runnable no try-again button is shown.
	 */
	public static void handle(Throwable e) {
		handle(e, null, null, true);
	}

	/**
	 * The action replaces the default message only for non-network Retrofit errors; network, host
	 * and timeout failures are still shown as usual.
	 */
	public static void handle(Throwable e, ApiErrorAction apiErrorAction) {
		handle(e, null, apiErrorAction, true);
	}

	public static void handle(Throwable e, final Runnable runnable) {
		handle(e, runnable, null, true);
	}

	public static void handle(Throwable e, final Runnable runnable, boolean retryAgainEnabled) {
		handle(e, runnable, null, retryAgainEnabled);
	}

	public static void handle(Throwable e, final Runnable runnable, ApiErrorAction apiErrorAction) {
		handle(e, runnable, apiErrorAction, true);
	}

	/**
	 * Runnable and action may be null. RetrofitError is tested first, so a wrapped network failure
	 * is classified by its kind, not by its cause. A null or unrecognized throwable matches no
	 * branch and only dismisses the progress dialog.
	 */
	public static void handle(Throwable e, final Runnable runnable, ApiErrorAction apiErrorAction, boolean retryAgainEnabled) {
		if (e instanceof RetrofitError) {
			// Only the NETWORK kind counts as a connection problem; every other kind falls to the
			// API error block below.
			if (((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK) {
				switch (RestDelegate.getInstance().getErrorHandlerType()) {
					// This is for throwing a Dialog alert saying that your
					// connection does not exist
					case DIALOG:
						BusProvider.getInstance().postOnNonUIThread(
								new EventAlertDialog(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getErrorAlertTitleStringID()),
										BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getNoInternetStringID())));
						break;
					// This is for throwing a Snackbar message saying that your
					// connection does not exist.
					case SNACKBAR:
						// In snackbar mode the progress dialog is hidden before the snackbar is
						// queued; the dialog path relies on the final post instead.
						BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));

						EventSnackbarMessage event = new EventSnackbarMessage();
						event.setText(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getNoInternetStringID()));

						// The button is shown only when there is a runnable to retry and retry is
						// enabled.
						if (runnable != null && retryAgainEnabled) {
							event.setActionLabel(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getTryAgainStringID()));
							event.setEventListener(new View.OnClickListener() {
								@Override
								public void onClick(android.view.View v) {
									// onClick runs on the UI thread, so this Handler binds to the
									// main looper and the runnable runs on a later loop pass, not
									// inside the click.
									Handler h = new Handler();
									h.post(runnable);
								}
							});
						}

						// getRestErrorDelay returns a resource id, so the actual delay is read
						// from resources on each call.
						BusProvider.getInstance().postOnUIThreadDelayed(event,
								BaseApp.getGlobalContext().getResources().getInteger(RestDelegate.getInstance().getRestErrorDelay()));
						break;
				}
			}
			// And this block is for API Errors
			else {
				try {
					RetrofitError retroError = ((RetrofitError) e);
					// A null body falls back to a RestError built from the exception message; any
					// failure in this block, including conversion, goes to the catch below.
					RestError restError = (RestError) retroError.getBodyAs(RestError.class);
					if(restError == null) restError = new RestError(e.getMessage());

					// A supplied action takes over entirely and no message is posted for this
					// error.
					if (apiErrorAction == null) {
						switch (RestDelegate.getInstance().getErrorHandlerType()) {
							case DIALOG:
								BusProvider.getInstance().postOnNonUIThread(
										new EventAlertDialog(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getErrorAlertTitleStringID()),
												ErrorFactory.getErrorMessage(restError.getCode())));
								break;
							case SNACKBAR:
								EventSnackbarMessage event = new EventSnackbarMessage();
								event.setText(ErrorFactory.getErrorMessage(restError.getCode()));

								BusProvider.getInstance().postOnUIThreadDelayed(event,
										BaseApp.getGlobalContext().getResources().getInteger(RestDelegate.getInstance().getRestErrorDelay()));

								break;
						}
					} else {
						// Anything the action throws is also caught below and reported as the
						// general error.
						apiErrorAction.onApiErrorCode(restError);
					}
				} catch (Throwable t) {
					t.printStackTrace();
					switch (RestDelegate.getInstance().getErrorHandlerType()) {
						case DIALOG:
							BusProvider.getInstance().postOnNonUIThread(
									new EventAlertDialog(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getErrorAlertTitleStringID()),
											ErrorFactory.getErrorMessage(ErrorFactory.GENERAL_DEFAULT_ERROR)));
							break;
						case SNACKBAR:
							EventSnackbarMessage event = new EventSnackbarMessage();
							event.setText(ErrorFactory.getErrorMessage(ErrorFactory.GENERAL_DEFAULT_ERROR));

							BusProvider.getInstance().postOnUIThreadDelayed(event,
									BaseApp.getGlobalContext().getResources().getInteger(RestDelegate.getInstance().getRestErrorDelay()));

							break;
					}
				}
			}
		} else if (e instanceof UnknownHostException) {
			switch (RestDelegate.getInstance().getErrorHandlerType()) {
				case DIALOG:
					BusProvider.getInstance().postOnNonUIThread(
							new EventAlertDialog(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getErrorAlertTitleStringID()),
									BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getNoServerStringID())));
					break;
				// Unlike the network and timeout snackbars, this one does not hide the progress
				// dialog first; the final post does that.
				case SNACKBAR:
					EventSnackbarMessage event = new EventSnackbarMessage();
					event.setText(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getNoServerStringID()));

					if (runnable != null && retryAgainEnabled) {
						event.setActionLabel(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getTryAgainStringID()));
						event.setEventListener(new View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								Handler h = new Handler();
								h.post(runnable);
							}
						});
					}

					BusProvider.getInstance().postOnUIThreadDelayed(event,
							BaseApp.getGlobalContext().getResources().getInteger(RestDelegate.getInstance().getRestErrorDelay()));

					break;
			}
		} else if (e instanceof SocketTimeoutException) {
			switch (RestDelegate.getInstance().getErrorHandlerType()) {
				case DIALOG:
					BusProvider.getInstance().postOnNonUIThread(
							new EventAlertDialog(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getErrorAlertTitleStringID()),
									BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getTimeOutStringID())));
					break;
				case SNACKBAR:
					BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));

					EventSnackbarMessage event = new EventSnackbarMessage();
					event.setText(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getTimeOutStringID()));

					if (runnable != null && retryAgainEnabled) {
						event.setActionLabel(BaseApp.getGlobalContext().getString(RestDelegate.getInstance().getTryAgainStringID()));
						event.setEventListener(new View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								Handler h = new Handler();
								h.post(runnable);
							}
						});
					}

					BusProvider.getInstance().postOnUIThreadDelayed(event,
							BaseApp.getGlobalContext().getResources().getInteger(RestDelegate.getInstance().getRestErrorDelay()));

					break;
			}
		}

		// Runs after every branch, so the progress dialog is hidden even when no message is shown;
		// in network and timeout snackbar mode it is posted twice.
		BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
	}

}
