/*
 * Shows how much of internal storage and of the SD card is used, as two progress bars with texts,
 * above a content area holding two fragments, one for installed apps and one for packages.
 * firstEnter adds both fragments under the tags "installed" and "packages", or reuses the ones the
 * FragmentManager already holds under those tags. setTabSelection then hides both, shows one and
 * recolours the two tab labels and their underline views. Tabs switch either by clicking a label
 * or by a horizontal fling read by mGestureDetector. Because each fragment's list takes touches
 * itself, the lists get touch listeners that feed the same detector, attached once a fragment's
 * view exists, in setTabSelection or onResumeFragments.
 */
package com.data.panduola.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.data.panduola.R;
import com.data.panduola.ui.fragment.AppInstalledManagerFragment;
import com.data.panduola.ui.fragment.AppPackagesManagerFragment;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;

public class AppManagerActivity extends BaseActionBarActivity implements View.OnClickListener {

	private AppInstalledManagerFragment appInstalledFragment;
	private AppPackagesManagerFragment appPackagesManagerFragment;

	private TextView tv_tab_packages;
	private TextView tv_tab_packages_line;
	private TextView tv_tab_installed;
	private TextView tv_tab_installed_line;
	/** 长方向抛动距离 **/
	private int verticalMinDistance = 100;
	/** 短轴方向速度 **/
	private int minVelocity = 0;
	/**
	 * Created in setGestureDetector before the first setTabSelection, and fed both by onTouchEvent
	 * and by the list touch listeners.
	 */
	public GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manager);

		ProgressBar pb_memery = (ProgressBar) findViewById(R.id.pb_memery);
		ProgressBar pb_sdcard = (ProgressBar) findViewById(R.id.pb_sdcard);

		TextView tv_memery_description = (TextView) findViewById(R.id.tv_memery_description);
		TextView tv_sdcard_description = (TextView) findViewById(R.id.tv_sdcard_description);

		initDiskSizeView(pb_memery, pb_sdcard, tv_memery_description,
				tv_sdcard_description);
		// initView must run before setOnClick and setTabSelection, which use the tab views it
		// looks up.
		initView();
		setOnClick();
		setGestureDetector();
		firstEnter();
		setTabSelection(1);

	}

	/**
	 * 设置手势
	 */
	private void setGestureDetector() {

		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {

						// A fling that moves more than 100 pixels vertically is consumed without
						// switching, so vertical list scrolls never change the tab.
						if (Math.abs(e1.getRawY() - e2.getRawY()) > verticalMinDistance) {
							return true;
						} else if (e2.getRawX() - e1.getRawX() > verticalMinDistance
								&& Math.abs(velocityX) > minVelocity) {
							// Right swipe: for e1 at x=300,y=500 and e2 at x=450,y=540 the
							// vertical move is 40 and the horizontal gain of 150 exceeds 100, so
							// the installed tab (0) is selected; with minVelocity 0, any nonzero
							// horizontal speed passes.
							setTabSelection(0);
						} else if (e1.getRawX() - e2.getRawX() > verticalMinDistance
								&& Math.abs(velocityX) > minVelocity) {
							// A left swipe of more than 100 pixels selects the packages tab (1).
							setTabSelection(1);
						} else {
							// Short flings fall back to the default listener result.
							return super.onFling(e1, e2, velocityX, velocityY);
						}

						return true;
					}
				});
	}

	/**
	 * 手势滑动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector sees every touch that reaches the activity itself, while super still
		// handles the event normally.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_tab_packages = (TextView) findViewById(R.id.tv_tab_packages);
		tv_tab_packages_line = (TextView) findViewById(R.id.tv_tab_packages_line);
		tv_tab_installed = (TextView) findViewById(R.id.tv_tab_installed);
		tv_tab_installed_line = (TextView) findViewById(R.id.tv_tab_installed_line);
	}

	/**
	 * 设置点击事件
	 */
	private void setOnClick() {
		tv_tab_packages.setOnClickListener(this);
		tv_tab_installed.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		LoggerUtils.d("onClick");
		switch (arg0.getId()) {
		case R.id.tv_tab_installed:
			setTabSelection(0);
			break;
		case R.id.tv_tab_packages:
			setTabSelection(1);
			break;
		}
	}

	@Override
	protected void onResumeFragments() {
		
		
		super.onResumeFragments();
		// Runs after fragments are resumed, when their views normally exist; in onCreate the
		// transactions have only been committed, so getView can still be null there.
		if(appPackagesManagerFragment!=null){
			View view = appPackagesManagerFragment.getView();
			if(view!=null){
				view.findViewById(R.id.lv_package_Manager).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						mGestureDetector.onTouchEvent(arg1);
						// Returning false leaves the list free to scroll and handle clicks while
						// the detector only watches the events.
						return false;
					}
				});
				
			}
		}
		if(appInstalledFragment!=null){
			View view = appInstalledFragment.getView();
			if(view!=null){
				view.findViewById(R.id.lv_installed_Manager).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						mGestureDetector.onTouchEvent(arg1);
						return false;
					}
				});
				
			}
		}
	}
	 

	/**
	 * 第一次进入本页面时候调用的方法，添加两个Fragment
	 */
	public void firstEnter() {
		// 开启一个Fragment事务
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// On recreation the FragmentManager restores fragments under these tags, so looking them
		// up first avoids adding a second copy of each.
		appInstalledFragment = (AppInstalledManagerFragment) fm.findFragmentByTag("installed");
		appPackagesManagerFragment = (AppPackagesManagerFragment) fm.findFragmentByTag("packages");
		if (appInstalledFragment == null) {
			appInstalledFragment = new AppInstalledManagerFragment();
			transaction.add(R.id.content, appInstalledFragment, "installed");
		}
		if (appPackagesManagerFragment == null) {
			appPackagesManagerFragment = new AppPackagesManagerFragment();
			transaction.add(R.id.content, appPackagesManagerFragment, "packages");
		}
		// Commit queues the transaction; the fragments' views are created later, not before this
		// method returns.
		transaction.commit();
	}

	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// 清除标签的背景色
		clearSelection();
		// Index 0 shows the installed-apps fragment and index 1 the packages fragment; any other
		// index only hides both fragments and clears the backgrounds.
		switch (index) {
		case 0:
			// Adds without a tag when the field is null, so firstEnter's tag lookup would not find
			// a fragment added here.
			if (appInstalledFragment == null) {
				appInstalledFragment = new AppInstalledManagerFragment();
				transaction.add(R.id.content, appInstalledFragment);
			} else {
				transaction.show(appInstalledFragment);
			}
			
			// The listener is attached only when the view already exists; otherwise
			// onResumeFragments attaches it later.
			if(appInstalledFragment!=null){
				View view = appInstalledFragment.getView();
				if(view!=null){
					view.findViewById(R.id.lv_installed_Manager).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mGestureDetector.onTouchEvent(arg1);
							return false;
						}
					});
			}
		  }
		
			
			
			tv_tab_installed_line.setVisibility(View.VISIBLE);
			tv_tab_packages_line.setVisibility(View.GONE);
			tv_tab_installed.setTextColor(ValuesConfig.getColorConfig(R.color.view_page_choose_true));
			tv_tab_packages.setTextColor(ValuesConfig.getColorConfig(R.color.view_page_choose_false));
			break;
			
			
		case 1:

			if (appPackagesManagerFragment == null) {
				appPackagesManagerFragment = new AppPackagesManagerFragment();
				transaction.add(R.id.content, appPackagesManagerFragment);
			} else {
				transaction.show(appPackagesManagerFragment);
			}
			
				if(appPackagesManagerFragment!=null){
					View view = appPackagesManagerFragment.getView();
					if(view!=null){
						view.findViewById(R.id.lv_package_Manager).setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								mGestureDetector.onTouchEvent(arg1);
								return false;
							}
						});
						
					}
				}

			tv_tab_packages_line.setVisibility(View.VISIBLE);
			tv_tab_installed_line.setVisibility(View.GONE);
			tv_tab_packages.setTextColor(ValuesConfig
					.getColorConfig(R.color.view_page_choose_true));
			tv_tab_installed.setTextColor(ValuesConfig
					.getColorConfig(R.color.view_page_choose_false));
			break;

		}
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态
	 */
	private void clearSelection() {
		tv_tab_packages.setBackgroundColor(getResources().getColor(
				R.color.view_page_background));
		tv_tab_installed.setBackgroundColor(getResources().getColor(
				R.color.view_page_background));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (appInstalledFragment != null) {
			transaction.hide(appInstalledFragment);
		}
		if (appPackagesManagerFragment != null) {
			transaction.hide(appPackagesManagerFragment);
		}

	}

	/**
	 *  初始化内存和SDCARD信息描述，设置进度
	 * @param pb_memery
	 * @param pb_sdcard
	 * @param tv_memery_description
	 * @param tv_sdcard_description
	 */
	private void initDiskSizeView(ProgressBar pb_memery, ProgressBar pb_sdcard,
			TextView tv_memery_description, TextView tv_sdcard_description) {
		
		// Sizes come from the PhoneUtils stat objects and are made non-negative with Math.abs
		// before used and free amounts are derived.
		long availableRom = Math.abs(PhoneUtils.getAvailable(PhoneUtils
				.getRomStatFs()));
		long totalRom = Math.abs(PhoneUtils.getTotal(PhoneUtils.getRomStatFs()));
		long availableSd = Math.abs(PhoneUtils.getAvailable(PhoneUtils
				.getSDStatFs()));
		long totalSd = Math.abs(PhoneUtils.getTotal(PhoneUtils.getSDStatFs()));
		
		LoggerUtils.d("gggavailableRom" + availableRom + "totalRom" + totalRom + "availableSd" + totalSd + "totalSd");
		
		// Used space is total minus available, shown first, followed by the free amount.
		tv_memery_description.setText("已用"
				+ SizeUtils.getFileSize(totalRom
						- availableRom)+"/" + "剩余" + SizeUtils.getFileSize(availableRom));
		tv_sdcard_description.setText("已用"
				+ SizeUtils.getFileSize(totalSd
						- availableSd)+"/" + "剩余" + SizeUtils.getFileSize(availableSd));

		// Progress runs on a 0 to 100000 scale: with total 8,000,000 and available 2,000,000, used
		// is 6,000,000, and 6,000,000*100000/8,000,000 gives 75000, three quarters of the bar; the
		// product is taken in long before the int cast.
		setMax(pb_memery, pb_sdcard, 100000);
		pb_memery
				.setProgress((int) ((totalRom - availableRom) * 100000 / totalRom));
		pb_sdcard.setProgress((int) ((totalSd - availableSd) * 100000 / totalSd));

	}

	private void setMax(ProgressBar pb_memery, ProgressBar pb_sdcard,
			int setMax) {
		pb_memery.setMax(setMax);
		pb_sdcard.setMax(setMax);

	}

	@Override
	protected void onPause() {

		super.onPause();


	}
	
	@Override
	protected void onDestroy() {
		// Drops the references to both fragments when the activity is destroyed.
		appInstalledFragment = null;
		appPackagesManagerFragment = null;
		super.onDestroy();
	}
	
	
	/**
	 *  android 物理按键返回监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (event.getAction()) {
		case KeyEvent.KEYCODE_BACK:

			finish();

			break;


		}

		// Whatever the switch did, the event is passed on to BaseActionBarActivity.onKeyDown,
		// which finishes the activity with BaseAnimation's transition on the back key.
		return super.onKeyDown(keyCode, event);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

	        // Handled by the base class, which finishes the activity on the home item.
	        return super.onOptionsItemSelected(item);
	    }
	

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.app_manager_back);
	}


}
