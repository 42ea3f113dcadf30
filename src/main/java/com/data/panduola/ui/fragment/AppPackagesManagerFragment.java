/*
 * Lists the APK files found in a device directory and in the SD card directory as one sectioned
 * list. The user can tick packages, delete the ticked files, or long-press a row to install or
 * launch that package from a popup. Two background threads each run one search and pass a
 * completion message to the fragment's handler, which builds the adapter after both have reported.
 * Tick state is stored on each ApkPackageInfo, while the fragment keeps a running count and size
 * of ticked entries; the item, check-all and delete listeners all update these, and show() renders
 * them on the bottom bar. A package-added receiver, registered in onCreate and unregistered in
 * onDestroy, marks matching entries as installed and refreshes the list.
 */
package com.data.panduola.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.data.panduola.ConstantValue;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.ApkPackageInfo;
import com.data.panduola.engine.impl.PackageInstallerImp;
import com.data.panduola.engine.impl.RomManager;
import com.data.panduola.engine.impl.SdcardManager;
import com.data.panduola.receiver.InstallReceiver;
import com.data.panduola.ui.utils.AnimationRotate;
import com.data.panduola.ui.utils.PopupWindowHolder;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;

import java.util.List;

public class AppPackagesManagerFragment extends SherlockFragment {

	
	protected static final String TAG = "AppPackagesManagerFragment";
	/**
	 * Message codes the handler counts. The ROM and SD searches each report completion with one of
	 * them, so the two values only need to differ.
	 */
	private static final int ROM_SEARCH_COMPLETE = 1;
	private static final int SD_SEARCH_COMPLETE = ROM_SEARCH_COMPLETE + 1;
	private ImageView pb_loading;
	private TextView tv_status;
	private AppManagerAdapter adapter;
	/**
	 * Completion messages received so far. The list is built whenever this reaches an even value
	 * of at least 2, for example after the ROM and SD messages have both arrived, in either order.
	 */
	private int search_count = 0;
	private List<ApkPackageInfo> romPackageInfos;
	private List<ApkPackageInfo> sdPackageInfos;
	private ListView lv_package_Manager;
	private RelativeLayout llyt_delete_packages;
	private PopupWindow mPop;
	private View popupView;
	private TextView tv_delete_packages;
	private CheckBox cb_manager_allcheck;
	private LinearLayout ll_temp_deletell;
	private LinearLayout llyt_checkAll;
	/**
	 * Number of entries whose isChecked() is true. The check-all toggle and show() compare it with
	 * the total entry count, so every tick change must adjust it.
	 */
	private int checked_count=0;
	private boolean flag=false;
	/**
	 * Background alpha, out of 255, of the clean button when nothing is ticked; 200 is used once
	 * something is ticked.
	 */
	private int alpha=80;
	/**
	 * Running total of the sizes of the ticked entries, shown formatted on the clean button.
	 */
	private int size=0;
	/**
	 * Both managers are assigned on the search threads started by initData, and read later by the
	 * handler and the section headers.
	 */
	private RomManager romManager;
	private SdcardManager sdcardManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here pairs with the unregister in onDestroy, so the receiver lives as long
		// as the fragment rather than its view.
		registerPackageAddedReceiver();
	}
	
	private void registerPackageAddedReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs this scheme to
		// match them.
		filter.addDataScheme("package");
		getActivity().registerReceiver(installReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_packages_manager, container, false);
		
		// The searches report through the handler, which runs on the main thread after this method
		// returns, so the views set up below already exist when the results arrive.
		initData();
		initView(view);
		// One popup is built here and reused; each long press swaps its background and click
		// listener.
		mPop = initPopupWindow();
		setOnItemClickListener();
		setDeleteListener();
		setCheckListener();
		
		return view;
	}

	private void setCheckListener() {
		llyt_checkAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int romSize=0;
				int sdSize=0;
				if (romPackageInfos!=null) {
					romSize=romPackageInfos.size();
				}
				if (sdPackageInfos!=null) {
					sdSize=sdPackageInfos.size();
				}
				
				// If every entry is already counted as ticked, a tap clears them all; otherwise it
				// ticks them all. Example: with 3 ROM and 2 SD entries, checked_count 5 clears
				// everything, while 4 selects all.
				if (checked_count==romSize+sdSize) {
					
					selectOtherAll();
				} else {
					
					selectAll();
				}
			}
		});
	}

	private void setDeleteListener() {
		tv_delete_packages.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When nothing is ticked, the tap only resets the check-all box.
				if (checked_count>0) {
					// The size is captured before the loops reduce it, so the toast can report the
					// total freed.
					int freed=size;
					// Walking from the end keeps the indices still to be visited valid when an
					// entry at a later index is removed.
					for (int i = romPackageInfos.size()-1; i >=0; i--) {
						ApkPackageInfo temp=romPackageInfos.get(i);
						if (temp.isChecked()) {
							FileUtil.deleteFile(temp.getApkPath());
							romManager.remove(i);
							checked_count--;
							size-=temp.getTotalsize();
						}
					}
					for (int i = sdPackageInfos.size()-1; i >=0; i--) {
						ApkPackageInfo temp=sdPackageInfos.get(i);
						if (temp.isChecked()) {
							FileUtil.deleteFile(temp.getApkPath());
							sdcardManager.remove(i);
							checked_count--;
							size-=temp.getTotalsize();
						}
					}
					
					
					
					// Refreshes the button text and the check-all box from the reduced count and
					// size.
					show();
					// The adapter is still null if the delete runs before the handler has built
					// it.
					if (adapter == null) {
						adapter = new AppManagerAdapter(romPackageInfos,sdPackageInfos);
						lv_package_Manager.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					
					cb_manager_allcheck.setChecked(false);
					PromptManager.showToast(getActivity(), "清理完成,已为您释放" + SizeUtils.getFileSize(freed) + "空间");
				} else {
					
					cb_manager_allcheck.setChecked(false);
				}
			}
		});
	}

	private void initView(View view) {
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		llyt_delete_packages = (RelativeLayout) view.findViewById(R.id.llyt_delete_packages);
		ll_temp_deletell=(LinearLayout) llyt_delete_packages.findViewById(R.id.ll_temp_deletell);
		tv_delete_packages=(TextView) ll_temp_deletell.findViewById(R.id.tv_delete_packages);
		lv_package_Manager = (ListView) view.findViewById(R.id.lv_package_Manager);
		pb_loading = (ImageView) view.findViewById(R.id.pb_loading);
		// The check-all area and the clean button both sit inside the bottom delete bar.
		llyt_checkAll=(LinearLayout) llyt_delete_packages.findViewById(R.id.ll_manager_allcheck);
		cb_manager_allcheck=(CheckBox) llyt_checkAll.findViewById(R.id.cb_manager_allcheck);
		// Starts the clean button in its dimmed, nothing-ticked state.
		tv_delete_packages.getBackground().setAlpha(alpha);
		
		// The spinner keeps rotating until the handler clears its animation once both searches are
		// done.
		AnimationRotate.rotatebolowImage(pb_loading);
		
	}
	
	private PopupWindow initPopupWindow() {
		popupView = PopupWindowHolder.getPopLayout(R.layout.ditanbar_manager_popup_item);
		return PopupWindowHolder.getPopupWindow(getResources(), popupView);
	}

	private void setOnItemClickListener() {
		lv_package_Manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				// Header rows return null from getItem, so taps on the ROM and SD titles do
				// nothing.
				Object obj = lv_package_Manager.getItemAtPosition(position);
				if (obj != null) {
					CheckBox cb=(CheckBox) view.findViewById(R.id.cb_manager_check);
					ApkPackageInfo appInfo = (ApkPackageInfo) obj;
					// The entry for this app's own package cannot be ticked; the adapter also
					// hides its checkbox.
					if (!appInfo.getPackageName().equals(getActivity().getPackageName())) {
						if (appInfo.isChecked()) {
							checked_count--;	
							cb.setChecked(false);
							appInfo.setChecked(false);
							// The count and size are adjusted together with the row's checkbox and
							// the entry's flag, so all three stay in step.
							size-=appInfo.getFileSize();
						} else {
							checked_count++;	
							
							cb.setChecked(true);
							appInfo.setChecked(true);
							size+=appInfo.getFileSize();
						}
						showDeleteStatus();
					}
				}
			}
		});
		lv_package_Manager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position,long arg3) {
				Object obj = lv_package_Manager.getItemAtPosition(position);
				if (obj != null) {
					final ApkPackageInfo appInfo = (ApkPackageInfo) obj;
					
					appInfo.getPackageName().equals(getActivity().getPackageName());
					int[] location = new int[2];
					view.getLocationInWindow(location);
					final PackageInstallerImp installer = new PackageInstallerImp();
					final PackageManager pm = getActivity().getPackageManager();
					
					// state 1 = installed, 2 = older version installed
					if (appInfo.getAppState() == 1 || appInfo.getAppState() == 2) {
						// Installed or older-version entries get the "open" popup, whose click
						// launches the package; any other state gets the "install" popup.
						popupView.setBackgroundResource(R.drawable.ditanbar_manager_popwindow_open);
						// A long press while the popup is already showing just closes it.
						if (mPop.isShowing()) {
							mPop.dismiss();
						} else {
							// The negative vertical offset of one row height lifts the popup over
							// the pressed row.
							mPop.showAsDropDown(view.findViewById(R.id.iv_manager_icon), 0, -view.getHeight());
						}
						// The listener is replaced on each long press, so the popup acts on the
						// most recently pressed entry.
						popupView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								mPop.dismiss();
								// The launch intent is null when the package has no launcher
								// activity, which triggers the "not a standalone program" toast.
								Intent intent = pm.getLaunchIntentForPackage(appInfo.getPackageName());
								if (intent != null) {
									startActivity(intent);
								} else {
									PromptManager.showToast(getActivity(), "很抱歉，不是独立运行的程序！");
								}
							}
						});
					} else {
						popupView.setBackgroundResource(R.drawable.ditanbar_manager_popwindow_install);
						if (mPop.isShowing()) {
							mPop.dismiss();
						} else {
							mPop.showAsDropDown(view.findViewById(R.id.iv_manager_icon), 0, -20);
						}
						popupView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								mPop.dismiss();
								installer.installNormal(PanduolaApplication.appContext, appInfo.getApkPath());
								LoggerUtils.d("installNormal安装");
							}
						});
					}
					
				}
				return false;
			}
			
		});
		
		
	}
	
		/**
		 * Refreshes the bottom bar after a single tick change; it only delegates to show().
		 */
		private void showDeleteStatus() {
		
		
		show();
		
	}
		
		
	
	
	private void hide() {
		llyt_delete_packages.setVisibility(View.GONE);
	}

	/**
	 * Shows the delete bar and updates the clean button and check-all box from the current count
	 * and size.
	 */
	private void show() {
		llyt_delete_packages.setVisibility(View.VISIBLE);
		if (checked_count>0) {
			tv_delete_packages.setText("一键清理("  + SizeUtils.getFileSize(size) + ")");
			tv_delete_packages.getBackground().setAlpha(200);
		} else {
			tv_delete_packages.setText("一键清理");
			tv_delete_packages.getBackground().setAlpha(alpha);
			
		}
		int romSize=0;
		int sdSize=0;
		if (romPackageInfos!=null) {
			romSize=romPackageInfos.size();
		}
		if (sdPackageInfos!=null) {
			sdSize=sdPackageInfos.size();
		}
		
		// The non-zero test keeps the box clear when both lists are empty. Example: with 2 ROM and
		// 2 SD entries, a count of 4 ticks the box and 3 clears it.
		if (checked_count>=romSize+sdSize && checked_count!=0) {
			
			
			 cb_manager_allcheck.setChecked(true);
		} else {
			 cb_manager_allcheck.setChecked(false);
		}
	}

	/**
	 * Runs when a package is installed: it finds the matching entry by package name and refreshes
	 * the list.
	 */
	private InstallReceiver installReceiver = new InstallReceiver() {
		@Override
		public void handleReceiver(String packageName) {
			
			LoggerUtils.d(">>>>AppInstalledManagerFragment packageName ==>>>>" + packageName);
			if (romPackageInfos!=null) {
				// Only the first match is updated, because the method returns right after it; a
				// package found in the ROM list is never looked up in the SD list.
				for (int i=romPackageInfos.size()-1;i>=0;i--) {
					ApkPackageInfo temp=romPackageInfos.get(i);
					if (packageName.equals(temp.getPackageName())) {
						LoggerUtils.d("AppPackagesManagerFragment updateProgressState" + temp.getPackageName());
						// Setting state 1 makes switchAppState show the installed label on the
						// next bind.
						temp.setAppState(1);
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						return;
					}
				}
			}
			if (sdPackageInfos!=null) {
				for (int i=sdPackageInfos.size()-1;i>=0;i--) {
				ApkPackageInfo temp=sdPackageInfos.get(i);
				if (packageName.equals(temp.getPackageName())) {
					temp.setAppState(1);
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					return;
				}
			   }
				
			}
			
		};
		
	};
	
	private void initData() {
		// Each search runs on its own thread and is handed its completion message and the shared
		// handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				romManager=new RomManager(handler);
				Message msg1 = new Message();
				msg1.what = ROM_SEARCH_COMPLETE;
				// The ROM search looks in this fixed device directory; the SD search below uses
				// ConstantValue.SDCARD_DIR.
				romManager.setSEARCH_DIR("/data/local/tmp");
				romManager.search(".apk", msg1, getActivity());
			}
		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				sdcardManager=new SdcardManager(handler);
				Message msg2 = new Message();
				msg2.what = SD_SEARCH_COMPLETE;
				sdcardManager.setSEARCH_DIR(ConstantValue.SDCARD_DIR);
				sdcardManager.search(".apk", msg2, getActivity());
			}
		}).start();
		
	}

	/**
	 * The handler is created when the fragment is constructed, so it runs on the main thread and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROM_SEARCH_COMPLETE:
				search_count+=1;
				break;
			case SD_SEARCH_COMPLETE:
				search_count += 1;
				break;
			default:
				break;
			}
			// Example: the first message raises the count to 1 and nothing happens; the second
			// raises it to 2 and the list is built from both managers' results.
			if (search_count >= 2 && search_count % 2 == 0) {
				pb_loading.setVisibility(View.GONE);
				pb_loading.clearAnimation();
				tv_status.setVisibility(View.GONE);
				
				// The fragment keeps the managers' own lists, and the adapter and the delete loops
				// read these same lists.
				romPackageInfos = romManager.getPackageInfos();
				sdPackageInfos = sdcardManager.getPackageInfos();
				adapter = new AppManagerAdapter(romPackageInfos,sdPackageInfos);
				lv_package_Manager.setAdapter(adapter);
				
			}
		}
	};
	
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// installReceiver is assigned at construction, so this check passes and the registration
		// from onCreate is undone.
		if (installReceiver != null) {
			getActivity().unregisterReceiver(installReceiver);
		}
	}

	public void delete(View view) {
		
	}
	/**
	 * Rebuilds the count and size from zero instead of adding to them, so entries that were
	 * already ticked are not counted twice.
	 */
	public void selectAll() {
		checked_count=0;
		size=0;
		if (romPackageInfos!=null) {
			for (ApkPackageInfo temp : romPackageInfos) {
				// In the ROM list, the entry for this app's own package is left unticked and
				// uncounted.
				if (!temp.getPackageName().equals(getActivity().getPackageName())) {
					temp.setChecked(true);
					checked_count++;
					size+=temp.getFileSize();
				}
			}
		}
		if (sdPackageInfos!=null) {
			for (ApkPackageInfo temp : sdPackageInfos) {
				temp.setChecked(true);
				checked_count++;
				size+=temp.getFileSize();
			}
		}
		
		
		// Updates the bottom bar directly rather than calling show(), with the same text and alpha
		// rules.
		cb_manager_allcheck.setChecked(true);
		if (checked_count>0) { 
			tv_delete_packages.setText("一键清理(" + SizeUtils.getFileSize(size) + ")");
			tv_delete_packages.getBackground().setAlpha(200);
			
		} else {
			tv_delete_packages.setText("一键清理");
			tv_delete_packages.getBackground().setAlpha(alpha);
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * Clears every tick and resets the count and size to zero. In the ROM list, this app's own
	 * entry is skipped, since it is never ticked by the UI.
	 */
	public void selectOtherAll() {
		if (romPackageInfos!=null) {
			for (ApkPackageInfo temp : romPackageInfos) {
				if (!temp.getPackageName().equals(getActivity().getPackageName())) {
					temp.setChecked(false);				
				}
			}
		}
		if (sdPackageInfos!=null) {
			for (ApkPackageInfo temp : sdPackageInfos) {
				temp.setChecked(false);
				
			}
		}
		cb_manager_allcheck.setChecked(false);
		checked_count=0;
		size=0;
		tv_delete_packages.setText("一键清理");
		tv_delete_packages.getBackground().setAlpha(alpha);
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Presents both lists as one sequence: a ROM header row, the ROM entries, an SD header row,
	 * then the SD entries. Both lists must be non-null.
	 */
	public class AppManagerAdapter extends BaseAdapter {
		private List<ApkPackageInfo> romPackages;
		private List<ApkPackageInfo> sdPackages;

		public AppManagerAdapter(List<ApkPackageInfo> romPackages,List<ApkPackageInfo> sdPackages) {
			this.romPackages = romPackages;
			this.sdPackages = sdPackages;
		}

		// two extra rows: the ROM and SD card section headers
		@Override
		public int getCount() {
			return romPackages.size() + sdPackages.size()+2;
		}

		@Override
		public Object getItem(int position) {
			ApkPackageInfo info=null;
			// Example with 3 ROM and 2 SD entries: position 0 and position 4 are headers;
			// positions 1–3 map to ROM indices 0–2; positions 5–6 map to SD indices 0–1.
			if (position==0) {
				return null;
			} else if (position==romPackages.size()+1) {
				return null;
			} else if (position<=romPackages.size()) {
				position=position-1;
				info=romPackages.get(position);
			} else {
				// Subtracts the ROM header, the ROM entries and the SD header: position 5 gives
				// 5-1-3-1 = 0.
				position=position-1-romPackages.size()-1;
				info=sdPackages.get(position);
			}
			return info;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			TextView tv;
			// Header rows are new TextViews on every call and are never recycled.
			if (position==0) {
				tv =new TextView(getActivity());
	            // The "not installed" figure adds together the not-installed, unknown-state and
	            // old-version counts reported by the manager.
	            tv.setText("手机内存卡 ( 已安装"+romManager.getInstalledCountRom()+ "个,未安装"+(romManager.getNotInstalledCountRom()+romManager.getUnknowState()+romManager.getOldVersionCountRom())+"个 )");
	            tv.setTextColor(ValuesConfig.getColorConfig(R.color.app_recommend_reason_typeface));
	            tv.setBackgroundColor(ValuesConfig.getColorConfig(R.color.default_background));
	            return tv;
			} else if (position==romPackages.size()+1) {
				tv =new TextView(getActivity());
	            tv.setText("手机SD卡 ( 已安装"+sdcardManager.getInstalledCountSdcard()+ "个,未安装"+(sdcardManager.getNotInstalledCountSdcard()+sdcardManager.getUnknowState()+sdcardManager.getOldVersionCountSdcard())+"个 )");
	            tv.setTextColor(ValuesConfig.getColorConfig(R.color.app_recommend_reason_typeface));
	            tv.setBackgroundColor(ValuesConfig.getColorConfig(R.color.default_background));
	            return tv;
			}else{
				ApkPackageInfo appInfo=null;
				if (position<=romPackages.size()) {
					position=position-1;
					appInfo=romPackages.get(position);
				} else {
					position=position-1-romPackages.size()-1;
					appInfo=sdPackages.get(position);
				}
				final ViewHolder holder;
				// Header rows are plain TextViews, so only a recycled RelativeLayout is treated as
				// an item row that carries a ViewHolder tag.
				if (view != null && view instanceof RelativeLayout) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = View.inflate(getActivity(), R.layout.app_manager_item, null);
					holder = new ViewHolder();
					holder.iv_icon = (ImageView) view.findViewById(R.id.iv_manager_icon);
					holder.tv_label = (TextView) view.findViewById(R.id.tv_manager_label);
					holder.tv_size = (TextView) view.findViewById(R.id.tv_manager_size);
					holder.tv_version = (TextView) view.findViewById(R.id.tv_manager_version);
					holder.cb_box = (CheckBox) view.findViewById(R.id.cb_manager_check);
					holder.probtn_app_download = (ProgressButton) view.findViewById(R.id.probtn_app_download);
					view.setTag(holder);
				}
				holder.iv_icon.setImageDrawable(appInfo.getIcon());
				holder.tv_label.setText(appInfo.getAppName());
				holder.tv_size.setText(SizeUtils.getFileSize(appInfo.getFileSize()));
				holder.tv_version.setText(appInfo.getVersionName());
				// Every bind resets the checkbox from the entry, so a recycled row does not keep
				// the previous entry's tick.
				holder.cb_box.setChecked(appInfo.isChecked());
				holder.probtn_app_download.setBackgroundResource(R.drawable.progress_button_default_textview_style);
				switchAppState(appInfo, holder.probtn_app_download);
				if (appInfo.getPackageName().equals(getActivity().getPackageName())) {
					holder.cb_box.setVisibility(View.INVISIBLE);
					
				} else {
					holder.cb_box.setVisibility(View.VISIBLE);
				}
				return view;
			}
		
		
		}
		
		
		/**
		 * Maps the entry's state to a label and color: 1 shows installed, 2 shows old version, and
		 * 0 or any other value shows not installed.
		 */
		private void switchAppState(ApkPackageInfo appInfo, TextView pb) {
			new PackageInstallerImp();
			getActivity().getPackageManager();
			switch (appInfo.getAppState()) {
			case 0:
				pb.setText("未安装");
				pb.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.noninstalled));
				break;
			case 1:
				pb.setText("已安装");
				pb.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.installed));
				break;
				
			case 2:
				pb.setText("旧版本");
				pb.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.noninstalled));
				break;
				
			default:
				pb.setText("未安装");
				pb.setTextColor(PanduolaApplication.appContext.getResources().getColor(R.color.noninstalled));
				break;
			}
		}

		/**
		 * Makes a tap on the given button install the entry's APK through the installer.
		 */
		private void install(final ApkPackageInfo appInfo, TextView pb, final PackageInstallerImp installer) {
			pb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					installer.installNormal(PanduolaApplication.appContext, appInfo.getApkPath());
					LoggerUtils.d("installNormal安装");
				}
			});
		}

		/**
		 * Makes a tap on the given button launch the entry's package, or show a toast when it has
		 * no launch intent.
		 */
		private void run(final ApkPackageInfo appInfo, TextView pb, final PackageManager pm) {
			pb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = pm.getLaunchIntentForPackage(appInfo.getPackageName());
					if (intent != null) {
						startActivity(intent);
					} else {
						PromptManager.showToast(getActivity(), "很抱歉，不是独立运行的程序！");
					}
				}
			});
		}
	}

	/**
	 * Caches one item row's child views in its tag so getView can rebind a recycled row without
	 * looking them up again.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_label;
		TextView tv_size;
		TextView tv_version;
		CheckBox cb_box;
		ProgressButton probtn_app_download;
	}

	
}
