package com.torderex.mobile.happyvalley.yc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

@SuppressLint("JavascriptInterface")
public class ValleyDetail extends BaseActivity {

	private RelativeLayout top_left_layout;

	// webview
	private WebView webView;
	// 進度
	private ProgressBar pb;
	private String baseUrl;
	private String version = null;
	private String scenicId = null;
	private BaseDao dao;
	private ScenicInfo scenicInfo;
	private ProgressBar downloadpb;
	private TextView scenicName;
	private TextView downloadvalue;
	private RelativeLayout downing_layout;
	private ScenicInfo scenic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valley_detail);
		init();
		dao = new BaseDaoImpl(this);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		// 在js中调用本地java方法
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 有网络时默认加载，无网络时优先使用缓存
		if(ToolsUtils.isNetworkAvailable(this)){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		scenicId = getIntent().getStringExtra("scenicId");
		// The local database must already hold a ScenicInfo row for this scenicId, because the
		// first result is taken unchecked; that row supplies the shown name and the version sent
		// to the server.
		scenic = (ScenicInfo) dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[] { scenicId}).get(0);

		downing_layout = (RelativeLayout) findViewById(R.id.downing_layout);
		downloadpb = (ProgressBar) findViewById(R.id.downloadpb);
		scenicName = (TextView) findViewById(R.id.scenicName);
		downloadvalue = (TextView) findViewById(R.id.downloadvalue);
		scenicName.setText(scenic.getScenicName());
		version = scenic.getLastVersion();// 取出景区版本

		baseUrl = "http://203.0.113.10/OctWisdom/scenic/adv/queryScenicAndAdvAction.action?scenicId="+scenicId+"&version="+version+"&deviceType=2";

		// 将js类注入到js解析引擎中
		webView.addJavascriptInterface(new JavascriptListener(this),
				"jsControl");
		webView.loadUrl(baseUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals("objc://forwardUrl/2")) {
					url = "file:///android_asset/gonglue/html/home.html";
				}
				if(url.equals("objc://forwardUrl/3")){
					if(applicationContext.isLogin()){//判断是否已经成功登陆
						Intent picIntent1 =new Intent(ValleyDetail.this,FriendsMainActivity.class);
						picIntent1.putExtra("userId", "all");
						startActivity(picIntent1);
					}else{//如果用户未登陆，跳转登陆页面
						Intent picIntent =new Intent(ValleyDetail.this,UserLoginActivity.class);
						startActivity(picIntent);
					}
				}
				// 如果不是拦截部分则覆盖跳转；只有景区服务器与本地页面在此加载（可调用 jsControl），其他网页交给浏览器
				if (!url.equals("objc://forwardUrl/3")) {
					if (url.startsWith("http://203.0.113.10/") || url.startsWith("file:///android_asset/")) {
						view.loadUrl(url);
					} else if (url.startsWith("http")) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
				}
			}
		});

		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case -10:
					if (msg.obj != null) {
						// 进度
						int percent = (Integer) msg.obj;
						downloadpb.setProgress(percent);
						downloadvalue.setText(percent + "%");
					}
					break;
				case 1:
					downing_layout.setVisibility(View.GONE);
					// Calls the page-side updateView() so the page can redraw once the download is
					// done.
					webView.loadUrl("javascript:updateView();");
					Toast.makeText(ValleyDetail.this, "下载成功!", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// 刷新动态数据
					scenicInfo = (ScenicInfo) dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[] { scenicId }).get(0);
					scenicInfo.setLastVersion((String)msg.obj);
					scenicInfo.setCurrentVersion((String)msg.obj);
					dao.saveOrUpdate(scenicInfo);
					downing_layout.setVisibility(View.VISIBLE);
					break;
				}
			}
		};

	}
	/**
	 * 响应按钮逻辑
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and closes the screen only when none is left;
		// returning true consumes the key so the default handling does not also act.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Must run after setContentView, because it looks up the top bar view in the inflated layout.
	 */
	public void init() {
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(click);
	}
}
