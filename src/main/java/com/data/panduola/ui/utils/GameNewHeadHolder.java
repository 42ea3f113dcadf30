/*
 * Binds one game banner item, made of an image, an app name and a download/install button, and
 * follows that app's download. fillData stores the activity and AppResourceBean that every later
 * click and callback uses, so it must run first. A click on the banner opens the app's details
 * screen. A click on the button either installs an already downloaded file or starts a new
 * download with this holder as observer; its progress callbacks switch the button to the install
 * icon once the bean reaches SUCCESS.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ImageUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.observer.interf.Observer;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class GameNewHeadHolder extends BaseHolder implements Observer{
	@ViewInject(R.id.iv_banner)
	private ImageView ivBanner;	
	@ViewInject(R.id.rlly_bottom)
	private RelativeLayout rllyBottom;
	@ViewInject(R.id.game_app_download)
	private ImageView appDownload;	
	@ViewInject(R.id.tv_name)
	private TextView tvName;		
	private AppResourceBean bean;
	private Activity activity;

	/**
	 * isLoaingImag chooses between fetching the banner image over the network and showing the
	 * default banner icon. The button state is then derived from the install and download records.
	 */
	public void  fillData(Activity activity,AppResourceBean bean,boolean isLoaingImag){
		this.activity = activity;
		this.bean = bean;
		showTextData(activity,bean,isLoaingImag);
		showBannerImageDownloadState(bean);
	}
	@Override
	public void update() {
		
	}
	@Override
	public void update(long total, long current, boolean isUploading) {
		LoggerUtils.d("Observer receiver"+getClass().getName());
		refresh(total, current, isUploading);
	}
	/**
	 * Progress values are ignored; only a finished download changes the button, making it visible
	 * with the install icon. It reads the bean stored by fillData.
	 */
	@Override
	void refresh(long total, long current, boolean isUploading) {
		if (bean.getState() ==HttpHandler.State.SUCCESS) {
			VisibilityUtils.setVisible(appDownload);
			appDownload.setBackgroundResource(R.drawable.ditanbar_game_new_install);
		}
		
	}
	/**
	 * Both iv_banner and game_app_download are bound here.
	 */
	@OnClick({R.id.iv_banner, R.id.game_app_download})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_banner:
			gotoActivity();
			break;
		case R.id.game_app_download:
			addNewDownload();
			break;
		default:
			break;
		}
	}	
	/**
	 * Checks run in this order: an app that is already downloading is left alone, a stored
	 * downloaded record is installed from its saved file, and only otherwise is a new download
	 * prepared and queued. A DbException from the download records is logged and the click does
	 * nothing more.
	 */
	private void addNewDownload() {
		try {
			AppResourceBean appDownlading = AppDownloadUtils.getInstance().appIsDownloading(bean);
			if (appDownlading ==null) {
				AppResourceBean appInstallSuccess = AppDownloadUtils.getInstance().getappDownloaded(bean.getAppPackage());
				if (appInstallSuccess !=null) {
					//安装本地文件
					PhoneUtils.installFile(activity, new File(appInstallSuccess.getFileSavePath()));
				}else{
					AppDownloadUtils.getInstance().addNewDownloadPrepare(activity, bean);
					boolean addNewDownloadPrepare1 = AppDownloadUtils.getInstance().addNewDownloadPrepare(activity, bean);
					if (addNewDownloadPrepare1) {
						//创建要下载到那个地址
						bean.setFileSavePath(ConstantValue.DOWNLOAD_DIR+File.separator+System.currentTimeMillis());
						DownloadRequestCallBack callback = RequestCallBackFactory.getCallBackInstance(bean, this);
						boolean isSuccess = AppDownloadImpl.getInstance().addNewAppDownload(bean, callback);
						// The button is hidden only once the download is accepted; refresh brings
						// it back as the install button when the download succeeds.
						if (isSuccess) {
							
							appDownload.setVisibility(View.GONE);
							DownloadStatisticsUtils.downloadByClickOrSuccess(bean,"0");
							SendBroadcastUtils.downloadCount();
						}
					}			
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
	}
	private void gotoActivity() {		
		Intent intent = new Intent(activity,AppDetailsActivity.class);
		// AppDetailsActivity receives the app id under the extra key "id".
		intent.putExtra("id", bean.getId());
		activity.startActivity(intent);
		BaseAnimation.translateBetweenActivity(activity);		
	}
	private void showBannerImageDownloadState(AppResourceBean bean) {
		
		// The first matching check wins. An installed or currently downloading app hides the
		// button, a finished download shows the install icon, and any other case shows the
		// download icon; the last two branches change only the background.
		InstalledApplication appInstall = AppDownloadUtils.getInstance().getAppInstall(bean.getAppPackage());
		if (appInstall !=null) {
			VisibilityUtils.setGone(appDownload);
		}else if(AppDownloadImpl.getInstance().getAppDownloading(bean)!=null){
			appDownload.setVisibility(View.GONE);
		}else if (AppDownloadUtils.getInstance().appDownloaded(bean.getAppPackage())) {
			appDownload.setBackgroundResource(R.drawable.ditanbar_game_new_install);
		}else{
			appDownload.setBackgroundResource(R.drawable.ditanbar_actionbar_download_btn);
		}
	}
	private void showTextData(Activity activity,AppResourceBean bean,boolean isLoaingImag) {
		if (isLoaingImag) {
			BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(activity, R.drawable.ditanbar_public_empty,R.drawable.ditanbar_public_empty);
			bitmapUtils.display(ivBanner,"http://image.appstore.example/Image/"+ bean.getAdImgUrl());
		}else{
			ImageUtils.setDefaultBannerIcon(ivBanner);
		}
		tvName.setText(bean.getAppName());
	}
}
