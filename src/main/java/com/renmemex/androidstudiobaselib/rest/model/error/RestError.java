package com.renmemex.androidstudiobaselib.rest.model.error;

/**
 * The error body of an API answer: its code and its text.
 */
public class RestError {

    private int code;
    private String error;

    public RestError(String error) {
        this.code = ErrorFactory.GENERAL_DEFAULT_ERROR;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
