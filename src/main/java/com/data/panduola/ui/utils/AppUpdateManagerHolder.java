/*
 * Binds a row in the app-update manager to an AppResourceBean for an installed app that has a
 * newer version. init and the Observer update both render through refresh, which always reads size
 * and progress from the bean, not from the callback's arguments. A row shows name, size, installed
 * version → new version, the installed app's icon and the progress button state. Taps either start
 * the update download or toggle the description panel through the unwind flag. ignoreUpdate
 * renders the row in the ignored state. download does nothing when updataState is 1; otherwise it
 * marks state 3 and queues a download with code 12 unless OnclickProBtnPrepare handles the tap.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;
import com.data.panduola.utils.observer.interf.Observer;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AppUpdateManagerHolder extends BaseHolder implements Observer {

	@ViewInject(R.id.iv_manager_icon)
	public ImageView iv_manager_icon;
	@ViewInject(R.id.tv_manager_label)
	TextView tv_manager_label;
	@ViewInject(R.id.tv_manager_size)
	TextView tv_manager_size;
	@ViewInject(R.id.tv_manager_version)
	TextView tv_manager_version;
	@ViewInject(R.id.iv_open_or_close)
	public ImageView iv_open_or_close;
	@ViewInject(R.id.ll_no_log)
	public LinearLayout ll_no_log;
	@ViewInject(R.id.ll_ignore)
	public LinearLayout ll_ignore;
	@ViewInject(R.id.probtn_app_download)
	public ProgressButton probtnAppDownload;
	@ViewInject(R.id.ll_detail)
	public LinearLayout ll_detail;
	@ViewInject(R.id.updatedescription)
	public RelativeLayout ll_updatedescription;
	/**
	 * True while the update description is expanded; starts false and only the arrow tap flips it.
	 */
	boolean unwind = false;

	public AppResourceBean bean;
	private Activity activity;

	public AppUpdateManagerHolder() {
	}

	public AppUpdateManagerHolder(AppResourceBean bean, Activity activity) {
		this.bean = bean;
		this.activity = activity;
	}

	public void init(AppResourceBean bean) {
		this.bean = bean;
		refresh(bean.getSize(), bean.getProgress(), false);
	}
	public void ignoreUpdate(AppResourceBean bean)
	{
		this.bean=bean;
		setIgnoreUpdateHolder();
	}

	@Override
	public void update() {

	}

	@Override
	public void update(long total, long current, boolean isUploading) {
		LoggerUtils.d("Observer receiver" + getClass().getSimpleName()
				+ "," + bean.getName());
		// The callback's totals are ignored; the bean's own counters are reread.
		refresh(bean.getSize(), bean.getProgress(), false);

	}

	@OnClick({ R.id.probtn_app_download, R.id.iv_open_or_close,
			R.id.ll_ignore })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.probtn_app_download:
			download();
			break;
		case R.id.iv_open_or_close:
			System.out.println("是否可更新="+bean.getUpdataState());
			// Expanding with state 0 shows only the description; any other state also hides the
			// detail and ignore panels and shows the no-log panel. Collapsing hides only the
			// description.
			if (unwind == false) {
				if (bean.getUpdataState() == 0) {
					ll_updatedescription.setVisibility(View.VISIBLE);
				} else {
					ll_updatedescription.setVisibility(View.VISIBLE);
					ll_detail.setVisibility(View.GONE);
					ll_ignore.setVisibility(View.GONE);
					ll_no_log.setVisibility(View.VISIBLE);
				}

				changeUpdateRemarkIcon(iv_open_or_close,
						R.drawable.update_up_arrow);
				unwind = true;
			} else if (unwind == true) {
				ll_updatedescription.setVisibility(View.GONE);
				changeUpdateRemarkIcon(iv_open_or_close,
						R.drawable.update_down_arrow);
				unwind = false;
			}
			break;
		
		default:
			break;
		}
	}

	private void changeUpdateRemarkIcon(ImageView tv, int ResourseId) {
		tv.setImageResource(ResourseId);

	}

	private void download() {
		if (bean.getUpdataState() != 1) {

			boolean openPrepare = AppDownloadUtils.getInstance()
					.OnclickProBtnPrepare(this, probtnAppDownload, bean,
							activity, 12);
			if (!openPrepare) {
				try {
					// State 3 is set before addNewDownload, so it stays 3 even if that call
					// throws; AppDownloadHolder reads this value to pick its button style.
					bean.setUpdataState(3);
					AppDownloadUtils.getInstance().addNewDownload(this,
							activity, bean, probtnAppDownload,
							12);
				} catch (DbException e) {
					e.printStackTrace();
					LoggerUtils.info(e.toString());
				}
			}
		}

	}

	@Override
	void refresh(long total, long current, boolean isUploading) {
		try {
			tv_manager_label.setText(bean.getAppName());
			tv_manager_size.setText(SizeUtils.getFileSize(bean.getSize()));
			// Any exception here, such as from the installed-app lookup, is caught below and skips
			// the remaining row updates.
			tv_manager_version.setText(PackageManagerImpl.getInstance()
					.getAppByPacakgeName(bean.getAppPackage()).getVersionName()
					+ "-->" + bean.getPackageVersion());// 2.1.3-125
														// -->2.3.2-136
			setImageView(bean, iv_manager_icon);
			// Sets the button label for the update state before the progress branches below
			// overwrite the fill.
			BaseListItemHolderUtils.setUpdataBtnState(probtnAppDownload, bean);
			if (bean.getSize() > 0) {
				// Example: 512 of 2048 bytes gives 0.25*100 = 25%, shown only while
				// AppDownloadUtils still tracks the app; otherwise the bar resets.
				if (bean.getProgress() > 0 && bean.getProgress() < bean.getSize()) {
					AppResourceBean appResourceBean = AppDownloadUtils.getInstance().appIsDownloading(bean);
					if (appResourceBean != null) {
						probtnAppDownload.setProgress(
								(int) ((float) bean.getProgress()
										/ bean.getSize() * 100),
								"BaseAppHolder" + bean.getAppName());
					} else {
						probtnAppDownload.setProgress(0, bean.getName());
					}

				} else if (bean.getProgress() == bean.getSize()) {
					AppResourceBean appResourceBean = AppDownloadUtils.getInstance().appIsDownloading(bean);
					if (appResourceBean != null) {
						ProgressButtonUtils
								.setInstallStyle(probtnAppDownload);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Icon comes from the installed package info plus the bean's old APK path; if either step
	 * throws, icon stays null and the ImageView is cleared.
	 */
	private void setImageView(AppResourceBean apkUpdate, ImageView iv_manager_icon) {
		Drawable icon = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
					apkUpdate.getAppPackage(), 0);
			icon = PackageManagerImpl.getInstance().getApkIcon(packageInfo,
					apkUpdate.getOldApkPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_manager_icon.setImageDrawable(icon);
	}
	
	
	/**
	 * Same header fields as refresh, but the button is fixed to the ignore label with zero
	 * progress and no download-state checks.
	 */
	private void setIgnoreUpdateHolder() {
		try {
			tv_manager_label.setText(bean.getAppName());
			tv_manager_size.setText(SizeUtils.getFileSize(bean.getSize()));
			tv_manager_version.setText(PackageManagerImpl.getInstance()
					.getAppByPacakgeName(bean.getAppPackage()).getVersionName()
					+ "-->" + bean.getPackageVersion());// 2.1.3-125
														// -->2.3.2-136
			setImageView(bean, iv_manager_icon);
			ProgressButtonUtils.setText(probtnAppDownload, ValuesConfig
					.getStringConfig(R.string.state_ignore));
			probtnAppDownload.setProgress(0, bean.getAppName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
