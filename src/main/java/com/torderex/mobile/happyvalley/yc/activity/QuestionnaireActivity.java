/*
 * Shows a survey in a WebView. The page path comes from the push content of the PushInfo in the
 * "pushInfo" extra and is appended to the portal base address. Links followed inside the page load
 * in the same WebView, with the progress bar shown until loading finishes. Both the back key and
 * the top-left bar close the screen.
 */
package com.torderex.mobile.happyvalley.yc.activity;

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
import com.torderex.mobile.happyvalley.yc.dao.PushInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class QuestionnaireActivity extends BaseActivity {
	WebView webView;
	ProgressBar pb;
	TextView headtext;
	private RelativeLayout topLeftLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		headtext = (TextView) findViewById(R.id.title);

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		PushInfo pushInfo = (PushInfo) getIntent().getSerializableExtra(
				"pushInfo");

		String url;
		// For a logged-in user the id is joined with "&", so it forms a further query parameter
		// only when the push content already holds a "?": content "/q?id=4" with user 7 ends in
		// "/q?id=4&userId=7".
		if (applicationContext.isLogin()) {
			String userId = applicationContext.getCurrentUser().getUserId();
			 url = "http://203.0.113.10/portal"
				+ pushInfo.getPushContent() + "&userId=" + userId;
			
		} else {
		    url = "http://203.0.113.10/portal"
				+ pushInfo.getPushContent();
		}

		headtext.setText("问卷调查");
		pb = (ProgressBar) findViewById(R.id.progressBar);

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(false);
		webView.loadUrl(url);

		// Loading the URL here and returning true keeps followed links inside this WebView and
		// shows the progress bar for each of them.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				pb.setVisibility(View.VISIBLE);
				return true;
			}

			// Runs after each page load and hides the bar that shouldOverrideUrlLoading made
			// visible.
			public void onPageFinished(WebView view, String url) {
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
				}
			}
		});

		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen instead of stepping back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
