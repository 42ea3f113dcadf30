/*
 * Holds the crop rectangle that CropImageView shows over its image, in view coordinates, kept
 * inside the image's on-screen bounds. getHit maps a touch point to edge flags, corners being two
 * flags ORed, or to MOVE or GROW_NONE. handleMotion then moves or resizes the rectangle by the
 * finger's delta, with clamping. draw paints the dark mask outside the rectangle, its border and
 * its corner dots.
 */
package com.data.panduola.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 截图框：记录图片在控件中的范围和其中的截取矩形，判断触点落在边、角还是框内，
 * 按手指移动拉伸或平移截取矩形，并画出遮罩和边框（供 CropImageView 使用）
 */
public class HighlightView {

	public static final int GROW_NONE = 0;
	public static final int GROW_LEFT = 1;
	public static final int GROW_RIGHT = 1 << 1;
	public static final int GROW_TOP = 1 << 2;
	public static final int GROW_BOTTOM = 1 << 3;
	/**
	 * The edge bits combine, so GROW_LEFT|GROW_TOP = 5 is the top-left corner. MOVE is returned
	 * only on its own.
	 */
	public static final int MOVE = 1 << 5;

	private static final int MASK_COLOR = 0x99000000;
	private static final int BORDER_COLOR = 0xFFFFFFFF;

	/** 图片在控件中的范围，截取矩形不能超出 */
	private final RectF limitRect;
	/** 截取矩形（控件坐标） */
	private final RectF cropRect;
	private final float hitSlop;
	private final float minSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param imageRect 图片在控件中的范围
	 * @param density 屏幕密度，用于触点范围和最小尺寸
	 */
	public HighlightView(RectF imageRect, float density) {
		limitRect = new RectF(imageRect);
		hitSlop = 20 * density;
		// The minimum side is 40 dp, or the image's shorter side if that is smaller, so the
		// minimum never exceeds the image.
		minSize = Math.min(40 * density, Math.min(imageRect.width(), imageRect.height()));
		// 初始为图片中间的正方形，边长为短边的 4/5
		float side = Math.min(imageRect.width(), imageRect.height()) * 4 / 5;
		// For example, a 300×200 image gives a side of 160, centred on the image's centre.
		cropRect = new RectF(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
				imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
	}

	public RectF getCropRect() {
		return cropRect;
	}

	/**
	 * 触点落在哪条边（可组合成角）、框内（MOVE）或框外（GROW_NONE）
	 */
	public int getHit(float x, float y) {
		// These checks limit edge hits to the edge's own span plus the slop, so a touch in line
		// with an edge but far beyond the rectangle does not grab it.
		boolean verticalCheck = y >= cropRect.top - hitSlop && y < cropRect.bottom + hitSlop;
		boolean horizCheck = x >= cropRect.left - hitSlop && x < cropRect.right + hitSlop;
		int hit = GROW_NONE;
		if (Math.abs(cropRect.left - x) < hitSlop && verticalCheck) {
			hit |= GROW_LEFT;
		}
		if (Math.abs(cropRect.right - x) < hitSlop && verticalCheck) {
			hit |= GROW_RIGHT;
		}
		if (Math.abs(cropRect.top - y) < hitSlop && horizCheck) {
			hit |= GROW_TOP;
		}
		if (Math.abs(cropRect.bottom - y) < hitSlop && horizCheck) {
			hit |= GROW_BOTTOM;
		}
		// MOVE applies only inside the rectangle and away from every edge, because edge hits take
		// priority.
		if (hit == GROW_NONE && cropRect.contains(x, y)) {
			hit = MOVE;
		}
		return hit;
	}

	/**
	 * 按 getHit 的结果平移或拉伸截取矩形，结果限制在图片范围内且不小于最小尺寸
	 */
	public void handleMotion(int edge, float dx, float dy) {
		if (edge == MOVE) {
			// dx is clamped so the whole rectangle stays within the limit. For example, with the
			// left side 10 px from the limit, dx = -30 becomes -10.
			dx = Math.max(limitRect.left - cropRect.left, Math.min(limitRect.right - cropRect.right, dx));
			dy = Math.max(limitRect.top - cropRect.top, Math.min(limitRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
			return;
		}
		if ((edge & GROW_LEFT) != 0) {
			// The new left can go no further left than the limit and no closer than minSize to the
			// right side. The other edges follow the same rule.
			cropRect.left = Math.max(limitRect.left, Math.min(cropRect.right - minSize, cropRect.left + dx));
		}
		if ((edge & GROW_RIGHT) != 0) {
			cropRect.right = Math.min(limitRect.right, Math.max(cropRect.left + minSize, cropRect.right + dx));
		}
		if ((edge & GROW_TOP) != 0) {
			cropRect.top = Math.max(limitRect.top, Math.min(cropRect.bottom - minSize, cropRect.top + dy));
		}
		if ((edge & GROW_BOTTOM) != 0) {
			cropRect.bottom = Math.min(limitRect.bottom, Math.max(cropRect.top + minSize, cropRect.bottom + dy));
		}
	}

	/**
	 * 框外画半透明遮罩，框上画白色边框和四角
	 */
	public void draw(Canvas canvas, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands around the rectangle (above, left, right, below) cover the view without
		// overlapping, so the mask shades evenly.
		canvas.drawRect(0, 0, width, cropRect.top, paint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
		canvas.drawRect(cropRect.right, cropRect.top, width, cropRect.bottom, paint);
		canvas.drawRect(0, cropRect.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(BORDER_COLOR);
		paint.setStrokeWidth(2);
		canvas.drawRect(cropRect, paint);

		paint.setStyle(Paint.Style.FILL);
		// Each corner dot has a radius of one third of the touch slop.
		float r = hitSlop / 3;
		canvas.drawCircle(cropRect.left, cropRect.top, r, paint);
		canvas.drawCircle(cropRect.right, cropRect.top, r, paint);
		canvas.drawCircle(cropRect.left, cropRect.bottom, r, paint);
		canvas.drawCircle(cropRect.right, cropRect.bottom, r, paint);
	}

}
