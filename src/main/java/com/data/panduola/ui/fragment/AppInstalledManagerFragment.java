/*
 * Shows the phone's installed apps in one list with a preinstalled section and a personal section,
 * each led by a header row, and lets the user uninstall them. onCreateView loads both lists from
 * the package manager's database and filters them. It then hands the same list objects to the
 * adapter, so any removal done here shows up after notifyDataSetChanged. A receiver registered in
 * onCreate drops an entry when its package is removed. Preinstalled apps can be uninstalled only
 * when su permission was found by a background check, while user apps go through the normal
 * uninstall path on a worker thread.
 */
package com.data.panduola.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.data.panduola.R;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.PackageInstallerImp;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.receiver.UnInstallReceiver;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PackageUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

// 已安装应用管理的fragment
public class AppInstalledManagerFragment extends SherlockFragment {
	
    /**
     * Message codes for the handler; both cases do the same thing, treating msg.obj as the list
     * and msg.arg1 as the index to remove.
     */
    private static final int SYSTEMAPP = 1;
    private static final int NONSYSTEMAPP = 2;
    private AppManagerAdapter appManagerAdapter;
    private List<InstalledApplication> sysApps;
    private List<InstalledApplication> nonSysApps;
    private PackageManagerImpl manager;
    private boolean isSystemByOurs = false;
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SYSTEMAPP:// 系统应用
				List<InstalledApplication> app = (List<InstalledApplication>) msg.obj;
				removeAndNotify(app, msg);
				break;
			case NONSYSTEMAPP:// 非系统应用
				List<InstalledApplication> noapp = (List<InstalledApplication>) msg.obj;
				removeAndNotify(noapp, msg);
				break;
			default:
				break;
			}
		}
	};
	// 程序卸载广播接收者，实时刷新卸载列表
	private UnInstallReceiver unInstallReceiver = new UnInstallReceiver() {
		@Override
		public void handleReceiver(String packageName) {
			LoggerUtils.d(">>>>AppInstalledManagerFragment packageName ==>>>>" + packageName);
			int size = sysApps.size();
			int noSize = nonSysApps.size();
			for (int i = 0; i < noSize; i++) {
				InstalledApplication info = nonSysApps.get(i);
				if (packageName.equals(info.getPackageName())) {
					LoggerUtils.d(">>>>AppInstalledManagerFragment remove name=" + info.getAppName());
					nonSysApps.remove(info);
					appManagerAdapter.notifyDataSetChanged();
					return;
				}
			}
			for (int i = 0; i < size; i++) {
				InstalledApplication info = sysApps.get(i);
				if (packageName.equals(info.getPackageName())) {
					LoggerUtils.d(">>>>AppInstalledManagerFragment remove name=" + info.getAppName());
					sysApps.remove(info);
					appManagerAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void removeAndNotify(List<InstalledApplication> list, Message msg) {
		// arg1 is an int, so this calls remove(int index), not remove(Object). An index outside
		// the list throws.
		list.remove(msg.arg1);
		appManagerAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_installed_manager, container, false);
		ListView lv_installed_Manager = (ListView) view.findViewById(R.id.lv_installed_Manager);
		manager = PackageManagerImpl.getInstance();
		sysApps = getSystemAppsByTime(manager);
		nonSysApps = getNonSystemAppsByTime(manager);
		LoggerUtils.d("sysApps:" + sysApps);
		LoggerUtils.d("nonSysApps:" + nonSysApps);
		// The adapter keeps references to these two lists, not copies, which is why the receiver's
		// removals reach the screen.
		appManagerAdapter = new AppManagerAdapter(sysApps, nonSysApps);
		lv_installed_Manager.setAdapter(appManagerAdapter);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// fragment, not just its view.
		registerUninstallReceiver();
	}
	
	// 注册广播接收者
	private void registerUninstallReceiver() {
		IntentFilter packageRemovedFilter = new IntentFilter();
		packageRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// PACKAGE_REMOVED intents carry a package: data URI, and a filter without a data scheme
		// would not match them.
		packageRemovedFilter.addDataScheme("package");
		getActivity().registerReceiver(unInstallReceiver, packageRemovedFilter);
	}
	
	// 反注册广播
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(unInstallReceiver);
	}
	
	private List<InstalledApplication> getNonSystemAppsByTime(PackageManagerImpl manager) {
		List<InstalledApplication> nonsystemapps = manager.getNonSystemAppFromDb("lastModifiedTime", "fileSize", true, true);
		if (nonsystemapps == null) {
			nonsystemapps = null;
		} else {// 去除自己这个程序
			// Walks backwards so removing index i-1 only shifts entries already checked; for size
			// 3 the indices visited are 2, 1, 0.
			for (int i = nonsystemapps.size(); i > 0; i--) {
				String packageName = nonsystemapps.get(i-1).getPackageName();
				if (packageName.equals(getActivity().getPackageName())) {
					nonsystemapps.remove(i-1);
				}
			}
		}
		return nonsystemapps;
	}
	
	private List<InstalledApplication> getSystemAppsByTime(PackageManagerImpl manager) {
		List<InstalledApplication> systemapps = manager.getSystemAppFromDb("lastModifiedTime", "fileSize", true, true);
		if (systemapps != null) {
			for (int i = systemapps.size(); i > 0; i--) {
				String packageName = systemapps.get(i-1).getPackageName();
				LoggerUtils.d("packageName: " + packageName + "====" + packageName.contains("android") + "===nimei!!!");
				// Drops this app and any package whose name contains either fixed substring, so
				// "com.android.settings" is removed because it contains "android".
				if (packageName.equals(getActivity().getPackageName())||packageName.contains("android")
						||packageName.contains("com.google")) {// 去除自己这个程序
					LoggerUtils.d("remove===" + packageName);
					InstalledApplication remove = systemapps.remove(i-1);
					LoggerUtils.d("removed" + remove.toString());
				}
			}
			LoggerUtils.d(systemapps.toString());
			return systemapps;
		} else {
			return null;
		}
		
	}
	
	/**
	 * Row layout: position 0 is a header, 1..s are system apps, s+1 is the second header, and the
	 * rest are user apps. With s=3 and u=2 the count is 7, and position 5 maps to user index
	 * 5-1-3-1=0.
	 */
	public class AppManagerAdapter extends BaseAdapter {
		protected static final int DELETE_SUCCEEDED = 1;
		private List<InstalledApplication> sysApps;
		private List<InstalledApplication> nonSysApps;
		private PackageInstallerImp packageInstall;
		private DateFormat dateFormat;
		/**
		 * Starts false and is set when the background check in the constructor finishes. Rows
		 * bound before then get the no-permission style, and clicks then show the root-required
		 * dialog.
		 */
		private boolean hasSuPermision;
		
		
		
		public AppManagerAdapter(List<InstalledApplication> sysApps,
				List<InstalledApplication> nonSysApps) {
			super();
			this.sysApps = sysApps;
			this.nonSysApps = nonSysApps;
			packageInstall = new PackageInstallerImp();
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppManagerAdapter.this.hasSuPermision = packageInstall.checkhasSuPermision(getActivity());
				}
			}).start();
		}
		@Override
		public int getCount() {	
			// 总行数 = 系统应用数量 + 用户应用数量 + 2个TextView;
			int count = (sysApps == null ? 0 : sysApps.size()) + (nonSysApps == null ? 0: nonSysApps.size()) + 2;
			return count;
		}
		@Override
		public Object getItem(int position) {
			InstalledApplication info = null;
			if (position == 0) {
				    info = null;
			} else if (position == (sysApps.size() + 1)) {
				    info = null;
			} else {
				if (position <= sysApps.size()) { // 系统应用行数
					int newposition = position - 1;
					info = sysApps.get(newposition);
				} else { // 用户应用行数
					// Subtracts the first header, all system rows and the second header. For s=3,
					// position 6 gives user index 1.
					int newposition = position - 1 - sysApps.size() - 1;
					info = nonSysApps.get(newposition);
				}
			}
			return info;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (position == 0) {
				// Headers are new TextViews on every call and are returned at once, so they never
				// take the holder path below.
				TextView tv = new TextView(getActivity());
				view = tv;
				tv.setText("系统预装");
				tv.setTextColor(ValuesConfig.getColorConfig(R.color.app_recommend_reason_typeface));
				tv.setBackgroundColor(ValuesConfig.getColorConfig(R.color.default_background));
				return view;
			} else if (position == (sysApps.size() + 1)) {
				TextView tv = new TextView(getActivity());
				view = tv;
				tv.setText("个人应用");
				tv.setTextColor(ValuesConfig.getColorConfig(R.color.app_recommend_reason_typeface));
				tv.setBackgroundColor(ValuesConfig.getColorConfig(R.color.default_background));
				return view;
			}
			final InstalledApplication info;
			if (position <= sysApps.size()) { // 系统应用行数
				int newposition = position - 1;
				info = sysApps.get(newposition);
			} else { // 用户应用行数
				int newposition = position - 1 - sysApps.size() - 1;
				info = nonSysApps.get(newposition);
			}
			
			final boolean isSystemApp = info.isSystemApp();
			final ViewHolder holder;
			// A recycled header is a TextView with no holder tag, so it fails this test and a
			// fresh item layout is inflated instead of reading a missing holder.
			if (convertView == null || !(convertView instanceof RelativeLayout)) { // 该条目还没有缓存
				view = View.inflate(getActivity(), R.layout.app_manager_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) view.findViewById(R.id.iv_manager_icon);
				holder.tv_label = (TextView) view.findViewById(R.id.tv_manager_label);
				holder.tv_size = (TextView) view.findViewById(R.id.tv_manager_size);
				holder.tv_version = (TextView) view.findViewById(R.id.tv_manager_version);
				holder.cb_box = (CheckBox) view.findViewById(R.id.cb_manager_check);
				holder.installed_time = (TextView) view.findViewById(R.id.tv_manager_installed_time);
				holder.installed_time.setVisibility(View.VISIBLE);
				holder.probtn_app_download = (ProgressButton) view.findViewById(R.id.probtn_app_download);
				view.setTag(holder);
			} else { // 该条目已经有缓存
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			Drawable icon = null;
			final String packageName = info.getPackageName();
			// A lookup failure, such as a package that is already gone, is only printed. The icon
			// stays null and the image view is left as it was.
			try {
				PackageInfo packageInfo = getActivity().getPackageManager()
						.getPackageInfo(packageName, 0);
				icon = manager.getApkIcon(packageInfo, info.getApkPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (icon != null) {
				holder.iv_icon.setImageDrawable(icon);
			}
			holder.tv_label.setText(info.getAppName());
			holder.tv_size.setText(SizeUtils.getFileSize(info.getFileSize()));
			// dateFormat renders the time as year-month-day.
			holder.installed_time.setText(dateFormat.format(info.getLastModifiedTime())); 
			
			holder.cb_box.setVisibility(View.GONE);
			holder.tv_version.setVisibility(View.GONE);
			holder.probtn_app_download.setText("卸载");
			// Style, visibility and listener are reset on every bind because recycled views still
			// carry the previous row's settings.
			checkPermistionAndInitButton(isSystemApp, holder);
			if (packageName.equals(getActivity().getPackageName())) {
				holder.probtn_app_download.setVisibility(ProgressButton.INVISIBLE);
			} else {
				holder.probtn_app_download.setVisibility(ProgressButton.VISIBLE);
			}
			// The listener is reattached each time so it captures this row's package name and
			// system flag.
			setButtonClick(position, isSystemApp, holder, packageName);
			
			return view;
		}
		
		private void setButtonClick(final int position, final boolean isSystemApp,
				final ViewHolder holder, final String packageName) {
			holder.probtn_app_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    LoggerUtils.d("probtn_app_download====");
					if (isSystemApp) {
						if (hasSuPermision) {
							alertDialogAndHandleClick(position, packageName);
						} else {
							PromptManager.showErrorDialog(getActivity(), "卸载此应用需要root权限!");
						}
					} else {
						// The uninstall for user apps runs on a new thread, with no result
						// handling here.
						new Thread(new Runnable() {
							@Override
							public void run() {
								PackageUtils.uninstallNormal(getActivity(), packageName);
							}
						}).start();
					}
				}

			});
		}
		
		private void alertDialogAndHandleClick(final int position, final String packageName) {
			new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.app_name) + ": " + "警告!")
			.setIcon(R.drawable.icon)
			.setMessage("此为系统预装应用，卸载可能影响系统稳定性，请您慎重操作!")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}

			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The activity is captured on the UI thread, so the worker thread and the
					// toast use one reference.
					final Activity activity = getActivity();
					new Thread(new Runnable() {
						@Override
						public void run() {
							int uninstallSilent = PackageUtils.uninstallSilent(activity, packageName, false);
							// On success nothing happens here; the list is updated when the
							// removal broadcast reaches the receiver.
							if (uninstallSilent == DELETE_SUCCEEDED) {
							} else {
								// A toast must be shown on the UI thread, so the failure message
								// is posted back to it.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PromptManager.showToast(activity, "获取临时root权限失败！");
									}
								});
							}
						}
					}).start();
				}
			}).show();
		}
		
		/**
		 * Only a system app without su permission gets the second background and the no-permission
		 * text color. Every other row uses the default style.
		 */
		private void checkPermistionAndInitButton(final boolean isSystemApp,
				final ViewHolder holder) {
			if (isSystemApp) { // 此应用为系统应用
				if (hasSuPermision) { // 有访问su权限
					holder.probtn_app_download.setBackgroundResource(R.drawable.progress_button_default_style);
					holder.probtn_app_download.setTextColor(getActivity().getResources().getColor(R.color.progress_button_default_text));
				} else { // 没有访问su权限
					holder.probtn_app_download.setBackgroundResource(R.drawable.progress_button_change_second_style);
					holder.probtn_app_download.setTextColor(getActivity().getResources().getColor(R.color.progress_button_run_nopermission_textColor));
				}
			} else { // 非系统应用
				holder.probtn_app_download.setBackgroundResource(R.drawable.progress_button_default_style);
				holder.probtn_app_download.setTextColor(getActivity().getResources().getColor(R.color.progress_button_default_text));
			}
		}
	}




	/**
	 * Caches the row's child views and is stored as the row view's tag so that recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_label;
		TextView tv_size;
		TextView tv_version;
		CheckBox cb_box;
		TextView installed_time;
		ProgressButton  probtn_app_download;
	}
	
	

}
