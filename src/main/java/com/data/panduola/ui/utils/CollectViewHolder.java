/*
 * Holds one row of the favourites list: app icon, name, description, size, rating and a
 * ProgressButton for downloading. As an Observer it receives progress pushes through update, which
 * forwards them to refresh. refresh sets the button state, then picks a progress value, the
 * install style or a zero progress from the sizes and from whether the app is currently
 * downloading. Clicking the button first tries to prepare an existing download and only starts a
 * new one when that reports false.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.observer.interf.Observer;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 左侧收藏界面holder创建类
 */
public class CollectViewHolder extends BaseHolder implements Observer, View.OnClickListener{
    @ViewInject(R.id.collect_item)
    //左侧收藏主布局
    public LinearLayout layout;
    @ViewInject(R.id.collect_top)
    //左侧收藏中间顶部布局
    public RelativeLayout topLayout;
	@ViewInject(R.id.collet_img_url)
	//左侧收藏界面的应用图标
	public ImageView appIconView;
	@ViewInject(R.id.app_name)
	//左侧收藏界面的appname
	public TextView appNameView;
	@ViewInject(R.id.description)
    //左侧收藏界面的应用描述
	public TextView descriptionView;
	@ViewInject(R.id.collect_remark)
	//左侧收藏界面的应用热度
	public RelativeLayout buttonLayout;
	@ViewInject(R.id.collect_download_button)
	//左侧收藏界面应用的下载按钮
	public ProgressButton button;
	@ViewInject(R.id.download_count)
    //左侧收藏界面应用的下载次数
	public TextView downloadCountView;
	@ViewInject(R.id.size)
    //左侧收藏界面应用的大小
	public TextView sizeView;
	@ViewInject(R.id.rtb_app_grade)
    //左侧收藏界面应用的评分
	public RatingBar rtbAppGrade;
	/**
	 * activity is set only by the two-argument constructor and is needed by onClick.
	 */
	private  Activity activity;
	private AppResourceBean bean;

    /**
     * 构造方法
     */
	public  CollectViewHolder(){

	}

	/**
	 * The no-argument constructor leaves bean and activity null. refresh(AppResourceBean) can
	 * supply the bean, but not the activity.
	 */
	public CollectViewHolder(AppResourceBean bean, Activity activity) {
		this.bean = bean;
		this.activity = activity;
	}

	/**
	 * Notifications without sizes are ignored by this holder.
	 */
	@Override
	public void update() {
		
	}

	@Override
	public void update(long totalFileSize, long currentFileSize, boolean isUploading) {
		// Progress pushes are treated exactly like an external refresh with explicit sizes.
		refresh(totalFileSize, currentFileSize, isUploading);
	}

	/**
	 * 外部调用刷新
	 * @param bean
	 */
	public  void refresh(AppResourceBean bean) {
		this.bean = bean;
		// The stored size and progress of the newly assigned bean are redrawn, with the uploading
		// flag always false.
		refresh(bean.getSize(), bean.getProgress(), false);
	}

	/**
	 * 刷新进度条状态
	 * @param totalFileSize
	 * @param currentFileSize
	 * @param isUploading
	 */
	@Override
	public void refresh(long totalFileSize, long currentFileSize, boolean isUploading) {
		//根据下载状态设置按钮状态
		BaseListItemHolderUtils.setBtnState (button, bean);
		
		// A non-null result enables the progress and install branches below. A null result resets
		// the button to zero progress.
		AppResourceBean queryData = AppDownloadUtils.getInstance().appIsDownloading(bean);
		
        if (queryData != null) {
        	// The factory is called with this holder for its side effect, and its return value is
        	// not kept.
        	RequestCallBackFactory.getCallBackInstance(bean, this);
		}	

        if (totalFileSize > 0) {
            if(currentFileSize > 0 && currentFileSize < totalFileSize) {
                    if (queryData != null){
                        // Float division avoids integer truncation. For example, 300 of 1200 gives
                        // 0.25 * 100 = 25. Integer division would give 0.
                        int current = (int) ((float)currentFileSize / totalFileSize * 100);
                        button.setProgress(current, "BaseAppHolder" + bean.getAppName());
                    } else {
                        button.setProgress(0L, bean.getName());
                    }
            } else if (currentFileSize == totalFileSize) {
                    //安装图标
                    if(queryData != null){
                        // Equal current and total sizes mean the file is complete, so the button
                        // switches to the install style.
                        ProgressButtonUtils.setInstallStyle(button);
                    }else {
                        button.setProgress(0L, bean.getName());
                    }
            }else {
                // Reached when current is zero or exceeds total.
                button.setProgress(0L, bean.getName());
            }
        } else {
            // A total of zero or less means no size is known yet, so the button shows zero
            // progress.
            button.setProgress(0L, "BaseAppHolder" + bean.getAppName());
        }
	}

	@Override
	@OnClick(R.id.collect_download_button)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.collect_download_button:
				// Only when preparation returns false is a new download added, with the same
				// arguments. A DbException is logged and the click otherwise has no effect.
				boolean oPP = AppDownloadUtils.getInstance().OnclickProBtnPrepare(this, button, bean, activity, 15);
				if (!oPP) {
					try {
						AppDownloadUtils.getInstance().addNewDownload(this, activity, bean, button, 15);
					} catch (DbException e) {
						e.printStackTrace();
						LoggerUtils.info(e.toString());
					}
				}
			break;

			default:
			break;
		}
	}
}
