package com.renmemex.androidstudiobaselib.app.busevents;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one event bus of the app; every event reaches its subscribers on the main thread.
 */
public class BusProvider extends Bus {

    private static final BusProvider BUS = new BusProvider();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BusProvider() {
        super(ThreadEnforcer.ANY);
    }

    public static BusProvider getInstance() {
        return BUS;
    }

    /**
     * Posts at once when called on the main thread, else hands the event to the main thread.
     */
    public void postOnNonUIThread(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            post(event);
        } else {
            postOnUIThreadDelayed(event, 0);
        }
    }

    public void postOnUIThreadDelayed(final Object event, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        }, delayMillis);
    }
}
