/*
 * Serves as the base for the screens above: it applies the shared theme before the activity's own
 * onCreate and swaps the action bar title for a custom bar showing getActivityTitle() and a back
 * button. Tapping that button, the home item or the back key closes the screen with
 * BaseAnimation.translateFinishActivity. onResume and onPause send the page name and context from
 * getName and getContext to StatisticsDatd, so subclasses override those two to be counted.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.utils.BaseAnimation;

public abstract class BaseActionBarActivity extends SherlockFragmentActivity {

	private View customNav;
	protected LinearLayout llty_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place when the window and action bar
		// are created.
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		initActionBar();
	}

	/**
	 * 初始化标题栏
	 */
	public void initActionBar() {

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false); // 是否隐藏主页多功能按钮的返回箭头
		actionBar.setDisplayShowTitleEnabled(false); // 是否显示 默认true

		// 自定义返回样式
		customNav = LayoutInflater.from(this).inflate(
				R.layout.custom_view_back, null);
		// 返回标题
		TextView textView = (TextView) customNav
				.findViewById(R.id.iv_return_title);
		// A subclass's getActivityTitle runs here during the base onCreate, before the subclass's
		// own onCreate body, so it must not rely on fields set there.
		textView.setText(getActivityTitle());

		// 返回按钮
		llty_return = (LinearLayout) customNav.findViewById(R.id.llty_return);
		llty_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
				BaseAnimation.translateFinishActivity(BaseActionBarActivity.this);
			}

		});
		getSupportActionBar().setCustomView(
				customNav,
				new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			BaseAnimation.translateFinishActivity(this);
			result = true;
			break;

		}
		// Items other than home return false, leaving them unhandled here.
		return result;
	}

	public abstract CharSequence getActivityTitle();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			BaseAnimation.translateFinishActivity(this);
			// Returning true consumes the back key so the framework's default back handling does
			// not also run.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatisticsDatd.statisticsPage(getName());
		StatisticsDatd.StatisticsDuration(getContext());

	}

	/**
	 * 设置 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsDatd.savePage(getName());
		StatisticsDatd.saveDuration(getContext());
	}

	/**
	 * 子类可重写的方法，返回用于统计的页面名称
	 * 
	 * @return 返回名称
	 */
	protected String getName() {
		return null;
	}

	/**
	 * 子类非必需重写的方法，如果重写需要return this
	 */
	protected Context getContext() {
		return null;
	}

}
