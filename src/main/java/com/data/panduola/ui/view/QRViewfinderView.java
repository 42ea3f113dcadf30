/*
 * The overlay for QR scanning. Each onDraw computes a centred square frame, shades the area around
 * it, draws the frame's border and plots the stored candidate points. A decoder thread adds points
 * with addPossibleResultPoint, which keeps only the newest ones and asks for a redraw. Access to
 * the shared list is synchronized.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码扫描取景框：中间方框外加半透明遮罩，并画出解码时找到的候选点
 */
public class QRViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int POINT_COLOR = 0xC0FFBD21;
	/**
	 * When the cap is exceeded, the oldest point is dropped, so at most 20 are drawn.
	 */
	private static final int MAX_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public QRViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 解码线程回调，可在非主线程调用
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		// Locked because the decoding thread adds points while the UI thread may be iterating over
		// them in onDraw.
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_POINTS) {
				possibleResultPoints.remove(0);
			}
		}
		// postInvalidate may be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 取景框为居中的正方形，边长为短边的 5/8
		int side = Math.min(width, height) * 5 / 8;
		// For example, a 800×1200 view gives a side of 500 and a frame from (150,350) to
		// (650,850).
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(POINT_COLOR);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				// Point coordinates are treated as offsets from the frame's top-left corner.
				canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
			}
		}
	}

}
