/*
 * Starts ActivityMain as soon as it is created and then finishes itself, so this activity is never
 * left on the back stack.
 */
package com.dalnofen.news.app.ui.init;

import android.content.Intent;
import android.os.Bundle;

import com.renmemex.androidstudiobaselib.app.ui.base.BaseActivity;
import com.dalnofen.news.app.ui.ActivityMain;

public class ActivityInit extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }
}
