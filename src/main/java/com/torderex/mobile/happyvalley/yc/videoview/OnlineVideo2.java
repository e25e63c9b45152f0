/*
 * Screen that plays a facility's video after fetching it into the facilityVideo cache directory.
 * The video path comes from the absPath extra or, failing that, from the local attachment table,
 * looked up by the faid extra. When neither has one, it asks the server for facility info and
 * looks up the table again on message 7. Downloads run on the thread pool and hand the local path
 * back to the UI through the handler as message 0.
 */
package com.torderex.mobile.happyvalley.yc.videoview;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.yc.dao.AttInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

import java.util.List;

/**
 * 播放设施视频（下载到本地后播放）
 */
public class OnlineVideo2 extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_video);
		// Portrait only when orientation is "port"; any other value, or none, gives landscape.
		setRequestedOrientation("port".equals(getIntent().getStringExtra("orientation"))
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("facilityName"));
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoView = (VideoView) findViewById(R.id.video);
		videoView.setMediaController(new MediaController(this));
		// Assigned before any task is submitted, because BaseRunable and the task in play send
		// their messages through activity.handler.
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// Other codes, such as -1 from a failed task, are ignored.
				if (msg.what == 0) {
					videoView.setVideoPath((String) msg.obj);
					videoView.start();
				} else if (msg.what == 7) {
					play(findVideo());
				}
			}
		};
		String absPath = getIntent().getStringExtra("absPath");
		if (absPath == null) {//外部按设施打开：在数据库中找设施的视频，没有时向服务器取设施信息（7）
			absPath = findVideo();
			if (absPath == null) {
				ThreadPoolUtils.execute(new GetFacilityInfoRunable(this, getIntent().getStringExtra("faid")));
			}
		}
		play(absPath);
	}

	private String findVideo() {
		List<AttInfo> ls = new BaseDaoImpl(this).queryEnittyByWhere(AttInfo.class,
				"objectType=? and objectId=? and attachmentType=?",
				new String[] { "facility", getIntent().getStringExtra("faid"), "1" });
		// Takes the first matching attachment's path; a null result from the query means there is
		// no video.
		return ls == null ? null : ls.get(0).getAbsPath();
	}

	private void play(final String path) {
		// A null path does nothing, which is what happens when neither the extra nor the table has
		// a video yet.
		if (path != null) {
			ThreadPoolUtils.execute(new BaseRunable(this) {
				@Override
				protected void perform() throws Exception {
					String local = ToolsUtils.getPath(activity, "facilityVideo/", "http://203.0.113.10/OctWisdom/fileattach/", path);
					activity.handler.obtainMessage(0, local).sendToTarget();
				}
			});
		}
	}
}
