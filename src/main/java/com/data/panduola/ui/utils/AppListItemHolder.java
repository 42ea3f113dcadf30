/*
 * Binds a row in an app listing to an AppResourceBean and drives its ProgressButton. The
 * four-argument constructor stores the activity, bean, image-loading flag and a statistic code;
 * init swaps in a bean and renders through refresh, which the Observer update also calls with live
 * totals. refresh fills the row through BaseListItemHolderUtils and asks AppDownloadUtils whether
 * the app is downloading; when it is, refresh attaches this holder for callbacks. It then sets the
 * button's progress from current/total and the download state. A tap first tries
 * OnclickProBtnPrepare and starts a new download only when that returns false.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.observer.interf.Observer;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class AppListItemHolder extends BaseHolder implements Observer{
	@ViewInject(R.id.tv_sequence_number)
	public TextView tvSequenceNumber;// 榜单序号
	@ViewInject(R.id.flyt_sequence_number)
	public FrameLayout flytSequenceNumber;// 序号
	@ViewInject(R.id.rlyt_recommend)
	public RelativeLayout rlytRecommend; // 推荐理由
	@ViewInject(R.id.tv_recommend_reason)
	public TextView txtRecommendReason; // 推荐理由说明
	@ViewInject(R.id.iv_recommend)
	public ImageView ivRecommend;
	@ViewInject(R.id.iv_app_icon)
	public ImageView ivAppIcon;
	@ViewInject(R.id.tv_app_name)
	public TextView tvAppName;
	@ViewInject(R.id.tv_install_count)
	public TextView tvInstallCount;
	@ViewInject(R.id.tv_app_size)
	public TextView tvAppSize;
	@ViewInject(R.id.tv_title)
	public TextView tvTitle;

	@ViewInject(R.id.app_download)
	public ProgressButton probtnAppDownload;
	@ViewInject(R.id.rtb_app_grade)
	public RatingBar rtbAppGrade;
	@ViewInject(R.id.llyt_empty)
	public LinearLayout llytEmpty;
	@ViewInject(R.id.tv_top_margin)
	public TextView tvTopEmptyMargin; // 上边距
	// 角标
	@ViewInject(R.id.iv_corner_label)
	public ImageView ivCornerLabel;
	@ViewInject(R.id.flyt_corner_label)
	public FrameLayout flytCornerLabel;
	// 整体布局
	@ViewInject(R.id.rlly_app_info)
	public RelativeLayout rllyAppInfo;

	private AppResourceBean bean;
	private Activity activity;
	/**
	 * Code passed unchanged to AppDownloadUtils on taps; the image flag is passed to
	 * setListItemData.
	 */
	public int statistic;
	public boolean isLoaingImag;

	

	public ProgressButton getProbtnAppDownload() {
		return probtnAppDownload;
	}

	public void setProbtnAppDownload(ProgressButton probtnAppDownload) {
		this.probtnAppDownload = probtnAppDownload;
	}

	/**
	 * Leaves activity, statistic and the image flag at their defaults; init sets only the bean.
	 */
	public AppListItemHolder() {
	}

	public AppListItemHolder(Activity activity, AppResourceBean bean,
			boolean isLoaingImag, int sign) {
		this.activity = activity;
		this.bean = bean;
		statistic = sign;
		this.isLoaingImag = isLoaingImag;
	}

	@OnClick(value = R.id.app_download)
	public void onClick(View v) {

		boolean openPrepare = AppDownloadUtils.getInstance()
				.OnclickProBtnPrepare(this, probtnAppDownload, bean, activity,statistic);
		// When prepare declines the tap, addNewDownload starts one; a DbException is printed and
		// logged, and the button is left unchanged.
		if (!openPrepare) {
			try {
				Log.i("aaa", "点击下载/运行/安装/暂停按钮");
				AppDownloadUtils.getInstance().addNewDownload(this,
						activity, bean, probtnAppDownload,statistic);
			} catch (DbException e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
		}
	}

	public void init(AppResourceBean bean) {
		this.bean = bean;
		// Uses the bean's stored size and progress as the totals for the first render.
		refresh(bean.getSize(), bean.getProgress(), false);
	}

	@Override
	public void refresh(final long total, final long current,
			boolean isUploading) {
		BaseListItemHolderUtils.setListItemData(activity, this, bean,isLoaingImag);
		BaseListItemHolderUtils.setBtnState(probtnAppDownload, bean);
		AppDownloadUtils instance = AppDownloadUtils.getInstance();
		// A non-null result means AppDownloadUtils tracks this app as downloading; list holds
		// every entry the DAO lists as downloading.
		AppResourceBean appResourceBean = instance.appIsDownloading(bean);
    	List<AppResourceBean> list = AppDownloadDao.getInstance().getAppDownloadingList();

		if (appResourceBean != null) {
			// Attaches this holder as observer for the active download; the returned callback is
			// not kept.
			RequestCallBackFactory.getCallBackInstance(bean, this);
		}

		if (total > 0) {
			// Mid-download case. The state switch runs once per downloading entry; under LOADING
			// only the entry whose id matches the active one sets progress. Example: 250 of 1000
			// gives 0.25*100 = 25. The float cast keeps the ratio from truncating to 0.
			if (current > 0 && current < total) {
				for (AppResourceBean app : list) {
					if (appResourceBean != null) {
						switch (appResourceBean.getState()) {
						case WAITING:
							probtnAppDownload.setProgress(0, bean.getName());
							break;
						case STARTED:
							break;
						case LOADING:
							if (appResourceBean.get_id() == app.get_id()) {
								probtnAppDownload.setProgress(
										(int) ((float) current / total * 100),
										"BaseAppHolder" + bean.getAppName());
							}
							break;
						case CANCELLED:
							probtnAppDownload.setProgress(0, bean.getName());
							break;
						case SUCCESS:
							break;
						case FAILURE:
							probtnAppDownload.setProgress(0, bean.getName());
							break;
						default:
							break;
						}
					}
				}

			} else if (current == total) {

				if (appResourceBean != null) {
					ProgressButtonUtils.setInstallStyle(probtnAppDownload);
				} else {
					probtnAppDownload.setProgress(0, bean.getName());
				}

			} else {
				probtnAppDownload.setProgress(0, bean.getName());

			}
		} else {
			probtnAppDownload.setProgress(0, "BaseAppHolder"
					+ bean.getAppName());

		}
	}

	@Override
	public void update() {
		
	}

	@Override
	public void update(long total, long current, boolean isUploading) {
		LoggerUtils.d("Observer receiver"+getClass().getName());
		refresh(total, current, isUploading);
		
	}

}
