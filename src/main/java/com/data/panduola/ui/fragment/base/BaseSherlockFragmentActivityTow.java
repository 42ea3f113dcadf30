/*
 * Abstract base activity that replaces the action bar contents with a custom view inflated from
 * the shared download layout. The title comes from the intent's name extra or from
 * getActivityTitle. The download, search, badge and count views are hidden, and only the return
 * and download views get click handlers. Two download-count broadcasts refresh the badge while the
 * activity lives, and page and duration statistics use the getName and getContext hooks.
 */
package com.data.panduola.ui.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.AppDownloadManagerActivity;
import com.data.panduola.activity.SampleList;
import com.data.panduola.ui.utils.AnimationDownload;
import com.data.panduola.utils.BaseAnimation;

import org.apache.commons.lang3.StringUtils;

/**
 * 进行统一的init方法
 * 
 * */
public abstract class BaseSherlockFragmentActivityTow extends SherlockFragmentActivity {
	protected String actionBarName;
	protected String id;
	protected String pushId;
	/**
	 * customNav holds the inflated bar that is installed as the action bar's custom view.
	 */
	protected View search, customNav;
	protected ImageView download;
	protected FrameLayout flytDownloadCount;
	protected LinearLayout lltyReturn, layout_id;
	protected TextView downloadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is created with it.
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		// Must run before setCustomView, which writes actionBarName into the title.
		getIntentValue();
		setCustomView();
	}

	private void getIntentValue() {
		actionBarName = getIntent().getStringExtra("name");

		// StringUtils.isEmpty treats null and empty alike, so a missing name extra also falls back
		// to getActivityTitle.
		if (StringUtils.isEmpty(actionBarName)) {
			actionBarName = getActivityTitle().toString();
		}

		id = getIntent().getStringExtra("id");
		System.out.println("--------->" + id);
		pushId = getIntent().getStringExtra("pushId");

	}

	/** 创建ActionBar的自定义布局 */
	private void setCustomView() {
		// Hiding home and title leaves only the custom view, which is enabled at the end.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		customNav = LayoutInflater.from(this).inflate(
				R.layout.custom_view_app_download, null);
		((TextView) customNav.findViewById(R.id.title)).setText(actionBarName);
		((TextView) customNav.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.person_name_orange));
		// The download icon stays hidden but still gets a click handler below.
		download = (ImageView) customNav.findViewById(R.id.download);
		download.setVisibility(View.GONE);
		search = (ImageView) customNav.findViewById(R.id.search);
		search.setVisibility(View.GONE);
		flytDownloadCount = (FrameLayout) customNav
				.findViewById(R.id.flyt_download_count);
		flytDownloadCount.setVisibility(View.GONE);
		layout_id = (LinearLayout) customNav.findViewById(R.id.layout_id);
		layout_id.setBackgroundResource(R.color.white);
		lltyReturn = (LinearLayout) customNav.findViewById(R.id.llty_return);
		downloadCount = (TextView) customNav.findViewById(R.id.download_count);
		downloadCount.setVisibility(View.GONE);

		getSupportActionBar().setCustomView(customNav);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// Initial badge update without animation; it must follow the view lookups, since showBadge
		// reads those fields.
		showBadge(false);
		// Registered on every creation and unregistered in onDestroy.
		registerBoradcastReceiver();
		setOnClickListener();
	}

	/**
	 * The add action animates the badge, while the plain change action refreshes it without
	 * animation.
	 */
	private BroadcastReceiver downloadCountChangeBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.qxhl.ditanbar.add.download.conut.change")) {
				showBadge(true);
			} else if (action
					.equals("com.qxhl.ditanbar.download.conut.change")) {
				showBadge(false);
			}
		}
	};

	private void showBadge(boolean isShowAnimation) {
		AnimationDownload.showBadge(this, flytDownloadCount, download,
				downloadCount, isShowAnimation);
	}

	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.qxhl.ditanbar.download.conut.change");
		intentFilter
				.addAction("com.qxhl.ditanbar.add.download.conut.change");
		registerReceiver(downloadCountChangeBroadcastReceiver, intentFilter);
	}

	/**
	 * The search view, though found above, gets no listener here.
	 */
	private void setOnClickListener() {
		lltyReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				BaseAnimation.translateFinishActivity(BaseSherlockFragmentActivityTow.this);
			}
		});

		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseSherlockFragmentActivityTow.this,
						AppDownloadManagerActivity.class));
				BaseAnimation.translateBetweenActivity(BaseSherlockFragmentActivityTow.this);
			}
		});

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadCountChangeBroadcastReceiver);
		super.onDestroy();
	}

	public abstract CharSequence getActivityTitle();
	
	/**
	 * 获取Activity的上下文
	 * **/
	protected Context getContext(){
		// The default null context goes to the duration statistics; subclasses override this.
		return null;
	}
	
	/**获取Activity的名称*/
	protected String getName(){
		return null;
	}
	/**
	 * Starts page and duration tracking; onPause saves both using the same hook values.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsDatd.statisticsPage(getName());
		StatisticsDatd.StatisticsDuration(getContext());
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsDatd.savePage(getName());
		StatisticsDatd.saveDuration(getContext());
	}
	
}
