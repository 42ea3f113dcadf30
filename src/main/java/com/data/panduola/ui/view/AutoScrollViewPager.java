/*
 * A ViewPager that turns pages on a timer using a Handler message loop: each MSG_SCROLL message
 * turns one page and posts the next one. Touch down cancels the pending message, and up or cancel
 * restarts the countdown. Detaching cancels the loop, and attaching restarts it if startAutoScroll
 * was called.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：startAutoScroll 之后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页；
 * 手指按住时暂停，松开后重新计时
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;

	private long interval = 3000;
	private boolean isAutoScroll = false;

	/**
	 * The handler is bound to the thread that creates the view. Each handled message turns one
	 * page and queues the next, so the loop keeps running until its messages are removed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				scrollOnce();
				sendScrollMessage();
			}
			return true;
		}
	});

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void setInterval(long interval) {
		this.interval = interval;
		if (isAutoScroll) {
			sendScrollMessage();
		}
	}

	private void sendScrollMessage() {
		// Removing first keeps at most one message pending. Repeated calls, such as setInterval,
		// restart the countdown instead of stacking extra page turns.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	private void scrollOnce() {
		// 还没有适配器或只有一页时不翻页
		if (getAdapter() == null || getAdapter().getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= getAdapter().getCount()) {
			// The jump back to the start is not animated. For example, with 4 pages and page 3
			// showing, next is 4, which is at least 4, so the pager goes to page 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(MSG_SCROLL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isAutoScroll) {
				sendScrollMessage();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(MSG_SCROLL);
		super.onDetachedFromWindow();
	}

}
