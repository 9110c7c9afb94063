/*
 * Turns a numeric API error code into display text by looking up a string resource named
 * error_code_ plus the code, falling back to a general message.
 */
package com.renmemex.androidstudiobaselib.rest.model.error;

import com.renmemex.androidstudiobaselib.R;
import com.renmemex.androidstudiobaselib.app.BaseApp;

public class ErrorFactory {

    /**
     * Used when no server code is available; it resolves to error_code_-1 if that resource exists.
     */
    public static final int GENERAL_DEFAULT_ERROR = -1;

    public static String getErrorMessage(int code) {
        String errorMessage;
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws, which
            // lands in the catch.
            int id = BaseApp.getGlobalContext().getResources().getIdentifier("error_code_" + code,
                    "string", BaseApp.getGlobalContext().getPackageName());
            errorMessage = BaseApp.getGlobalContext().getString(id);
        } catch (Exception e) {
            errorMessage = BaseApp.getGlobalContext().getString(R.string.error_code_general);
        }

        return errorMessage;
    }

}
