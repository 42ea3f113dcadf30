/*
 * Shows the settings screen, where each SwitchButton maps to one "true"/"false" flag of a
 * SettingInfo record loaded through ISetMark, and every toggle writes the whole record back
 * through selectDao. The switches are inverted: checked means the setting is off, so findBoxState
 * and every listener translate between the two. The update-check row opens a spinner dialog and
 * passes handlert to a TerminalUpdate, whose results arrive as message codes 0–6. The root-install
 * switch checks root on a background thread and sends the result to handler, which adjusts both
 * install switches on the thread that created the activity.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.engine.impl.PackageInstallerImp;
import com.data.panduola.engine.impl.SetMarkImpl;
import com.data.panduola.engine.impl.TerminalUpdate;
import com.data.panduola.engine.interf.ISetMark;
import com.data.panduola.ui.utils.AnimationRotate;
import com.data.panduola.ui.view.LoadPackageVersionDialog;
import com.data.panduola.ui.view.SwitchButton;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ShellUtils;

@SuppressLint("ShowToast")
public class SetActivity extends SherlockFragmentActivity implements View.OnClickListener {
	protected static final String TAG = "SetActivity";
	/**
	 * Store for the settings record; onCreate treats a null findMark result as meaning no record
	 * is stored yet.
	 */
	private ISetMark setMark = SetMarkImpl.getInstance();
	private final String PageName = "系统设置";
	private LinearLayout opinion_tickling;
	LinearLayout examineUpdate;
	private SwitchButton installDelete, appUpgradeInform, wifiAutoUpgrade, acceptAppInform, notImageModel,
			downloadTheInstall, clearCache, downloadGetPermissions;
	private LinearLayout llty_return_not, abountLayout;
	private PackageInstallerImp installerImp;
	/**
	 * In-memory settings record that the listeners change and selectDao persists; onCreate makes
	 * it non-null before any switch is bound.
	 */
	private SettingInfo settingInfo;
	/**
	 * Created on the first update-check click and reused after that.
	 */
	private LoadPackageVersionDialog loadPackageVersionDialog;
	private TerminalUpdate terminalUpdate;
	private boolean flag;
	/**
	 * Spinner inside the dialog; it is looked up after the dialog is shown, and each handlert case
	 * stops it.
	 */
	private ImageView pbLoading;
	protected static final int NO_NEED_UPDATE = 0;// 不需要升级
	protected static final int UPDATE = 5;// 更新

	/**
	 * Receives TerminalUpdate results; each case first dismisses the progress dialog and stops the
	 * spinner if they exist, then acts on the code.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlert = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				if (loadPackageVersionDialog != null) {
					loadPackageVersionDialog.dismiss();
					if (pbLoading != null) {
						pbLoading.clearAnimation();
					}
				}
				PromptManager.showToast(SetActivity.this, "当前版本已经是最新");
				break;

			case 1:

				if (loadPackageVersionDialog != null) {
					loadPackageVersionDialog.dismiss();
					if (pbLoading != null) {
						pbLoading.clearAnimation();
					}
				}
				PromptManager.showToast(SetActivity.this, "下载成功！");
				// After a successful download, TerminalUpdate is asked to install the package it
				// fetched.
				terminalUpdate.installTerminal(SetActivity.this);
				break;
			case 2:
				if (loadPackageVersionDialog != null) {
					loadPackageVersionDialog.dismiss();
					if (pbLoading != null) {
						pbLoading.clearAnimation();
					}

				}
				PromptManager.showToast(SetActivity.this, "升级失败，请检查网络设置！");
				break;
			case 3:
				if (loadPackageVersionDialog != null) {
					loadPackageVersionDialog.dismiss();
					if (pbLoading != null) {
						pbLoading.clearAnimation();
					}
				}
				PromptManager.showToast(SetActivity.this, "已是最新版本！");
				break;
			case 4:
				if (loadPackageVersionDialog != null) {
					loadPackageVersionDialog.dismiss();
					if (pbLoading != null) {
						pbLoading.clearAnimation();
					}
				}
				PromptManager.showToast(SetActivity.this, "服务器异常，请稍候再试！");
				break;
			case 5:
				if (loadPackageVersionDialog != null) {
					loadPackageVersionDialog.dismiss();
					if (pbLoading != null) {
						pbLoading.clearAnimation();
					}
				}
				// Code 5 hands control back to TerminalUpdate's check-and-update step instead of
				// showing a message.
				terminalUpdate.checkAndUpdateTerminal();
				break;
			case 6:

				if (loadPackageVersionDialog != null) {
					loadPackageVersionDialog.dismiss();
					if (pbLoading != null) {
						pbLoading.clearAnimation();
					}
				}

				// Code 6 only closes the dialog and shows no toast.
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);

		// Load the stored record; if there is none, store the defaults from initSetInfo and read
		// them back so settingInfo is the persisted copy.
		settingInfo = this.setMark.findMark();
		if (this.settingInfo == null) {
			this.setMark.addMark(initSetInfo());
			this.settingInfo = this.setMark.findMark();
		}
		installerImp = new PackageInstallerImp();
		abountLayout = (LinearLayout) findViewById(R.id.setting_abount);
		abountLayout.setOnClickListener(this);

		examineUpdate = (LinearLayout) findViewById(R.id.examine_update);
		examineUpdate.setOnClickListener(this);

		opinion_tickling = (LinearLayout) findViewById(R.id.opinion_tickling);
		opinion_tickling.setOnClickListener(this);

		llty_return_not = (LinearLayout) findViewById(R.id.llty_return_not);
		llty_return_not.setOnClickListener(this);

		notImageModel = (SwitchButton) findViewById(R.id.not_image_model);
		// The initial position is set before the listener is attached, so restoring state does not
		// trigger a write.
		findBoxState(notImageModel, settingInfo.getIsNotImage());
		notImageModel
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked means enabled, so the stored flag is the inverse of isChecked;
						// for example, isChecked=false stores "true".
						if (!isChecked) {
							settingInfo.setIsNotImage("true");
							LoggerUtils.d("SetActivity2g/3g无图模式打开");
						} else {
							settingInfo.setIsNotImage("false");
							LoggerUtils.d("SetActivity2g/3g无图模式关闭");
						}
						notImageModel.setChecked(isChecked);
						selectDao();
					}
				});
		downloadTheInstall = (SwitchButton) findViewById(R.id.download_the_install);
		downloadGetPermissions = (SwitchButton) findViewById(R.id.get_root_permissions_download);
		findBoxState(downloadTheInstall, settingInfo.getIsDownloadTheInstall());
		findBoxState(downloadGetPermissions,
				settingInfo.getIsDownloadGetPermissions());
		downloadTheInstall
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Turning immediate install on also sets root install to off, both in the
						// record and on its switch (checked = off), so the two install modes are
						// not both on.
						if (!isChecked) {
							settingInfo.setIsDownloadTheInstall("true");
							// 把获取root权限方式安装的状态修改为false
							settingInfo
									.setIsDownloadGetPermissions("false");
							downloadGetPermissions.setChecked(true);
							LoggerUtils.d("SetActivity下载立即安装打开");
						} else {
							settingInfo.setIsDownloadTheInstall("false");
							LoggerUtils.d("SetActivity下载立即安装关闭");
						}
						downloadTheInstall.setChecked(isChecked);
						selectDao();

					}
				});
		downloadGetPermissions
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checked means root install is off; disabling it needs no root check, so
						// "false" is stored right away.
						if (isChecked) {// 为关时.
							downloadGetPermissions.setChecked(true);
							settingInfo.setIsDownloadGetPermissions("false");
							selectDao();
						} else {
							// 开关为开时，先检查root权限.
							new Thread() {
								// Root detection runs off the UI thread; the result goes to
								// handler as what=0 with arg1 1 (granted) or 2 (denied), and
								// nothing is persisted until then.
								public void run() {
									Message msg = handler.obtainMessage(0);
									if (ShellUtils.checkRootPermission()) {
										msg.arg1 = 1;
									} else {
										msg.arg1 = 2;
									}
									handler.sendMessage(msg);
								};
							}.start();
						}
					}
				});
		appUpgradeInform = (SwitchButton) findViewById(R.id.app_upgrade_inform);
		findBoxState(appUpgradeInform, settingInfo.getIsAppUpgrade());
		appUpgradeInform
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							settingInfo.setIsAppUpgrade("true");
							LoggerUtils.d("SetActivity软件有更新时通知打开");
						} else {
							settingInfo.setIsAppUpgrade("false");
							LoggerUtils.d("SetActivity软件有更新时通知关闭");
						}
						appUpgradeInform.setChecked(isChecked);
						selectDao();
					}
				});
		installDelete = (SwitchButton) findViewById(R.id.install_delete);
		findBoxState(installDelete, settingInfo.getIsInstallDelete());
		installDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					settingInfo.setIsInstallDelete("true");
					LoggerUtils.d("SetActivity安装完成时删除安装包打开");
				} else {
					settingInfo.setIsInstallDelete("false");
					LoggerUtils.d("SetActivity安装完成时删除安装包关闭");
				}
				installDelete.setChecked(isChecked);
				selectDao();
			}
		});
		wifiAutoUpgrade = (SwitchButton) findViewById(R.id.wifi_auto_upgrade);
		findBoxState(wifiAutoUpgrade,
				settingInfo.getIsWifiAutoUpgradeApp());
		wifiAutoUpgrade
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							settingInfo
									.setIsWifiAutoUpgradeApp("true");
							LoggerUtils.d("SetActivitywifi下自动升级打开");
						} else {
							settingInfo
									.setIsWifiAutoUpgradeApp("false");
							LoggerUtils.d("SetActivitywifi下自动升级关闭");
						}
						wifiAutoUpgrade.setChecked(isChecked);
						selectDao();
					}
				});
		acceptAppInform = (SwitchButton) findViewById(R.id.accept_app_inform);
		findBoxState(acceptAppInform, settingInfo.getIsAacceptAppInform());
		acceptAppInform
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							settingInfo.setIsAacceptAppInform("true");
							LoggerUtils.d("SetActivity接受应用通知打开");
						} else {
							settingInfo.setIsAacceptAppInform("false");
							LoggerUtils.d("SetActivity接受应用通知关闭");
						}
						acceptAppInform.setChecked(isChecked);
						selectDao();
					}
				});
		clearCache = (SwitchButton) findViewById(R.id.cache_clear);
		findBoxState(clearCache, settingInfo.getIsCleanCache());
		clearCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (!isChecked) {
					settingInfo.setIsCleanCache("true");
					LoggerUtils.d("SetActivity自动清理缓存打开");
				} else {
					settingInfo.setIsCleanCache("false");
					LoggerUtils.d("SetActivity自动清理缓存关闭");
				}
				clearCache.setChecked(isChecked);
				selectDao();
			}
		});
	}

	/**
	 * Persists the whole settingInfo record, then reads it back only to log it; every toggle calls
	 * this.
	 */
	public void selectDao() {
		this.setMark.updateMark(this.settingInfo);
		SettingInfo s = this.setMark.findMark();
		LoggerUtils.i("设置界面是否选 中＝＝＝" + s);
	}

	/**
	 * Defaults used when no record is stored; because of the inverted switch mapping, "true" here
	 * shows as an unchecked switch.
	 */
	public SettingInfo initSetInfo() {
		SettingInfo entity = new SettingInfo();
		entity.setIsAacceptAppInform("true");
		entity.setIsAppUpgrade("true");
		entity.setIsDownloadGetPermissions("false");
		entity.setIsDownloadTheInstall("true");
		entity.setIsInstallDelete("false");
		entity.setIsNotImage("false");
		entity.setIsWifiAutoUpgrade("true");
		entity.setIsWifiAutoUpgradeApp("false");
		entity.setIsCleanCache("true");
		return entity;
	}

	// 开关选中表示该设置为关闭状态
	public void findBoxState(SwitchButton box, String name) {
		// Any value other than "true" checks the box, including null; for example, "false" gives
		// checked (off) and "true" gives unchecked (on); a null settingInfo gives unchecked.
		if (this.settingInfo != null && !"true".equals(name)) {
			box.setChecked(true);
		} else {
			box.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.llty_return_not:
			this.finish();
			BaseAnimation.translateBetweenActivity(this);
			break;

		case R.id.examine_update:
			// The dialog is built once and shown only when it is not already visible, so repeated
			// clicks do not stack dialogs.
			if (loadPackageVersionDialog == null) {
				loadPackageVersionDialog = new LoadPackageVersionDialog(
						SetActivity.this, R.style.dialoglynn);
			}
			if (!loadPackageVersionDialog.isShowing()) {

				showDialog(loadPackageVersionDialog);
				pbLoading = (ImageView) loadPackageVersionDialog
						.findViewById(R.id.progressBar1);
				if (pbLoading != null) {
					AnimationRotate.rotatebolowImage(pbLoading);
				}

			}
			// A new TerminalUpdate is created on every click, bound to handlert, and starts a
			// version check.
			terminalUpdate = new TerminalUpdate(this, handlert);
			terminalUpdate.checkTerminalVersion();
			break;
		case R.id.opinion_tickling:
			intent = new Intent(SetActivity.this, AboutFeedbackActivity.class);
			startActivity(intent);
			BaseAnimation.translateBetweenActivity(this);
			break;
		case R.id.setting_abount:
			intent = new Intent(SetActivity.this, SettingAboutActivity.class);
			startActivity(intent);
			BaseAnimation.translateBetweenActivity(this);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void showDialog(Dialog dialog) {

		// Shows the dialog, then sets its window width to the display width minus 40 pixels; for
		// example, a 720-pixel display gives 680.
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = display.getWidth() - 40; // 设置宽度

		dialog.getWindow().setAttributes(lp);
	}

	public void downloadInstall() {
		installerImp.installNormal(SetActivity.this, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page-name and duration tracking start here and are saved in onPause, so each visible
		// period of the screen is paired.
		StatisticsDatd.statisticsPage(PageName);
		StatisticsDatd.StatisticsDuration(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsDatd.savePage(PageName);
		StatisticsDatd.saveDuration(this);
	}

	/**
	 * Returning false from the Callback also passes the message on to Handler.handleMessage, which
	 * this handler does not override.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Root granted: immediate install is turned off and root install is turned on,
				// both on the switches (inverted) and in the flags.
				if (msg.arg1 == 1) {
					PromptManager.showToast(PanduolaApplication.appContext,
							"获取root权限成功");
					downloadTheInstall.setChecked(true);
					settingInfo.setIsDownloadTheInstall("false");
					downloadGetPermissions.setChecked(false);
					settingInfo.setIsDownloadGetPermissions("true");
				} 
				else if (msg.arg1 == 2) {
					// Root denied: the root switch goes back to checked (off) and "false" is
					// stored.
					PromptManager.showToast(PanduolaApplication.appContext,
							"获取root权限失败");
					LoggerUtils.d("SetActivity下载完时快速安装未被打开");
					downloadGetPermissions.setChecked(true);
					settingInfo.setIsDownloadGetPermissions("false");
				}
				// Persists after either branch; any other arg1 value persists the record
				// unchanged.
				selectDao();
				break;

			}
			return false;
		}
	});
}
