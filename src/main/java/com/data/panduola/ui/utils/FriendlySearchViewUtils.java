/*
 * Switches a prompt area between loading, empty-result, server-error, network-error and
 * empty-keyword states, with a second, independent copy of the same views and methods whose names
 * end in 2. Each state method sets the visibility, text, image, text size and colours of the child
 * views it handles, then shows the container through setFriendlyPromptView, so a new state
 * replaces whatever the previous one left behind. The view fields stay null until the xUtils
 * @ViewInject binding fills them, so no method may run before that binding. Strings and colours
 * are read through the application context held in PanduolaApplication.
 */
package com.data.panduola.ui.utils;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FriendlySearchViewUtils {

	/**
	 * Outer container of the first set. setFriendlyPromptView, setVisible and setGone change only
	 * this view's visibility and clickability, leaving its children as the last state method set
	 * them.
	 */
	@ViewInject(R.id.friendly_search_view)
	public  View friendlyPromptView;
	@ViewInject(R.id.iv_loading)
	private ImageView ivLoading;
	@ViewInject(R.id.iv_prompt)
	private ImageView ivPrompt;
	@ViewInject(R.id.tv_prompt_info)
	public TextView tvPromptInfo;
	@ViewInject(R.id.tv_error_info)
	public TextView tvErrorInfo;
	@ViewInject(R.id.setting_network)
	public Button networkButton;

	/**
	 * Container of the second set, driven only by the methods ending in 2; it and the other fields
	 * ending in 2 share no state with the first set.
	 */
	@ViewInject(R.id.friendly_search_view2)
	public  View friendlyPromptView2;
	@ViewInject(R.id.iv_loading2)
	private ImageView ivLoading2;
	@ViewInject(R.id.iv_prompt2)
	private ImageView ivPrompt2;
	@ViewInject(R.id.tv_prompt_info2)
	private TextView tvPromptInfo2;
	@ViewInject(R.id.tv_error_info2)
	private TextView tvErrorInfo2;
	@ViewInject(R.id.setting_network2)
	private Button networkButton2;


	/**
	 * Shows the first container (VISIBLE) or removes it (GONE, so it takes no layout space), and
	 * sets whether it consumes clicks. State methods pass false for loading and network error, and
	 * true for the empty, server-error and empty-keyword states.
	 */
	public void setFriendlyPromptView(boolean isVisibility,boolean isClick){
		if (isVisibility) {
			friendlyPromptView.setVisibility(View.VISIBLE);
		}else {
			friendlyPromptView.setVisibility(View.GONE);
		}
		friendlyPromptView.setClickable(isClick);
	}
	/**
	 * Loading state: hides the prompt image, error line and network button that an error state may
	 * have left visible, then shows the spinner and the loading text. The rotation is started
	 * through AnimationRotate, and the other state methods call clearAnimation to stop it.
	 */
	public void setLoadingView(){
		networkButton.setVisibility(View.GONE);
		ivPrompt.setVisibility(View.GONE);
		tvErrorInfo.setVisibility(View.GONE);
		ivLoading.setVisibility(View.VISIBLE);
		tvPromptInfo.setVisibility(View.VISIBLE);
		tvPromptInfo.setText(PanduolaApplication.appContext.getString(R.string.loading_date));
		AnimationRotate.rotatebolowImage(ivLoading);
		// Size and colours are reset here because setNetWorkErrorView switches the prompt line to
		// 12dip and to the disconnected colours.
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView(true, false);
	}

	public void setEmptyView(){
		networkButton.setVisibility(View.GONE);
		ivLoading.setVisibility(View.GONE);
		// Stops the rotation started by setLoadingView; making the view GONE does not remove the
		// animation attached to it.
		ivLoading.clearAnimation();
		ivPrompt.setVisibility(View.VISIBLE);
		tvErrorInfo.setVisibility(View.VISIBLE);
		tvPromptInfo.setVisibility(View.VISIBLE);
		tvErrorInfo.setText(PanduolaApplication.appContext.getString(R.string.empty_date));
		tvPromptInfo.setText(PanduolaApplication.appContext.getString(R.string.empty_date_prompt_info));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_not_data);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView(true, true);
	}
	/**
	 * Server-error state: the same layout as the empty state but with the service-error texts and
	 * image, and the container stays clickable.
	 */
	public void setServieErrorView(){
		networkButton.setVisibility(View.GONE);
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		ivPrompt.setVisibility(View.VISIBLE);
		tvErrorInfo.setVisibility(View.VISIBLE);
		tvPromptInfo.setVisibility(View.VISIBLE);
		tvErrorInfo.setText(PanduolaApplication.appContext.getString(R.string.service_error));
		tvPromptInfo.setText(PanduolaApplication.appContext.getString(R.string.service_error_prompt_info));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_service_error);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView(true, true);
	}

	/**
	 * Network-error state, the only state in this set that shows networkButton. It shrinks the
	 * prompt line to 12dip and uses the disconnected colours, which every other state method of
	 * this set resets to 17dip and the standard colour.
	 */
	public void setNetWorkErrorView(){
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		ivPrompt.setVisibility(View.VISIBLE);
		tvErrorInfo.setVisibility(View.VISIBLE);
		tvPromptInfo.setVisibility(View.VISIBLE);
		tvErrorInfo.setText(PanduolaApplication.appContext.getString(R.string.state_network_error));
		tvPromptInfo.setText(PanduolaApplication.appContext.getString(R.string.not_network_prompt_info));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_network_error);
		networkButton.setVisibility(View.VISIBLE);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.disconnected_tips));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.disconnected));
		setFriendlyPromptView(true, false);
	}
	/**
	 * Empty-keyword state: shows the no-data image with one line from empty_keywords_number1. Only
	 * tvErrorInfo gets new text, so tvPromptInfo keeps its old text while it is hidden.
	 */
	public void setEmptyKeyWords(){
		networkButton.setVisibility(View.GONE);
		ivLoading.setVisibility(View.GONE);
		// The other states in this set make tvPromptInfo visible again.
		tvPromptInfo.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		ivPrompt.setVisibility(View.VISIBLE);
		tvErrorInfo.setVisibility(View.VISIBLE);
		tvErrorInfo.setText(PanduolaApplication.appContext.getString(R.string.empty_keywords_number1));
		ivPrompt.setImageResource(R.drawable.ditanbar_prompt_not_data);
		tvPromptInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView(true, true);
	}
	/**
	 * Shows the container without touching its children or its clickability, so it redisplays
	 * whatever state was last applied.
	 */
	public void setVisible(){
		friendlyPromptView.setVisibility(View.VISIBLE);
	}
	public void setGone(){
		friendlyPromptView.setVisibility(View.GONE);
	}



	/**
	 * 第二套友好UI提示操作
	 * */
	public void setFriendlyPromptView2(boolean isVisibility,boolean isClick){
		// Same rule as setFriendlyPromptView, applied to the second container.
		if (isVisibility) {
			friendlyPromptView2.setVisibility(View.VISIBLE);
		}else {
			friendlyPromptView2.setVisibility(View.GONE);
		}
		friendlyPromptView2.setClickable(isClick);
	}
	/**
	 * Loading state for the second set. Unlike setLoadingView, it does not set tvPromptInfo2's
	 * visibility, and no method of this set hides that view.
	 */
	public void setLoadingView2(){
		networkButton2.setVisibility(View.GONE);
		ivPrompt2.setVisibility(View.GONE);
		tvErrorInfo2.setVisibility(View.GONE);
		ivLoading2.setVisibility(View.VISIBLE);
		tvPromptInfo2.setText(PanduolaApplication.appContext.getString(R.string.loading_date));
		AnimationRotate.rotatebolowImage(ivLoading2);
		tvPromptInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView2(true, false);
	}

	public void setEmptyView2(){
		networkButton2.setVisibility(View.GONE);
		ivLoading2.setVisibility(View.GONE);
		ivLoading2.clearAnimation();
		ivPrompt2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setText(PanduolaApplication.appContext.getString(R.string.empty_date));
		tvPromptInfo2.setText(PanduolaApplication.appContext.getString(R.string.empty_date_prompt_info));
		ivPrompt2.setImageResource(R.drawable.ditanbar_prompt_not_data);
		tvPromptInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView2(true, true);
	}
	public void setServieErrorView2(){
		networkButton2.setVisibility(View.GONE);
		ivLoading2.setVisibility(View.GONE);
		ivLoading2.clearAnimation();
		ivPrompt2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setText(PanduolaApplication.appContext.getString(R.string.service_error));
		tvPromptInfo2.setText(PanduolaApplication.appContext.getString(R.string.service_error_prompt_info));
		ivPrompt2.setImageResource(R.drawable.ditanbar_prompt_service_error);
		tvPromptInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView2(true, true);
	}

	public void setNetWorkErrorView2(){
		ivLoading2.setVisibility(View.GONE);
		ivLoading2.clearAnimation();
		ivPrompt2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setText(PanduolaApplication.appContext.getString(R.string.state_network_error));
		tvPromptInfo2.setText(PanduolaApplication.appContext.getString(R.string.not_network_prompt_info));
		ivPrompt2.setImageResource(R.drawable.ditanbar_prompt_network_error);
		networkButton2.setVisibility(View.VISIBLE);
		// The second set's network-error prompt uses 13dip where the first set uses 12dip; the
		// other states of this set reset it to 17dip.
		tvPromptInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tvPromptInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.disconnected_tips));
		tvErrorInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.disconnected));
		setFriendlyPromptView2(true, false);
	}
	/**
	 * Empty-keyword state for the second set. Unlike setEmptyKeyWords, it keeps tvPromptInfo2
	 * visible and fills it from empty_keywords_number2.
	 */
	public void setEmptyKeyWords2(){
		networkButton2.setVisibility(View.GONE);
		ivLoading2.setVisibility(View.GONE);
		ivLoading2.clearAnimation();
		ivPrompt2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setVisibility(View.VISIBLE);
		tvErrorInfo2.setText(PanduolaApplication.appContext.getString(R.string.empty_keywords_number1));
		tvPromptInfo2.setText(PanduolaApplication.appContext.getString(R.string.empty_keywords_number2));
		ivPrompt2.setImageResource(R.drawable.ditanbar_prompt_not_data);
		tvPromptInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tvPromptInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		tvErrorInfo2.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.app_recommend_reason_typeface));
		setFriendlyPromptView2(true, true);
	}
	/**
	 * Visibility-only toggle for the second container, matching setVisible and setGone of the
	 * first set.
	 */
	public void setVisible2(){
		friendlyPromptView2.setVisibility(View.VISIBLE);
	}
	public void setGone2(){
		friendlyPromptView2.setVisibility(View.GONE);
	}

}
