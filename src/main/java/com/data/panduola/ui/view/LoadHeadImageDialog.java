/*
 * A loading dialog whose content is one centred 40 dp ImageView with id R.id.progressBar1, built
 * in onCreate. Its drawable is ArcDrawable, a three-quarter ring. The dialog does not animate it;
 * a caller has to rotate that image to make it spin.
 */
package com.data.panduola.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.data.panduola.R;

/**
 * 加载中对话框：中间一个 R.id.progressBar1 图片，由调用者用 AnimationRotate 旋转
 */
public class LoadHeadImageDialog extends Dialog {

	public LoadHeadImageDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getContext().getResources().getDisplayMetrics().density;
		// 40 dp converted to pixels for the image's width and height.
		int size = (int) (40 * density);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (20 * density);
		layout.setPadding(padding, padding, padding, padding);

		ImageView progressBar = new ImageView(getContext());
		// The id lets callers find the image with findViewById after onCreate has run, that is,
		// once the dialog has been shown.
		progressBar.setId(R.id.progressBar1);
		// The ring's stroke is 3 dp.
		progressBar.setImageDrawable(new ArcDrawable(3 * density));
		layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
		setContentView(layout);
	}

	/**
	 * 四分之三圆弧，旋转起来就是转圈
	 */
	private static class ArcDrawable extends Drawable {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ArcDrawable(float strokeWidth) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(0xFF3399FF);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// Insetting by the stroke width keeps the stroke, half of which lies outside the oval,
			// from being cut off at the bounds.
			float inset = paint.getStrokeWidth();
			RectF oval = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
			// The arc starts at 3 o'clock and sweeps 270 degrees clockwise, leaving a one-quarter
			// gap.
			canvas.drawArc(oval, 0, 270, false, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because only part of the bounds is painted.
			return PixelFormat.TRANSLUCENT;
		}
	}

}
