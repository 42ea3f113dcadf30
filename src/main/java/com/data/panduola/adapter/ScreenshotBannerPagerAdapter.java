/*
 * Shows one screenshot per page. Each page is a new ImageView that shows a placeholder and loads
 * the real image from the network only when the flag allows. Tapping any page closes the host
 * activity with a slide-out animation. The adapter adds pages to the ViewPager and removes them
 * itself, and each page's view is also its key object.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.data.panduola.R;
import com.data.panduola.bean.ScreenshotEntity;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.utils.BaseAnimation;

import java.util.List;

/**
 * 截图大图浏览适配：每页一张截图，点击关闭浏览页面
 */
public class ScreenshotBannerPagerAdapter extends MyPagerAdapter {

	private Context context;
	private List<ScreenshotEntity> list;
	private Activity activity;

	public ScreenshotBannerPagerAdapter(Context context, List<ScreenshotEntity> list, Activity activity) {
		this.context = context;
		this.list = list;
		this.activity = activity;
		setIsLoaingImag();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page's key is its own view, because instantiateItem returns the ImageView it added.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The placeholder is set first, so it stays on screen when image loading is off.
		imageView.setImageResource(R.drawable.ditanbar_app_details_empty);
		// The image address is a fixed host prefix followed by the entity's relative imgUrl.
		if (isLoaingImag) {
			BitmapHelp.getBitmapUtils(context, R.drawable.ditanbar_app_details_empty, R.drawable.ditanbar_app_details_empty)
					.display(imageView, "http://image.screenshots.example/Image/" + list.get(position).getImgUrl());
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				BaseAnimation.translateFinishActivity(activity);
			}
		});
		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
