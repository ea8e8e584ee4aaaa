/*
 * Scroller that ignores the duration it is given and runs every scroll for 400 ms, so each page
 * change of the pager using it takes equal time.
 */
package com.zalvoria.calendarcard;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 每次翻页都用同一时长的滚动器
 */
public class FixedSpeedScroller extends Scroller {
	// 翻页时长（毫秒）
	private static final int DURATION = 400;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
