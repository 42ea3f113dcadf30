/*
 * Dot indicator for a paged view. It draws mCount white dots in a centered row and a red dot that
 * slides between them as onPageScrolled reports the page position and offset.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.data.panduola.utils.LoggerUtils;

/**
 *  viewpager圆点指示类
 * 
 *
 */
public class PagerIndicator extends View {

	private int RADIUS = 7;

	private int mCount = 5;

	private int startX;
	private int startY;
	
	private float mOffset;
	private int mPosition;

	private Paint mPaint;
	private Paint mBgPaint;
	public PagerIndicator(Context context,AttributeSet attr) {
		super(context,attr);
		initPaint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(startX + i * 3 * RADIUS, startY, RADIUS, mBgPaint);
		}
		
		// The red dot moves 3*RADIUS per page. With RADIUS 7, startX 100, position 1 and offset
		// 0.5, it sits at 100 + 1.5*21 = 131.5.
		float x=startX+(mPosition + mOffset) * 3 * RADIUS;
		canvas.drawCircle(x, startY, RADIUS, mPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centers a row 3*RADIUS*mCount wide; for w 305 and 5 dots, startX = (305 - 105) / 2 =
		// 100. This runs only on a size change, so setCount must come before layout to be
		// reflected here.
		startX = (w - RADIUS * 3 * mCount) / 2;
		startY=h/2;
		super.onSizeChanged(w, h, oldw, oldh);
		LoggerUtils.info("w="+w+",h="+h+",oldw="+oldw+",h="+oldh+"---- startX="+startX+",startY="+startY);
	}
	
	
	/**
	 * 
	 * @param count viewpager总图片页数
	 */
	public void setCount(int count) {
		mCount = count;
	}
	
	/**
	 * 
	 * @param position 滑动的位置
	 * @param offset 滑动偏移量
	 */
	public void onPageScrolled(int position, float offset) {
		mPosition = position;
		mOffset = offset;
		invalidate();
	}
	
	private void initPaint() {
		mBgPaint = new Paint();
		mBgPaint.setColor(Color.WHITE);
		mBgPaint.setAntiAlias(true);


		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);
	}
}
