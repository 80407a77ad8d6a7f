/*
 * Shows a web page in an embedded WebView, using the title and pageUrl intent extras for the
 * heading and the address. Setup wires both the title bar back button and the hardware back key to
 * step back through the WebView history before closing the activity. It also enables JavaScript
 * and DOM storage and drives a progress bar from load progress.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.LogCat;

public class WebActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Read from the intent in onCreate before initScreenSize, which uses both.
	 */
	private String title, pageUrl;
	private RelativeLayout titleLeftLayout;
	private TextView titleTextView;
	private WebSettings webSettings;

	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, title));
		titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left_layout);
		titleTextView = (TextView) findViewById(R.id.title_middle_tv);
		titleTextView.setText(title);
		titleLeftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back walks the WebView history first, so the activity closes only when there is
				// no earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.webview_pb);
		webView = (WebView) findViewById(R.id.banner_webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else {
					view.loadUrl(url);
				}
				return true;
			}
		});
        	webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Wide viewport plus overview mode scales desktop-width pages to fit the screen; zoom is
		// turned off entirely.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}
		});
		webView.loadUrl(pageUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_webview);
		Intent intent = getIntent();
		try {
			title = intent.getStringExtra("title");
			pageUrl = intent.getStringExtra("pageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogCat.i("pageUrl-----",pageUrl);
		initScreenSize();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same history-first rule as the title bar back button; other keys and an empty history go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden at 100 and shown again with the new value for any lower progress,
			// so a later navigation brings it back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
