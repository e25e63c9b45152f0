/*
 * Shows the locally stored friends and pending friend requests, lets the user search for other
 * users, and accepts a request when its row is tapped. Network work runs on the thread pool: the
 * friend-list and request fetches are queued in onCreate, a search is queued per tap, and results
 * come back as handler messages. showFriends rebuilds both local lists from the database. It runs
 * once at start to show what is already stored, and again when message 11 or 12 arrives. Search
 * results go from msg.obj straight into searchLayout without touching the database.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetFriendApplyReCordRunable;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetGoodFriendListRunnable;
import com.torderex.mobile.happyvalley.yc.apiprocess.QueryFriendRunnable;
import com.torderex.mobile.happyvalley.yc.apiprocess.SaveUserToFrendRunable;
import com.torderex.mobile.happyvalley.yc.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.QueryFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import java.util.List;

/**
 * 好友：好友列表、查找用户、好友请求
 */
public class FriendsMainActivity extends BaseActivity {

	private String userId;// "near" 附近 / "all" 全部
	private LinearLayout searchLayout, applyLayout, friendLayout;
	private EditText searchEd;
	private BaseDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_main);
		userId = getIntent().getStringExtra("userId");
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		applyLayout = (LinearLayout) findViewById(R.id.apply_layout);
		friendLayout = (LinearLayout) findViewById(R.id.friend_layout);
		searchEd = (EditText) findViewById(R.id.search_ed);
		((TextView) findViewById(R.id.title)).setText("好友");
		dao = new BaseDaoImpl(this);
		// The user is captured once and its id and token are read without a null check, so a
		// logged-in user is a precondition for search and for the friend-list fetch.
		final UserInfo user = applicationContext.getCurrentUser();
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search text is sent exactly as typed, including an empty string.
				ThreadPoolUtils.execute(new QueryFriendRunnable(FriendsMainActivity.this, user.getUserId(),
						user.getTokenKey(), searchEd.getText().toString()));
			}
		});

		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
					searchLayout.removeAllViews();
					// Case 1 expects msg.obj to be a List of QueryFriendInfo. The old rows are
					// cleared first, so each search replaces the previous result.
					for (QueryFriendInfo info : (List<QueryFriendInfo>) msg.obj) {
						addRow(searchLayout, info.getNickName());
					}
					break;
				case 2:
					Toast.makeText(FriendsMainActivity.this, "没有找到该用户", Toast.LENGTH_SHORT).show();
					break;
				case 11:
				case 12:
					// Message 11 is sent by the wrapper runnable below after the friend-list fetch
					// returns. Both codes redraw the friends and requests from the database.
					showFriends();
					break;
				case -14:
					Toast.makeText(FriendsMainActivity.this, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(FriendsMainActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		showFriends();
		// GetGoodFriendListRunnable is run directly inside this wrapper rather than queued on its
		// own. That way message 11 is sent only after its run has returned, and the redraw reads
		// the database after the fetch.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				new GetGoodFriendListRunnable(FriendsMainActivity.this, user.getUserId(), user.getTokenKey()).run();
				handler.sendEmptyMessage(11);
			}
		});
		ThreadPoolUtils.execute(new GetFriendApplyReCordRunable(this, null));
	}

	// 本地的好友和未处理的好友请求
	private void showFriends() {
		friendLayout.removeAllViews();
		List<GoodFriendInfo> friends = dao.queryEntityLs(GoodFriendInfo.class);
		if (friends != null) {
			for (GoodFriendInfo friend : friends) {
				addRow(friendLayout, friend.getNickName());
			}
		}
		applyLayout.removeAllViews();
		// Records whose requestIsRead equals "3" are left out. Every other record is listed as a
		// request.
		List<FriendApplyRecord> records = dao.queryEnittyByWhere(FriendApplyRecord.class, "requestIsRead<>?",
				new String[] { "3" });
		if (records != null) {
			for (final FriendApplyRecord record : records) {
				addRow(applyLayout, record.getRequestNickName() + " 请求加你为好友，点击接受")
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A tap only queues SaveUserToFrendRunable with the request id.
								// The row stays on screen until a later message triggers
								// showFriends.
								ThreadPoolUtils.execute(new SaveUserToFrendRunable(FriendsMainActivity.this,
										record.getRequestId()));
							}
						});
			}
		}
	}

	/**
	 * Builds a padded TextView row and appends it to the given layout. It returns the row so
	 * callers can attach a click listener.
	 */
	private TextView addRow(LinearLayout layout, String text) {
		TextView row = new TextView(this);
		row.setText(text);
		row.setPadding(32, 24, 32, 24);
		layout.addView(row);
		return row;
	}
}
