package com.dalnofen.news.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a refused login or account request.
 */
public class WPRError {

    @SerializedName("code")
    private int code;

    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
