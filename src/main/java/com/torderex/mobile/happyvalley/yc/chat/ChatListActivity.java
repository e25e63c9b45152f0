/*
 * Shows push notices and chat summaries from the local database in one list. onResume reloads both
 * tables into rows, sorts them newest first and builds one display string per row. Rows and the
 * adapter's strings therefore share indexes, so a click position maps straight back to its entity.
 * Clicking a push row saves it as read before the questionnaire opens; coming back runs onResume
 * again, and the unread marker is gone.
 */
package com.torderex.mobile.happyvalley.yc.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.activity.QuestionnaireActivity;
import com.torderex.mobile.happyvalley.yc.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.yc.dao.PushInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息：聊天与推送，最新的在前，未读的标出；打开推送即标为已读并进入问卷
 */
public class ChatListActivity extends BaseActivity {

	private ListView listView;
	private BaseDao dao;
	/**
	 * Mixed PushInfo and ChatListInfo rows, kept in the same order as the adapter built in
	 * onResume.
	 */
	private final List<Object> rows = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		((TextView) findViewById(R.id.title)).setText("消息");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dao = new BaseDaoImpl(this);
		listView = (ListView) findViewById(R.id.chatList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rows.get(position) instanceof PushInfo) {
					PushInfo pushInfo = (PushInfo) rows.get(position);
					pushInfo.setIsRead("t");
					// Written before the questionnaire opens, so the read flag stays set even if
					// the user leaves it at once.
					dao.update(pushInfo);
					Intent intent = new Intent(ChatListActivity.this, QuestionnaireActivity.class);
					intent.putExtra("pushInfo", pushInfo);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		rows.clear();
		// A null result from either table is skipped, so that table simply adds no rows.
		for (Class cls : new Class[] { PushInfo.class, ChatListInfo.class }) {
			List ls = dao.queryEntityLs(cls);
			if (ls != null) {
				rows.addAll(ls);
			}
		}
		Collections.sort(rows, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				// Comparing b to a gives descending order. Times compare as strings, so the order
				// is chronological only when both tables use the same fixed-width format.
				return time(b).compareTo(time(a));
			}
		});
		List<String> texts = new ArrayList<String>();
		for (Object row : rows) {
			if (row instanceof PushInfo) {
				PushInfo p = (PushInfo) row;
				// "f" marks a row as unread; any other value, null included, shows no marker.
				texts.add(("f".equals(p.getIsRead()) ? "[未读] " : "") + p.getPushTitle());
			} else {
				ChatListInfo c = (ChatListInfo) row;
				texts.add(("f".equals(c.getIsread()) ? "[未读] " : "") + c.getObjectName() + "：" + c.getLastMessage());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
	}

	/**
	 * Sort key for a row: the creation time of a push, or the last update time of a chat.
	 */
	private static String time(Object row) {
		return row instanceof PushInfo ? ((PushInfo) row).getCreateTime() : ((ChatListInfo) row).getLastUpdateTime();
	}
}
