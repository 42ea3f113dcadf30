/*
 * Binds one banner entry to a row whose logo and title views are filled by xUtils annotation
 * injection, so injection must run before init or setBackgroundColor touch them. init decides
 * whether the logo is loaded or hidden and always sets the title. setBackgroundColor picks a
 * background drawable for the logo by row position.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.BannerEntity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.commons.lang3.StringUtils;

public class BannerColumnHolder {

	@ViewInject(R.id.iv_logo)
	private ImageView ivLogo;
	@ViewInject(R.id.llyt_layout)
	private LinearLayout llytLayout;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	public void init(BannerEntity bean,Context context,boolean isLoaingImag){
		
		// The logo is hidden when the entity has no image URL, or when it has one but image
		// loading is off; it loads only when both hold.
		if (StringUtils.isEmpty(bean.getImageUrl()))
			ivLogo.setVisibility(View.GONE);
		else if(isLoaingImag){
			BitmapUtils bitmapUtils = BitmapHelp.getAppIconBitmapUtils(context);
			// The shared icon loader shows the default app icon while loading and on failure; the
			// URL is the fixed image path plus the entity's relative image name.
			bitmapUtils.display(ivLogo,"http://image.appmarket.example/Image/"+bean.getImageUrl());
		}else {
			ivLogo.setVisibility(View.GONE);
		}
		tvTitle.setText(bean.getName());
	}
	
	public void setBackgroundColor(int position){
		// Only positions 0 to 3 have a style; any other position leaves the logo's current
		// background unchanged.
		switch (position) {
		case 0:
			setColor(PanduolaApplication.appContext.getResources().getDrawable(R.drawable.banner_one_btn_style));
			break;
		case 1:
			setColor(PanduolaApplication.appContext.getResources().getDrawable(R.drawable.banner_two_btn_style));
			break;
		case 2:
			setColor(PanduolaApplication.appContext.getResources().getDrawable(R.drawable.banner_three_btn_style));
			break;
		case 3:
			setColor(PanduolaApplication.appContext.getResources().getDrawable(R.drawable.banner_four_btn_style));
			break;
		}
	}
	
	private void setColor(Drawable color){
		ivLogo.setBackgroundDrawable(color);
	}
}
