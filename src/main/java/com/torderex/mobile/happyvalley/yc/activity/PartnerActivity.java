/*
 * Lists the user's partner activities from the local database. For a tapped activity it fetches
 * the applicants and lets the user approve or reject each one. Tapping an activity row stores its
 * id in activityId and queues GetApplyPartnerListRunable. Message 1 then fills applyLayout with
 * applicant rows, each of which opens a dialog through check. The dialog sends the stored
 * activityId, so a decision applies to the most recently tapped activity. The top-right control
 * opens PutOutPartnerActivity1 to publish a new activity.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetApplyPartnerListRunable;
import com.torderex.mobile.happyvalley.yc.apiprocess.ToCheckPartnerRunnable;
import com.torderex.mobile.happyvalley.yc.dao.ApplyPartnerInfo;
import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import java.util.List;

/**
 * 有伴：我发布的活动，点开看申请人并审核
 */
public class PartnerActivity extends BaseActivity {

	private LinearLayout partnerLayout, applyLayout;
	/**
	 * Set when an activity row is tapped and read when a decision is sent. It stays null until the
	 * first tap.
	 */
	private String activityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_activity);
		partnerLayout = (LinearLayout) findViewById(R.id.partner_layout);
		applyLayout = (LinearLayout) findViewById(R.id.apply_layout);
		((TextView) findViewById(R.id.title)).setText("有伴");
		((TextView) findViewById(R.id.top_right_text)).setText("发布");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.top_right_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PartnerActivity.this, PutOutPartnerActivity1.class));
			}
		});

		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
					applyLayout.removeAllViews();
					// Message 1 carries a List of ApplyPartnerInfo in msg.obj. The rows are
					// rebuilt from it on each message.
					for (final ApplyPartnerInfo info : (List<ApplyPartnerInfo>) msg.obj) {
						addRow(applyLayout, info.getNickName()).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								check(info);
							}
						});
					}
					break;
				case 2:
					Toast.makeText(PartnerActivity.this, "暂无人申请", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(PartnerActivity.this, "已通过", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(PartnerActivity.this, "已拒绝", Toast.LENGTH_SHORT).show();
					break;
				case 6:
				case -1:
					Toast.makeText(PartnerActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		// The activity list is read only in onCreate. An activity published from
		// PutOutPartnerActivity1 therefore appears only when this screen is created again.
		List<PartnerInfo> partners = new BaseDaoImpl(this).queryEntityLs(PartnerInfo.class);
		if (partners != null) {
			for (final PartnerInfo partnerInfo : partners) {
				addRow(partnerLayout, partnerInfo.getSubject()).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activityId = partnerInfo.getActivityId();
						// Applicant rows are cleared right away, so the previous activity's
						// applicants are not shown while the new list loads.
						applyLayout.removeAllViews();
						ThreadPoolUtils.execute(new GetApplyPartnerListRunable(PartnerActivity.this, activityId, ""));
					}
				});
			}
		}
	}

	// 通过或拒绝一个申请
	private void check(final ApplyPartnerInfo info) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The current user is looked up when a dialog button is pressed, not when the
				// dialog opens.
				UserInfo user = applicationContext.getCurrentUser();
				// Both buttons share this listener. BUTTON_POSITIVE (approve) sends "1" and the
				// negative button sends "2", together with the user's id and token and the stored
				// activityId.
				ThreadPoolUtils.execute(new ToCheckPartnerRunnable(PartnerActivity.this, user.getUserId(),
						user.getTokenKey(), activityId, info.getApplyid(),
						which == DialogInterface.BUTTON_POSITIVE ? "1" : "2"));
			}
		};
		new AlertDialog.Builder(this).setTitle(info.getNickName()).setPositiveButton("通过", listener)
				.setNegativeButton("拒绝", listener).show();
	}

	/**
	 * Appends a padded text row to the given layout and returns it so a click listener can be
	 * attached.
	 */
	private TextView addRow(LinearLayout layout, String text) {
		TextView row = new TextView(this);
		row.setText(text);
		row.setPadding(32, 24, 32, 24);
		layout.addView(row);
		return row;
	}
}
