/*
 * Abstract base for activities with search: onCreate inflates a layout holding a title bar and a
 * search bar, wires the listeners, and shows the download-count badge. Two download-count
 * broadcasts refresh the badge. The search flow trims the keyword, hides the keyboard, and hands
 * any non-empty keyword to the setTabSelectionTow hook. Subclasses supply the title, the fragments
 * used after a search (through searchResultFragment and getTabSelection), and a context for
 * duration statistics. The click listeners and onKeyDown share the isSearch and isSearchTow flags,
 * which track whether the search bar is open.
 */
package com.data.panduola.ui.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.AppDownloadManagerActivity;
import com.data.panduola.engine.impl.ApplicationStateChangedHandler;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.SearchResultFragment;
import com.data.panduola.ui.utils.AnimationDownload;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PromptManager;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseSherlockFragmentActivity extends
		SherlockFragmentActivity {
	protected String actionBarName;
	protected String id;
	protected String pushId;
	protected ImageView download, search, ibtn_trigger;
	protected FrameLayout flytDownloadCount, flytDownloadCount2;
	protected LinearLayout lltyReturn, llsearchtop, llsearchtow;
	protected TextView downloadCount,downloadCount2, actionBarName2;
	protected FragmentTransaction transaction;
	protected SearchResultFragment searchResultFragment;
	protected ImageView ivBack, iv_search_invoke, iv_delete, iv_divider, iv_main_download, iv_return, iv_erweima,iv_search_download;
	protected EditText mEditText;
	/**
	 * Last non-empty keyword submitted; keyWord holds the current trimmed input.
	 */
	String lastKeyWord = "";
	String keyWord = "";
	/**
	 * Set to 1 on each submitted search, whether by keyboard or by button.
	 */
	public int searchType = 0;
	/**
	 * True while the search bar replaces the title bar; onKeyDown and the back icon reset it.
	 */
	protected boolean isSearch = false;
	protected boolean isSearchTow = false;
	public Bundle bundle;
	protected NetStateChangedReceiver netStateChangedReceiver;
	/**
	 * The add action animates the badge, while the plain count-change action updates it without
	 * animation.
	 */
	protected BroadcastReceiver downloadCountChangeBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.qxhl.ditanbar.add.download.conut.change")) {
				showBadge(true);
			} else if (action.equals("com.qxhl.ditanbar.download.conut.change")) {
				showBadge(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, otherwise the platform
		// rejects it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_view_app_download);
		// initViews also registers the download receiver, which onDestroy unregisters, so it must
		// run once per creation.
		initViews();
		// Draws the badge once at start, animated.
		showBadge(true);
	}

	
	private void getIntentValue() {
		actionBarName = getIntent().getStringExtra("name");
		if (StringUtils.isEmpty(actionBarName)) {
			actionBarName = getActivityTitle().toString();
		}

		id = getIntent().getStringExtra("id");
		pushId = getIntent().getStringExtra("pushId");
	}

	public abstract CharSequence getActivityTitle();

	protected void initViews() {

		download = (ImageView) findViewById(R.id.download);
		search = (ImageView) findViewById(R.id.search);
		flytDownloadCount = (FrameLayout) findViewById(R.id.flyt_download_count);
		flytDownloadCount2 = (FrameLayout) findViewById(R.id.flyt_download_count2);
		lltyReturn = (LinearLayout) findViewById(R.id.llty_return);
		llsearchtop = (LinearLayout) findViewById(R.id.ll_search_top);
		llsearchtow = (LinearLayout) findViewById(R.id.ll_search_tow);
		iv_search_invoke = (ImageView) findViewById(R.id.search_keyword_invoke);
		downloadCount = (TextView) findViewById(R.id.download_count);
		downloadCount2 = (TextView) findViewById(R.id.downloadCount2);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		mEditText = (EditText) findViewById(R.id.search_keyword_input_top);
		iv_delete = (ImageView) findViewById(R.id.delete_img);
		iv_divider = (ImageView) findViewById(R.id.divider);
		iv_main_download = (ImageView) findViewById(R.id.download);
		actionBarName2 = (TextView) findViewById(R.id.title);
		// The title comes from the subclass's getActivityTitle, not from the intent extras.
		actionBarName2.setText(getActivityTitle().toString());
		iv_search_download=(ImageView) findViewById(R.id.iv_search_download);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete and divider icons are visible only while the box has text, and an
				// emptied box gets its hint back. keyWord is not cleared when the text is deleted,
				// so each submit path reads the box again.
				if (s != null && s.length() > 0) {
					keyWord = mEditText.getText().toString().trim();
					iv_delete.setVisibility(View.VISIBLE);
					iv_divider.setVisibility(View.VISIBLE);
				} else if (s.length() == 0) {
					mEditText.setHint("请输入关键字");
					iv_delete.setVisibility(View.GONE);
					iv_divider.setVisibility(View.GONE);
				}
			}
		});

		// Keyboard search trims the input and hides the keyboard. It then either shows a toast for
		// an empty keyword or records the keyword and calls setTabSelectionTow. Returning true
		// only for IME_ACTION_SEARCH leaves other editor actions to default handling.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean b = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyWord = mEditText.getText().toString().trim();
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					if (keyWord.length() == 0) {
						PromptManager
								.showToast(BaseSherlockFragmentActivity.this,
										"请输入关键字");
					} else {
						LoggerUtils.info("SearchActivity的软键盘keyWord值："
								+ keyWord);
						lastKeyWord = keyWord;
						searchType = 1;
						setTabSelectionTow(keyWord);
					}
					b = true;
				}
				return b;

			}
		});

		registerBoradcastReceiver();
		setOnClickListener();
	}
	
	
	/**
	 * Every call builds a new receiver through getNetStateChangedReceiver and registers it for
	 * connectivity changes at the highest filter priority.
	 */
	protected void registerHandleOnNetStateChangedReceiver() {
		LoggerUtils.i("registerHandleOnNetStateChangedReceiver");

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(getNetStateChangedReceiver(), filter);
	}

	
	/**
	 * Creates a fresh receiver on each call and keeps the latest one in netStateChangedReceiver,
	 * where subclasses can reach it to unregister it.
	 */
	protected NetStateChangedReceiver getNetStateChangedReceiver() {
		netStateChangedReceiver = new NetStateChangedReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				LoggerUtils.i("NetStateChangedReceiver action " + action);

				if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)
						) {
					handleOnNetStateChanged();
				}
			}

			/**
			 * 更新网络状态
			 */
			@Override
			public void handleOnNetStateChanged() {
				LoggerUtils.i("handleOnNetStateChanged");
				// A new handler is made for each connectivity event, so no state carries over
				// between events.
				ApplicationStateChangedHandler mApplicationStateChangedHandler = new ApplicationStateChangedHandler();
				// 处理应用下载
				mApplicationStateChangedHandler.setStopAllAppDownload();
				// 检测应用安装或者卸载的情况并发送到服务器
				mApplicationStateChangedHandler
						.sendAppInstalledOrUninstalledStatistics(BaseSherlockFragmentActivity.this);
			}
		};
		return netStateChangedReceiver;
	}
	
	
	/**
	 * Passes both the title-bar and the search-bar badge views, so both are refreshed together.
	 */
	private void showBadge(boolean isShowAnimation) {
		AnimationDownload.showBadgeSearch(this, flytDownloadCount,flytDownloadCount2, download, iv_search_download, downloadCount,downloadCount2,
				isShowAnimation);
	}

	/**
	 * Registers for the two count-change actions handled by downloadCountChangeBroadcastReceiver;
	 * the matching unregister is in onDestroy.
	 */
	protected void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qxhl.ditanbar.download.conut.change");
		intentFilter
				.addAction("com.qxhl.ditanbar.add.download.conut.change");
		registerReceiver(downloadCountChangeBroadcastReceiver, intentFilter);
	}

	protected void setOnClickListener() {
		lltyReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				BaseAnimation.translateFinishActivity(BaseSherlockFragmentActivity.this);
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening search swaps the title bar for the search bar and sets isSearch, so the
				// back key closes search first.
				llsearchtop.setVisibility(View.GONE);
				llsearchtow.setVisibility(View.VISIBLE);
				isSearch = true;
			}
		});

		// Both download and iv_main_download come from R.id.download, so the later listener set
		// below replaces this one; both open the download manager.
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseSherlockFragmentActivity.this,
						AppDownloadManagerActivity.class));
				BaseAnimation.translateBetweenActivity(BaseSherlockFragmentActivity.this);
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing search restores the title bar; when results exist, one transaction
				// removes them and shows the fragment from getTabSelection.
				llsearchtop.setVisibility(View.VISIBLE);
				llsearchtow.setVisibility(View.GONE);
				if (searchResultFragment != null) {
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction.remove(searchResultFragment);
					transaction.show(getTabSelection());
					transaction.commit();
					isSearch = false;
				}
				isSearch = false;
				isSearchTow = false;
				BaseAnimation.translateBetweenActivity(BaseSherlockFragmentActivity.this);
			}
		});

		iv_search_invoke.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the same steps as the keyboard search and also sets isSearchTow to mark
				// results opened by this button.
				keyWord = mEditText.getText().toString().trim();
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				if (keyWord.length() == 0) {
					PromptManager.showToast(BaseSherlockFragmentActivity.this,
							"请输入关键字");
				} else {
					lastKeyWord = keyWord;
					searchType = 1;
					System.out.println("输入的关键字=" + keyWord);
					setTabSelectionTow(keyWord);
					isSearchTow = true;
				}

			}
		});

		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, which also restores the hint.
				mEditText.setText("");
				iv_delete.setVisibility(View.GONE);
				iv_divider.setVisibility(View.GONE);
			}
		});

		iv_main_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseSherlockFragmentActivity.this,
						AppDownloadManagerActivity.class));
				BaseAnimation.translateBetweenActivity(BaseSherlockFragmentActivity.this);
			}
		});
		
		iv_search_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseSherlockFragmentActivity.this,
						AppDownloadManagerActivity.class));
				BaseAnimation.translateBetweenActivity(BaseSherlockFragmentActivity.this);
			}
		});

	}

	/**
	 * Empty hook for subclasses.
	 */
	public void setTabSelection() {

	}

	/**
	 * Names the fragment shown again when search results are removed; subclasses override it,
	 * since the default returns the results fragment itself.
	 */
	public Fragment getTabSelection() {

		return searchResultFragment;
	}

	/**
	 * Hook that receives each submitted, non-empty, trimmed keyword; the default does nothing.
	 */
	public void setTabSelectionTow(String keyWord) {
	}

	/**
	 * The back key has three outcomes. With search open and results present, the results are
	 * removed and the title bar restored. With no search open, the activity finishes and the key
	 * is consumed. With search open but no results, only the bar is closed. Only the finish case
	 * returns true, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			if (isSearch && searchResultFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(searchResultFragment);
				transaction.show(getTabSelection());
				transaction.commit();
				isSearch = false;
				llsearchtop.setVisibility(View.VISIBLE);
				llsearchtow.setVisibility(View.GONE);
				isSearchTow = false;
			} else {
				if (!isSearch) {
					finish();
					b = true;
				} else {
					llsearchtop.setVisibility(View.VISIBLE);
					llsearchtow.setVisibility(View.GONE);
					isSearch = false;
				}
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration made from initViews.
		unregisterReceiver(downloadCountChangeBroadcastReceiver);
		super.onDestroy();
	}

	
	/**
	 * 获取Activity的上下文
	 * **/
	protected Context getcontext() {
		// The default null is passed to the duration statistics in onResume and onPause;
		// subclasses override this to supply a context.
		return null;
	}
	
	@Override
	protected void onResume() {
		// Duration tracking starts here and is saved in onPause, using the same getcontext value.
		super.onResume();
		StatisticsDatd.StatisticsDuration(getcontext());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsDatd.saveDuration(getcontext());
	}	
}
