package com.torderex.mobile.happyvalley.yc.videoview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SoundService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
