/*
 * Holds the settings ApiErrorHandler reads: whether errors appear as a snackbar or a dialog, the
 * string resource ids for each message, and the resource id of the delay integer. A single shared
 * instance is created lazily with the library's defaults, or replaced through setDelegate. Most
 * setters return the instance so calls can be chained.
 */
package com.renmemex.androidstudiobaselib.rest.utils;

import com.renmemex.androidstudiobaselib.R;

public class RestDelegate {

	/**
	 * Shared instance, null until getInstance or setDelegate fills it.
	 */
	private static RestDelegate _delegate = null;

	public enum ErrorHandlerType {
		SNACKBAR, DIALOG
	}

	private ErrorHandlerType errorHandlerType;
	private int noInternetStringID;
	private int timeOutStringID;
	private int noServerStringID;
	private int tryAgainStringID;
	private int errorAlertTitleStringID;
	/**
	 * An integer resource id, not a duration in milliseconds; ApiErrorHandler resolves it with
	 * getInteger.
	 */
	private int restErrorHandlerDelay;

	/**
	 * Defaults to snackbar mode and to the library's own string and integer resources.
	 */
	public RestDelegate() {
		errorHandlerType = ErrorHandlerType.SNACKBAR;
		noInternetStringID = R.string.error_no_internet_connection;
		timeOutStringID = R.string.error_timeout;
		noServerStringID = R.string.error_no_server;
		tryAgainStringID = R.string.try_again;
		errorAlertTitleStringID = R.string.error_alert_title;
		restErrorHandlerDelay = R.integer.rest_error_handler_delay;
	}

	/**
	 * Passing null makes the next getInstance build a fresh default instance.
	 */
	public static void setDelegate(RestDelegate delegate) {
		_delegate = delegate;
	}

	/**
	 * Creates the default instance on first use if none was set.
	 */
	public static RestDelegate getInstance() {
		if (_delegate == null) {
			_delegate = new RestDelegate();
		}

		return _delegate;
	}

	public int getErrorAlertTitleStringID() {
		return errorAlertTitleStringID;
	}

	public RestDelegate setErrorAlertTitleStringID(int errorAlertTitleStringID) {
		this.errorAlertTitleStringID = errorAlertTitleStringID;
		return this;
	}

	public int getNoInternetStringID() {
		return noInternetStringID;
	}

	public RestDelegate setNoInternetStringID(int noInternetStringID) {
		this.noInternetStringID = noInternetStringID;
		return this;
	}

	public int getTimeOutStringID() {
		return timeOutStringID;
	}

	public RestDelegate setTimeOutStringID(int timeOutStringID) {
		this.timeOutStringID = timeOutStringID;
		return this;
	}

	public int getNoServerStringID() {
		return noServerStringID;
	}

	public RestDelegate setNoServerStringID(int noServerStringID) {
		this.noServerStringID = noServerStringID;
		return this;
	}

	public int getTryAgainStringID() {
		return tryAgainStringID;
	}

	public RestDelegate setTryAgainStringID(int tryAgainStringID) {
		this.tryAgainStringID = tryAgainStringID;
		return this;
	}

	public ErrorHandlerType getErrorHandlerType() {
		return errorHandlerType;
	}

	public RestDelegate setErrorHandlerType(ErrorHandlerType errorHandlerType) {
		this.errorHandlerType = errorHandlerType;
		return this;
	}

	public int getRestErrorDelay() {
		return restErrorHandlerDelay;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot sit inside a chain.
	 */
	public void setRestErrorHandlerDelay(int restErrorHandlerDelay) {
		this.restErrorHandlerDelay = restErrorHandlerDelay;
	}

}
