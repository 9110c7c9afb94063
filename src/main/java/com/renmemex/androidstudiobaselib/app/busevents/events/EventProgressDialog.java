package com.renmemex.androidstudiobaselib.app.busevents.events;

/**
 * Shows or hides the activity's progress dialog.
 */
public class EventProgressDialog {

    private final boolean show;

    public EventProgressDialog(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
