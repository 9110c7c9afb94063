/*
 * Carries an alert dialog's content on the bus. Title and message are fixed when the event is
 * made. The button texts and the negative listener are optional and stay null until set.
 */
package com.renmemex.androidstudiobaselib.app.busevents.events;

import android.content.DialogInterface;

/**
 * Asks the activity in front to show an alert dialog.
 */
public class EventAlertDialog {

    private final String title;
    private final String message;
    /**
     * Null until setPositiveButtonText is called.
     */
    private String positiveButtonText;
    /**
     * Null until setNegativeButtonText is called.
     */
    private String negativeButtonText;
    /**
     * The only listener the event carries; it stays null until set.
     */
    private DialogInterface.OnClickListener negativeListener;

    public EventAlertDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }
}
