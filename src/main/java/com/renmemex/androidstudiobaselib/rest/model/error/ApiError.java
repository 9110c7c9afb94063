/*
 * An unchecked exception that carries only an integer error code, set by the constructor and read
 * back through getErrorCode.
 */
package com.renmemex.androidstudiobaselib.rest.model.error;

import java.io.Serializable;

public class ApiError extends IllegalStateException implements Serializable {
	private static final long serialVersionUID = -4414321298872148245L;

	int errorCode;

	public ApiError(int code) {
		this.errorCode = code;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
