/*
 * A mutable event whose chained setters each return this, so the text, an optional action label
 * with its click listener and an optional text color can be set in one expression. BaseActivity's
 * listener reads it through the getters.
 */
package com.renmemex.androidstudiobaselib.app.busevents.events;

import android.view.View;

/**
 * Asks the activity in front to show a snackbar, with an action when a label is set.
 */
public class EventSnackbarMessage {

    private String text;
    private String actionLabel;
    private View.OnClickListener eventListener;
    /**
     * Boxed so that null means no color was set, and the activity then leaves the snackbar's
     * default text color alone.
     */
    private Integer textColor;

    public String getText() {
        return text;
    }

    public EventSnackbarMessage setText(String text) {
        this.text = text;
        return this;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public EventSnackbarMessage setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
        return this;
    }

    public View.OnClickListener getEventListener() {
        return eventListener;
    }

    public EventSnackbarMessage setEventListener(View.OnClickListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public Integer getTextColor() {
        return textColor;
    }

    /**
     * Takes a plain int that is boxed on assignment, so this setter can set a color but can't
     * clear it back to null.
     */
    public EventSnackbarMessage setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
