/*
 * Shows two lists of apps with pending updates: updates still to install (ApkUpdate rows with
 * state "0") and ignored updates (state "1"). Both are loaded from the local database in onCreate
 * and shown as AppResourceBean lists through two adapters. Moving an app between the lists writes
 * InstalledApplication.appUpdateState and the ApkUpdate state column, then refreshes the count
 * titles and stores the pending count in preferences under "updateApks". A package broadcast
 * receiver is registered in onCreate and unregistered in onDestroy; it drops rows for packages
 * that were installed or removed. Tapping a section header expands or collapses that list through
 * its own UpdateListViewManager.
 */
package com.data.panduola.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.ui.fragment.ManagerFragment;
import com.data.panduola.ui.manager.UpdateListViewManager;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.AppUpdateManagerHolder;
import com.data.panduola.ui.utils.PopupWindowHolder;
import com.data.panduola.ui.utils.SendBroadcastUtils;
import com.data.panduola.ui.utils.UpdateDialogUtils;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppUpdateManagerActivity extends BaseActionBarActivity {

	/**
	 * Page key passed to StatisticsDatd, in onResume when the page starts and in onPause when it
	 * is saved.
	 */
	private final String PageName = "应用升级";
	private LinearLayout llt_update;
	private ListView lv_app_update;
	private ListView ignore_app_update;
	/**
	 * Backing list of the pending-update adapter. Adapters hold this same list object, so remove
	 * and add calls here show after notifyDataSetChanged.
	 */
	private List<AppResourceBean> appUpdateList;
	private AppUpdateAdapter updateAdapter;
	private IgnoreUpdateAdapter ignoreUpdateAdapter;
	/**
	 * Backing list of the ignored-update adapter. Items move between this list and appUpdateList.
	 */
	private List<AppResourceBean> ignoreUpdateList;
	private TextView tv_update_title;
	private TextView tv_ignore_update_title;
	private LinearLayout llt_update_title;
	private RelativeLayout rlt_ignore_update;
	private UpdateBootListenerReceiver bootListenerReceiver;
	private View llt_update_empty;
	private TextView tv_update_title_icon;
	private TextView tv_ignore_update_title_icon;
	private UpdateListViewManager updateManager;
	private UpdateListViewManager ignoreManager;
	/**
	 * Click counters handed to the two list managers; setOnClickExpandListener advances them.
	 */
	int updateClickCount = 0;
	int ignoreClickCount = 0;

	/**
	 * Written to InstalledApplication.appUpdateState. filterUpdateList keeps only rows whose state
	 * equals 1, so an app moved back with NEED_UPDATE appears as pending on the next load.
	 */
	private static final int NEED_UPDATE = 1;
	private static final int IGNORE_UPDATE = 2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_app_update);
		initView();
		// Both lists and adapters must exist before initUpdateData, initIgnoreUpdateData and the
		// click handlers, which all mutate or notify them. The pending adapter is attached to its
		// ListView later, in initUpdateData.
		ignoreUpdateList = new ArrayList<AppResourceBean>();
		ignoreUpdateAdapter = new IgnoreUpdateAdapter(ignoreUpdateList);
		ignore_app_update.setAdapter(ignoreUpdateAdapter);
		appUpdateList = new ArrayList<AppResourceBean>();
		updateAdapter = new AppUpdateAdapter(appUpdateList);
		// Needs the views found by initView, so it must run after it.
		initViewManager();
		setClickListener();
		initUpdateData(llt_update, llt_update_empty);
		initIgnoreUpdateData(rlt_ignore_update, llt_update_empty);
		// Must run before any long press, because the long-press listener calls mPop.isShowing().
		handlePopupWindow();
		bootListenerReceiver = new UpdateBootListenerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI, so the filter needs this scheme or it
		// will not match them.
		intentFilter.addDataScheme("package");
		this.registerReceiver(bootListenerReceiver, intentFilter);
		
		llty_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back-arrow path saves the current pending count before finishing, as
				// refreshChangeData does after each move.
				PreferencesUtils.putInt(getApplicationContext(),
						"updateApks", appUpdateList.size());
				AppUpdateManagerActivity.this.finish();
				BaseAnimation
				.translateFinishActivity(AppUpdateManagerActivity.this);
			}
		});
	}

	private void handlePopupWindow() {
		mPop = initPopupWindow();
		popupView.findViewById(R.id.bt_ignore_app).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						mPop.dismiss();
						// position is the row index stored by the last long press in
						// setClickListener.
						AppResourceBean apkUpdate = appUpdateList
								.remove(position);
						// Bean state 1 marks it ignored. refreshChangeData writes this into the
						// ApkUpdate state column, so the next initIgnoreUpdateData query ("state"
						// = "1") finds it.
						apkUpdate.setUpdataState(1);
						changedUpdateState(apkUpdate, IGNORE_UPDATE);
						ignoreUpdateList.add(apkUpdate);
						ignoreUpdateAdapter.notifyDataSetChanged();
						updateAdapter.notifyDataSetChanged();

						// Switches to the empty view once the last pending item is ignored.
						if (updateAdapter.getCount() == 0) {
							lv_app_update.setVisibility(View.GONE);
							llt_update_empty.setVisibility(View.VISIBLE);
						} else {
							lv_app_update.setVisibility(View.VISIBLE);
							llt_update_empty.setVisibility(View.GONE);
						}

						refreshChangeData(apkUpdate);
					}
				});
	}

	private void changedUpdateState(AppResourceBean apkUpdate,
			int AppUpdateState) {
		DbUtils dao = DbUtils.create(this);
		try {
			// Finds the installed-app row by package name and overwrites only its appUpdateState.
			// A DbException is printed and the row keeps its old state.
			InstalledApplication installedApplication = DbUtils.create(this)
					.findFirst(
							Selector
									.from(InstalledApplication.class)
									.where("packageName",
											"=",
											apkUpdate.getAppPackage()));
			installedApplication.setAppUpdateState(AppUpdateState);
			dao.update(installedApplication);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsDatd.statisticsPage(PageName);
		StatisticsDatd.StatisticsDuration(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsDatd.savePage(PageName);
		StatisticsDatd.saveDuration(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed (returns true): it finishes with RESULT_OK and the exit
		// animation. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, new Intent(this, ManagerFragment.class));
			this.finish();
			BaseAnimation.translateFinishActivity(this);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void initView() {
		llt_update = (LinearLayout) findViewById(R.id.llt_update);
		llt_update_title = (LinearLayout) findViewById(R.id.llt_update_title);
		rlt_ignore_update = (RelativeLayout) findViewById(R.id.rlt_ignore_update);
		llt_update_empty = findViewById(R.id.llt_update_empty);
		tv_update_title = (TextView) findViewById(R.id.tv_update_title);
		tv_update_title_icon = (TextView) findViewById(R.id.tv_update_title_icon);
		tv_ignore_update_title = (TextView) findViewById(R.id.tv_ignore_update_list);
		tv_ignore_update_title_icon = (TextView) findViewById(R.id.tv_ignore_update_title_icon);
		lv_app_update = (ListView) findViewById(R.id.lv_app_update);
		ignore_app_update = (ListView) findViewById(R.id.lv_app_update_ignore);
	}

	private void setClickListener() {
		llt_update_title.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				setOnClickExpandListener(v);
			}
		});

		rlt_ignore_update.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				setOnClickExpandListener(v);
			}
		});

		lv_app_update
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The popup is placed at x = 200 px and 100 px below the top of the
						// pressed row, in window coordinates. A second long press while it is
						// showing only closes it.
						int[] location = new int[2];
						view.getLocationInWindow(location);
						AppUpdateManagerActivity.this.position = position;
						if (mPop.isShowing()) {
							mPop.dismiss();
						} else {
							mPop.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 200,
									location[1] + 100);
							startPopAnimation(popupView);
						}
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
	}

	private void startPopAnimation(View contentView) {
		// Fades from 50% to full opacity and scales from half to full size, pivoting on the left
		// edge at mid-height, both over 200 ms. The false flag lets each animation keep its own
		// interpolator.
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {

		// The action-bar home button finishes like the back key, but without a result intent.
		case android.R.id.home:
			setResult(RESULT_OK);
			this.finish();
			BaseAnimation.translateFinishActivity(this);
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	/**
	 * Loads state "0" rows, keeps those whose installed app is marked for update, converts them,
	 * adds the installed version and APK path, and drops entries with no installed-app row. Any
	 * exception, such as a parse failure in setTempAppList, is printed, and the finally block
	 * still attaches an adapter.
	 */
	private void initUpdateData(LinearLayout llt_update, View llt_update_empty) {
		try {
			DbUtils dao = DbUtils.create(this.getApplicationContext());
			List<ApkUpdate> originalUpdateList = dao.findAll(Selector.from(
					ApkUpdate.class).where("state", "=", "0"));
			List<ApkUpdate> updateList = filterUpdateList(dao,
					originalUpdateList);
			if (ListUtils.isEmpty(updateList)) {
				llt_update_empty.setVisibility(View.VISIBLE);
				lv_app_update.setVisibility(View.GONE);
			} else {
				appUpdateList.clear();
				appUpdateList.addAll(setTempAppList(updateList));
				llt_update_empty.setVisibility(View.GONE);
				tv_update_title.setText("全部可更新（" + appUpdateList.size() + "）");
				List<AppResourceBean> removeBeanList = new ArrayList<AppResourceBean>();
				for (AppResourceBean apkUpdate : appUpdateList) {
					String appPackage = apkUpdate.getAppPackage();
					// Entries for this app's own package skip the lookup and stay in the list.
					if (!StringUtils.equals(getPackageName(), appPackage)) {
						InstalledApplication oldApk = dao.findFirst(Selector
								.from(InstalledApplication.class).where(
										"packageName", "=", appPackage));
						// A pending update with no installed-app row is collected here; removeList
						// deletes its ApkUpdate row and takes it out of the list.
						if (oldApk == null) {
							removeBeanList.add(apkUpdate);
							continue;
						}
						System.out.println("apkUpdate2==" + oldApk.getAppName());
						LoggerUtils.i("apkUpdate==" + oldApk.toString());
						apkUpdate.setPackageVersion(apkUpdate.getPackageVersion());
						apkUpdate.setOldVersion(oldApk.getVersionName());
						apkUpdate.setOldApkPath(oldApk.getApkPath());
						// A blank update remark is replaced by a fixed default text, so the detail
						// dialog always has something to show.
						if (TextUtils.isEmpty(apkUpdate.getUpdateRemark()
								.trim())) {
							apkUpdate
									.setUpdateRemark("修改上个版本部分bug，改善用户体验，增加了一些新特性！");
						}
					}
				}
				removeList(appUpdateList, removeBeanList);
				updateAdapter = new AppUpdateAdapter(appUpdateList);
				lv_app_update.setAdapter(updateAdapter);
				updateAdapter.notifyDataSetChanged();
				lv_app_update.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// updateAdapter is created in onCreate, so this re-attaches whichever adapter exists
			// and refreshes it.
			if (updateAdapter == null) {
				updateAdapter = new AppUpdateAdapter(appUpdateList);
				lv_app_update.setAdapter(updateAdapter);
				updateAdapter.notifyDataSetChanged();
			} else {
				lv_app_update.setAdapter(updateAdapter);
				updateAdapter.notifyDataSetChanged();
			}
		}
	}

	private List<ApkUpdate> filterUpdateList(DbUtils dao,
			List<ApkUpdate> originalUpdateList) {
		// Walks backwards so a removal by index does not shift entries still to be checked. For
		// size 3, removing index 2 and then index 1 leaves index 0 in place.
		for (int i = originalUpdateList.size() - 1; i >= 0; i--) {
			InstalledApplication oldVersion = getOldVersionList(dao,
					originalUpdateList, i);
			if (oldVersion == null) {
				originalUpdateList.remove(i);
			}
		}
		return originalUpdateList;
	}

	private InstalledApplication getOldVersionList(DbUtils dao,
			List<ApkUpdate> originalUpdateList, int i) {
		InstalledApplication application = null;
		try {
			// Matches the installed-app row for entry i whose appUpdateState is 1. It returns null
			// when there is none or a DbException occurs, and either case drops the entry.
			application = dao.findFirst(Selector.from(
					InstalledApplication.class)
					.where("appUpdateState", "=", 1)
					.and("packageName", "=",
							originalUpdateList.get(i).getAppPackage()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return application;
	}

	/**
	 * The llt_update parameter here is the ignored-section header layout, not the pending layout
	 * field. State "1" rows are not filtered by appUpdateState.
	 */
	private void initIgnoreUpdateData(RelativeLayout llt_update, View llt_update_empty) {
		try {
			DbUtils dao = DbUtils.create(this.getApplicationContext());
			List<ApkUpdate> ignoreList = dao.findAll(Selector.from(
					ApkUpdate.class).where("state", "=", "1"));
			// With no ignored rows, the header still shows with a zero count. The return still
			// runs the finally block, which refreshes the adapter made in onCreate.
			if (ListUtils.isEmpty(ignoreList)) {
				tv_ignore_update_title.setText("没有忽略的更新（0）");
				llt_update.setVisibility(View.VISIBLE);
				return;
			} else {
				ignoreUpdateList.clear();
				ignoreUpdateList.addAll(setTempAppList(ignoreList));
				// An ignored list with entries hides the shared empty view.
				llt_update_empty.setVisibility(View.GONE);
				llt_update.setVisibility(View.VISIBLE);
				ignore_app_update.setVisibility(View.VISIBLE);
				tv_ignore_update_title.setText("忽略的更新（" + ignoreUpdateList.size()
						+ "）");
				List<AppResourceBean> removeBeanList = new ArrayList<AppResourceBean>();
				for (AppResourceBean apkUpdate : ignoreUpdateList) {
					String appPackage = apkUpdate.getAppPackage();
					if (!StringUtils.equals(getPackageName(), appPackage)) {
						InstalledApplication oldApk = dao.findFirst(Selector
								.from(InstalledApplication.class).where(
										"packageName", "=", appPackage));
						if (oldApk == null) {
							removeBeanList.add(apkUpdate);
							continue;
						}
						apkUpdate.setPackageVersion(apkUpdate.getPackageVersion());
						apkUpdate.setOldVersion(oldApk.getVersionName());
						apkUpdate.setOldApkPath(oldApk.getApkPath());
						if (TextUtils.isEmpty(apkUpdate.getUpdateRemark()
								.trim())) {
							apkUpdate
									.setUpdateRemark("修改上个版本部分bug，改善用户体验，增加了一些新特性！");
						}
					}
				}
				removeList(ignoreUpdateList, removeBeanList);
				// The new adapter wraps the same ignoreUpdateList object.
				ignoreUpdateAdapter = new IgnoreUpdateAdapter(ignoreUpdateList);
				ignore_app_update.setAdapter(ignoreUpdateAdapter);
				ignoreUpdateAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ignoreUpdateAdapter == null) {
				ignoreUpdateAdapter = new IgnoreUpdateAdapter(ignoreUpdateList);
				ignore_app_update.setAdapter(ignoreUpdateAdapter);
			} else {
				ignoreUpdateAdapter.notifyDataSetChanged();
			}
		}

	}

	private List<AppResourceBean> setTempAppList(List<ApkUpdate> updateList) {
		// Converts ApkUpdate rows to AppResourceBean and skips this app's own package. Null or
		// empty input gives an empty list. A non-numeric version code or size throws
		// NumberFormatException, which reaches the caller's catch.
		List<AppResourceBean> list = new ArrayList<AppResourceBean>();
		if (!ListUtils.isEmpty(updateList)) {
			for (ApkUpdate apkUpdate : updateList) {
				if (!StringUtils.equals(getPackageName(),
						apkUpdate.getAppPackage())) {

					AppResourceBean bean = new AppResourceBean();
					bean.setName(apkUpdate.getAppName());
					bean.setId(apkUpdate.getId());
					bean.setChannelCode(apkUpdate.getChannelCode());
					bean.setPackageVersionCode(Integer.parseInt(apkUpdate
							.getPackageVersionCode()));
					bean.setId(apkUpdate.getId());
					bean.setRemark(apkUpdate.getRemark());
					bean.setFileUrl(apkUpdate.getFileUrl());
					bean.setOldApkPath(apkUpdate.getOldApkPath());
					bean.setAppPackage(apkUpdate.getAppPackage());
					bean.setSize(Long.parseLong(apkUpdate.getSize()));
					bean.setPackageVersion(apkUpdate.getPackageVersion());
					bean.setOldVersion(apkUpdate.getOldVersion());
					bean.setPackageVersionCode(Integer.parseInt(apkUpdate
							.getPackageVersionCode()));
					bean.setUpdateRemark(apkUpdate.getUpdateRemark());
					bean.setAppName(apkUpdate.getAppName());
					// The ApkUpdate state (0 pending, 1 ignored) becomes the bean's updataState.
					bean.setUpdataState(apkUpdate.getState());
					bean.setImgUrl(apkUpdate.getImgUrl());
					bean.setType(apkUpdate.getType());
					list.add(bean);
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * 根据AppResourBean构造ApkUpdate
	 */
	private ApkUpdate setTempBean(AppResourceBean apkUpdate) {
		// Numeric fields go back to strings through concatenation, e.g. size 1024 becomes "1024".
		// refreshChangeData writes only the state column of the built object.
		ApkUpdate bean = new ApkUpdate();
		bean.setName(apkUpdate.getAppName());
		bean.setId(apkUpdate.getId());
		bean.setChannelCode(apkUpdate.getChannelCode());
		bean.setPackageVersionCode(apkUpdate.getPackageVersionCode() + "");
		bean.setId(apkUpdate.getId());
		bean.setRemark(apkUpdate.getRemark());
		bean.setFileUrl(apkUpdate.getFileUrl());
		bean.setOldApkPath(apkUpdate.getOldApkPath());
		bean.setAppPackage(apkUpdate.getAppPackage());
		bean.setSize(apkUpdate.getSize() + "");
		bean.setPackageVersion(apkUpdate.getPackageVersion());
		bean.setOldVersion(apkUpdate.getOldVersion());
		bean.setUpdateRemark(apkUpdate.getUpdateRemark());
		bean.setAppName(apkUpdate.getAppName());
		bean.setState(apkUpdate.getUpdataState());
		return bean;

	}

	private PopupWindow mPop;
	private View popupView;
	/**
	 * Set by the long-press listener and read by the popup's ignore button, so it always refers to
	 * the last pressed row.
	 */
	private int position;

	private PopupWindow initPopupWindow() {
		// popupView has to be assigned here, before handlePopupWindow looks up the ignore button
		// inside it.
		popupView = PopupWindowHolder
				.getPopLayout(R.layout.popup_window_ignore_update);
		return PopupWindowHolder.getPopupWindow(getResources(), popupView);
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.update_back);
	}

	/**
	 * Each getView inflates a new row and builds a new holder without using convertView. The
	 * public holder field keeps only the last holder built.
	 */
	class AppUpdateAdapter extends BaseAdapter {
		private List<AppResourceBean> updateList;
		public AppUpdateManagerHolder holder;

		public AppUpdateAdapter(List<AppResourceBean> updateList) {
			this.updateList = updateList;
		}

		public int getCount() {
			return updateList == null ? 0 : updateList.size();
		}

		public Object getItem(int position) {
			// With a null list this returns the position itself instead of a bean.
			return updateList == null ? position : updateList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The row's bean comes from AppDownloadUtils for this list and position, not straight
			// from updateList.
			final AppResourceBean apkUpdate = AppDownloadUtils.getInstance()
					.tryBackBeanFromDb(updateList, position);
			holder = new AppUpdateManagerHolder(apkUpdate,
					AppUpdateManagerActivity.this);
			View view = View.inflate(getApplicationContext(),
					R.layout.app_manager_update_item, null);
			ViewUtils.inject(holder, view);
			holder.ll_detail.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String remark = apkUpdate.getUpdateRemark();
					// The log dialog opens only for a non-empty remark that is not one of the two
					// placeholder texts.
					if (remark != null && !"".equals(remark)
							&& !"无更新说明".equals(remark)
							&& !"暂无更新说明".equals(remark)) {
						UpdateDialogUtils.showLogDialog(
								AppUpdateManagerActivity.this,
								apkUpdate.getUpdateRemark());
					}

				}
			});
			holder.ll_ignore.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Uses the position captured when this row was bound. notifyDataSetChanged
					// rebinds the rows, so the indices match the list again after each removal.
					AppResourceBean apkUpdate = appUpdateList.remove(position);
					apkUpdate.setUpdataState(1);
					changedUpdateState(apkUpdate, IGNORE_UPDATE);
					ignoreUpdateList.add(apkUpdate);
					ignoreUpdateAdapter.notifyDataSetChanged();
					updateAdapter.notifyDataSetChanged();

					if (updateAdapter.getCount() == 0) {
						lv_app_update.setVisibility(View.GONE);
						llt_update_empty.setVisibility(View.VISIBLE);
					} else {
						lv_app_update.setVisibility(View.VISIBLE);
						llt_update_empty.setVisibility(View.GONE);
					}

					refreshChangeData(apkUpdate);
				}
			});
			view.setTag(holder);
			// Fills the row in normal pending mode; the ignored adapter uses holder.ignoreUpdate
			// instead.
			holder.init(apkUpdate);
			return view;
		}

	}

	class IgnoreUpdateAdapter extends BaseAdapter {
		private List<AppResourceBean> list;

		public IgnoreUpdateAdapter(List<AppResourceBean> list) {
			this.list = list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list == null ? position : list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reads the bean directly from the list, unlike the pending adapter.
			AppResourceBean apkUpdate = list.get(position);
			AppUpdateManagerHolder holder = new AppUpdateManagerHolder(
					apkUpdate, AppUpdateManagerActivity.this);
			View view = View.inflate(getApplicationContext(),
					R.layout.app_manager_update_item, null);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			// In the ignored list, the row's download button is wired to undo the ignore.
			holder.ignoreUpdate(apkUpdate);
			holder.probtnAppDownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleIgnoreUpdate(position);
				}
			});
			return view;
		}
	}

	private void cancleIgnoreUpdate(final int post) {
		// Shows the pending list first, because it may have been hidden as empty. The restored
		// item is appended to the end of the pending list.
		lv_app_update.setVisibility(View.VISIBLE);
		llt_update_empty.setVisibility(View.GONE);
		AppResourceBean apkUpdate = ignoreUpdateList.remove(post);
		apkUpdate.setUpdataState(0);
		// NEED_UPDATE is 1, the appUpdateState that filterUpdateList keeps, so the app stays
		// pending after the next reload.
		changedUpdateState(apkUpdate, NEED_UPDATE);
		appUpdateList.add(apkUpdate);
		updateAdapter.notifyDataSetChanged();
		ignoreUpdateAdapter.notifyDataSetChanged();
		refreshChangeData(apkUpdate);
	}

	private void refreshChangeData(AppResourceBean apkUpdate) {
		// Refreshes both count titles from the current list sizes. It then writes only the
		// ApkUpdate state column, matched by package, and stores the pending count. A database
		// error is printed, and the UI change stays in place.
		tv_update_title.setText("全部可更新（" + appUpdateList.size() + "）");
		tv_update_title.setVisibility(View.VISIBLE);
		tv_ignore_update_title.setText("忽略的更新（" + ignoreUpdateList.size() + "）");
		try {
			DbUtils dao = DbUtils.create(this.getApplicationContext());

			dao.update(setTempBean(apkUpdate),
					WhereBuilder.b("appPackage", "=",
							apkUpdate.getAppPackage()), "state");
			PreferencesUtils.putInt(getApplicationContext(),
					"updateApks", appUpdateList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class UpdateBootListenerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string looks like "package:com.example.app"; dropping the 8-character
			// "package:" prefix leaves "com.example.app".
			String packageName = intent.getDataString().substring(8);
			try {
				// Both an install or upgrade (ADDED) and an uninstall (REMOVED) clear the pending
				// update for that package.
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
						|| intent.getAction().equals(
								Intent.ACTION_PACKAGE_REMOVED)) {
					DbUtils dao = DbUtils.create(getApplicationContext());
					ApkUpdate addApkUpdate = dao.findFirst(Selector.from(
							ApkUpdate.class).where("appPackage", "=",
							packageName));
					// Rows are deleted and titles changed only when an ApkUpdate row exists for
					// the package. Both adapters are refreshed either way.
					if (addApkUpdate != null) {
						dao.delete(ApkUpdate.class,
								WhereBuilder.b("appPackage", "=", packageName));
						AppResourceBean appUpdateBean = getRemoveBean(
								appUpdateList, addApkUpdate.getAppPackage());
						AppResourceBean ignoreUpdateBean = getRemoveBean(
								ignoreUpdateList, addApkUpdate.getAppPackage());
						if (appUpdateBean != null) {
							appUpdateList.remove(appUpdateBean);
						}
						if (ignoreUpdateBean != null) {
							ignoreUpdateList.remove(ignoreUpdateBean);
						}
						tv_update_title.setText("全部可更新（" + appUpdateList.size()
								+ "）");
						tv_ignore_update_title.setText("忽略的更新（"
								+ ignoreUpdateList.size() + "）");
						PreferencesUtils.putInt(getApplicationContext(),
								"updateApks", appUpdateList.size());
					}
					updateAdapter.notifyDataSetChanged();
					ignoreUpdateAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private AppResourceBean getRemoveBean(List<AppResourceBean> list,
			String packageName) {
		AppResourceBean appResourceBean = null;
		// Returns the first bean whose package equals the name, or null for an empty name, an
		// empty list or no match.
		if (StringUtils.isEmpty(packageName) || ListUtils.isEmpty(list)) {
			return appResourceBean;
		}
		for (int i = 0; i < list.size(); i++) {
			if (StringUtils.equals(list.get(i).getAppPackage(), packageName)) {
				appResourceBean = list.get(i);
				break;
			}
		}
		return appResourceBean;
	}

	private void removeList(List<AppResourceBean> resourceList,
			List<AppResourceBean> list) {
		try {
			// Does nothing when either list is empty.
			if (ListUtils.isEmpty(resourceList) || ListUtils.isEmpty(list)) {
				return;
			}
			DbUtils dao = DbUtils.create(this.getApplicationContext());
			for (int i = 0; i < list.size(); i++) {
				// Deletes each collected package's ApkUpdate row, then removes the bean from the
				// source list by object equality. An exception stops the remaining deletions and
				// removals.
				dao.delete(
						ApkUpdate.class,
						WhereBuilder.b("appPackage", "=", list.get(i)
								.getAppPackage()));
				resourceList.remove(list.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Announces the changed update count before the receiver registered in onCreate is
		// unregistered.
		SendBroadcastUtils.updateNumChanged();
		unregisterReceiver(bootListenerReceiver);
		super.onDestroy();
	}

	private void initViewManager() {
		updateManager = new UpdateListViewManager();
		ignoreManager = new UpdateListViewManager();
		setManagerParams();
	}

	private void setManagerParams() {
		updateManager.setClickCount(updateClickCount);
		// Only the pending-list manager gets the empty view; the ignored manager gets null.
		updateManager.setEmptyDefault(llt_update_empty);
		updateManager.setListView(lv_app_update);
		updateManager.setArrowDirection(tv_update_title_icon);
		// Arrow drawables, up then down, for the header icon the manager switches.
		updateManager.setArrowResid(new int[] { R.drawable.update_up_arrow,
				R.drawable.update_down_arrow });
		ignoreManager.setClickCount(ignoreClickCount);
		ignoreManager.setEmptyDefault(null);
		ignoreManager.setListView(ignore_app_update);
		ignoreManager.setArrowDirection(tv_ignore_update_title_icon);
		ignoreManager.setArrowResid(new int[] { R.drawable.update_up_arrow,
				R.drawable.update_down_arrow });
	}

	private void setOnClickExpandListener(View v) {
		switch (v.getId()) {
		case R.id.llt_update_title:
			updateManager.clickOperator();
			// Post-increment passes the value before the increment: the first click passes 0 and
			// leaves the counter at 1.
			updateManager.setClickCount(updateClickCount++);
			break;
		case R.id.rlt_ignore_update:
			ignoreManager.clickOperator();
			ignoreManager.setClickCount(ignoreClickCount++);
			break;
		default:
			break;
		}
	}
}
