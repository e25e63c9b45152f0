// Stand-in for Baidu push's PushManager (push service, not rebuilt): tags are accepted and dropped.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
	public static void setTags(Context context, List<String> tags) {
	}
}
