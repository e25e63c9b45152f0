/*
 * Lists guide lines for the scenicId extra. onCreate queues GetGuideLineListRunnable, and when the
 * handler gets message 2, showList loads GuideLineInfo entries from the local database into the
 * list. Tapping a row opens WebViewActivity with isFromGuideLine set and that line's facility ids.
 * Row positions index straight into guideLineLs, because the adapter is built from that same list
 * in the same order.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetGuideLineListRunnable;
import com.torderex.mobile.happyvalley.yc.dao.GuideLineInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导览路线：选中一条后回到地图，沿路线的设施导航
 */
public class GuideLineActivity1 extends BaseActivity {

	private ListView listView;
	/**
	 * Holds the guide lines in adapter order. Item clicks index into it, so it must be replaced
	 * together with the adapter.
	 */
	private List<GuideLineInfo> guideLineLs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_line_activity1);
		((TextView) findViewById(R.id.title)).setText("推荐路线");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.guideLineList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GuideLineActivity1.this, WebViewActivity.class);
				intent.putExtra("isFromGuideLine", true);
				intent.putExtra("facilityls", guideLineLs.get(position).getFacilityIds());
				startActivity(intent);
			}
		});
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				if (msg.what == 2) {
					showList();
				}
			}
		};
		// A guest sends a null user id; the id is read only when isLogin is true.
		String userId = null;
		if (applicationContext.isLogin()) {
			userId = applicationContext.getCurrentUser().getUserId();
		}
		ThreadPoolUtils.execute(new GetGuideLineListRunnable(this, getIntent().getStringExtra("scenicId"), userId));
	}

	private void showList() {
		guideLineLs = new BaseDaoImpl(this).queryEntityLs(GuideLineInfo.class);
		List<String> names = new ArrayList<String>();
		for (GuideLineInfo info : guideLineLs) {
			names.add(info.getGuideLineName());
		}
		// Each message 2 installs a fresh adapter, showing each name as one line of text.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
