/*
 * Populates the header of a subject list screen from a BoutiqueSubjectBean, using xUtils-injected
 * view fields. fillData sets the title, date, description and view count. It then either starts
 * two remote image loads or applies default images, chosen by isTopState. The nested callback
 * rounds the banner bitmap once it has loaded and uses a default picture when the load fails.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.bean.BoutiqueSubjectBean;
import com.data.panduola.ui.view.RoundCornerImageView;
import com.data.panduola.utils.ImageUtils;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.commons.lang3.StringUtils;

/**
 *精品专题HeadHolder创建类
 */
public class  BoutiqueSubjectHeadHolder {
    /**
     * Each public view is assigned by xUtils injection from its annotated id. Until injection has
     * run on the inflated layout, the fields are null and fillData cannot be used.
     */
    @ViewInject(R.id.rrly_top_head)
    //总布局
	public  RelativeLayout rrlyTopHead;
    @ViewInject(R.id.tv_top_title)
    //精品专题内的介绍标题
	public TextView tvTopTitle;
	@ViewInject(R.id.tv_top_create_time)
    //精品专题内的创建时间
	public TextView tvTopCreateTime;
	@ViewInject(R.id.tv_top_desc)
    //精品专题内的内容
	public TextView tvTopDesc;
	@ViewInject(R.id.tv_top_browse_count)
    //精品专题内的浏览次数
	public TextView tvTopBrowseCount;
	@ViewInject(R.id.iv_head_logo)
    //精品专题内的Logo
	public ImageView ivHeadLogo;
	@ViewInject(R.id.iv_top_subject_logo)
    //精品专题内的图片
	public ImageView ivTopSubjectLogo;
	@ViewInject(R.id.rlly_top_type_title)
    //精品专题顶部标题
	public RelativeLayout rllyTopTypeTitle;
	
    //精品专题内的数据填充
	public  void fillData(BoutiqueSubjectBean boutiqueSubjectBean,Activity topic, boolean isTopState) {
		     //获取专题标题,并赋值
			 tvTopTitle.setText(boutiqueSubjectBean.getName());
			 //得到创建时间,并赋值
              if (!StringUtils.isEmpty(boutiqueSubjectBean.getCreateTime())) {
            	  // The create time is trimmed to its first ten characters. Any non-empty value
            	  // must be at least that long, or substring throws.
            	  tvTopCreateTime.setText(boutiqueSubjectBean.getCreateTime().substring(0, 10));
              }

              // isTopState selects between network image loading and default images. A false value
              // triggers no request at all.
              if (isTopState) {
                  //加载头图banner,并赋值
                  if (!StringUtils.isEmpty(boutiqueSubjectBean.getImageUrl())) {
                      // The banner gets its own BitmapUtils per call. Passing
                      // CustomBitmapLoadCallBack means the callback, not the library, sets the
                      // final bitmap.
                      BitmapUtils bitmapUtils = new BitmapUtils(topic);
                      // The bean holds only a relative image name, which is appended to a fixed
                      // image-host prefix.
                      bitmapUtils.display(ivHeadLogo, "http://image.app-host.example/Image/"+boutiqueSubjectBean.getImageUrl(),new CustomBitmapLoadCallBack());
                  }


                  //加载小图标,并赋值
                  BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(topic, R.drawable.ditanbar_public_empty, R.drawable.ditanbar_public_empty);
                  // The icon is displayed through BitmapHelp's loader with default display
                  // handling, so no rounding is applied.
                  bitmapUtils.display(ivTopSubjectLogo, "http://image.app-host.example/Image/"+boutiqueSubjectBean.getUrl());

              } else  {

                  // ivHeadLogo is handed to VisibilityUtils.setVisible, and ivTopSubjectLogo
                  // receives the default banner icon from ImageUtils.
                  VisibilityUtils.setVisible(ivHeadLogo);
                  ImageUtils.setDefaultBannerIcon(ivTopSubjectLogo);

              }

             // "小编" replaces the nickname only when getNickname returns null. An empty nickname
             // stays empty.
             String NickName = "小编";
             if(boutiqueSubjectBean.getNickname()!=null){
            	 NickName = boutiqueSubjectBean.getNickname();
			}
			 //得到昵称,如果昵称为空,则默认为"小编",并赋值
			if(!StringUtils.isEmpty(boutiqueSubjectBean.getDescription())){
				// For example, a null nickname with description "hello" shows "小编:hello". Empty
				// descriptions and view counts skip their setText call, so earlier text remains.
				tvTopDesc.setText(NickName+":"+boutiqueSubjectBean.getDescription());
			}
			 //得到浏览次数,并赋值
			if(!StringUtils.isEmpty(boutiqueSubjectBean.getViewCount())){
				// getViewCount already returns a String, and it is displayed unchanged.
				tvTopBrowseCount.setText(boutiqueSubjectBean.getViewCount());
			}
    }
	
	/**
     * 图片加载过程回调
     */
	public class CustomBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {
		
		@Override
		public void onLoading(ImageView imageView, String url, BitmapDisplayConfig config, long total, long current) {
			// The multiplication runs in long before dividing. For example, 300 of 1200 bytes logs
			// 30000 / 1200 = 25.
			LoggerUtils.info("image onLoading ------------" + (int)(100L * current / total));
		}
		
		@Override
		 public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
			LoggerUtils.info("image onLoadCompleted ------------");
			//加载完成以后对图片进行处理,这里使用的是圆角矩形
			Bitmap roundCorner = RoundCornerImageView.toRoundCorner(bitmap,15);
			container.setImageBitmap(roundCorner);
		}
		
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			// After the superclass handling, the default head image is set, so it is what finally
			// shows.
			super.onLoadFailed(container, uri, drawable);
			//设置图片加载失败的默认图片,默认为默认头像
			container.setImageResource(R.drawable.ditanbar_manager_headimg);
		}
	}
}
