/*
 * Draws an ImageView clipped to a rounded rectangle covering the whole view. toRoundCorner
 * separately makes a new rounded copy of a bitmap with an offscreen canvas and a SRC_IN mask.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：控件绘制时裁成圆角，toRoundCorner 生成圆角位图
 */
public class RoundCornerImageView extends ImageView {

	/**
	 * Fixed at 15 px, not scaled with screen density.
	 */
	private static final float DEFAULT_RADIUS = 15;

	private Path clipPath = new Path();

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), DEFAULT_RADIUS, DEFAULT_RADIUS, Path.Direction.CW);
		// Saving first lets restore remove the clip, so drawing after this view is not affected.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * 返回一张四角为圆角的新位图
	 * @param bitmap 原图
	 * @param pixels 圆角半径（像素）
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The opaque rounded rectangle drawn first is the mask; with SRC_IN the bitmap then shows
		// only where the mask was drawn.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// 只保留圆角矩形内的原图像素
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// A new bitmap is returned, and the source bitmap is left as it was.
		return output;
	}

}
