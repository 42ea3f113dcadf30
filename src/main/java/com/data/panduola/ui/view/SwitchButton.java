/*
 * A toggle drawn by hand as a rounded track with a round thumb. Clicking toggles the checked state
 * through CompoundButton. onDraw shows checked as a grey track with the thumb at the left, and
 * unchecked as green with the thumb at the right.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 设置页开关：点击切换选中状态。
 * 设置页约定选中表示该设置关闭，所以选中画成灰色、滑块在左，未选中画成绿色、滑块在右。
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CBB17;
	private static final int COLOR_OFF = 0xFFBBBBBB;
	private static final int COLOR_THUMB = 0xFFFFFFFF;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public SwitchButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50×28 dp, and resolveSize keeps within any exact or maximum size set
		// by the parent.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Track height is capped at half the width so both ends stay fully round. For example, a
		// 100×80 view gives a 50 px track centred vertically.
		float height = Math.min(getHeight(), getWidth() / 2f);
		float top = (getHeight() - height) / 2;
		float radius = height / 2;
		track.set(0, top, getWidth(), top + height);
		paint.setColor(isChecked() ? COLOR_OFF : COLOR_ON);
		canvas.drawRoundRect(track, radius, radius, paint);

		// The thumb's centre sits one radius in from the chosen end, and its radius is 80% of the
		// track's half height.
		float cx = isChecked() ? radius : getWidth() - radius;
		paint.setColor(COLOR_THUMB);
		canvas.drawCircle(cx, top + radius, radius * 0.8f, paint);
	}

}
