/*
 * A holder that meets the BaseHolder, click-listener and Observer contracts with empty bodies, so
 * clicks, refreshes and progress updates have no effect, and the constructor argument is not kept.
 */
package com.data.panduola.ui.utils;

import android.view.View;

import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.utils.observer.interf.Observer;

public class PupupGridViewHolder extends BaseHolder implements View.OnClickListener, Observer{

	public PupupGridViewHolder() {
	}
	
	public PupupGridViewHolder(AppResourceBean appResourceBean) {
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	void refresh(long total, long current, boolean isUploading) {
		
	}

	@Override
	public void update(long total, long current, boolean isUploading) {
		
	}

	@Override
	public void update() {
		
	}
}
