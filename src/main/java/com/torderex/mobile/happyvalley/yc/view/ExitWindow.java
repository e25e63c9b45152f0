/*
 * Builds a full-screen popup that asks the user to confirm leaving the app, and shows it centred
 * over a given parent view. The popup is inflated on the first showExitWindow call and reused
 * after that. dismissExitWindow and isShow act on that same instance, and before it exists they do
 * nothing or report false. All instances share a static list of scenic activity records, loaded
 * once from the DAO or taken from the first caller that supplies one; setDetail uses its first
 * entry. Choosing exit finishes the activity, deletes all stored ActivateInfo records and runs the
 * application's exit routine.
 */
package com.torderex.mobile.happyvalley.yc.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.dao.ActivateInfo;
import com.torderex.mobile.happyvalley.yc.dao.ScenicActivityInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;

import java.util.List;

public class ExitWindow{

	private PopupWindow window;
	private ImageView image;
	private Button more;
	private BaseActivity activity;
	private View parent;
	/**
	 * Static, so it is filled once per process: the first constructor to find it null sets it, and
	 * later constructors keep the existing list even when given another one.
	 */
	private static List<ScenicActivityInfo> scenicActivityLs;
	
	public ExitWindow(BaseActivity activity,View parent){
		this.activity = activity;
		this.parent = parent;	
		if(scenicActivityLs == null){
			BaseDao dao = new BaseDaoImpl(activity);
			scenicActivityLs = dao.queryEntityLs(ScenicActivityInfo.class);
		}
	}
	
	public ExitWindow(List<ScenicActivityInfo> scenicActivityLs,BaseActivity activity,View parent){
		this.activity = activity;
		this.parent = parent;
		if(ExitWindow.scenicActivityLs == null){
			// Passing null leaves the field null, so the next constructor of either kind tries to
			// fill it again.
			ExitWindow.scenicActivityLs = scenicActivityLs;
		}
	}
	
	//显示确认退出的Dialog
	public void showExitWindow(){		
		// The view tree and listeners are built only once; later calls skip this block and just
		// show the cached window again.
		if (window == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.exit_dialog_layout, null, false);
			more = (Button)view.findViewById(R.id.dialog_more);
			image = (ImageView)view.findViewById(R.id.dialog_image);
			Button exit = (Button)view.findViewById(R.id.dialog_exit);
			Button cancel = (Button)view.findViewById(R.id.dialog_cancel);
			RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.dialog_bg);
			// The popup covers the whole screen. That is what lets taps on the background reach
			// dialog_bg.
			final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			OnClickListener click = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_exit:
						// With a null activity the exit button does nothing.
						if (activity != null) {
							// The activity is finished first, then all stored activation records
							// are cleared, and last the application-level exit runs.
							activity.finish();
							BaseDao dao = new BaseDaoImpl(activity); 
							dao.deleteAll(ActivateInfo.class);
							activity.applicationContext.exitApplication();
						}
						break;
					// Background taps and the cancel button only hide the popup, so it stays
					// cached for the next showExitWindow call.
					case R.id.dialog_bg:
					case R.id.dialog_cancel:
						dismissExitWindow();
						break;
					}
				}
			};
			relativeLayout.setOnClickListener(click);
			exit.setOnClickListener(click);
			cancel.setOnClickListener(click);

			// The local variable shadows this field, so this assignment is what lets later calls
			// skip rebuilding and lets dismissExitWindow and isShow see the window.
			this.window = window;
			// Must run after the findViewById calls above, because setDetail reads the image and
			// more fields set there.
			setDetail();
		}
		this.window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	private void setDetail(){
		// With no cached list or an empty one, the image and the more button get no click
		// listener.
		if(scenicActivityLs!=null && !scenicActivityLs.isEmpty()){
			ScenicActivityInfo scenicActivityInfo = scenicActivityLs.get(0);
			if(scenicActivityInfo!=null){
				new PictureAsyncTask(image, scenicActivityInfo).execute();
				OnClickListener listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_more:
							break;

						default:
							break;
						}
						
					}
				};
				more.setOnClickListener(listener);
				image.setOnClickListener(listener);
			}
		}
	}
	
	public class PictureAsyncTask extends AsyncTask<Integer, Void, Void>{
		
		private ImageView imageView;
		private ScenicActivityInfo scenicActivityInfo;
		private Bitmap bitmap;
		
		public PictureAsyncTask(ImageView imageView,ScenicActivityInfo scenicActivityInfo){
			this.scenicActivityInfo = scenicActivityInfo;
			this.imageView = imageView; 
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	public void dismissExitWindow(){
		// Does nothing if the window was never built or is already hidden.
		if(window != null && window.isShowing()){
			window.dismiss();
		}
	}
	
	public boolean isShow(){
		// Reports false until showExitWindow has built the window at least once.
		return (window != null)?window.isShowing():false;
	}
	
	
}
