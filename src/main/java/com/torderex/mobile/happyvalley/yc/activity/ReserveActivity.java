/*
 * Hosts the ticket booking pages in a WebView, starting at the order index page held in url.
 * nowUrl records the last link followed inside the page. The top-left bar and the back key share
 * one navigation rule. With history, the start page closes the screen, the order-finished page
 * resets to the start page, and other pages step back. Without history, the screen closes.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;

public class ReserveActivity extends Activity {
	WebView webView;
	ProgressBar pb;
	TextView headtext;
	private RelativeLayout topLeftLayout;
	/**
	 * Set only by shouldOverrideUrlLoading and by the reset to url; goBack leaves it unchanged, so
	 * after stepping back it can still name a later page.
	 */
	private String nowUrl;
	private String url;
	private boolean firsturl = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		headtext = (TextView) findViewById(R.id.title);

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		url = "http://203.0.113.10/portal/isport_jsp/ticket/mobile/orderindex.html";
		headtext.setText("订票");
		pb = (ProgressBar) findViewById(R.id.progressBar);

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(false);
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				nowUrl = url;
				pb.setVisibility(View.VISIBLE);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
				}
			}
		});

		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (webView.canGoBack()) {

					if (url.equals(nowUrl)) {
						finish();
					}
					// after an order is finished, return to the order start page and drop history
					if ("http://203.0.113.10/portal/api/order/goToOrderFinishAction.action"
							.equals(nowUrl)) {

						webView.loadUrl(url);
						nowUrl = url;
						webView.clearHistory();
					} else {
						webView.goBack();
					}

				} else {
					// Without history there is nothing to step back to, so the screen closes.
					finish();
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webView.canGoBack()) {

				if (url.equals(nowUrl)) {
					finish();
				}
				if ("http://203.0.113.10/portal/api/order/goToOrderFinishAction.action"
						.equals(nowUrl)) {

					webView.loadUrl(url);
					nowUrl = url;
					webView.clearHistory();
				} else {
					webView.goBack();
				}

			} else {
				finish();
			}

			// Back is always consumed here, so the default Activity back handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
