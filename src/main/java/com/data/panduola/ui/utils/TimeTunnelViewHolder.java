/*
 * Binds one time-tunnel row's download button to an app's download state. `refresh(bean)` stores
 * the bean and draws the button from its size and progress, and `update(total, current,
 * isdownload)` from the Observer interface reuses that drawing path. The activity is set only by
 * the two-argument constructor; the bean can come from that constructor or from `refresh(bean)`.
 * Clicks on the download button go to the shared download helper.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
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

public class TimeTunnelViewHolder extends BaseHolder implements Observer,View.OnClickListener{
	//父布局
	@ViewInject(R.id.time_tunnel_id)
	public RelativeLayout layout;
	//应用ICON
	@ViewInject(R.id.time_tunnel_img_url)
	public ImageView appIconView;
	//应用名字
	@ViewInject(R.id.time_tunnel_app_name)
	public TextView appNameView;
	//时间
	@ViewInject(R.id.time_tunnel_download_time)
	public TextView timeView;
	//下载量
	@ViewInject(R.id.time_tunnel_download_count)
	public TextView downloadCountView;
	//title和hotTitle
	@ViewInject(R.id.time_tunnel_title)
	public TextView titleView;
	
	@ViewInject(R.id.description)
	public TextView descriptionView;
	//下载按钮布局
	@ViewInject(R.id.timer_remark)
	public RelativeLayout buttonLayout;
	//下载按钮
	@ViewInject(R.id.time_tunnel_download_button)
	public ProgressButton button;
	//星星评论
	@ViewInject(R.id.rtb_app_grade)
	public RatingBar rtbAppGrade;
	
	private AppResourceBean bean;
	
	private Activity activity;
	
	/**
	 * Leaves bean and activity null. `refresh(bean)` must run before `refresh`, `update` or a
	 * click reads the bean.
	 */
	public TimeTunnelViewHolder(){
		
	}
	
	public TimeTunnelViewHolder(AppResourceBean bean,Activity activity){
		this.bean = bean;
		this.activity = activity;
	}

	@Override
	public void update() {
		
	}

	@Override
	public void update(long total, long current, boolean isdownload) {
		refresh(total,current,isdownload);
	}
	
	/**
	 * Replaces the stored bean, so one holder can be rebound to another app. It then uses the
	 * bean's size as the total and its progress as the current value.
	 */
	public void refresh(AppResourceBean bean){
		this.bean = bean;
		refresh(bean.getSize(),bean.getProgress(),false);
	}

	/**
	 * Example: total 1000 and current 250 with a running download shows (250/1000)*100 = 25.
	 * Current equal to total with a running download switches to install style. Any other case
	 * resets the button to 0. The float cast avoids integer division.
	 */
	@Override
	void refresh(long total, long current, boolean isdownload) {
		BaseListItemHolderUtils.setBtnState(button, bean);
		
		AppResourceBean resBean = AppDownloadUtils.getInstance().appIsDownloading(bean);
		
		// Hands the bean and this holder, as Observer, to the callback factory only while the
		// helper reports the app as downloading.
		if(resBean != null){
			RequestCallBackFactory.getCallBackInstance(bean,this);
		}
		
		if(total > 0){
			if(current > 0 && current < total){
				if(resBean != null){
					button.setProgress((int) (((float) current / total) * 100), "BaseAppHolder" + bean.getAppName());	
				}else{
					button.setProgress(0L,bean.getName());
				}
			}else if(current == total){
				if(resBean != null){
					ProgressButtonUtils.setInstallStyle(button);
				}else{
					button.setProgress(0L,bean.getName());
				}
			}else{
				button.setProgress(0L,bean.getName());
			}
		}else{
			button.setProgress(0L,"BaseAppHolder" + bean.getAppName());
		}
	}

	@Override
	@OnClick(R.id.time_tunnel_download_button)
	public void onClick(View v) {
		// Only the download button's id acts; any other id falls to the empty default.
		switch(v.getId()){
		case R.id.time_tunnel_download_button :

			// If the prepare step returns true the click ends there. Otherwise `addNewDownload` is
			// called, and a database failure from it is logged. Both calls get 13.
			boolean openPrepare = AppDownloadUtils.getInstance().OnclickProBtnPrepare(this, button, bean, activity,13);
			if(openPrepare){
				return;
			}else{
				try {
					AppDownloadUtils.getInstance().addNewDownload(this,activity ,bean, button,13);
				} catch (DbException e) {
					e.printStackTrace();
					LoggerUtils.info(e.toString());
				}
			}
			
			break;
			default :
				break;
		}
	}

}
