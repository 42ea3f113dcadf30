/*
 * Runs the main screen: a sliding menu beside a content area that swaps between a home fragment
 * and a search-result fragment, under a toolbar that switches between a home bar and a search bar.
 * onCreate starts the update and statistics services, builds the menu, finds the views, shows the
 * download badge, registers the badge-count and connectivity receivers, then shows the home
 * fragment. Searches from the keyboard search key or the search button both trim the input and
 * call setTabSelection(1, keyword). The Back key reads isSearch, searchResultFragment and count
 * together. onDestroy unregisters the receivers and stops all app downloads.
 */
package com.data.panduola;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.data.panduola.activity.AppDownloadManagerActivity;
import com.data.panduola.activity.SampleList;
import com.data.panduola.engine.impl.ApkService;
import com.data.panduola.engine.impl.ApplicationStateChangedHandler;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.receiver.UpdateNumberChangedReceiver;
import com.data.panduola.service.UserBehaviorService;
import com.data.panduola.ui.fragment.MainFragment;
import com.data.panduola.ui.fragment.MenuFragment;
import com.data.panduola.ui.fragment.SearchResultFragment;
import com.data.panduola.ui.utils.AnimationDownload;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.view.mslidingmenu.SimpleSlidingMenu;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ValuesConfig;

public class MainActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private ImageView ibtn_trigger, iv_search_download, iv_main_download,
			search, iv_delete, iv_divider, iv_return, iv_search_invoke,
			iv_erweima;
	private RelativeLayout ll_main;
	private LinearLayout ll_search;
	private EditText mEditText;
	private TextView downloadCount, downloadCount2;
	private FrameLayout flytDownloadCount, flytDownloadCount2;
	private SimpleSlidingMenu slidingMenu;
	private UpdateNumberChangedReceiver updateNumberChangedReceiver;
	private NetStateChangedReceiver netStateChangedReceiver;
	private MainFragment mainfragment;
	private SearchResultFragment searchResultFragment;
	private Bundle bundle;
	public static final int APP_UNINSTALL_ACTIVITY = 11;
	private ApkService apkService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and the theme is set before
		// super.onCreate inflates anything.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		startService();
		HttpRequestUtils.sendAppDownloadStatistics(this);
		setContentView(R.layout.activity_main);
		// The sliding menu attaches to containers in the inflated layout, so it needs
		// setContentView first. showBadge needs the views that initViews finds, so their order
		// matters too.
		InitSlidingMenu();
		initViews();
		showBadge(true);
		registerBoradcastReceiver();
		setTabSelection(0, "");
	}

	/**
	 * searchType becomes 1 only on the search path and is passed to the result fragment. keyWord
	 * holds the last trimmed query; the text watcher, the keyboard search key and the search
	 * button all write it.
	 */
	int searchType = 0;
	String keyWord = "";

	/**
	 * Index 1 hides home and swaps any earlier result fragment for a new SearchResultFragment(0),
	 * with the keyword under "SearchkeyWord" and searchType in its arguments. Any other index
	 * creates home once, drops the result fragment and adds home. For example, searching "abc" and
	 * then "xyz" removes the first result fragment before adding the second, so only one is
	 * attached.
	 */
	public void setTabSelection(int index, String Skeywrod) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (index == 1) {
			searchType = 1;
			if (mainfragment != null) {
				transaction.hide(mainfragment);
			}
			if (searchResultFragment != null) {
				transaction.remove(searchResultFragment);
			}
			searchResultFragment = new SearchResultFragment(0);
			bundle = new Bundle();
			bundle.putString("SearchkeyWord", Skeywrod);
			bundle.putInt("searchType", searchType);
			searchResultFragment.setArguments(bundle);
			transaction.add(R.id.content, searchResultFragment);
		} else {
			if (mainfragment == null) {
				mainfragment = new MainFragment();
			}
			if (searchResultFragment != null) {
				transaction.remove(searchResultFragment);
				searchResultFragment = null;
			}
			transaction.add(R.id.content, mainfragment);
		}
		// Every switch is recorded on the back stack, so when onKeyDown returns false the default
		// back handling can reverse it.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void initViews() {
		findViews();
		setUpdateNum(downloadCount, downloadCount2);
		setListener();
	}

	// 设置更新数字的显示
	private void showBadge(boolean isShowAnim) {
		// Passes the frames, icons and counters of both bars, so the home bar and the search bar
		// show the same count. isShowAnim is true at startup and when the add-count broadcast
		// arrives.
		AnimationDownload.showBadgeSearch(MainActivity.this,
				flytDownloadCount, flytDownloadCount2, iv_main_download,
				iv_search_download, downloadCount, downloadCount2, isShowAnim);
	}

	private void findViews() {
		ll_main = (RelativeLayout) findViewById(R.id.ll_main);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ibtn_trigger = (ImageView) findViewById(R.id.iv_sliding);
		iv_main_download = (ImageView) findViewById(R.id.iv_main_download);
		iv_search_download = (ImageView) findViewById(R.id.iv_search_download);
		flytDownloadCount = (FrameLayout) findViewById(R.id.flyt_download_count);
		flytDownloadCount2 = (FrameLayout) findViewById(R.id.flyt_download_count2);
		downloadCount = (TextView) findViewById(R.id.download_count);
		downloadCount2 = (TextView) findViewById(R.id.downloadCount2);
		search = (ImageView) findViewById(R.id.search);
		iv_return = (ImageView) findViewById(R.id.iv_back);
		iv_search_invoke = (ImageView) findViewById(R.id.search_keyword_invoke);
		mEditText = (EditText) findViewById(R.id.search_keyword_input);
		iv_delete = (ImageView) findViewById(R.id.delete_img);
		iv_divider = (ImageView) findViewById(R.id.divider);
		iv_erweima = (ImageView) findViewById(R.id.search_erweima);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text stores the trimmed keyword and shows the delete button and
				// divider. Empty text only resets the hint; the delete click handler is what hides
				// those two views again.
				if (s != null && s.length() > 0) {
					keyWord = mEditText.getText().toString().trim();
					iv_delete.setVisibility(View.VISIBLE);
					iv_divider.setVisibility(View.VISIBLE);
				} else if (s.length() == 0) {
					mEditText.setHint("请输入关键字");
				}
			}

		});

		// 软键盘的搜索键
		mEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_ACTION_GO is consumed and does nothing. Other unlisted actions
						// return false, so the editor's default handling runs.
						switch (actionId) {
						case EditorInfo.IME_ACTION_GO:
							return true;

						case EditorInfo.IME_ACTION_SEARCH:
							keyWord = mEditText.getText().toString().trim();

							// The keyboard is hidden through the view's window token before the
							// fragments are swapped.
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}

							// Input of only spaces trims to an empty string, so it shows the toast
							// instead of starting a search.
							if (keyWord.length() == 0) {
								PromptManager.showToast(MainActivity.this,
										"请输入关键字");
							} else {

								com.data.panduola.utils.LoggerUtils
										.info("SearchActivity的软键盘keyWord值："
												+ keyWord);
								setTabSelection(1, keyWord);
							}
							return true;
						}
						return false;
					}
				});

	}

	/**
	 * Every one of these clicks goes to onClick, which switches on the view id.
	 */
	private void setListener() {
		ibtn_trigger.setOnClickListener(this);
		iv_main_download.setOnClickListener(this);
		iv_search_download.setOnClickListener(this);
		search.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		iv_search_invoke.setOnClickListener(this);
		iv_erweima.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	public void registerBoradcastReceiver() {
		registerDownloadCountChangedReceiver();
		registerHandleOnNetStateChangedReceiver();
	}

	/**
	 * The add-count action redraws the badge with animation; the other count action redraws it
	 * without animation.
	 */
	private BroadcastReceiver downloadCountChangeBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.qxhl.ditanbar.add.download.conut.change")) {
				MainActivity.this.showBadge(true);
			} else if (action
					.equals("com.qxhl.ditanbar.download.conut.change")) {
				MainActivity.this.showBadge(false);
			}
		}
	};

	private void registerDownloadCountChangedReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.qxhl.ditanbar.download.conut.change");
		intentFilter
				.addAction("com.qxhl.ditanbar.add.download.conut.change");
		// The receiver is registered on the activity, so unRegisterReceiver has to release it in
		// onDestroy.
		registerReceiver(downloadCountChangeBroadcastReceiver, intentFilter);
	}

	private void registerHandleOnNetStateChangedReceiver() {
		LoggerUtils.i("registerHandleOnNetStateChangedReceiver");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		// getNetStateChangedReceiver creates the receiver and stores it in
		// netStateChangedReceiver, the field that unRegisterReceiver later reads.
		registerReceiver(getNetStateChangedReceiver(), filter);
	}

	// 服务
	private void startService() {
		// 启动轮询下载更新数量请求服务
		startApksUpdateService();

		// PanduolaApplication.onCreate puts "boot" as true. The first MainActivity created in the
		// process sends one UserBehaviorService report with behaviorStatistics 2, then clears the
		// flag so later recreations skip the report.
		if ((Boolean) PanduolaApplication.tmpMap.get("boot")) {
			PanduolaApplication.tmpMap.put("boot", false);
			// Reports this launch to the boot statistics.
			startService(new Intent(this, UserBehaviorService.class).putExtra("behaviorStatistics", 2));
		}
	}

	private void startApksUpdateService() {
		LoggerUtils.i("ApksUpdateService");
		// This instance is kept in a field. setUpdateNum makes its own local ApkService.
		apkService = new ApkService();
		apkService.startApksUpdateService(this);
	}

	// 设置更新数字的显示
	private void setUpdateNum(TextView mTextView, TextView mTextView2) {
		// Runs a sync of updatable apks; the badge text itself comes from showBadge.
		ApkService apkService = new ApkService();
		apkService.syncUpdateApks(this);
	}

	MenuFragment mMenuFragment = null;
	boolean isSlideOpen = false;

	/**
	 * 初始化侧滑菜单
	 */
	private void InitSlidingMenu() {
		// The guard means the menu is set up only once per activity instance.
		if (slidingMenu == null) {
			this.slidingMenu = (SimpleSlidingMenu) findViewById(R.id.container);
			slidingMenu.attachToActivity(R.id.ll_main_content,
					R.id.ll_main_menu);
			slidingMenu.setBehindOffset(0.83f);
			slidingMenu
					.setOnMenuActionListener(new SimpleSlidingMenu.OnMenuActionListener() {
						// isSlideOpen is read in onResume. mMenuFragment is assigned further down
						// in this same method, before the menu can open.
						@Override
						public void onStartOpen() {
							// 记录 打开状态
							isSlideOpen = true;
							mMenuFragment.updateLoginStateUI();
						}
					});

			slidingMenu
					.setOnInterceptListener(new SimpleSlidingMenu.OnInterceptListener() {
						@Override
						public boolean onInterceptListener(MotionEvent ev) {
							// Returns false only when the menu is closed, home is visible and its
							// pager is past page 0. Every other case returns true; for example, on
							// pager page 2 the listener returns false.
							if (!slidingMenu.isMenuShowing()
									&& mainfragment != null
									&& mainfragment.isVisible()) {
								ViewPager viewpager = mainfragment
										.getMainViewPager();
								if (viewpager != null
										&& viewpager.getCurrentItem() != 0) {
									return false;
								}
							}
							return true;
						}
					});

			FragmentManager fm = this.getSupportFragmentManager();
			if (mMenuFragment == null) {
				// The fragment is created once and put in the menu container with replace, so a
				// repeated commit does not stack a second copy.
				mMenuFragment = new MenuFragment(slidingMenu);
			}
			fm.beginTransaction()
					.replace(R.id.ll_main_menu, mMenuFragment).commit();
		}
	}

	private NetStateChangedReceiver getNetStateChangedReceiver() {
		// Each call builds a new anonymous receiver and overwrites the field; registration calls
		// it once.
		netStateChangedReceiver = new NetStateChangedReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				LoggerUtils.i("NetStateChangedReceiver action " + action);
				if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
					handleOnNetStateChanged();
				}
			}

			@Override
			public void handleOnNetStateChanged() {
				LoggerUtils.i("handleOnNetStateChanged");
				ApplicationStateChangedHandler applicationStateChangedHandler = new ApplicationStateChangedHandler();
				applicationStateChangedHandler.setStopAllAppDownload();
				applicationStateChangedHandler
						.sendAppInstalledOrUninstalledStatistics(MainActivity.this);
			}
		};

		return netStateChangedReceiver;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sliding:
			slidingMenu.toggle();
			break;
		// Shows the search bar with empty text. Decrementing count discards a pending first Back
		// press: count 1 drops to 0, so the next Back on home shows the toast again instead of
		// finishing.
		case R.id.search: // 进入搜索页面
			ll_main.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			mEditText.setText("");
			isSearch = true;
			if (count > 0)
				count--;
			break;
		case R.id.iv_main_download: // 进入下载页面
			Intent intent = new Intent(MainActivity.this,
					AppDownloadManagerActivity.class);
			startActivity(intent);
			BaseAnimation.translateBetweenActivity(MainActivity.this);
			break;
		case R.id.iv_back: // 主页
			ll_main.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			mEditText.setText("");
			isSearch = false;

			// The result fragment is removed only if one exists; otherwise only the bars switch
			// back.
			if (searchResultFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.remove(searchResultFragment);
				transaction.show(mainfragment);
				transaction.commit();
				isSearch = false;
				ll_main.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
			}
			break;
		// Uses the same trimming, keyboard hiding and empty-input check as the keyboard search
		// key.
		case R.id.search_keyword_invoke: // 搜索
			keyWord = mEditText.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}

			if (keyWord.length() == 0) {
				PromptManager.showToast(MainActivity.this, "请输入关键字");
			} else {
				System.out.println("输入的关键字=" + keyWord);
				setTabSelection(1, keyWord);
			}
			break;
		// Clearing the text also hides the delete button and divider, which the text watcher never
		// hides.
		case R.id.delete_img: // 清空搜索框
			mEditText.setText("");
			iv_delete.setVisibility(View.GONE);
			iv_divider.setVisibility(View.GONE);
			break;
		case R.id.iv_search_download: // 搜索页面-»下载管理
			Intent intent2 = new Intent(MainActivity.this,
					AppDownloadManagerActivity.class);
			startActivity(intent2);
			BaseAnimation.translateBetweenActivity(MainActivity.this);
			break;
		default:
			break;
		}
	}

	// 处理点击返回健的handler
	private static Boolean isExit = false;
	/**
	 * count is the number of Back presses on home since the last resume; onResume resets it and
	 * the search click lowers it.
	 */
	int count = 0;
	boolean isSearch = false;

	/**
	 * The first call sets isExit, shows the toast and posts a message 2000 ms later that clears
	 * the flag. A second call before that message arrives finishes the activity.
	 */
	protected void exit() {
		if (!isExit) {
			isExit = true;
			PromptManager.showToast(MainActivity.this,
					ValuesConfig.getStringConfig(R.string.app_exit));
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * There is no time window here: the first press shows the toast and the second finishes. For
	 * example, Back, Back finishes the activity unless a resume or a search click comes between
	 * them.
	 */
	public void Systemexit() {
		count++;
		if (count == 1) {
			PromptManager.showToast(MainActivity.this,
					ValuesConfig.getStringConfig(R.string.app_exit));
		} else if (count >= 2) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Three Back cases. Search with a result restores home and returns false. Search bar with
		// no result just switches the bars and consumes the key. Home goes through Systemexit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false on the search-result path lets the activity's default back handling
			// run after the local state is reset.
			if (isSearch && searchResultFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.remove(searchResultFragment);
				transaction.show(mainfragment);
				transaction.commit();
				isSearch = false;
				ll_main.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				isHandled = false;
				return isHandled;
			} else if (!isSearch) {
				isHandled = true;
				// 调用系统推出界面
				Systemexit();
			} else {
				ll_main.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				isSearch = false;
				isHandled = true;
			}

		} else {
			isHandled = super.onKeyDown(keyCode, event); //调用基类的方法
		}

		return isHandled;
	}

	int i = 0, flag = 1;

	@Override
	protected void onResume() {
		// Resetting count means leaving home again needs two presses after any return to this
		// screen.
		count = 0;
		i++;

		// If the menu fragment asked for the menu to stay open and the menu had been opened, both
		// flags are cleared and the menu is toggled.
		if (mMenuFragment.m_ManagerFramentUtil.keepOpen && isSlideOpen) {
			i = 0;
			mMenuFragment.m_ManagerFramentUtil.keepOpen = false;
			isSlideOpen = false;
			slidingMenu.toggle();
		}

		super.onResume();
		// Duration tracking starts after super.onResume; onPause saves it, so the two calls stay
		// paired.
		StatisticsDatd.StatisticsDuration(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		StatisticsDatd.saveDuration(this);
	}

	@Override
	public void onDestroy() {
		LoggerUtils.i("mainActivity onDestroy");
		// Receivers are released before downloads are stopped and before super.onDestroy.
		unRegisterReceiver();
		handleOnDestroy();
		super.onDestroy();
	}

	private void unRegisterReceiver() {
		if (updateNumberChangedReceiver != null) {
			unregisterReceiver(updateNumberChangedReceiver);
		}

		if (downloadCountChangeBroadcastReceiver != null) {
			unregisterReceiver(downloadCountChangeBroadcastReceiver);
		}

		if (netStateChangedReceiver != null) {
			unregisterReceiver(netStateChangedReceiver);
		}

		// The fields are nulled so that a second call skips the unregister calls.
		updateNumberChangedReceiver = null;
		downloadCountChangeBroadcastReceiver = null;
		netStateChangedReceiver = null;
	}

	private void handleOnDestroy() {
		ApplicationStateChangedHandler applicationStateChangedHandler = new ApplicationStateChangedHandler();
		applicationStateChangedHandler.setStopAllAppDownload();
	}
}
