/*
 * Holds the views of one prompt overlay and switches it between loading, empty, server-error,
 * network-error, comment-empty and keyword-empty states. Each holder comes from an initPromptView
 * overload: it injects the @ViewInject fields from a View or an Activity, then attaches one caller
 * listener to both the overlay and the button. The state methods reconfigure those same views and
 * end by showing the overlay. Among them, only the loading state makes the overlay non-clickable.
 * The static setEmptyDownload and setEmptySuccess inflate a separate layout instead of using the
 * holder's fields.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FriendlyPromptViewUtils {

	/**
	 * These fields are filled by injection in initPromptView, which must run before any state
	 * method uses them.
	 */
	@ViewInject(R.id.friendly_prompt_view)
	public  View friendlyPromptView;	
	
	@ViewInject(R.id.tv_error_info)
	public  TextView tvErrorInfo;
	
	@ViewInject(R.id.tv_prompt_info)
	public  TextView tvPromptInfo;
	
	@ViewInject(R.id.ll_bottom)
	public  LinearLayout ll_bottom;
	
	@ViewInject(R.id.iv_prompt)
	public  ImageView ivPrompt;
	
	/**
	 * Only the state methods change this field; setLoadingView starts its rotation and the other
	 * states clear it.
	 */
	@ViewInject(R.id.iv_loading)
	private ImageView ivLoading;

	@ViewInject(R.id.setting_network)
	public  Button networkButton;

	/**
	 * The overlay and the button share one listener, so the caller's onClick has to tell them
	 * apart by the view it receives.
	 */
	public static FriendlyPromptViewUtils initPromptView(
			View.OnClickListener obj, View view) {
		FriendlyPromptViewUtils promptHolder = new FriendlyPromptViewUtils();
		ViewUtils.inject(promptHolder, view);
		promptHolder.friendlyPromptView
				.setOnClickListener(obj);
		promptHolder.networkButton.setOnClickListener(obj);

		return promptHolder;
	}
	
	
	/**
	 * Checks the network at call time. When it is up, the button reads "点击刷新" (click to refresh);
	 * otherwise it reads "设置" (settings).
	 */
	public static void refreshButtonText(Context ctx,Button networkButton){
		if(PhoneUtils.isNetworkOk(ctx)){
			networkButton.setText("点击刷新");
		}else{
			networkButton.setText("设置");
		}
	}

	public static FriendlyPromptViewUtils initPromptView(
			View.OnClickListener obj, Activity activity) {
		FriendlyPromptViewUtils promptHolder = new FriendlyPromptViewUtils();
		ViewUtils.inject(promptHolder, activity);
		promptHolder.friendlyPromptView
				.setOnClickListener(obj);
		promptHolder.networkButton.setOnClickListener(obj);
		return promptHolder;
	}

	/**
	 * This overload changes only visibility. Clickability stays as the last two-argument call left
	 * it.
	 */
	public void setFriendlyPromptView(boolean isVisibility) {
		if (isVisibility) {
			VisibilityUtils.setVisible(friendlyPromptView);
		} else {
			VisibilityUtils.setGone(friendlyPromptView);
		}

	}

	public void setFriendlyPromptView(boolean isVisibility, boolean isClick) {
		if (isVisibility) {
			VisibilityUtils.setVisible(friendlyPromptView);
		} else {
			VisibilityUtils.setGone(friendlyPromptView);
		}
		friendlyPromptView.setClickable(isClick);
	}

	/**
	 * 初始化加载的页面
	 */
	public void setLoadingView() {
		// The status icon and the error text are hidden, the loading image spins, and the loading
		// text is shown. Because the overlay is made non-clickable, taps during loading do not
		// reach the listener.
		ivPrompt.setVisibility(View.GONE);

		VisibilityUtils.setGone(tvErrorInfo);

		ivLoading.setVisibility(View.VISIBLE);
		AnimationRotate.rotatebolowImage(ivLoading);

		VisibilityUtils.setVisible(tvPromptInfo);
		tvPromptInfo.setText(PanduolaApplication.appContext
				.getString(R.string.loading_date));
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));

		setFriendlyPromptView(true, false);

	}

	/**
	 * 数据为空的提示页面
	 */
	public void setEmptyView() {
		ivLoading.setVisibility(View.GONE);
		// Stops the rotation started by setLoadingView, which hiding the view alone does not stop.
		ivLoading.clearAnimation();

		ivPrompt.setVisibility(View.VISIBLE);
		VisibilityUtils.setVisible(tvErrorInfo);
		
		tvErrorInfo.setText(PanduolaApplication.appContext
				.getString(R.string.empty_date));
		VisibilityUtils.setVisible(tvPromptInfo);
		tvPromptInfo.setText(PanduolaApplication.appContext
				.getString(R.string.empty_date_prompt_info));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_not_data);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));

		setFriendlyPromptView(true, true);
	}

	/**
	 * 第一次来 设置服务器错误的提示内容
	 */
	public void setServieErrorView() {
		// Shows the server-error icon and two texts in standard sizing. This is the same state
		// that the HTTP failure and JSON failure paths in FragmentActivityUtils switch to.
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();

		ivPrompt.setVisibility(View.VISIBLE);
		VisibilityUtils.setVisible(tvErrorInfo);
		tvErrorInfo.setText(PanduolaApplication.appContext.getString(R.string
				.service_error));

		tvPromptInfo.setVisibility(View.VISIBLE);
		tvPromptInfo.setText(PanduolaApplication.appContext
				.getString(R.string.service_error_prompt_info));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_service_error);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));
		setFriendlyPromptView(true, true);
	}

	/**
	 * 第一次来 设置网络错误的提示内容
	 */
	public void setNetWorkErrorView() {
		// This overload also shows ll_bottom, and no other method here hides it again. It sets
		// neither the icon image nor the text size and colours, so those remain from the previous
		// state.
		ll_bottom.setVisibility(View.VISIBLE);
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();

		ivPrompt.setVisibility(View.VISIBLE);
		
		VisibilityUtils.setVisible(tvErrorInfo);
		tvErrorInfo.setText(PanduolaApplication.appContext
				.getString(R.string.state_network_error));
		

		VisibilityUtils.setVisible(tvPromptInfo);
		tvPromptInfo.setText(PanduolaApplication.appContext
				.getString(R.string.not_network_prompt_info));
		
		setFriendlyPromptView(true, true);
	}

	public void goToSettings(Context context){
		// Opens the system Settings screen with the given context.
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * 应用详情的评论页面的提示
	 * 
	 */
	public void setAppDetailsCommentEmptyView(boolean isInstall) {
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		ivPrompt.setVisibility(View.VISIBLE);
		
		// The error text is hidden, yet its colour is still set so it is ready when a later state
		// shows it.
		VisibilityUtils.setGone(tvErrorInfo);
		VisibilityUtils.setVisible(tvPromptInfo);
		ivPrompt
				.setImageResource(R.drawable.ditanbar_app_details_comment_empty);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_title_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));

		// isInstall picks between the "no comments yet" invitation and the "install before
		// commenting" notice.
		if(isInstall){
			tvPromptInfo.setText("还没有评论，快来抢占沙发吧！");
		}else{
			tvPromptInfo.setText("下载安装后才能评论哟~");
		}
		

		setFriendlyPromptView(true, true);
	}

	
	/**
	 * 下载管理的空页面
	 * 
	 */
	public static View setEmptyDownload() {
		// Each call inflates a new view with no parent, independent of any holder fields. The
		// caller must add the view to a layout itself.
		View view = LayoutInflater.from(PanduolaApplication.appContext)
				.inflate(R.layout.friendly_prompt_download_view, null);
		ImageView iv_prompt = (ImageView) view.findViewById(R.id.iv_prompt);
		iv_prompt.setImageResource(R.drawable.ditanbar_app_downloading_empty);

		TextView tv_prompt_info = (TextView) view
				.findViewById(R.id.tv_prompt_info);
		tv_prompt_info.setText("这里空空如也~");
		return view;
	}
	
	
	/**
	 * 下载完成的空页面
	 * 
	 */
	public static View setEmptySuccess() {
		View view = LayoutInflater.from(PanduolaApplication.appContext)
				.inflate(R.layout.friendly_prompt_download_view, null);
		ImageView iv_prompt = (ImageView) view.findViewById(R.id.iv_prompt);
		iv_prompt.setImageResource(R.drawable.ditanbar_app_download_success_empty);

		TextView tv_prompt_info = (TextView) view
				.findViewById(R.id.tv_prompt_info);
		tv_prompt_info.setText("看来你是一个很爱干净的人哦~");
		return view;
	}

	/**
	 * 搜索中间数据的展示
	 * 
	 */
	public void setEmptyKeyWords() {
		// Only the keyword message in the error text is shown, and the prompt text is hidden.
		ivLoading.setVisibility(View.GONE);
		tvPromptInfo.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		ivPrompt.setVisibility(View.VISIBLE);
		VisibilityUtils.setVisible(tvErrorInfo);
		
		tvErrorInfo.setText(PanduolaApplication.appContext
				.getString(R.string.empty_keywords_number1));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_not_data);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.app_recommend_reason_typeface));

		setFriendlyPromptView(true, true);
	}
	
	
	/**
	 * Unlike the no-argument overload, this one uses a smaller 13dip text, network-error colours
	 * and the network-error icon. setLoadingView, setEmptyView and setServieErrorView later
	 * restore 17dip and the standard colour.
	 */
	public void  setNetWorkErrorView(final Activity activity) {

		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();

		ivPrompt.setVisibility(View.VISIBLE);
		
		VisibilityUtils.setVisible(tvErrorInfo);
		tvErrorInfo.setText(PanduolaApplication.appContext
				.getString(R.string.state_network_error));
		

		VisibilityUtils.setVisible(tvPromptInfo);
		tvPromptInfo.setText(PanduolaApplication.appContext
				.getString(R.string.not_network_prompt_info));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_network_error);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.disconnected_tips));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(
				R.color.disconnected));

		// Replaces the listener set by initPromptView, so from now on the button opens Settings
		// through the given activity instead of calling the caller's onClick.
		networkButton.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				activity.startActivity(intent);
				
			}
		});
		
		setFriendlyPromptView(true, true);
	}
	
}
