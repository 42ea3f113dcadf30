/*
 * A ScrollView that takes a touch gesture only when its own intercept logic and a gesture detector
 * both agree. The detector decides once per gesture whether the drag is mostly vertical, and the
 * shared canScroll flag carries that decision between the two.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 应用详情显示
 */
public class AppDetailsScrollView extends ScrollView {

	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());  
	View.OnTouchListener mGestureListener;
	private boolean canScroll = true;
	
	public AppDetailsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The lock is only reset when a gesture starts, so one gesture keeps its first direction
		// decision.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			canScroll = true;
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (canScroll) {
				// A move with distanceY 10 and distanceX 4 keeps the flag true. A move with
				// distanceY 5 and distanceX 12 clears it, and later calls in the same gesture skip
				// this check.
				if(Math.abs(distanceY)>=Math.abs(distanceX))
					canScroll = true;
				else 
					canScroll = false;
			}
			return canScroll;
		}
		
	}
}
