package com.data.panduola.ui.view.mslidingmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Wraps one child view and restyles it from the open ratio reported by the sliding menu.
 */
public abstract class PanelDecorator extends RelativeLayout {

	public PanelDecorator(Context context) {
		super(context);
	}
	
	/**
	 * Update after every movement
	 * @param changePercent Change ratio
	 */
	abstract public void onScrollChange(float changePercent);

	/**
	 * Injection in his View a new View
	 * @param view The added View
	 */
	abstract public void attachView(View view);

}
