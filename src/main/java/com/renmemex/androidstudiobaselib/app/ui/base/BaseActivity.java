/*
 * Shows alert dialogs, snackbars and a progress dialog from events posted on the shared Otto bus,
 * in whichever activity derived from this base is resumed. The anonymous listener is registered in
 * onResume and unregistered in onPause, so this activity shows nothing for events posted while it
 * is paused. onPause also dismisses the progress dialog. The progress dialog is created on the
 * first show event and reused after that. A helper hides the soft keyboard from the focused view.
 */
package com.renmemex.androidstudiobaselib.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventAlertDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventSnackbarMessage;
import com.squareup.otto.Subscribe;

/**
 * Activity base that shows the bus's alert dialogs, snackbars and progress while it is in front.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first show event and kept for the activity's life. It is null until a show
     * event arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * Otto finds only the methods declared by the registered object's own class, so the messages
     * are received by this listener rather than by the activity subclass.
     */
    private final Object messageListener = new Object() {
        @Subscribe
        public void onAlertDialog(EventAlertDialog event) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(event.getTitle())
                    .setMessage(event.getMessage())
                    .setPositiveButton(event.getPositiveButtonText(), null);
            // With no negative text the dialog has only the positive button, and that button has
            // no listener.
            if (event.getNegativeButtonText() != null) {
                builder.setNegativeButton(event.getNegativeButtonText(), event.getNegativeListener());
            }
            builder.show();
        }

        @Subscribe
        public void onSnackbarMessage(EventSnackbarMessage event) {
            // Anchored to the content root, so it works whatever layout the subclass sets.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), event.getText(), Snackbar.LENGTH_LONG);
            if (event.getTextColor() != null) {
                ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(event.getTextColor());
            }
            // The action is added only when a label is set. The listener is passed on as given.
            if (event.getActionLabel() != null) {
                snackbar.setAction(event.getActionLabel(), event.getEventListener());
            }
            snackbar.show();
        }

        @Subscribe
        public void onProgressDialog(EventProgressDialog event) {
            if (event.isShow()) {
                // Reused across show events, so a second show calls show on the same dialog
                // instead of stacking a new one.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setIndeterminate(true);
                    // Not cancelable, so it stays up until a hide event or onPause dismisses it.
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(messageListener);
    }

    @Override
    protected void onPause() {
        // Unregistering first means no progress event can reach the dialog after it is dismissed
        // below.
        BusProvider.getInstance().unregister(messageListener);
        // Dismissed but kept, so a show event after the next onResume reuses the same dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    public void clearKeyboardFromScreen() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
