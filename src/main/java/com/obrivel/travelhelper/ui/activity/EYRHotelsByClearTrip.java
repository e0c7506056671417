/*
 * Shows a hotel search web page inside a WebView, under a toolbar with a back button. onCreate
 * registers the activity with SystemManager and hides the toolbar title. loadClearTrip then
 * configures the WebView and loads a fixed URL. onResume re-registers the activity as current.
 */
package com.obrivel.travelhelper.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.CommonCode;

public class EYRHotelsByClearTrip extends AppCompatActivity implements View.OnClickListener  {
    private Toolbar toolbar;
    private ImageView imgeview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
		// Hands CommonCode the application context rather than this activity.
		CommonCode.setContext(getApplicationContext());
		SystemManager.setCurrentActivity(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadClearTrip();
    }
    private void loadClearTrip()
    {
        WebView myWebView = (WebView) findViewById(R.id.webView);
        imgeview = (ImageView) findViewById(R.id.back_button);

        imgeview.setOnClickListener(this);
        // An initial scale of 1 percent, together with overview mode and a wide viewport, makes
        // pages start zoomed out to fit the screen width.
        myWebView.setInitialScale(1);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        myWebView.setScrollbarFadingEnabled(false);
        myWebView.loadUrl("https://d.adx.io/dclicks?xb=YOUR_AFFILIATE_ID&xnw=xsync&xtg=Affiliate&xd=1&xtm_source=obrivel&xtm_medium=cpa&xtm_campaign=AFF_ID&xtm_content=Default&xtm_term=AFF_CLICKID&xu=https://www.cleartrip.com/hotels?utm_source=obrivel&utm_medium=cpa&utm_campaign=affid");

        // Loading every requested URL in this same view and returning true keeps link navigation
        // inside the app rather than handing it to an external browser.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers on resume so SystemManager points at this activity again after returning to
		// it.
		SystemManager.setCurrentActivity(this);
	}

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_button :
                super.onBackPressed();
                break;
        }
    }
}
