/*
 * Shows the page at a url given through newInstance in a WebView that fills the screen, with
 * JavaScript on. The fragment has no state of its own beyond that argument.
 */
package com.dalnofen.news.app.ui.generic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmemex.androidstudiobaselib.app.ui.base.BaseFragment;
import com.dalnofen.news.R;

/**
 * A web page that has no screen of its own in the app, shown in a WebView.
 */
public class FragmentGenericArticle extends BaseFragment {

    /**
     * Key of the url in the fragment's arguments, written by newInstance and read in onCreateView.
     */
    private static final String URL = "URL";

    public static Fragment newInstance(String url) {
        FragmentGenericArticle fragment = new FragmentGenericArticle();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_generic_article, container, false);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The arguments exist only when the fragment was made through newInstance.
        webView.loadUrl(getArguments().getString(URL));
        return webView;
    }
}
