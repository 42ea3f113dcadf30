/*
 * Hands each candidate result point that zxing reports during decoding to the viewfinder view
 * given at construction.
 */
package com.data.panduola.engine.impl;

import com.data.panduola.ui.view.QRViewfinderView;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

final class QRViewfinderResultPointCallback implements ResultPointCallback {

	private final QRViewfinderView viewfinderView;

	QRViewfinderResultPointCallback(QRViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}

}
