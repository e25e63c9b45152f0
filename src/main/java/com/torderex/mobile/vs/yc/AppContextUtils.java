/*
 * Static helpers that let this app open screens of a separately installed app, the package named
 * by PACKAGE_PATH. They start explicit component intents that carry a fixed scenic id and usually
 * the caller's facility id. Each open* method first calls chkApkExist, which looks the package up
 * once and caches the answer in hasInstalled for the life of the process; when the package is
 * missing, the method logs and returns without starting anything. toScenicMain and toLogin skip
 * that check. downloadScenicPackageData fetches the scenic package file on the shared thread pool,
 * and the isDownloading flag drops calls made while a download is still running.
 */
package com.torderex.mobile.vs.yc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

/**
 * 外围应用跳转到长风应用的通用接口。
 */
public class AppContextUtils {

	private static final String SCENIC_ID = "3";
	private static final String PACKAGE_PATH = "com.torderex.mobile.happyvalley.yc";
	/**
	 * Set before the task is queued and cleared in the task's finally block, so a failed download
	 * still allows a later retry.
	 */
	private static boolean isDownloading = false;
	/**
	 * Null means not yet checked. Once set, it is returned without a new lookup, so installing or
	 * removing the package later in the same process is not noticed.
	 */
	private static Boolean hasInstalled = null;
	private static String TAG = AppContextUtils.class.getName();
	
	public static void downloadScenicPackageData(final Context context) {
		// A second call made while the first task has not finished returns at once without queuing
		// anything.
		if (isDownloading) {
			return;
		}
		isDownloading = true;
		ThreadPoolUtils.execute(new BaseRunable(context) {

			@Override
			protected void perform() throws Exception {
				try {
					// Loads the ScenicInfo row keyed by SCENIC_ID. Its download path is appended
					// to the server base address, and the file is saved under the "scenicPackage/"
					// storage directory.
					ScenicInfo info = (ScenicInfo) new BaseDaoImpl(context).load(ScenicInfo.class, SCENIC_ID);
					HttpClientHelper.downloadFile(context, ToolsUtils.getStorageDirectory(context, "scenicPackage/"),
							"http://203.0.113.10/OctWisdom/fileattach/" + info.getDownloadScenicPath());
				} finally {
					// Inside finally, so the flag resets even when the load or the download
					// throws.
					isDownloading = false;
				}
			}
		});
	}
	public static void openFacilityDtl(Context context, String facilityId) {
		
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else{

			// An explicit component makes the intent go only to this activity of the target
			// package.
			ComponentName componentName = new ComponentName(PACKAGE_PATH, "com.torderex.mobile.happyvalley.yc.activity.FacilityDetailActivity2");
			Intent i = new Intent();
			i.setComponent(componentName);
			// Every facility screen gets the same fixed scenic id "3", plus the caller's facility
			// id under "faid".
			i.putExtra("scenicId", SCENIC_ID);
			i.putExtra("faid", facilityId);
			context.startActivity(i);
		}
		
	}
	
	public static void openFacilitySignin(Context context, String facilityId) {
		
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else{
			
			ComponentName componentName = new ComponentName(PACKAGE_PATH, "com.torderex.mobile.happyvalley.yc.activity.SigninListActivity");
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("scenicId", SCENIC_ID);
			i.putExtra("faid", facilityId);
			context.startActivity(i);
		}
		
	}
	
	public static void openFacilityVedio(Context context, String facilityId) {
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else{
			
			ComponentName componentName = new ComponentName(PACKAGE_PATH,"com.torderex.mobile.happyvalley.yc.videoview.OnlineVideo");
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("scenicId", SCENIC_ID);
			i.putExtra("faid", facilityId);
			context.startActivity(i);
		}
	}
	
	public static void openFacilityPhoto(Context context, String facilityId) {
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else{
			
			ComponentName componentName = new ComponentName(PACKAGE_PATH,"com.torderex.mobile.happyvalley.yc.activity.ImagePreviewActivity");
			
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("scenicId", SCENIC_ID);
			i.putExtra("faid", facilityId);
			// The photo and navigate screens also get "forwhere" set to "unity", which the detail,
			// sign-in and video intents leave out.
			i.putExtra("forwhere", "unity");
			context.startActivity(i);
		}
	}
	
	public static void openFacilityNavigate(Context context, String facilityId) {
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else{
			ComponentName componentName = new ComponentName(PACKAGE_PATH,"com.torderex.mobile.happyvalley.yc.activity.WebViewActivity");
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("faid", facilityId);
			i.putExtra("scenicId", SCENIC_ID);
			i.putExtra("forwhere", "unity");
			context.startActivity(i);
		}
	}
	
	public static void openGuide(Context context, String facilityId) {
		Log.i("111111","222222222 "+facilityId);
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else{
			// With no facility, the guide opens with scenicId "2" and "forwhere" set to "unity1"
			// instead of SCENIC_ID.
			if(facilityId == null){
				ComponentName componentName = new ComponentName(PACKAGE_PATH,"com.torderex.mobile.happyvalley.yc.activity.WebViewActivity");
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.putExtra("forwhere", "unity1");
				intent.putExtra("scenicId", "2");
				context.startActivity(intent);
			}else{
				ComponentName componentName = new ComponentName(PACKAGE_PATH,"com.torderex.mobile.happyvalley.yc.activity.WebViewActivity");
				Intent i = new Intent();
				i.setComponent(componentName);
				// Always true at this point because the null case is handled above, so this branch
				// always puts all three extras.
				if(facilityId!=null){
					i.putExtra("faid", facilityId);
					i.putExtra("scenicId", SCENIC_ID);
					i.putExtra("forwhere", "unity");
				}
				context.startActivity(i);
			}
		}
	}
	
	public static void openGameCenter(Context context, String facilityId) {
		Log.d("jiekou","jiekou1");
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else {
			ComponentName componentName = new ComponentName(PACKAGE_PATH, "com.torderex.mobile.happyvalley.yc.activity.GameCenterActivity");
			Intent i = new Intent();
			i.setComponent(componentName);
			// Only the scenic id is sent; the facilityId argument is not put into this intent.
			i.putExtra("scenicId", SCENIC_ID);
			context.startActivity(i);
		}
		
	}
	
	public static void toScenicMain(Context context) {
		Log.d("jiekou","jiekou2");
		// Unlike the open* methods, this starts without chkApkExist; if the package is absent,
		// startActivity throws ActivityNotFoundException.
		ComponentName componentName = new ComponentName(PACKAGE_PATH, "com.torderex.mobile.happyvalley.yc.activity.ScenicWelcomeActivity");
		Intent i = new Intent();
		i.setComponent(componentName);
		i.putExtra("scenicId", SCENIC_ID);
		context.startActivity(i);
	}
	
	public static void toLogin(Context context) {
		ComponentName componentName = new ComponentName(PACKAGE_PATH, "com.torderex.mobile.happyvalley.yc.activity.UserLoginActivity");
		Intent i = new Intent();
		i.setComponent(componentName);
		i.putExtra("tagg", "tagg");
		context.startActivity(i);
	}
	
	public static boolean chkApkExist(Context context) {
		if (hasInstalled != null)
			return hasInstalled;
		
		PackageInfo packageInfo = null;
		try {
			// NameNotFoundException leaves packageInfo null, and that is then cached as not
			// installed.
			packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_PATH, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			hasInstalled = false;
		} else {
			hasInstalled = true;
		}
		return hasInstalled;
		
	}
	public static void openApk(Context context, String packageName) {
		if (!chkApkExist(context)) {
			Log.d(TAG, "未安装");
			return;
		}else{
			// The installation check above is for PACKAGE_PATH, not for packageName. If
			// getLaunchIntentForPackage finds no launchable activity for packageName, it returns
			// null and nothing starts.
			Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (i != null) {
				context.startActivity(i);
			}
		}
	}
	
}
