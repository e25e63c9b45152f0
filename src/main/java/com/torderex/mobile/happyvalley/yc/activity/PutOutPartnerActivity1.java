/*
 * Runs the first step of publishing a partner activity. It collects subject, start and destination
 * text plus an optional photo, then passes them as one PartnerInfo extra to
 * PutOutPartnerActivity2. The photo button starts a content picker. onActivityResult copies the
 * picked stream into a .jpg under the partner/ storage directory and stores that file's path in
 * activityImg, which the next-step tap copies into PartnerInfo.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 发布有伴第一步：主题、出发地、目的地，可选一张照片
 */
public class PutOutPartnerActivity1 extends BaseActivity {

	/**
	 * Reassigned in each onCreate and not cleared in this class, so it points at the most recently
	 * created instance.
	 */
	public static PutOutPartnerActivity1 instance;
	private EditText subjectEd, beginSiteEd, destinationEd;
	private ImageView photoImage;
	private String activityImg;// 选好的照片在本地的路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_out_partner1);
		instance = this;
		subjectEd = (EditText) findViewById(R.id.subject_ed);
		beginSiteEd = (EditText) findViewById(R.id.begin_site_ed);
		destinationEd = (EditText) findViewById(R.id.destination_ed);
		photoImage = (ImageView) findViewById(R.id.photo_image);
		((TextView) findViewById(R.id.title)).setText("发布有伴1");
		((ImageView) findViewById(R.id.top_right_image)).setImageResource(R.drawable.theme_next);
		findViewById(R.id.top_left_layout).setOnClickListener(click);
		findViewById(R.id.top_right_layout).setOnClickListener(click);
		findViewById(R.id.photo_btn).setOnClickListener(click);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick keeps any earlier photo. The request code
		// is not checked; 1 is the only request this screen starts.
		if (resultCode == RESULT_OK) {
			// The copy is named by the current time in milliseconds, so successive picks write
			// separate files instead of overwriting one.
			String path = ToolsUtils.getStorageDirectory(this, "partner/") + System.currentTimeMillis() + ".jpg";
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(path);
				byte[] buffer = new byte[4096];
				// Copies 4096 bytes at a time. The loop ends when read returns -1 at end of
				// stream, and also on a zero-length read.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				// activityImg changes only after the copy has finished, so a failed read keeps the
				// previous path.
				activityImg = path;
				photoImage.setImageBitmap(BitmapFactory.decodeFile(path));
			} catch (IOException e) {
				Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.photo_btn:
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
				break;
			case R.id.top_right_layout:
				// A new PartnerInfo is built on each tap from the fields as they stand. Empty text
				// and a null activityImg are passed on as they are.
				PartnerInfo partnerInfo = new PartnerInfo();
				partnerInfo.setSubject(subjectEd.getText().toString());
				partnerInfo.setBeginSite(beginSiteEd.getText().toString());
				partnerInfo.setDestination(destinationEd.getText().toString());
				partnerInfo.setActivityImg(activityImg);
				Intent intent = new Intent(PutOutPartnerActivity1.this, PutOutPartnerActivity2.class);
				intent.putExtra("partnerInfo", partnerInfo);
				startActivity(intent);
				break;
			}
		}
	};
}
