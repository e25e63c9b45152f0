/*
 * Final step of publishing a partner listing. It reads the PartnerInfo from the "partnerInfo"
 * extra and stamps it with the current user's token key and id. click_btn stores the notice text
 * and submits the listing on the thread pool. Without an activity image, ToCreatPartnerRunnable
 * runs directly; with one, SendUserPhotoRunable runs first, and the handler starts the creation
 * once message 2 arrives. Message 3 reports failure and re-enables the button; message 5 opens
 * PartnerActivity and closes all three publishing steps.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.SendUserPhotoRunable;
import com.torderex.mobile.happyvalley.yc.apiprocess.ToCreatPartnerRunnable;
import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

public class PutOutPartnerActivity3 extends BaseActivity {

	private Button clickBtn;
	private RelativeLayout topLeftLayout;
	private TextView title;
	private BaseDao dao;

	private PartnerInfo partnerInfo;
	private EditText noticEd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_out_partner3);
		noticEd = (EditText) findViewById(R.id.notic_ed);

		dao = new BaseDaoImpl(this);

		// handler is inherited from BaseActivity; only the codes 2, 3 and 5 are acted on, and any
		// other message is ignored.
		handler = new BaseHandler(PutOutPartnerActivity3.this) {

			@Override
			protected void processMessage(Message msg) {

				switch (msg.what) {
				// photo uploaded: attach its path and create the partner
				case 2:
					String activityImg = (String) msg.obj;
					partnerInfo.setActivityImg(activityImg);
					ThreadPoolUtils.execute(new ToCreatPartnerRunnable(
							PutOutPartnerActivity3.this, partnerInfo));
					break;

				case 3:
					Toast.makeText(PutOutPartnerActivity3.this, "发布失败", 1000)
							.show();
					clickBtn.setClickable(true);
					break;

				case 5:
					Intent intent1 = new Intent(PutOutPartnerActivity3.this,
							PartnerActivity.class);
					startActivity(intent1);
					// Relies on the static instance fields of the earlier steps being set;
					// PutOutPartnerActivity2 assigns its own in onCreate.
					PutOutPartnerActivity1.instance.finish();
					PutOutPartnerActivity2.instance.finish();
					finish();

					Toast.makeText(PutOutPartnerActivity3.this, "发布成功", 1000)
							.show();
					break;
				}
			}
		};

		partnerInfo = (PartnerInfo) getIntent()
				.getSerializableExtra("partnerInfo");
		clickBtn = (Button) findViewById(R.id.click_btn);

		// getCurrentUser is dereferenced directly, so this screen expects a logged-in user.
		UserInfo userInfo = applicationContext.getCurrentUser();
		partnerInfo.setTokenKey(userInfo.getTokenKey());
		partnerInfo.setUserId(userInfo.getUserId());
		Log.v("PutOutPartnerActivity3 TokenKey", partnerInfo.getTokenKey());

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("发布有伴3");
	}

	public void click_btn(View view) {

		// The notice is stored before the emptiness check, so the object keeps it even when the
		// toast rejects the input.
		partnerInfo.setNotic(noticEd.getText().toString());

		if (noticEd.getText().toString().isEmpty()) {

			Toast.makeText(PutOutPartnerActivity3.this, "请输入注意事项", 1000).show();
		} else {

			if (partnerInfo.getActivityImg() == null) {

				ThreadPoolUtils.execute(new ToCreatPartnerRunnable(
						PutOutPartnerActivity3.this, partnerInfo));
				Log.v("PutOutPartnerActivity3", "没照片,ToCreatPartnerRunnable");
				// The button stays unclickable until message 3 re-enables it, which blocks
				// repeated submits while a request is running.
				clickBtn.setClickable(false);

			} else {
				ThreadPoolUtils.execute(new SendUserPhotoRunable(this, partnerInfo
						.getActivityImg()));
				Log.v("PutOutPartnerActivity3", "有照片:"+partnerInfo.getActivityImg());
				clickBtn.setClickable(false);
			}
		}
	}
}
