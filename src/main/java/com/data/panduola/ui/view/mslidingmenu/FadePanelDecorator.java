/*
 * Wraps a menu view in a layout with a black overlay above it. For each scroll ratio from 0 to 1
 * it slides the wrapped view from 30% of the layout width off to the left back to zero, and fades
 * the overlay from opaque to clear.
 */
package com.data.panduola.ui.view.mslidingmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class FadePanelDecorator extends PanelDecorator {
	
	/**
	 * 内容视图
	 */
	private View mContentView;
	
	/**
	 * 阴影
	 */
	private View mShadowView;
	
	public FadePanelDecorator(Context context) {
		super(context);
	}

	@Override
	public void onScrollChange(float changePercent) {
		// Ratios outside 0..1 are ignored, as is any call made before attachView has created the
		// overlay.
		if (changePercent < 0 || changePercent > 1
				|| mShadowView == null) return;
		
		if (mContentView instanceof PanelDecorator) {
			((PanelDecorator)mContentView).onScrollChange(changePercent);
		}
		
		// Content lags behind by up to 30% of the width and the shadow fades out as it opens
		float contentX = -((1 - changePercent) * 0.3f) * getWidth();
		// At ratio 0.5 on a 600 px wide layout, x is -(0.5 × 0.3) × 600 = -90.
		mContentView.setX(contentX);
		mShadowView.setAlpha(1 - changePercent);
	}

	@Override
	public void attachView(View v) {
		mContentView = v;
		mShadowView = new View(getContext());
		mShadowView.setBackgroundColor(Color.argb(255, 0, 0, 0));
		
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mShadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

}
