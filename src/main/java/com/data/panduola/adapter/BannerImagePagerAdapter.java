/*
 * Builds the home banner carousel as one ImageView per page, using the same wrap layout as the
 * game banner, and serves those views to a ViewPager. setData must run before the pager shows
 * anything. It reads the image-loading flag afresh each time, so a changed result from
 * HttpRequestUtils.requestHttpImage takes effect on the next rebuild.
 */
package com.data.panduola.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.data.panduola.R;
import com.data.panduola.bean.BannerEntity;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.ImageUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页banner图片适配
 * 
 * 
 */
public class BannerImagePagerAdapter extends MyPagerAdapter {

	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private Context context;
	private List<BannerEntity> imageIdList;

	public BannerImagePagerAdapter(Context context,List<BannerEntity> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
	}

	@Override
	public void setData() {
		// Clearing first lets setData be called again with new banners without keeping the old
		// pages.
		imageViewList.clear();
		isLoaingImag = HttpRequestUtils.requestHttpImage();
		int size = imageIdList.size();
		// Same wrap layout as the game banner: size+2 views with the last item first and the first
		// item last; no views when there are no banners.
		for (int i = 0; size > 0 && i < size + 2; i++) {
			BannerEntity item ;
			if (i == 0) {
				item = imageIdList.get(size - 1);
			} else if (i == size + 1) {
				item = imageIdList.get(0);
			} else {
				item = imageIdList.get(i - 1);
			}
			ImageView imageView = new ImageView(context);
			// FIT_XY stretches the image to the full page size regardless of its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// When image loading is off, nothing is downloaded and the default banner icon is set
			// instead. Otherwise the image URL is the fixed host prefix followed by the entity's
			// image path.
			if (isLoaingImag) {
				BitmapUtils mBitmapUtils = BitmapHelp.getBitmapUtils(context, R.drawable.ditanbar_public_empty, R.drawable.ditanbar_public_empty);
				String imageUrl = "http://image.appstore.example/Image/" + item.getImageUrl();
				mBitmapUtils.display(imageView, imageUrl);
			}else{
				ImageUtils.setDefaultBannerIcon(imageView);
			}
			imageViewList.add(imageView);
		}
	}

	@Override
	public int getCount() {
		return imageViewList == null ? 0 : imageViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reduced modulo the page count, so with 4 pages position 5 maps to 1.
		position %= imageViewList.size();
		ImageView imageView = imageViewList.get(position);
		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		position %= imageViewList.size();
		ImageView imageView = imageViewList.get(position);
		((ViewPager) container).removeView(imageView);
	}

}
