/*
 * Reads a title and a link from the starting intent and shows the title in the action bar. It
 * loads the link into a JavaScript-enabled WebView, whose client shows the progress bar from page
 * start to page finish.
 */
package com.tv.shamshad;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tv.shamshad.ypylibs.activity.YPYFragmentActivity;

import unnamed.ShowUrlBinding;

/**
 * Shows the page of "KEY_SHOW_URL" in a WebView, with "KEY_HEADER" as its title; back leaves.
 */
public class XRadioShowUrlActivity extends YPYFragmentActivity {
    private ShowUrlBinding binding;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ShowUrlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initActivity();
        setUpActionBar();
        setHomeEnabled(true);

        String header = getIntent().getStringExtra("KEY_HEADER");
        String url = getIntent().getStringExtra("KEY_SHOW_URL");
        // A missing or empty header falls back to the app name.
        setActionBarTitle(TextUtils.isEmpty(header) ? getString(R.string.app_name) : header);

        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.progressBar.setVisibility(View.GONE);
            }
        });
        // With no link no load starts, so the client's start and finish callbacks never run.
        if (!TextUtils.isEmpty(url)) {
            binding.webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, while the binding still
        // holds it.
        binding.webView.destroy();
        super.onDestroy();
    }
}
