/*
 * Helpers that check connectivity and GPS, build directories under external storage, and serve
 * files from a local cache. getPath and getCacheImage look for a cached file by name in an app
 * directory and download it through HttpClientHelper only when it is absent.
 */
package com.torderex.mobile.happyvalley.yc.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.torderex.mobile.happyvalley.yc.framework.RequestTimeoutException;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.io.File;

/**
 * 公共工具：网络与定位状态、存储目录、图片缓存。
 */
public class ToolsUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network, NetworkInfo is null and the result is false.
		return info != null && info.isConnected();
	}

	public static boolean isGPSAvailable(Context context) {
		android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	public static String getStorageDirectory(Context context) {
		return getStorageDirectory(context, "");
	}

	/**
	 * 外部存储上的应用目录（不存在时创建），以 / 结尾
	 */
	public static String getStorageDirectory(Context context, String sub) {
		File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/" + sub);
		dir.mkdirs();
		// File drops the trailing '/' of the name, so one is appended. With sub "facilityVideo/",
		// the result ends in the package name followed by /facilityVideo/.
		return dir.getAbsolutePath() + "/";
	}

	public static Bitmap getCacheImage(Context context, String dir, String baseUrl, String path) throws RequestTimeoutException {
		String local = getPath(context, dir, baseUrl, path);
		return local == null ? null : BitmapFactory.decodeFile(local);
	}

	/**
	 * 文件在缓存目录中的本地路径，没有时先下载
	 */
	public static String getPath(Context context, String dir, String baseUrl, String path) throws RequestTimeoutException {
		String folder = getStorageDirectory(context, dir);
		// The cache key is only the last segment of path, so two paths that end in the same file
		// name share one cached file.
		File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		// Returns null when the download fails with a network error; a timeout is thrown to the
		// caller.
		return HttpClientHelper.downloadFile(context, folder, baseUrl + path);
	}
}
