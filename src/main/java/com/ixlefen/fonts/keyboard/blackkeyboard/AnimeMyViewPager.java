/*
 * A ViewPager whose swipe interception can be switched off through setBlockSwipe; while blocked,
 * it never takes touch streams away from its children.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AnimeMyViewPager extends ViewPager {
	private boolean blockSwipe = false;

	public AnimeMyViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		return blockSwipe ? false : super.onInterceptTouchEvent(ev);
	}

	public void setBlockSwipe(boolean blockSwipe) {
		this.blockSwipe = blockSwipe;
	}
}
