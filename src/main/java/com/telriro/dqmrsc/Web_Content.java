/*
 * Opens a web page, with JavaScript on, in a WebView under a title bar. The URL and title come
 * from getPageUrl and getPageTitle. By default these read the "url" and "title" extras; subclasses
 * override them to fix the page or to read other extras.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xmz.lxqw.R;

/**
 * In-app web page: loads the extra "url" under a title bar showing the extra "title".
 */
public class Web_Content extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_content);
		((TextView) findViewById(R.id.webhtmltitle)).setText(getPageTitle());
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl());
	}

	protected String getPageUrl() {
		return getIntent().getStringExtra("url");
	}

	protected String getPageTitle() {
		return getIntent().getStringExtra("title");
	}
}
