/*
 * Shows a swipeable gallery of attachment images. onCreate reads an optional picture list and a
 * source tag from the intent. getPath then takes the attachment records from that list, from the
 * local database filtered by facility id and attachment type 3, or from a background fetch on the
 * thread pool. PictureAsyncTask turns each record into a path string in items and sends message 1,
 * so the handler calls initview, which binds items to the pager.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.yc.dao.AttInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.imageview.GalleryWidget.BasePagerAdapter;
import com.torderex.mobile.happyvalley.yc.imageview.GalleryWidget.FilePagerAdapter;
import com.torderex.mobile.happyvalley.yc.imageview.GalleryWidget.GalleryViewPager;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {
	private GalleryViewPager mViewPager;
	List<String> items;
	private List<AttInfo> videoPicAttLs;
	private String forwhere;
	/** 数据库操作对象 */
	private BaseDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facilityimage);

		/**
		 * 初始化一个handler实例
		 */
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// Messages 2 and 7 both rerun getPath, which rebuilds items from scratch.
				switch (msg.what) {
				case 1:
					initview();
					break;
				case 2:
					getPath();
					break;
				case 7:
					getPath();
					break;
				default:
					break;
				}
			}
		};
		videoPicAttLs = (List<AttInfo>) getIntent().getSerializableExtra("picList");
		forwhere = getIntent().getStringExtra("forwhere");
		getPath();
	}

	public void getPath() {
		// Reset on every call so a rerun does not append duplicate paths to the pager's list.
		items = new ArrayList<String>();
		if (videoPicAttLs != null) {
			new PictureAsyncTask(videoPicAttLs).execute();
		} else {
			dao = new BaseDaoImpl(this);
			// A list passed in the intent skips this branch on every later call, so reruns only
			// requery when no list was passed.
			videoPicAttLs = dao.queryEnittyByWhere(AttInfo.class,
					"objectType=? and objectId=? and attachmentType=?",
					new String[] { "facility", getIntent().getStringExtra("faid"), String.valueOf(3) });

			/** 判断本地数据库是否有存储图片数据 */
			if (videoPicAttLs == null) {
				// 获取设施工单信息（图片、视频、声音）
				ThreadPoolUtils.execute(new GetFacilityInfoRunable(this, getIntent().getStringExtra("faid")));
			} else {
				new PictureAsyncTask(videoPicAttLs).execute();
			}
		}

	}

	public void initview() {
		// Binds the items list itself, so it must already be filled; message 1 is sent only after
		// the loops finish.
		FilePagerAdapter pagerAdapter = new FilePagerAdapter(this, items);
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
			}
		});
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		// Opens at the tapped picture, or at the first one when the extra is absent.
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	/** 加载图片 */
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private List<AttInfo> attInfo;
		private String path;

		public PictureAsyncTask(List<AttInfo> videoPicAttLs) {
			this.attInfo = videoPicAttLs;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// The tag picks the local subfolder: "chat" uses record/, while "facility" and
				// "unity" use facilityPic/. Any other tag adds no paths but still sends message 1,
				// leaving an empty pager.
				if (forwhere.equals("chat")) {
					for (int i = 0; i < attInfo.size(); i++) {
						path = ToolsUtils.getPath(ImagePreviewActivity.this, "record/",
								"http://203.0.113.10/files/fileattach/", attInfo.get(i).getAbsPath());
						items.add(path);
					}
				} else if (forwhere.equals("facility") || forwhere.equals("unity")) {
					for (int i = 0; i < attInfo.size(); i++) {
						path = ToolsUtils.getPath(ImagePreviewActivity.this, "facilityPic/",
								"http://203.0.113.10/files/fileattach/", attInfo.get(i).getAbsPath());
						items.add(path);
					}
				}
				handler.sendEmptyMessage(1);
			} catch (Exception ex) {
				// On an exception message 1 is never sent, so the pager is not built.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
