/*
 * Binds one search-result row for an app. `init` fills either the exact-match block or the
 * related-result block from an AppResourceBean, loads the icon, and then draws the download
 * button. `refresh` works out how the button looks from three inputs: the size, the progress, and
 * whether the download helper reports the app as downloading. When it does, the holder is handed
 * to the callback factory as an Observer. `update(total, current, isdownload)` from that interface
 * goes through the same `refresh`. `init` must run before any refresh, update or click, because
 * those read the bean and activity it stores.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.SearchKeyWordResultAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.ImageUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.observer.interf.Observer;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.apache.commons.lang3.StringUtils;

public class SearchKeyWordResultHolder extends BaseHolder implements Observer{
	
	@ViewInject(R.id.ll_itemxml)
	public LinearLayout ll_ItemXml;
	
	@ViewInject(R.id.ll_item_top_xml)
	public RelativeLayout rl_itemTopXml;
	
	@ViewInject(R.id.tv_title)
	public TextView tvTitle;
	
	@ViewInject(R.id.probtn_app_download)
	public ProgressButton probtnAppDownload;

	/**
	 * Exact-match block; its text views are filled only when `init` gets flag true.
	 */
	@ViewInject(R.id.layout_des1)
	public LinearLayout jingquedatalayout;
	@ViewInject(R.id.tv_app_name1)
	public TextView txtAppNamejing;
	@ViewInject(R.id.tv_app_size1)
	public TextView txtAppSizejing;
	@ViewInject(R.id.tv_install)
	public TextView tvInstallCountjing;
	@ViewInject(R.id.rtb_app_gradejing)
	public RatingBar rtbAppGradeAccurate;
    @ViewInject(R.id.rlyt_recommend)
    public RelativeLayout rlytRecommend;
	
    /**
     * Related-result block; filled when `init` gets flag false.
     */
    @ViewInject(R.id.layout_des)
	public LinearLayout xiangguandatalayout;
	@ViewInject(R.id.tv_app_name)
	public TextView txtAppName;
	@ViewInject(R.id.tv_app_size)
	public TextView txtAppSize;
	@ViewInject(R.id.tv_install_count)
	public TextView tvInstallCount;

	/**
	 * Set only in the exact-match branch of `init`, from the bean's remark or, when that is empty,
	 * a fixed string resource.
	 */
	@ViewInject(R.id.tv_recommend_reason)
	public TextView txtRecommendReason;
	@ViewInject(R.id.rtb_app_grade)
	public RatingBar rtbAppGradeRelated;

    
    @ViewInject(R.id.llyt_empty)
	public LinearLayout llytEmpty;
	@ViewInject(R.id.lv_comment)
	public LinearLayout lvComment;

	@ViewInject(R.id.iv_app_icon)
	public ImageView ivAppIcon;
	@ViewInject(R.id.iv_corner_label)
	public ImageView ivCornerLabel;

	@ViewInject(R.id.tv_sequence_number)
	public TextView tvSequenceNumber;
	@ViewInject(R.id.tv_reason_title)
	public TextView tvReasonTitle;
	@ViewInject(R.id.flyt_corner_label)
	public FrameLayout flytCornerLabel;
	

	/**
	 * App shown by this row. It is set by `init` and read by `refresh` and the click handler, and
	 * stays null until `init` runs.
	 */
	private AppResourceBean bean;
	/**
	 * Activity passed to `init`; clicks are ignored while it is null.
	 */
	Activity activity;
	
	private Handler uiHandler;
	
	private SearchKeyWordResultAdapter appListAdapter;
	
	/**
	 * Flag true binds the exact-match block and false the related block. When InternetType is
	 * false, the default icon is shown without any network load. Any exception during binding is
	 * logged, and the remaining steps, including the button refresh, are skipped. One example is a
	 * download count that `Long.parseLong` cannot parse.
	 */
	public void init(boolean flag, AppResourceBean bean, BitmapUtils utils, SettingInfo mySettingInfo,Boolean InternetType,Activity mActivity) {
		this.bean = bean;
		this.activity = mActivity;
		try {
			if (flag) {
				// `initStates` first hides both data blocks, so a row reused with a different flag
				// shows only one of them.
				initStates(true);
				if (!StringUtils.isEmpty(bean.getAppName())) {
					txtAppNamejing.setText(bean.getAppName());
				}
				// A missing count shows a literal zero-downloads label. A present one is parsed as
				// a long and formatted by SizeUtils.
				if (!StringUtils.isEmpty(bean.getDownloadCount())) {
					tvInstallCountjing.setText(SizeUtils.getDownloadCount(Long.parseLong((bean.getDownloadCount()))));
				} else {
					tvInstallCountjing.setText("0人下载");
				}
				// Dividing by 1.0f gives the float that RatingBar takes.
				rtbAppGradeAccurate.setRating(bean.getStar() / 1.0f);
				txtAppSizejing.setText(SizeUtils.getFileSize(bean.getSize()));

				if (bean.getRemark() != null && !StringUtils.isEmpty(bean.getRemark())){
					txtRecommendReason.setText(bean.getRemark());
				}else{
					txtRecommendReason.setText(PanduolaApplication.appContext.getString(R.string.splendid_app));
				}
			} else {
				initStates(false);
				if (!StringUtils.isEmpty(bean.getAppName())) {
					txtAppName.setText(bean.getAppName());
				}
				if (!StringUtils.isEmpty(bean.getDownloadCount())) {
					tvInstallCount.setText(SizeUtils.getDownloadCount(Long.parseLong((bean.getDownloadCount()))));
				} else {
					tvInstallCount.setText("0人下载");
				}
				txtAppSize.setText(SizeUtils.getFileSize(bean.getSize()));
			
				rtbAppGradeRelated.setRating(bean.getStar() / 1.0f);
			}
			
			// The icon is fetched only when InternetType is true and the bean has an image path,
			// which is appended to a fixed base address. Every other case sets the default icon.
			if (InternetType.booleanValue()) {
				if (!StringUtils.isEmpty(bean.getImgUrl())) {
					utils.display(ivAppIcon, "http://images.appstore.example/Image/" + bean.getImgUrl());
				} else {
					ImageUtils.setDefaultAppIcon(ivAppIcon);
				}
			} else {
				ImageUtils.setDefaultAppIcon(ivAppIcon);
			}
			// Draws the button from the bean's stored size and progress.
			refreshProgress(bean);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
	}

	/**
	 * True shows the exact-match block together with the recommend area, the comment list and
	 * llytEmpty. False shows the related block and keeps llytEmpty and the recommend area hidden.
	 */
	private void initStates(boolean b) {
		clearStates();
		if (b) {
			jingquedatalayout.setVisibility(View.VISIBLE);
			rlytRecommend.setVisibility(View.VISIBLE);
			lvComment.setVisibility(View.VISIBLE);
			llytEmpty.setVisibility(View.VISIBLE);
		} else {
			xiangguandatalayout.setVisibility(View.VISIBLE);
			llytEmpty.setVisibility(View.GONE);
			rlytRecommend.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both data blocks, the recommend area, llytEmpty and the title. lvComment keeps
	 * whatever visibility it had.
	 */
	private void clearStates() {

		jingquedatalayout.setVisibility(View.GONE);
		rlytRecommend.setVisibility(View.GONE);
		xiangguandatalayout.setVisibility(View.GONE);
		llytEmpty.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
	}

	@Override
	public void update() {

	}

	@Override
	public void update(long total, long current, boolean isdownload) {
		// Progress pushed through the Observer interface takes the same drawing path as `init`.
		LoggerUtils.d("Observer receiver"+getClass().getName());
		refresh(total,current,isdownload);
		
	}
	
	// 进度更新
	public void refreshProgress(AppResourceBean bean){
		// Uses the bean's stored size as the total and its stored progress as the current value,
		// with isdownload false.
		refresh(bean.getSize(), bean.getProgress(), false);
	}

	/**
	 * `setBtnState` sets the base state, and the steps below may then override it. Example:
	 * fileSize 2048 and progress 512 with a running download shows (512/2048)*100 = 25. Progress
	 * equal to fileSize with a running download switches the button to install style. Every other
	 * case resets it to 0: no running download, a size of zero or less, or progress above the
	 * size.
	 */
	@Override
	void refresh(long fileSize, long progress, boolean isdownload) {
		BaseListItemHolderUtils.setBtnState(probtnAppDownload, bean);
		
		// A non-null result means the download helper reports this app as currently downloading.
		AppResourceBean resBean = AppDownloadUtils.getInstance().appIsDownloading(bean);
		
		if(resBean != null){
			// Hands the bean and this holder, as Observer, to the callback factory.
			RequestCallBackFactory.getCallBackInstance(bean,this);
		}
		
		if(fileSize > 0){
			if(progress > 0 && progress < fileSize){
				if(resBean != null){
					// Casting to float before dividing avoids integer division, which would give 0
					// for any partial progress.
					probtnAppDownload.setProgress((int) (((float) progress / fileSize) * 100), "BaseAppHolder" + bean.getAppName());	
				}else{
					probtnAppDownload.setProgress(0L,bean.getName());
				}
			}else if(progress == fileSize){
				if(resBean != null){
					ProgressButtonUtils.setInstallStyle(probtnAppDownload);
				}else{
					probtnAppDownload.setProgress(0L,bean.getName());
				}
			}else{
				probtnAppDownload.setProgress(0L,bean.getName());
			}
		}else{
			probtnAppDownload.setProgress(0L,"BaseAppHolder" + bean.getAppName());
		}
	}
	
	@OnClick(R.id.probtn_app_download)
	public void onClick(View v) {
		
		// Without an activity the click does nothing.
		if(activity != null){
			// If the prepare step returns true the click ends there. Otherwise `addNewDownload` is
			// called, and a database failure from it is only logged. The same value 14 goes to
			// both calls.
			boolean openPrepare = AppDownloadUtils.getInstance().OnclickProBtnPrepare(this, probtnAppDownload, bean, activity,14);
			if(openPrepare){
				return;
			}else{
				try {
					AppDownloadUtils.getInstance().addNewDownload(this,activity ,bean, probtnAppDownload,14);
				} catch (DbException e) {
					e.printStackTrace();
					LoggerUtils.info(e.toString());
				}
			}
		}

	}

}
