/*
 * Shows the recent sign-in messages for one facility and lets a logged-in user post a new one with
 * a star score. onCreate reads the facility id and the title from the intent, installs a handler
 * and queues a fetch with page "1" and size "10". The handler turns a message 0 list into "name
 * (score): text" rows. The sign-in button posts and then fetches again on the same pool thread, so
 * the list shows the new entry, while message 0 with a null list means the post was refused.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetSigninMessageRunnable;
import com.torderex.mobile.happyvalley.yc.apiprocess.ToSigninMessageRunnable1;
import com.torderex.mobile.happyvalley.yc.dao.SigninMessageInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设施签到列表与签到
 */
public class SigninListActivity extends BaseActivity {

	private String facilityId;
	private EditText signinText;
	private RatingBar signinScore;
	private ListView signinList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_list);
		facilityId = getIntent().getStringExtra("faid");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("faName"));
		signinText = (EditText) findViewById(R.id.signin_text);
		signinScore = (RatingBar) findViewById(R.id.signin_score);
		signinList = (ListView) findViewById(R.id.signin_list);
		findViewById(R.id.top_left_layout).setOnClickListener(click);
		findViewById(R.id.signin_btn).setOnClickListener(click);
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// Only message 0 carries the list; any other code from the runnables is ignored
				// here.
				if (msg.what != 0) {
					return;
				}
				if (msg.obj == null) {//没有列表：一小时内已签到
					Toast.makeText(SigninListActivity.this, "一小时之内只能签到一次", Toast.LENGTH_SHORT).show();
					return;
				}
				List<String> items = new ArrayList<String>();
				for (SigninMessageInfo info : (List<SigninMessageInfo>) msg.obj) {
					items.add(info.getUserName() + "（" + info.getSigninFavour() + "分）：" + info.getSigninContext());
				}
				signinList.setAdapter(new ArrayAdapter<String>(SigninListActivity.this, android.R.layout.simple_list_item_1, items));
			}
		};
		ThreadPoolUtils.execute(new GetSigninMessageRunnable(this, facilityId, "1", "10"));
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.signin_btn:
				// Not logged in: the login screen opens and nothing is sent, so the typed text
				// stays in the field.
				if (!applicationContext.isLogin()) {
					startActivity(new Intent(SigninListActivity.this, UserLoginActivity.class));
					break;
				}
				final UserInfo user = applicationContext.getCurrentUser();
				final String text = signinText.getText().toString();
				// The rating is truncated to a whole number, so 3.5 stars is sent as "3".
				final String score = String.valueOf((int) signinScore.getRating());
				// The field is cleared as soon as the request is queued, before any reply.
				signinText.setText("");
				//先签到，再刷新列表
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						// run() is called directly instead of being queued, so the fetch on the
						// next line starts only after the post has returned.
						new ToSigninMessageRunnable1(SigninListActivity.this, user.getUserId(), text, score, facilityId, user.getTokenKey(), null).run();
						new GetSigninMessageRunnable(SigninListActivity.this, facilityId, "1", "10").run();
					}
				});
				break;
			}
		}
	};
}
