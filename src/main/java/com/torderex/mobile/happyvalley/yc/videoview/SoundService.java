/*
 * Service that plays one facility audio file at a time. A play command downloads the file into the
 * facilityVoice cache on the thread pool, then posts prepare to the main thread. This keeps the
 * MediaPlayer created and used only on the main thread, the same thread as onStartCommand. The
 * destroyed flag stops a download that finishes after onDestroy from creating a new player.
 */
package com.torderex.mobile.happyvalley.yc.videoview;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

/**
 * 设施音频播放：play 下载并播放 url，playing 继续，pause 暂停；
 * 以广播 "actionn" 通知 state：playing 或 stop。
 */
public class SoundService extends Service {

	private MediaPlayer player;
	private boolean destroyed = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String play = intent.getStringExtra("play");
		if ("play".equals(play)) {
			load(intent.getStringExtra("url"));
		} else if ("playing".equals(play) && player != null) {
			player.start();
			send("playing");
		} else if ("pause".equals(play) && player != null) {
			player.pause();
		}
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	private void load(final String url) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				String local = null;
				try {
					local = ToolsUtils.getPath(SoundService.this, "facilityVoice/", "http://203.0.113.10/OctWisdom/fileattach/", url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed download leaves path null, but prepare still runs, and any exception
				// from setDataSource or prepareAsync is broadcast as stop.
				final String path = local;
				handler.post(new Runnable() {
					@Override
					public void run() {
						prepare(path);
					}
				});
			}
		});
	}

	private void prepare(String path) {
		if (destroyed) {
			return;
		}
		if (player != null) {
			// A new play command releases the previous player, so only the latest file plays.
			player.release();
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				send("playing");
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				send("stop");
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			send("stop");
		}
	}

	private void send(String state) {
		Intent intent = new Intent("actionn");
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
