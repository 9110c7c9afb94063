package com.renmemex.androidstudiobaselib.app;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the process-wide context for code without one of its own.
 */
public class BaseApp extends Application {

    private static Context globalContext;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
