/*
 * Shows one facility, identified by the "faid" extra, from the local DAO store, then redraws when
 * GetFacilityInfoRunable posts message -1 or 7 to the handler, or redraws at once when offline.
 * initView reloads the entity and its attachments by type (1 video, 2 audio, 3 image), builds
 * pager pages and indicator dots, and shows or hides the video and audio entries. One shared click
 * listener routes buttons to sign-in, notice, web, game, share, video and audio actions. Audio
 * state is shared by the click handler, SoundStateReceiver and onStop through playingTag and
 * playing.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.activity.listAdapt.ViewPagerAdapter;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.yc.dao.AttInfo;
import com.torderex.mobile.happyvalley.yc.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;
import com.torderex.mobile.happyvalley.yc.videoview.OnlineVideo2;
import com.torderex.mobile.happyvalley.yc.videoview.SoundService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目设施详情页面
 */
public class FacilityDetailActivity2 extends BaseActivity{

	/**
	 * All three labels get the facility name in getData.
	 */
	private TextView activityText1,activityText2,activityText3;//入口名字1
	private BaseDao dao;
	private TextView title;//设施名字
	private TextView remainTime,song_btn,play;
	private RatingBar ratingBarr;
	private String facilityId;
	private RelativeLayout top_left_layout;
	private LayoutInflater inflater;//实例化布局
	/**
	 * Registered in init and unregistered in onDestroy.
	 */
	private SoundStateReceiver soundStateReceiver;
	private LinearLayout  indexLayout;//指示图标
	private List<View> mapview;
	/**
	 * From the "themeName" extra; only forwarded to the sign-in list.
	 */
	private String themeName=null;

	private ViewPager viewPager;
	
	private FacilityInfo facilityInfo;
	private TextView facstartTime ;		//开始时间
	private TextView facDescription ;	//项目简介

	private RelativeLayout button1;
	private RelativeLayout button2;
	private RelativeLayout button3;
	private RelativeLayout button4;
	
	private RelativeLayout facility_item1;
	private RelativeLayout facility_item2;
	private RelativeLayout facility_item3;
	
	/**
	 * The type-3 (image) attachments, taken from Ls.get(2) in initView. Pager pages, indicator
	 * dots, the preview list and the share path all come from it.
	 */
	private List<AttInfo> attachmentLs=null;
	/**
	 * Index i holds the attachments of type i+1: 0 is video, 1 is audio, 2 is images. It is
	 * cleared and refilled on each initView.
	 */
	private List<List<AttInfo>> Ls=null;
	
	/**
	 * Set by onPageSelected and read when a page is clicked, so the preview opens at the page
	 * currently shown.
	 */
	private int position=0;//点击判断广告图点击的位置
	
	private String videoPath=null;
	private String voicePath=null;
	
	/**
	 * True means the next tap on the audio entry starts or resumes playback; false means the next
	 * tap pauses it. Reset to true by onStop and by a "stop" broadcast.
	 */
	public boolean playingTag=true;
	/**
	 * Null means playback has not started, so the service gets "play". "pause" means it is playing
	 * and the next tap pauses. "playing" means it is paused and the next start sends "playing" to
	 * resume.
	 */
	private String playing=null;
	
	/**
	 * 游戏
	 */
	private String[] playString={"123","127","131","132","158"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facility_detail_activity2);
		// Order matters: init finds the views that getData writes to, and getData sets dao and
		// facilityId, which initView needs.
		init();
		getData();
		initView();
		// Created after the first initView. Both message codes just redraw from the local store.
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case -1:
					initView();
					break;
				case 7:
					initView();
				break;
				}
			}
		};
		// Online, fresh info is fetched on the pool and the handler redraws. Offline, the page
		// redraws again from stored data.
		if(ToolsUtils.isNetworkAvailable(FacilityDetailActivity2.this)){
			ThreadPoolUtils.execute(new GetFacilityInfoRunable(this, facilityId));
		}else{
			initView();
		}
	}
	
	private void init(){
		activityText1=(TextView)findViewById(R.id.activityText1);
		activityText2=(TextView)findViewById(R.id.activityText2);
		activityText3=(TextView)findViewById(R.id.activityText3);
		
		title = (TextView) findViewById(R.id.title);
		song_btn=(TextView)findViewById(R.id.song_btn);
		play=(TextView)findViewById(R.id.play);
		play.setText("未播放");
		
		ratingBarr = (RatingBar) findViewById(R.id.ratingBarr);
		remainTime = (TextView) findViewById(R.id.remainTime);
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(click);
		themeName=getIntent().getStringExtra("themeName");
		
		indexLayout = (LinearLayout) findViewById(R.id.indexLayout1);
		inflater = getLayoutInflater();
		viewPager=(ViewPager )findViewById(R.id.viewpager);
		facstartTime = (TextView) findViewById(R.id.beginTime);
		facDescription = (TextView) findViewById(R.id.facDescription);
		button1=(RelativeLayout)findViewById(R.id.button1);
		button1.setOnClickListener(click);
		button2=(RelativeLayout)findViewById(R.id.button2);
		button2.setOnClickListener(click);
		button3=(RelativeLayout)findViewById(R.id.button3);
		button3.setOnClickListener(click);
		button4=(RelativeLayout)findViewById(R.id.button4);
		button4.setOnClickListener(click);
		
		facility_item1=(RelativeLayout)findViewById(R.id.facility_item1);
		facility_item2=(RelativeLayout)findViewById(R.id.facility_item2);
		facility_item3=(RelativeLayout)findViewById(R.id.facility_item3);
		facility_item1.setOnClickListener(click);
		facility_item2.setOnClickListener(click);
		facility_item3.setOnClickListener(click);
		// Hidden by default; getData shows it only for ids listed in playString.
		facility_item3.setVisibility(View.GONE);
		Ls=new ArrayList<List<AttInfo>>();
		
		// SoundStateReceiver updates the audio controls from the "state" extra of broadcasts with
		// this action.
		IntentFilter filter=new IntentFilter();
		filter.addAction("actionn");
		soundStateReceiver =new SoundStateReceiver();
		registerReceiver(soundStateReceiver, filter);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs after any child returns, such as the login screen (request 1) or the sign-in list
		// (request 10). It ignores the codes and refetches facility info.
		ThreadPoolUtils.execute(new GetFacilityInfoRunable(this, facilityId));
	}
	
	/**
	 * 读取设施信息并显示
	 * 
	 */
	private void getData() {
		dao = new BaseDaoImpl(this);
		facilityId = getIntent().getStringExtra("faid");
		// Synchronous local read; its fields are written to the views straight away.
		facilityInfo = (FacilityInfo) dao.load(FacilityInfo.class, facilityId);
		title.setText(facilityInfo.getFacilityName());//设施名字
		facDescription.setText(facilityInfo.getFacDescription());   //描述
		facstartTime.setText(facilityInfo.getOpenDate());    			//开始时间
		
		remainTime.setText(facilityInfo.getQueueDate());				//排队时间
		
		activityText1.setText(facilityInfo.getFacilityName());
		activityText2.setText(facilityInfo.getFacilityName());
		activityText3.setText(facilityInfo.getFacilityName());
		// Linear scan with string equality. For example, facilityId "131" matches the third entry
		// and shows the game entry.
		for (int i = 0; i <playString.length; i++) {
			if(playString[i].equals(facilityId)){
				facility_item3.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * 初始化页面数据
	 */
	private void initView() {
		// Reloads so that data stored by the fetch is shown.
		facilityInfo=(FacilityInfo)dao.load(FacilityInfo.class, facilityId);				//更新一下,
		// The score is stored as text and parsed with Float.valueOf, so "4.5" becomes 4.5 stars.
		if(facilityInfo.getAverageSource() != null){
			ratingBarr.setRating(Float.valueOf(facilityInfo.getAverageSource()));
		}
		
		String name="facility_"+facilityId;
		// Looks up a raw resource named like facility_123; getIdentifier returns 0 when none
		// exists. A non-null video list below overrides this visibility.
		int resId=getResources().getIdentifier(name,"raw",getPackageName());
		if(resId==0){
			facility_item1.setVisibility(View.GONE);
		}else{
			facility_item1.setVisibility(View.VISIBLE);
		}
		Ls.clear();
		// i runs from 1 to 3, querying attachmentType "1", "2" and "3" into Ls indexes 0 to 2.
		for (int i = 1; i < 4; i++) {
			Ls.add(dao.queryEnittyByWhere(AttInfo.class,
					"objectType=? and objectId=? and attachmentType=?", new String[] {
							"facility", facilityId,String.valueOf(i) }));
		}
		attachmentLs=Ls.get(2);//1 视频  2 音频  3 图片
		
		// A non-null video list shows the video entry and takes its first attachment's path for
		// playback.
		if(Ls.get(0)!=null){
			facility_item1.setVisibility(View.VISIBLE);
			facility_item1.setOnClickListener(click);
			videoPath=Ls.get(0).get(0).getAbsPath();
		}
		
		// Same for audio: voicePath becomes the first audio attachment's path, and the check at
		// the end of initView uses it.
		if(Ls.get(1)!=null){
			facility_item2.setVisibility(View.VISIBLE);
			facility_item2.setOnClickListener(click);
			voicePath=Ls.get(1).get(0).getAbsPath();
		}
			
		// Rebuilt on each redraw so the adapter gets only the current pages.
		mapview=new ArrayList<View>();
		if(attachmentLs!=null && attachmentLs.size()>0){
			for (int i = 0; i < attachmentLs.size(); i++) {//没有图片就不加入  
				// Only attachments with a path get a page, and each page's image loads
				// asynchronously.
				if(attachmentLs.get(i)!=null&&attachmentLs.get(i).getAbsPath()!=null){
					final AttInfo advInfo=attachmentLs.get(i);
					View pageView=inflater.inflate(R.layout.select_valley_pager_layout1,null);
					mapview.add(pageView);				//添加新纪录
					pageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Opens the full image list in the preview, starting at the current
							// page; other attachment types do nothing on click.
							if("3".equals(advInfo.getAttachmentType())){	//3.图片大图
								Intent nextIntent=new Intent(FacilityDetailActivity2.this,ImagePreviewActivity.class);
								nextIntent.putExtra("picList", (Serializable)attachmentLs);
								nextIntent.putExtra("position", position);
								nextIntent.putExtra("forwhere", "unity");
								nextIntent.putExtra("faid",facilityId);
								startActivity(nextIntent);
							}
						}
					});
					new PictureAsyncTask(pageView,advInfo).execute();
				}
			}
		}
		
		// Adds one dot per image attachment and marks the first as focused to match page 0.
		if(attachmentLs!=null){
			indexLayout.removeAllViews();
			for (int i = 0; i < attachmentLs.size(); i++) {
				indexLayout.addView(inflater.inflate(R.layout.select_valley_index, null));
			}
			ViewPagerAdapter viewpage = new ViewPagerAdapter(FacilityDetailActivity2.this, mapview);
			viewPager.setAdapter(viewpage);
			viewPager.setCurrentItem(0);
			((ImageView)indexLayout.getChildAt(0).findViewById(R.id.indexImage)).setBackgroundResource(R.drawable.page_indicator_focused);
		}
		
		// On each page change, records the page and marks only that page's dot as focused.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				position=page;
				for (int i = 0; i < attachmentLs.size(); i++) {
					ImageView imageView = (ImageView) indexLayout.getChildAt(i).findViewById(R.id.indexImage);
					if (i == page)
						imageView.setBackgroundResource(R.drawable.page_indicator_focused);
					else
						imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// The audio entry is hidden when no audio path was found.
		if(voicePath==null)facility_item2.setVisibility(View.GONE);
	}
	
	View.OnClickListener click=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.button1:
				// Not logged in opens login with request 1; when it returns, onActivityResult
				// refetches the facility.
				if(applicationContext.isLogin()){
					//"2" 表示暂未开放签到
					if("1".equals(facilityInfo.getCanSignin())){
						Intent i4 =new Intent(FacilityDetailActivity2.this,SigninListActivity.class);
						i4.putExtra("faid", facilityId);
						i4.putExtra("themeName", themeName);	
						i4.putExtra("faName", facilityInfo.getFacilityName());
						startActivityForResult(i4,10);
					}
					if("2".equals(facilityInfo.getCanSignin()))
						Toast.makeText(FacilityDetailActivity2.this, "暂未开放签到", Toast.LENGTH_SHORT).show();
					if(facilityInfo.getCanSignin()==null){
						Intent intent4=new Intent(FacilityDetailActivity2.this,SigninListActivity.class);
						intent4.putExtra("faid", facilityId);
						intent4.putExtra("themeName", themeName);	
						intent4.putExtra("faName", facilityInfo.getFacilityName());
						startActivityForResult(intent4,10);
					}
					
				}else{
					Intent intent = new Intent(FacilityDetailActivity2.this,UserLoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.button2://注意
				Intent intent=new Intent(FacilityDetailActivity2.this,NoticeActivity.class);
				intent.putExtra("context",facilityInfo.getNotice());
				startActivity(intent);
				break;
			case R.id.button3:
				Intent Intent3=new Intent(FacilityDetailActivity2.this,WebViewActivity.class);
				Intent3.putExtra("faid",facilityId);
				Intent3.putExtra("insideOpen", true);
				Intent3.putExtra("scenicId", facilityInfo.getScenicId());
				// The caller's "forwhere" extra is passed on only when present.
				if(getIntent().getStringExtra("forwhere")!=null){
					Intent3.putExtra("forwhere", getIntent().getStringExtra("forwhere"));
				}
				Intent3.putExtra("isFromFacilityDatail", true);
				startActivity(Intent3);
				break;
			case R.id.facility_item3://游戏
				PackageInfo packageInfo = null;
				// getPackageInfo throws NameNotFoundException when the package is absent, leaving
				// packageInfo null. That null case shows a toast and opens the in-app game center.
				try {
					packageInfo = getApplicationContext().getPackageManager().getPackageInfo("com.octgame.goldcollrun", 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(packageInfo==null){
					Toast.makeText(FacilityDetailActivity2.this,"未安装游戏",Toast.LENGTH_SHORT).show();
					Intent it=new Intent(FacilityDetailActivity2.this,GameCenterActivity.class);
					it.putExtra("insideOpen", true);
					startActivity(it);
				}else{
					Intent i=getPackageManager().getLaunchIntentForPackage("com.octgame.goldcollrun");
					startActivity(i);
				}
				break;
			case R.id.button4://分享，
				Intent intetnEc=new Intent(FacilityDetailActivity2.this,ShareInsideActivity.class);
				intetnEc.putExtra("message",facilityInfo.getFacDescription());
				// Shares the first image's path, or null when there are no images.
				intetnEc.putExtra("path",attachmentLs!=null&&attachmentLs.size()>0?attachmentLs.get(0).getAbsPath():null);
				intetnEc.putExtra("id",facilityId);
				startActivity(intetnEc);
				break;
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.facility_item1:		//播放视频文件
				Intent nextIntent=new Intent(FacilityDetailActivity2.this,OnlineVideo2.class);
				nextIntent.putExtra("absPath", videoPath);
				nextIntent.putExtra("faid",facilityId);
				nextIntent.putExtra("facilityName", facilityInfo.getFacilityName());
				nextIntent.putExtra("orientation", "port");
				startActivity(nextIntent);
				break;
			case R.id.facility_item2:		//播放音频服务
				// For example, the first tap has tag true and playing null, so it sends "play",
				// shows buffering, and sets playing to "pause" and tag to false. The second tap
				// sends "pause", sets tag to true and playing to "playing". The third tap sends
				// "playing" to resume.
				if(voicePath!=null){
					/********  	音乐的播放与退出操作	 ********/
					boolean canUseNetwork=ToolsUtils.isNetworkAvailable(FacilityDetailActivity2.this);
					if(canUseNetwork){
						Intent soundServiceIntent=new Intent(FacilityDetailActivity2.this,SoundService.class);
						soundServiceIntent.putExtra("url",voicePath);
						soundServiceIntent.putExtra("faid", facilityId);
						if(playingTag){
							if(playing==null){
								soundServiceIntent.putExtra("play","play");
								play.setText("缓冲中");
							}else{
								soundServiceIntent.putExtra("play","playing");
								play.setText("播放中");
							}
							startService(soundServiceIntent);
							playing="pause";
							song_btn.setBackgroundResource(R.drawable.song_stop);
							playingTag=false;
						}else{
							if(playing.equals("pause")){//如果是播放中
								soundServiceIntent.putExtra("play","pause");
								startService(soundServiceIntent);
								play.setText("暂停");
								song_btn.setBackgroundResource(R.drawable.song_play);
								playingTag=true;
								playing="playing";
							}
						}
					}else{
						play.setText("未联网");
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void onStop(){
		// Acts only while playing (tag false). It stops the service and resets state so that the
		// next tap sends "play" again.
		if(playingTag==false){
			Intent soundServiceIntent=new Intent(this,SoundService.class);
			soundServiceIntent.putExtra("url",voicePath);
			stopService(soundServiceIntent);
			playingTag=true;
			playing=null;
			play.setText("未播放");
			song_btn.setBackgroundResource(R.drawable.song_play);
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		// Matches the registerReceiver call in init.
		unregisterReceiver(soundStateReceiver);
		super.onDestroy();
	}
	
	private class SoundStateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String mediaState = intent.getStringExtra("state");
			// "stop" resets to the not-started state so the next tap starts anew; "playing" only
			// updates the label and icon.
			if("stop".equals(mediaState)){
				play.setText(R.string.out);
				song_btn.setBackgroundResource(R.drawable.song_play);
				playingTag=true;
				playing=null;
			}else if("playing".equals(mediaState)){
				play.setText("播放中");
				song_btn.setBackgroundResource(R.drawable.song_stop);
			}
		}
	}
	
	/**
	 * 异步加载图片信息
	 *
	 */
	public class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		/**
		 * The bitmap field carries the image from doInBackground, on a worker thread, to
		 * onPostExecute, on the main thread.
		 */
		private ImageView imageView;
		private View view;
		private Bitmap bitmap;
		private AttInfo advInfo;
		public PictureAsyncTask(View view,AttInfo advInfo) {
			this.view = view;
			this.advInfo = advInfo;
			imageView = (ImageView) view.findViewById(R.id.imageView1);
		}
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// Fetches the bitmap through ToolsUtils.getCacheImage with a folder name, a base
				// address and the attachment path. Any exception is printed and leaves bitmap
				// null.
				if (!advInfo.getAbsPath().equals(null))
					bitmap=ToolsUtils.getCacheImage(FacilityDetailActivity2.this, "facilityPic/", "http://203.0.113.10/OctWisdom/fileattach/", advInfo.getAbsPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// With no bitmap, the page keeps its inflated default look.
			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);//设置图片居中
				imageView.setBackgroundColor(Color.BLACK);
			}
			super.onPostExecute(result);
		}
	}

}
