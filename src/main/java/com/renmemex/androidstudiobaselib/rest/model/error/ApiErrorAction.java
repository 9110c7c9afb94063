/*
 * Callback that receives the parsed RestError in place of ApiErrorHandler's default message.
 */
package com.renmemex.androidstudiobaselib.rest.model.error;

public interface ApiErrorAction {

	public void onApiErrorCode(RestError restError);

}
