/*
 * Loads a fixed shop page in a WebView with JavaScript, file access and DOM storage on, and shows
 * a progress bar while it navigates. The WebViewClient records each in-page navigation target in
 * newUrl. Both the title-bar back area and the hardware back key step back through web history
 * only while there is history, a link has been followed, and the last link differs from oldUrl.
 * Otherwise they close the activity.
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

public class CommerceWebViewActivity extends Activity{

	private RelativeLayout topLeftLayout;
	WebView webView;
	private String url;
	TextView headtext;
	private String oldUrl;//未点击时的地址
	/**
	 * Stays null until the first navigation passes through shouldOverrideUrlLoading, so back
	 * closes the activity before any link is followed.
	 */
	private String newUrl;//点击后的地址
	ProgressBar pb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.webview);
		headtext=(TextView)findViewById(R.id.title);
		topLeftLayout = (RelativeLayout)findViewById(R.id.top_left_layout);
		
		url="http://shop.example/?sid=SID_PLACEHOLDER&user_id=USER_ID_PLACEHOLDER&ut_sk=UT_SK_PLACEHOLDER";
		// Only compared against newUrl in the back checks: when the last followed link equals this
		// value, back closes the activity instead of going back.
		oldUrl="tmall://tmallclient/?%7B%22action%22%3A%22internal%3Aurl%3Dtmall%3A%2F%2Fmobile.tmall.com%2Fpage%2FshopDetail%3FshopId%3D100607412%22%7D";
		headtext.setText("电商");
		pb=(ProgressBar)findViewById(R.id.progressBar);
		webView = (WebView)findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		//设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		//以下3句，可以监听是否有URL加载完成
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				pb.setVisibility(View.VISIBLE);
				newUrl=url;
				// Returning false lets this WebView load the URL itself; the listener only shows
				// the progress bar and records the URL.
				return false;
			}
			@Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar only if a navigation made it visible; the first loadUrl never
                // passes through shouldOverrideUrlLoading.
                if(pb.getVisibility()==View.VISIBLE){
                    pb.setVisibility(View.GONE);
                }
            }
		});
		//执行程序，加载URL
		webView.loadUrl(url);
		
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same condition as the back key, so the title-bar button and the hardware key
				// always behave the same way.
				if(webView.canGoBack() && newUrl!=null&& !newUrl.equals(oldUrl)){
					webView.goBack();
				}else{
					CommerceWebViewActivity.this.finish();
				}
			}
		});
	}
	/**
	 * 重写onKeyDown 使得返回键返回Web上一级页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode==KeyEvent.KEYCODE_BACK ){
			if(webView.canGoBack() && newUrl!=null&& !newUrl.equals(oldUrl)){
				webView.goBack();
			}else{
				CommerceWebViewActivity.this.finish();
			}
			// Returning true consumes the back key, so the system does not also finish the
			// activity after goBack.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
