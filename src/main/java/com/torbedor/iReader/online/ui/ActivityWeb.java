/*
 * onCreate builds the WebView, works out the address and loads it. onBackPressed and onDestroy use
 * that same view, so mWebView is set before anything else can reach it. The plain WebViewClient is
 * what keeps link clicks inside the page instead of handing them to a browser.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.URL;

/**
 * Web page of the app: shows the Intent extra "url" in a WebView. A missing address opens the
 * app's server (URL.getHost()), and an address starting with "/" is taken as a path on it.
 * Links stay inside the page; Back goes back in its history first.
 */
public class ActivityWeb extends Activity {
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			url = URL.getHost();
		} else if (url.startsWith("/")) {
			url = URL.getHost() + url;
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
