/*
 * ViewPager subclass with no added behaviour, inflated from layout XML through its two-argument
 * constructor.
 */
package com.torderex.mobile.happyvalley.yc.imageview.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览的翻页控件
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
