/*
 * Each page is an ImageView decoded from the local file path at that position and tagged with the
 * path. instantiateItem returns the view itself because isViewFromObject compares by identity.
 */
package com.torderex.mobile.happyvalley.yc.imageview.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 显示本地图片文件的适配器
 */
public class FilePagerAdapter extends BasePagerAdapter {

	private final Context context;

	public FilePagerAdapter(Context context, List<String> paths) {
		super(paths);
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setTag(resources.get(position));
		// decodeFile gives null for a missing or unreadable file, which leaves the page blank.
		imageView.setImageBitmap(BitmapFactory.decodeFile(resources.get(position)));
		container.addView(imageView);
		return imageView;
	}
}
