/*
 * Base for clickable text spans that draw their text in the app's primary colour with no
 * underline. Subclasses still supply onClick.
 */
package com.dalnofen.news.app.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.App;

public abstract class MyClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(App.getGlobalContext().getResources().getColor(R.color.primary));
        ds.setUnderlineText(false);
    }
}
