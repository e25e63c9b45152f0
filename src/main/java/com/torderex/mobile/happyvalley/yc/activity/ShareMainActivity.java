/*
 * Loads shares through GetShareMainRunable on the thread pool and appends each returned item's msg
 * as a row. The first load passes no time bound. The more button looks up the oldest stored
 * ShareInfo by createTime and asks for shares before it. Results arrive as message 1 carrying a
 * List of DuitangInfo, and a JSONException becomes message -1. The public static flags and
 * counters are reset in onCreate before the first load. Because they are static, their values
 * outlive each instance.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetShareMainRunable;
import com.torderex.mobile.happyvalley.yc.dao.ShareInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.share.model.DuitangInfo;

import java.util.List;

import org.json.JSONException;

/**
 * 分享广场：最新的分享，再往前翻页；连不上服务器时显示缓存
 */
public class ShareMainActivity extends BaseActivity {
	public static boolean tagflag;// 首次取到数据时清空缓存
	public static boolean flagfirst;// 首次读缓存时计数
	public static int count;// 缓存条数
	public static int count1;// 已读出的缓存条数

	private LinearLayout shareLayout;
	private GetShareMainRunable shareMainRunable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		((TextView) findViewById(R.id.title)).setText("分享广场");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 比已取到的最早一条更早的分享
				List<ShareInfo> oldest = new BaseDaoImpl(ShareMainActivity.this).queryEnittyByWhere(ShareInfo.class,
						null, null, "createTime asc", "1");
				// With no stored share, lastTime is null, as on the first load. Otherwise the
				// oldest stored createTime is sent as the bound.
				loadShares(oldest == null ? null : oldest.get(0).getCreateTime());
			}
		});

		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Rows are appended and never cleared, so each page extends the list below the
					// earlier ones.
					for (DuitangInfo info : (List<DuitangInfo>) msg.obj) {
						TextView row = new TextView(ShareMainActivity.this);
						row.setText(info.getMsg());
						row.setPadding(32, 24, 32, 24);
						shareLayout.addView(row);
					}
					break;
				case 4:
					Toast.makeText(ShareMainActivity.this, "没有更多分享了", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(ShareMainActivity.this, "暂无新的分享", Toast.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(ShareMainActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		shareMainRunable = new GetShareMainRunable(this);
		// Reset before the first loadShares, so each new screen starts with these flags and the
		// read counter in their initial state. count is not reset here.
		tagflag = true;
		flagfirst = true;
		count1 = 0;
		loadShares(null);
	}

	private void loadShares(final String lastTime) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// getData runs on the pool thread, with the current time in milliseconds as
					// its first argument.
					List<DuitangInfo> shares = shareMainRunable.getData(String.valueOf(System.currentTimeMillis()),
							lastTime, null);
					// A null result posts nothing, so neither a row nor a toast appears. Codes 4
					// and 5 are not sent from this method.
					if (shares != null) {
						handler.obtainMessage(1, shares).sendToTarget();
					}
				} catch (JSONException e) {
					// A JSON failure becomes message -1, which shows the load-failed toast.
					handler.sendEmptyMessage(-1);
				}
			}
		});
	}
}
