/*
 * Binds one download-manager list row to an AppResourceBean and keeps it current while the
 * download runs. init stores the bean, adapter and activity, fills the icon, progress bar, button
 * style and size text, then wires click listeners; refresh, onClick and delete read those stored
 * fields, so init must run first. Progress arrives through the Observer update call, which hands
 * off to refresh. refresh redraws only while the button's tag matches the bean's file URL, and
 * derives a speed from the byte and time deltas kept in lastTime and lastsize. Button taps go to
 * AppDownloadUtils according to the bean's group position, and delete removes the record and
 * refreshes the adapter.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.AppDowloadManagerAdapter;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.utils.ImageUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;
import com.data.panduola.utils.observer.interf.Observer;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.commons.lang3.StringUtils;

public class AppDownloadHolder extends BaseHolder implements View.OnClickListener,Observer{
	/**
	 * Assigned only in init; the show methods, onClick and delete dereference these without null
	 * checks.
	 */
	private AppResourceBean bean;
	private AppDowloadManagerAdapter adapter;
	private Activity activity;

	/**
	 * Filled by xUtils view injection from the row layout ids; init dereferences btnDownload,
	 * del_history and uninstall, so injection must happen before init.
	 */
	@ViewInject(R.id.iv_app_icon)
	public ImageView ivAppIcon;
	@ViewInject(R.id.txt_app_name)
	public TextView txtAppName;
	@ViewInject(R.id.txt_file_size)
	public TextView txtFileSize;
	@ViewInject(R.id.txt_download_state)
	public TextView txtDownloadState;
	@ViewInject(R.id.pb_app_download_length)
	public ProgressBar pbAppDownloadLength;
	@ViewInject(R.id.btn_download)
	public Button btnDownload;

	@ViewInject(R.id.ll_del_history_onclick)
	public LinearLayout del_history;
	@ViewInject(R.id.ll_uninstall)
	public LinearLayout uninstall;
	@ViewInject(R.id.iv_open_or_close)
	public ImageView iv_open_or_close;
	@ViewInject(R.id.download_item_pop)
	public RelativeLayout item_pop;
	@ViewInject(R.id.tv_update_log)
	public TextView tv_update_log;
	@ViewInject(R.id.tv_uninstall)
	public TextView tv_uninstall;

	public void init(Activity activity, AppResourceBean bean,
			AppDowloadManagerAdapter adapter, boolean isLoaingImag) {
		this.bean = bean;
		this.adapter = adapter;
		this.activity = activity;
		// Fields are stored before setFillData because every show method reads bean and activity.
		setFillData(isLoaingImag);
		btnDownload.setOnClickListener(this);
		del_history.setOnClickListener(this);
		uninstall.setOnClickListener(this);
	}

	/**
	 * Renders in a fixed order: icon, then progress bar and button style, then the text fields.
	 */
	private void setFillData(boolean isLoaingImag) {
		showImage(isLoaingImag);
		showProgressButton();
		showData();
	}

	private void showData() {
		txtAppName.setText(bean.getAppName());
		txtFileSize.setText(SizeUtils.getFileSize(bean.getProgress()) + "/"
				+ SizeUtils.getFileSize(bean.getSize()));
		// Clears the speed text so a reused row does not keep showing an earlier download's rate.
		txtDownloadState.setText("");
	}

	private void showProgressButton() {
		try {
			// Bar max and progress are the bean's byte counts narrowed to int, so the fill is the
			// progress/size ratio.
			pbAppDownloadLength.setMax((int) bean.getSize());
			pbAppDownloadLength.setProgress((int) bean.getProgress());
			if (bean.getGroupPosition() == 1) {
				// State 3 is the value AppUpdateManagerHolder.download sets before queuing an
				// update; an ApkUpdate row for this package selects the install style, and no row
				// selects the run style.
				if (bean.getUpdataState() == 3) {
					DbUtils dao = DbUtils
							.create(PanduolaApplication.appContext);
					ApkUpdate addApkUpdate = dao.findFirst(Selector
							.from(ApkUpdate.class).where("appPackage", "=",
									bean.getAppPackage()));
					if (addApkUpdate != null) {
						ProgressButtonUtils.setStyle(btnDownload,
								ValuesConfig.getStringConfig(R.string.state_install),
								R.drawable.progress_button_install_style,
								R.color.progress_button_continue_text);

					} else {
						ProgressButtonUtils.setStyle(btnDownload,
								ValuesConfig.getStringConfig(R.string.state_run),
								R.drawable.progress_button_continue_style,
								R.color.progress_button_continue_text);
					}
				} else {
					// Only an exact match with the run text gets the run style; any other text,
					// including null, falls to the install style.
					String btnText = AppDownloadUtils.getInstance()
							.getAppProBtnTextState(bean);
					if (StringUtils.equals(btnText,
							ValuesConfig.getStringConfig(R.string.state_run))) {
						ProgressButtonUtils.setStyle(btnDownload,
								ValuesConfig.getStringConfig(R.string.state_run),
								R.drawable.progress_button_continue_style,
								R.color.progress_button_continue_text);

					} else {
						ProgressButtonUtils.setStyle(btnDownload,
								ValuesConfig.getStringConfig(R.string.state_install),
								R.drawable.progress_button_install_style,
								R.color.progress_button_continue_text);

					}
				}

			} else {
				ProgressButtonUtils.setDowloadManageText(btnDownload, bean);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showImage(boolean isLoaingImag) {
		// The remote icon loads only when image loading is on and imgUrl is non-empty; it is
		// appended to a fixed image host prefix. Every other case shows the default icon.
		if (isLoaingImag) {
			if (!StringUtils.isEmpty(bean.getImgUrl())) {
				BitmapHelp
						.getAppIconBitmapUtils(activity)
						.display(
								ivAppIcon,
								"http://image.appstore.example/Image/"
										+ bean.getImgUrl());
			} else {
				ImageUtils.setDefaultAppIcon(ivAppIcon);
			}
		} else {
			ImageUtils.setDefaultAppIcon(ivAppIcon);
		}

	}
	/**
	 * Time and byte count of the previous refresh, used as the baseline for speed; lastTime starts
	 * when the holder is built and lastsize at 0.
	 */
	private long lastTime=System.currentTimeMillis();
	private long lastsize=0;
	@Override
	public void refresh(final long total, final long current,
			boolean isUploading) {
			LoggerUtils.d(" app name == " + bean.getAppName()+",state === "+bean.getState());
			if (bean != null) {
				// Draws only when the button's tag equals this bean's non-empty file URL, so
				// progress lands only on a row whose button is tagged for this download.
				if (!StringUtils.isEmpty(bean.getFileUrl()) && StringUtils.equals(
						bean.getFileUrl(), (CharSequence) btnDownload.getTag())) {
						ProgressButtonUtils.setDowloadManageText(btnDownload, bean);
						pbAppDownloadLength.setMax((int) bean.getSize());
						pbAppDownloadLength.setProgress((int) bean.getProgress());
						txtFileSize.setText(SizeUtils.getFileSize(bean.getProgress())
								+ "/" + SizeUtils.getFileSize(bean.getSize()));
						// bytes per second since the previous update
						long elapsed=System.currentTimeMillis()-lastTime;
						// Example: current 3,000,000, lastsize 2,000,000, elapsed 500 ms gives
						// 1,000,000*1000/500 = 2,000,000 bytes/s; an elapsed time of 0 yields 0
						// instead of dividing by zero.
						long speed=elapsed>0?(current-lastsize)*1000/elapsed:0;
						// A zero or negative speed leaves the previous rate text on screen.
						if(speed>0){
							txtDownloadState.setText(SizeUtils.getFileSize(speed)+"/S");
						}
	
						// On SUCCESS the adapter is notified with this bean.
						if (bean.getState() == HttpHandler.State.SUCCESS) {
							adapter.myNotifyDataSetChanged(bean);
						}
				}
		}
			// The baseline moves on every call, even when the row was not redrawn, so the next
			// speed covers only the time since this call.
			lastTime=System.currentTimeMillis();
			lastsize=current;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// Group 0 calls downloadOperate with a callback that has this holder attached as its
			// observer; group 1 calls OnclickProBtnPrepare; any other group value does nothing.
			if (bean.getGroupPosition() == 0) {
				AppDownloadUtils.getInstance().downloadOperate(
						bean,
						btnDownload,
						RequestCallBackFactory
								.getCallBackInstance(bean, this), activity,
						16);
			} else if (bean.getGroupPosition() == 1) {
				AppDownloadUtils.getInstance().OnclickProBtnPrepare(btnDownload,
						bean, activity, adapter,16);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Removes the download through AppDownloadImpl; on success it broadcasts a fixed action for
	 * download-count listeners. The adapter is refreshed either way, and DbException propagates to
	 * the caller.
	 */
	public void delete(AppResourceBean bean) throws DbException {
		boolean returnBack = AppDownloadImpl.getInstance().removeAppDownload(
				bean);
		if (returnBack) {
			Intent mIntent = new Intent("com.qxhl.ditanbar.download.conut.change");
			activity.sendBroadcast(mIntent);

			adapter.notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();

	}
	public void displayDeleteHistoryToast(AppResourceBean bean)
	{
		PromptManager.showToast(activity, "已删除该下载历史！");
	}
	/**
	 * Arrow icons for the row's expand toggle.
	 */
	public void setImgClose() {
		iv_open_or_close.setImageResource(R.drawable.update_up_arrow);
	}

	public void setImgOpen() {
		iv_open_or_close.setImageResource(R.drawable.update_down_arrow);
	}

	@Override
	public void update() {
		
	}

	@Override
	public void update(long total, long current, boolean isUploading) {
		LoggerUtils.d("Observer receiver"+getClass().getSimpleName());
		refresh(total, current, isUploading);
	}

}
