/*
 * Shows a page whose header text and address come from the launching intent's "title" and "url"
 * extras, loading the address into a WebView with JavaScript turned on.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;

/**
 * 网页页面（如爱语币充值）：标题和打开 "url" 的 WebView。
 */
public class AllApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can no longer be requested
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.all_app);
		((TextView) findViewById(R.id.all_app_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.all_app_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());//页面内的链接仍在本页打开
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
