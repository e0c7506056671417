package com.obrivel.travelhelper.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

/**
 * Shows one web page, such as the booking terms of service. Extras: "url" (the page; the screen
 * closes with a message when it is missing) and "title" (toolbar text). Links followed on the page
 * stay inside this screen, and back steps back through them before leaving.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is drawn by titleTv.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.titleTv)).setText(title != null ? title : "");
        findViewById(R.id.back_button).setOnClickListener(this);

        String url = getIntent().getStringExtra("url");
        if (url == null || url.trim().length() == 0) {
            Toast.makeText(this, "This page is not available.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mProgressBar = (ProgressBar) findViewById(R.id.web_view_progress);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // false lets this WebView load the link itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(url.trim());
    }

    /**
     * Only the back button has this listener, so every click here means back.
     */
    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
