/*
 * On/off switch view drawn from two bitmaps, with 开 on the left when on and 关 on the right when
 * off. Its size is always the on bitmap's size, and the text size scales with screen width. A tap
 * released inside the view flips the state through setChecked, which redraws and notifies the
 * listener only when the state actually changes.
 */
package com.data.panduola.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.data.panduola.R;

@SuppressLint({ "Recycle", "DrawAllocation" })
public class SwitchCheckBox extends View {

	private final static String[] textArr = { "开", "关" };
	private final static int DEFAULT_SIZE = 25;
	private final static float DEFAULT_WIDTH = 480;
	private final static int GAP = 30;

	private Bitmap openBitmap;
	private Bitmap closeBitmap;
	private Paint textPaint;
	private int textWidth;
	private int textHeight;
	private float textSize;

	// Public, but writing it directly skips both the redraw and the listener; setChecked does
	// both.
	public boolean isCheck;

	// 需要重新计算其大小
	private int minWidth = 50;
	private int minHeight = 30;
	
	private OnCheckChangedListener onCheckChangedListener;

	public SwitchCheckBox(Context context) {
		super(context);
		init();
	}

	public SwitchCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
		init();
	}

	public SwitchCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(attrs);
		init();
	}

	private void init() {
		closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_off);
		openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
		textSize = DEFAULT_SIZE;
		textPaint = new Paint();
		// Scales the text against a 480-pixel-wide reference; a screen 720 pixels wide gives 1.5
		// and a text size of 37.5.
		float pi = this.getResources().getDisplayMetrics().widthPixels / DEFAULT_WIDTH;
		if (pi != 1.0) {
			textSize = DEFAULT_SIZE * pi;
		}

		textPaint.setTextSize(textSize);
		meausreWrapContent();
	}

	private void initAttr(AttributeSet attrs) {
		TypedArray t = this.getContext().obtainStyledAttributes(attrs,
				R.styleable.SwitchCheckbox);

		// Reads the initial check state from the styled attribute at index 1.
		isCheck = t.getBoolean(1, false);
		textSize = t.getInt(0, 0);
	}

	private void meausreWrapContent() {
		textWidth = (int) (textPaint.measureText(textArr[0]) + 1);
		minWidth = openBitmap.getWidth();
		openBitmap.setDensity(5);
		// 获取文字高度
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Forcing top to -15 makes textHeight equal to 15 plus the font's bottom, whatever the
		// font's real top is.
		fontMetrics.top = -15;
		textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		minHeight = openBitmap.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 尺寸取背景图片大小
				setMeasuredDimension(minWidth, minHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Rect touchRect = new Rect(0, 0, this.getWidth(), this.getHeight());
			if (touchRect.contains((int) event.getX(), (int) event.getY())) {
				setChecked(isCheck ? false : true);
			}
			break;
		}
		// Consuming every event, including ACTION_DOWN, keeps the later ACTION_UP coming to this
		// view; lifting the finger outside the bounds cancels the toggle.
		return true;
	}

	/**
	 * 设置check是否有效
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked){
		// Calls that pass the current state do nothing, so the listener never sees a repeated
		// notification.
		if (isCheck!=isChecked) {
			isCheck = isChecked;
			invalidate();
			if (onCheckChangedListener != null) {
				onCheckChangedListener.onCheckChanged(isChecked);
			}
		}
	}
	
	/**
	 * 获取check是否有效
	 * @return boolean
	 */
	public boolean isCheck(){
		return isCheck;
	}
	
	/**
	 * 设置check监听器
	 * @param onChangedListener
	 */
	public void setOnCheckChangedListener(OnCheckChangedListener onChangedListener){
		onCheckChangedListener = onChangedListener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画背景图片
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (isCheck) {
			paint.setColor(Color.BLUE);
			canvas.drawBitmap(openBitmap, 0, 0, paint);
		} else {
			paint.setColor(Color.GRAY);
			canvas.drawBitmap(closeBitmap, 0, 0, paint);
		}
		
		
		int x = getPaddingLeft();

		if (isCheck) {
			textPaint.setColor(Color.WHITE);
			
			x += GAP;
			// Puts the baseline at the bottom of a vertically centered text box; height 60 and
			// textHeight 25 give 35 / 2 + 25 = 42 with integer division.
			int y = (getHeight() -textHeight)/2 + textHeight;
			
			canvas.drawText(textArr[0], x, y, textPaint);
		} else {
			textPaint.setColor(Color.WHITE);
			
			// Right-aligns the off label; width 120 and textWidth 26 place it at 120 - 26 - 30 =
			// 64.
			x = getWidth() - textWidth - GAP;
			int y = (getHeight() -textHeight)/2 + textHeight;
			
			canvas.drawText(textArr[1], x, y, textPaint);
		}
	}
	
	public interface OnCheckChangedListener{
		/**
		 * 
		 * @param isChecked true - 开关打开 ， false - 开关关闭
		 */
		public void onCheckChanged(boolean isChecked);
	}
}
