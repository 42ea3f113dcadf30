/*
 * An ImageView that shows a bitmap scaled to fit and centred, with a HighlightView crop frame on
 * top. The frame is built lazily by mapping the bitmap's bounds through the image matrix, and it
 * is rebuilt after a new bitmap, a rotation or a size change. Touches pick an edge or MOVE on down
 * and pass incremental deltas to the frame. getCroppedImage maps the frame back through the
 * inverted matrix to cut out the original pixels.
 */
package com.data.panduola.ui.view.crop.cropwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.data.panduola.ui.view.HighlightView;

/**
 * 截图控件：图片按比例居中显示，上面一个可拖动、可拉伸边角的截取框；
 * 可旋转图片，getCroppedImage 返回框内的原图像素
 */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private HighlightView highlightView;
	private int motionEdge = HighlightView.GROW_NONE;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		// Dropping the frame makes the next draw or touch rebuild it for the new image's position.
		highlightView = null;
		super.setImageBitmap(bm);
	}

	/**
	 * 顺时针旋转图片，截取框重新放到中间
	 */
	public void rotateImage(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A bitmap must already be set. The rotated copy goes through setImageBitmap, which resets
		// the crop frame to the centre.
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/**
	 * 截取框对应的原图区域
	 */
	public Bitmap getCroppedImage() {
		RectF rect = new RectF(getHighlightView().getCropRect());
		// 控件坐标换回位图坐标
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		// This reverses the padding that getHighlightView added, because the image matrix maps
		// bitmap coordinates to the content area, not to the view.
		rect.offset(-getPaddingLeft(), -getPaddingTop());
		inverse.mapRect(rect);
		// Rounded edges are clamped to the bitmap, so a frame slightly past the image after
		// rounding still gives a valid area.
		int left = Math.max(0, Math.round(rect.left));
		int top = Math.max(0, Math.round(rect.top));
		int right = Math.min(bitmap.getWidth(), Math.round(rect.right));
		int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom));
		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
	}

	private HighlightView getHighlightView() {
		if (highlightView == null) {
			// Bitmap bounds are mapped with the current image matrix, so the frame depends on
			// layout having placed the image.
			RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			getImageMatrix().mapRect(imageRect);
			imageRect.offset(getPaddingLeft(), getPaddingTop());
			highlightView = new HighlightView(imageRect, getResources().getDisplayMetrics().density);
		}
		return highlightView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes where the fitted image sits, so the frame is rebuilt on next use.
		highlightView = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 保存后原图可能已被回收，此时不再绘制
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		super.onDraw(canvas);
		getHighlightView().draw(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			motionEdge = getHighlightView().getHit(event.getX(), event.getY());
			lastX = event.getX();
			lastY = event.getY();
			// Returning false for a touch outside the frame means this view receives no further
			// events from that gesture.
			return motionEdge != HighlightView.GROW_NONE;
		case MotionEvent.ACTION_MOVE:
			if (motionEdge != HighlightView.GROW_NONE) {
				// Deltas are measured from the previous event, so the frame follows the finger
				// step by step.
				getHighlightView().handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionEdge = HighlightView.GROW_NONE;
			break;
		}
		return true;
	}

}
