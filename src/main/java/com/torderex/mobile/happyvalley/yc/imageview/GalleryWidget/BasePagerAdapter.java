/*
 * Base for pager adapters over a list of strings. Subclasses create the page views, while this
 * class counts pages, removes destroyed views and reports page changes. ViewPager calls
 * setPrimaryItem repeatedly for the same page, so the listener fires only when the position
 * differs from the last one seen.
 */
package com.torderex.mobile.happyvalley.yc.imageview.GalleryWidget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片浏览适配器的基类：当前页变化时通知监听者。
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final List<String> resources;
	/**
	 * Starts at -1 so that the first setPrimaryItem, even for page 0, notifies the listener.
	 */
	private int currentPosition = -1;
	private OnItemChangeListener onItemChangeListener;

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	public BasePagerAdapter(List<String> resources) {
		this.resources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.onItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (currentPosition != position) {
			currentPosition = position;
			if (onItemChangeListener != null) {
				onItemChangeListener.onItemChange(position);
			}
		}
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
