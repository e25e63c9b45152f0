package com.torderex.mobile.happyvalley.yc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetGuideLineListRunnable;
import com.torderex.mobile.happyvalley.yc.chat.ChatListActivity;
import com.torderex.mobile.happyvalley.yc.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.yc.content.location.LocationListener;
import com.torderex.mobile.happyvalley.yc.content.location.LocationManager;
import com.torderex.mobile.happyvalley.yc.dao.ChatInfo;
import com.torderex.mobile.happyvalley.yc.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.yc.dao.FacilityTypeInfo;
import com.torderex.mobile.happyvalley.yc.dao.PushInfo;
import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.dao.ThemeInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.ThemeFacilityVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;

public class WebViewActivity extends BaseActivity implements
		CordovaInterface {
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private CordovaWebView cordovaWebView;
	public String scenicId;
	private TextView title;
	private RelativeLayout topLeftLayout, topRightLayout, botGoneLayout,
					firstOpenLayout, map_mid_layout, pushNewsLayout;
	private Button messageNumber2;

	private RelativeLayout button1, button2, button3, button4;
	private Button nativeplace,mapstop,sift,pushnews;
	private ImageView smallmap, bigmap, imageView1,imageView2,imageView3,imageView4;
	private BaseDao dao;
	private boolean insideOpen;
	private List<FacilityTypeInfo> facilityTypeLs;
	private List<ThemeInfo> themeInfoLs;
	private LocationManager locationManager;
	private ZoomControls zoom;
	private ArrayList<ThemeFacilityVO> themeFacilityLs;
	private Dialog dialog;
	private Integer facilityLsIndex = null;
	private float size = 1f;
	private boolean smallboolean = true;
	private boolean bigboolean = true;
	private boolean isFromFacilityDatail=false;
	private boolean isFromGuideLine = false;
	private String botFlag="关闭底框";
	private String stopFlag="不显示X";
	private String unityFlag="虚拟没打开过";
	private String forwhere="不从虚拟跳过来";

	private boolean isFirstOpenMap;
	private SharedPreferences preferences;
	private FacilityInfo facilityInfo;
	TextView textView1,textView2;
	Button button5,button6;
	private int num=0;
	private int num1=0;
	private RatingBar ratingBarr;

	String facilityId;
	private PushReceiver pushReceiver;
	private ChatReceiver chatReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity1);
		scenicId = "3";
		forwhere=getIntent().getStringExtra("forwhere");
		if (forwhere!=null&&forwhere.equals("unity")) {
			forwhere="从虚拟跳过来";}

		cordovaWebView = (CordovaWebView) findViewById(R.id.mainWebView);
		cordovaWebView.addJavascriptInterface( new JavascriptListener(this), "jsControl");
		ToolsUtils.getStorageDirectory(this, "scenicPackage/");
		cordovaWebView.loadUrl("file:///android_asset/maps2/index.html");

		if(!ToolsUtils.isGPSAvailable(this)){
			Toast.makeText(this, "请开启GPS以精确定位!", Toast.LENGTH_SHORT).show();
		}
		this.getLocation();
		initdate();
		this.init();
		firstOpenMap();

		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
					case -13:
						locationManager.stopLocation();
						break;
					case 3:
						botGoneLayout.setVisibility(View.VISIBLE);
						break;
					case 4:
						botGoneLayout.setVisibility(View.GONE);
						cordovaWebView.sendJavascript("$.gpsPoint.clearSelectPoint()");
						botGoneLayout.setVisibility(View.GONE);
						break;
					case 5:
						if (mapstop.getVisibility()==View.GONE) {
							mapstop.setVisibility(View.VISIBLE);
						}
						break;
					case 7:
						botGoneLayout.setVisibility(View.VISIBLE);
						textView2.setText(msg.arg1+"个人评价");
						showBottom(msg.obj.toString());
						break;
					case 2:
						guideLine();
						break;

				}
			}
		};

	}

	/* 第一次开启地图 */
	private void firstOpenMap() {
		preferences = this.getSharedPreferences("happy_vallery_setting", MODE_PRIVATE);
		isFirstOpenMap = preferences.getBoolean("isFirstOpenMap", true);
		if (isFirstOpenMap && ToolsUtils.isGPSAvailable(this)) {
			isFirstOpenMap = false;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstOpenMap", false);
			editor.commit();
			firstOpenLayout.setVisibility(View.VISIBLE);
			/* 第一次开启地图引导页面 */
			firstOpenLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					firstOpenLayout.setVisibility(View.GONE);
					firstOpenLayout.setClickable(false);

				}
			});
		} else {
			firstOpenLayout.setVisibility(View.GONE);
		}
	}

	public void init() {
		insideOpen = getIntent().getBooleanExtra("insideOpen", false);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		ratingBarr = (RatingBar) findViewById(R.id.ratingBarr);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		button5.setOnClickListener(click);
		button6.setOnClickListener(click);

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		firstOpenLayout = (RelativeLayout) findViewById(R.id.firstOpenLayout);
		botGoneLayout = (RelativeLayout) findViewById(R.id.botGoneLayout);
		map_mid_layout = (RelativeLayout)findViewById(R.id.map_mid_layout);

		button1 = (RelativeLayout) findViewById(R.id.button1);
		button2 = (RelativeLayout) findViewById(R.id.button2);
		button3 = (RelativeLayout) findViewById(R.id.button3);
		button4 = (RelativeLayout) findViewById(R.id.button4);
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		imageView3 = (ImageView)findViewById(R.id.imageView3);
		imageView4 = (ImageView)findViewById(R.id.imageView4);
		nativeplace = (Button) findViewById(R.id.nativeplace);
		smallmap = (ImageView) findViewById(R.id.smallmap);
		bigmap = (ImageView) findViewById(R.id.bigmap);
		mapstop = (Button) findViewById(R.id.mapstop);
		sift = (Button) findViewById(R.id.sift);
		pushnews = (Button) findViewById(R.id.pushnews);

		//右二跳转定位layout
		pushNewsLayout = (RelativeLayout) findViewById(R.id.pushnews_layout);
		pushNewsLayout.setClickable(true);

		//取消扫一扫按钮
		topRightLayout.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.title);

		topLeftLayout.setOnClickListener(click);
		button1.setOnClickListener(click);
		button2.setOnClickListener(click);
		button3.setOnClickListener(click);
		button4.setOnClickListener(click);
		nativeplace.setOnClickListener(click);
		smallmap.setOnClickListener(click);
		bigmap.setOnClickListener(click);
		mapstop.setOnClickListener(click);
		sift.setOnClickListener(click);
		topRightLayout.setOnClickListener(click);
		pushNewsLayout.setOnClickListener(click);


		messageNumber2 = (Button) findViewById(R.id.message_number2);

		lastMessage();
		pushNun();
		pushNun1();
		num = dao.countEntityByWhere(PushInfo.class, "isRead=?", new String[]{"f"});
		num1 = dao.countEntityByWhere(ChatInfo.class, "read=?", new String[]{"f"});
		ScenicInfo info = (ScenicInfo) dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[] { scenicId }).get(0);
		title.setText("地图导航");

		IntentFilter in = new IntentFilter();
		in.addAction("action");
		pushReceiver = new PushReceiver();
		this.registerReceiver(pushReceiver, in);

		IntentFilter ini = new IntentFilter();
		ini.addAction("acvtion");
		chatReceiver = new ChatReceiver();
		this.registerReceiver(chatReceiver, ini);

		//点击地图底框消失
		map_mid_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if(botGoneLayout.getVisibility()==View.VISIBLE){
					handler.sendEmptyMessage(4);
				}

				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (insideOpen) {
				finish();
			} else {
				applicationContext.exitApplication();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	//定位
	public void getLocation() {
		LocationListener locationListener = new LocationListener(this);
		locationManager = new LocationManager(this, locationListener);
		locationManager.startLocation();
	}
	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
									   int requestCode) {

	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {

	}
	// 设置是否有新消息
	private void pushNun() {
		if (num > 0) {

			messageNumber2.setVisibility(View.VISIBLE);
			messageNumber2.setText(String.valueOf(num));
		} else {
			messageNumber2.setVisibility(View.GONE);
		}
	}
	private void pushNun1() {
	}

	/**
	 * @description 创建一个筛选窗
	 * @return void
	 */
	protected void creatDialog() {
		dialog = new Dialog(this, R.style.MyDialogStyle2);
		dialog.setContentView(R.layout.map_view_filter);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		RelativeLayout filter_layout1 = (RelativeLayout) dialog
				.findViewById(R.id.filter_layout1);
		RelativeLayout filter_layout2 = (RelativeLayout) dialog
				.findViewById(R.id.filter_layout2);
		RelativeLayout filter_layout3 = (RelativeLayout) dialog
				.findViewById(R.id.filter_layout3);
		RelativeLayout filter_layout4 = (RelativeLayout) dialog
				.findViewById(R.id.filter_layout4);
		RelativeLayout filter_layout5 = (RelativeLayout) dialog
				.findViewById(R.id.filter_layout5);
		RelativeLayout filter_layout6 = (RelativeLayout) dialog
				.findViewById(R.id.filter_layout6);
		RelativeLayout filter_layout7 = (RelativeLayout) dialog
				.findViewById(R.id.filter_layout7);
		filter_layout1.setOnClickListener(filterClick);
		filter_layout2.setOnClickListener(filterClick);
		filter_layout3.setOnClickListener(filterClick);
		filter_layout4.setOnClickListener(filterClick);
		filter_layout5.setOnClickListener(filterClick);
		filter_layout6.setOnClickListener(filterClick);
		filter_layout7.setOnClickListener(filterClick);

		dialog.show();
	}

	/**
	 * @description 展示Dialog的方法
	 * @param str
	 *            提示文字
	 * @return void
	 */
	private void showDialog(String str) {
		new AlertDialog.Builder(this).setMessage(str).show();
	}

	private void initdate() {
		dao = new BaseDaoImpl(this);
		this.facilityType();
	}
	/**
	 * 点击筛选按钮后事件
	 */
	View.OnClickListener filterClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.filter_layout1:
					cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
					cordovaWebView
							.sendJavascript("$.gpsPoint.filterFacility(0)");
					dialog.cancel();
					break;
				case R.id.filter_layout2:
					cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
					cordovaWebView
							.sendJavascript("$.gpsPoint.filterFacility(1)");
					dialog.cancel();
					break;
				case R.id.filter_layout3:
					cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
					cordovaWebView
							.sendJavascript("$.gpsPoint.filterFacility(2)");
					dialog.cancel();
					break;
				case R.id.filter_layout4:
					cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
					cordovaWebView
							.sendJavascript("$.gpsPoint.filterFacility(3)");
					dialog.cancel();
					break;
				case R.id.filter_layout5:
					cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
					cordovaWebView
							.sendJavascript("$.gpsPoint.filterFacility(4)");
					dialog.cancel();
					break;
				case R.id.filter_layout6:
					cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
					cordovaWebView
							.sendJavascript("$.gpsPoint.filterFacility(5)");
					dialog.cancel();
					break;
				case R.id.filter_layout7:
					cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
					cordovaWebView
							.sendJavascript("$.gpsPoint.filterFacility(6)");
					dialog.cancel();
					break;
			}

		}
	};
	public void guideMessage() {
		String userId = null;
		if (this.applicationContext.isLogin()) {
			userId = this.applicationContext.getCurrentUser().getUserId();
		}
		ThreadPoolUtils.execute(new GetGuideLineListRunnable(this,
				this.scenicId, userId));
	}
	/**
	 * 发送设施消息
	 */
	public void sendFacilityInfo() {
		List<FacilityInfo> facilityLs = dao.queryEnittyByWhere(FacilityInfo.class, "scenicId=?", new String[]{this.scenicId});

		StringBuffer jsonStr = new StringBuffer("[");
		int facilityLsSize = facilityLs.size();
		for (int i = 0; i < facilityLsSize; i++) {
			FacilityInfo facilityInfo = facilityLs.get(i);
			if (i > 0) {
				jsonStr.append(",");
			}
			jsonStr.append(facilityInfo.toJson());
		}
		jsonStr.append("]");
		cordovaWebView.sendJavascript("$.gpsPoint.initFacility("
				+ '"'+jsonStr.toString() +'"'+ ")");
	}

	public void reflishMap() {
		forwhere=getIntent().getStringExtra("forwhere");
		if (forwhere!=null&&forwhere.equals("unity")) {
			forwhere="从虚拟跳过来";}

		if (stopFlag.equals("不显示X") && forwhere== null){
			handler.sendEmptyMessage(2);
		}
		if ("从虚拟跳过来".equals(forwhere)) {
			unityFlag="虚拟准备打开";
			handler.sendEmptyMessage(2);
		}
	}

//	最近更新消息
	public void lastMessage(){
		List<PushInfo> pushLs = dao.queryEnittyByWhere(
				PushInfo.class, "isRead=?", new String[] { "f" },
				"createTime desc");
		if (pushLs != null && pushLs.size() > 0) {
			pushnews.setText(pushLs.get(0).getPushTitle());
			pushNewsLayout.setVisibility(View.VISIBLE);
		} else {
			pushNewsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * @description 查询设施类型和景区主题
	 * @return void
	 */
	private void facilityType() {

		facilityTypeLs = dao.queryEntityLs(FacilityTypeInfo.class);
		themeInfoLs = dao.queryEnittyByWhere(ThemeInfo.class, "scenicId=?",
				new String[] { this.scenicId });

	}

	@Override
	protected void onPause() {
		locationManager.stopLocation();
		super.onPause();
	}
	@Override
	protected void onResume() {
		this.isOpenGPS() ;
		locationManager.startLocation();
		lastMessage();
		initnum();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pushReceiver);
		unregisterReceiver(chatReceiver);
		locationManager.stopLocation();
		Intent recivedMsgService = applicationContext
				.getRecivedMessageService();
		if (recivedMsgService != null) {
			stopService(recivedMsgService);
		}
	}


	private class PushReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			initnum();
		}
	}

	private class ChatReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			initnum();

		}
	}

	/**
	 * 判断GPS定位是否开启,如果没开启弹窗询问是否跳转到手机的设置页开启
	 */
	private void isOpenGPS() {
		android.location.LocationManager alm = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("尚未开启GPS，是否打开？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
		builder.create().show();
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}
	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	public void initnum(){
		num = dao.countEntityByWhere(PushInfo.class, "isRead=?", new String[]{"f"});
		num1 = dao.countEntityByWhere(ChatInfo.class, "read=?", new String[]{"f"});
		pushNun();
		pushNun1();
		lastMessage();
	}

	public void displayZoonBtn(Boolean b, Boolean s){
		if (b) {
			bigmap.setImageResource(R.drawable.big);
			bigboolean = true;
		}else {
			bigmap.setImageResource(R.color.transparent);
			bigboolean = false;
		}
		if (s) {
			smallmap.setImageResource(R.drawable.small);
			smallboolean = true;
		}else {
			smallmap.setImageResource(R.color.transparent);
			smallboolean = false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 2:
				String facilityId = data.getStringExtra("facilityId");
				cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+ facilityId +")");
				mapstop.setVisibility(View.VISIBLE);
				break;
			case 3:
				String facilityIds = data.getStringExtra("facilityIds");
				cordovaWebView.sendJavascript("$.gpsPoint.findRouteLineLs("+"'"+ facilityIds + "'"+")");
				mapstop.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	public void pen_rel_click(View view) {
	}
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			if (firstOpenLayout.getVisibility() != View.VISIBLE) {
				Intent intentscan = null;

				switch (v.getId()) {
					//返回键
					case R.id.top_left_layout:
						if (insideOpen) {
							finish();
						} else {
							applicationContext.exitApplication();
						}
						break;

					//扫描二维码
					case R.id.top_right_layout:
						intentscan = new Intent(WebViewActivity.this, CaptureActivity.class);
						startActivity(intentscan);
						break;


					case R.id.pushnews_layout:
						Intent push = new Intent(WebViewActivity.this, ChatListActivity.class);
						startActivity(push);
						break;
					case R.id.button1:
						if (botGoneLayout.getVisibility() != View.VISIBLE) {
							setButtonNomal();
							imageView1.setImageResource(R.drawable.map_item1_pressed);
							Intent push1 = new Intent(WebViewActivity.this, ChatListActivity.class);
							startActivity(push1);
						}
						break;
					case R.id.button2:
						if (botGoneLayout.getVisibility() != View.VISIBLE) {
							setButtonNomal();
							imageView2.setImageResource(R.drawable.map_item6_pressed);
							if (WebViewActivity.this.applicationContext.isLogin()) {
								Intent i = new Intent(WebViewActivity.this, FriendsMainActivity.class);
								i.putExtra("userId", "near");
								startActivity(i);
							} else {
								Intent i = new Intent(WebViewActivity.this, UserLoginActivity.class);
								startActivityForResult(i, 1);
							}
						}
						break;
					case R.id.button3:
						if (botGoneLayout.getVisibility() != View.VISIBLE) {
							setButtonNomal();
							imageView3.setImageResource(R.drawable.map_item3_pressed);
							Intent intent3 = new Intent(WebViewActivity.this, GuideLineActivity1.class);
							intent3.putExtra("scenicId", scenicId);
							startActivity(intent3);
						}
						break;
					case R.id.button4:
						if (botGoneLayout.getVisibility() != View.VISIBLE) {
							setButtonNomal();
							imageView4.setImageResource(R.drawable.map_item4_pressed);
							Intent ei = new Intent(WebViewActivity.this, CommerceWebViewActivity.class);
							startActivity(ei);
						}
						break;

					case R.id.sift:
						creatDialog();
						break;
					case R.id.nativeplace:
						if(!ToolsUtils.isNetworkAvailable(WebViewActivity.this)){
							Toast.makeText(WebViewActivity.this, "请连接网络再定位", 1000).show();
						}else{
							if(ToolsUtils.isGPSAvailable(WebViewActivity.this)){
								cordovaWebView.sendJavascript("$.gpsPoint.displayNoInScenic()");
								getLocation();
							}else{
								isOpenGPS();
							}
						}
						break;
					case R.id.button5:
						Intent intent = new Intent(WebViewActivity.this,FacilityDetailActivity2.class);
						intent.putExtra("faid", facilityId);
						startActivityForResult(intent, 2);
						botFlag="关闭底框";
						break;
					case R.id.button6:
						cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+ facilityId +")");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mapstop.setVisibility(View.VISIBLE);
							}
						});
						botFlag="关闭底框";
						stopFlag="显示X";
						botGoneLayout.setVisibility(View.GONE);
						break;
					case R.id.bigmap:
						if (bigboolean) {
							cordovaWebView.sendJavascript("$.gpsPoint.zoomMap(true)");
						}
						break;
					case R.id.smallmap:
						if (smallboolean) {
							cordovaWebView.sendJavascript("$.gpsPoint.zoomMap(false)");
						}
						break;
					case R.id.mapstop:
						cordovaWebView.sendJavascript("$.gpsPoint.stopFindRouteLine()");
						mapstop.setVisibility(View.GONE);
						stopFlag="不显示X";
						break;
				}
			}

		}
		private void setButtonNomal() {
			imageView1.setImageResource(R.drawable.map_item1_nomal);
			imageView2.setImageResource(R.drawable.map_item6_nomal);
			imageView3.setImageResource(R.drawable.map_item3_nomal);
			imageView4.setImageResource(R.drawable.map_item4_nomal);
		}
	};


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (getIntent().getBooleanExtra("isFromFacilityDatail", false) && !unityFlag.equals("虚拟已经打开")&& botFlag.equals("关闭底框")) {
			LOG.e("isFromFacilityDatail", "true");
			String string = getIntent().getStringExtra("faid");
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+ string +")");
			LOG.e("facid", string);
			mapstop.setVisibility(View.VISIBLE);
			stopFlag="显示X";
			isFromFacilityDatail = false;
			botGoneLayout.setVisibility(View.GONE);
		}

		isFromGuideLine = getIntent().getBooleanExtra("isFromGuideLine", false);
		if (isFromGuideLine) {
			LOG.e("isFromGuideLine", "true");
			String string = getIntent().getStringExtra("facilityls");
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLineLs("+"'"+string+"'"+")");
			LOG.e("facilityls", string);
			stopFlag="显示X";
			mapstop.setVisibility(View.VISIBLE);
		}
	}


	protected void guideLine(){
		if (unityFlag.equals("虚拟准备打开")&&forwhere.equals("从虚拟跳过来")) {
			LOG.e("forUnity", "true");
			String string = getIntent().getStringExtra("faid");
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+ string +")");
			mapstop.setVisibility(View.VISIBLE);
			stopFlag="显示X";
			botGoneLayout.setVisibility(View.GONE);
			unityFlag="虚拟已经打开";
		}
		if (getIntent().getBooleanExtra("isFromFacilityDatail", false) && !unityFlag.equals("虚拟已经打开")&& botFlag.equals("关闭底框")) {
			String string = getIntent().getStringExtra("faid");
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+ string +")");
			mapstop.setVisibility(View.VISIBLE);
			stopFlag="显示X";
			botGoneLayout.setVisibility(View.GONE);
		}

		isFromGuideLine = getIntent().getBooleanExtra("isFromGuideLine", false);
		if (isFromGuideLine) {
			LOG.e("isFromGuideLine", "true");
			String string = getIntent().getStringExtra("facilityls");
			cordovaWebView.sendJavascript("$.gpsPoint.findRouteLineLs("+"'"+string+"'"+")");
			LOG.e("facilityls", string);
			stopFlag="显示X";
			mapstop.setVisibility(View.VISIBLE);
		}
	}


	public void showBottom(String facilityId){
		handler.sendEmptyMessage(3);
		botFlag="打开底框";
		this.facilityId = facilityId;
		dao = new BaseDaoImpl(this);
		facilityInfo = (FacilityInfo)dao.load(FacilityInfo.class,facilityId);
		if (facilityInfo.getAverageSource()!=null) {
			ratingBarr.setRating(Float.valueOf(facilityInfo.getAverageSource()));
		}
		textView1.setText(facilityInfo.getFacilityName());
	}

	public void stopGps(){
		locationManager.stopLocation();
	}

	public void showBaiduMapDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
		builder.setTitle("园外导航");
		builder.setMessage("您不在园内,是否跳转到百度地图导航?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(WebViewActivity.this, BaiduMapActvity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (unityFlag.equals("虚拟准备打开")&&forwhere.equals("从虚拟跳过来")) {
					LOG.e("forUnity", "true");
					String string = getIntent().getStringExtra("faid");
					cordovaWebView.sendJavascript("$.gpsPoint.findRouteLine("+ string +")");
					mapstop.setVisibility(View.VISIBLE);
					stopFlag="显示X";
					botGoneLayout.setVisibility(View.GONE);
					unityFlag="虚拟已经打开";
				}
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
}
