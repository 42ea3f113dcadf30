/*
 * Decides and carries out what an app's action button does as the app moves through download,
 * install and run. The label helpers turn install status, a completed-download record or the
 * HttpHandler state into button text. The two OnclickProBtnPrepare overloads then read that text
 * back to launch, install or open commenting, so labels and handlers must use the same string
 * resources. The two downloadOperate overloads use the download state to pause, resume or restyle,
 * and addNewDownload checks the download list, completed records and storage before it queues a
 * new download. All of this goes through one eager singleton holding a package-manager wrapper and
 * the download manager, and most actions log a ButtonEvent statistic tagged with a page name
 * derived from an integer sign.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.data.panduola.ConstantValue;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.UserCommentActivity;
import com.data.panduola.adapter.AppDowloadManagerAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.bean.ParameterAppDownloadBean;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.engine.interf.IAppDownload;
import com.data.panduola.engine.interf.PackageManagerInterf;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ValuesConfig;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * App操作方法封装类
 */
public class AppDownloadUtils {

	/**
	 * Created when the class loads, so the constructor's preference read needs
	 * PanduolaApplication.appContext to be set before the class is first touched.
	 */
	private static AppDownloadUtils instance = new AppDownloadUtils();
	/**
	 * Backs appInstallState and getAppInstall; appIsInstall bypasses it and asks the system
	 * PackageManager directly.
	 */
	private PackageManagerInterf packageManager = new PackageManagerImpl();
	/**
	 * Shared download-list manager; several methods below also call AppDownloadImpl.getInstance()
	 * directly instead of using this field.
	 */
	private IAppDownload downloadManager = AppDownloadImpl.getInstance();
	private String userId;

	private AppDownloadUtils() {
		// Snapshot of the login key taken at construction; the comment-button paths re-read the
		// stored preference instead of this value.
		userId = PreferencesUtils.getString(PanduolaApplication.appContext,
				"loginstate");
		System.out.println("登陆后用户ID=" + userId);
	}

	/**
	 * 获取按钮显示文字（运行、安装或下载）
	 * 
	 * @param appResourceBean
	 * @return
	 */
	public String getAppProBtnTextState(AppResourceBean appResourceBean) {
		// Install status is checked before download status, so a package that is installed and
		// also has a SUCCESS record shows the run label; a null bean gets the download label.
		if (appResourceBean != null) {
			if (appIsInstall(appResourceBean.getAppPackage())) {
				return ValuesConfig.getStringConfig(R.string.state_run);
			} else {
				if (appDownloaded(appResourceBean.getAppPackage())) {
					return ValuesConfig.getStringConfig(R.string.state_install);
				} else {
					return ValuesConfig
							.getStringConfig(R.string.txt_app_download);
				}
			}
		}
		return ValuesConfig.getStringConfig(R.string.txt_app_download);
	}

	/**
	 * App安装状态
	 * 
	 * @param pkgname
	 * @return
	 */
	public boolean appInstallState(String pkgname) {
		// Treats a null result from the wrapper lookup as not installed; a null or empty package
		// name returns false without any lookup.
		boolean flag = false;
		if (!StringUtils.isEmpty(pkgname)) {
			InstalledApplication app = packageManager
					.getAppByPacakgeName(pkgname);
			if (app != null) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 是否安装过该应用
	 * 
	 * @param appPackage
	 * @return
	 */
	public boolean appIsInstall(String appPackage) {
		boolean flag = false;
		if (!StringUtils.isEmpty(appPackage)) {
			PackageManager pm = PanduolaApplication.appContext
					.getPackageManager();
			ApplicationInfo applicationInfo;
			// A package that is not installed raises NameNotFoundException, which is the normal
			// false path here: it is printed and flag stays false.
			try {
				applicationInfo = pm.getApplicationInfo(appPackage,
						PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					flag = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 获取安装应用信息
	 * 
	 * @param appPackage
	 * @return
	 */
	public InstalledApplication getAppInstall(String appPackage) {
		// Null or empty names short-circuit to null, so callers can test the result without
		// checking the name first.
		if (StringUtils.isEmpty(appPackage)) {
			return null;
		} else {
			return packageManager.getAppByPacakgeName(appPackage);
		}
	}

	/**
	 * 判断该应用是否在下载列表
	 * 
	 * @param appResourceBean
	 * @return
	 */
	public AppResourceBean appIsDownloading(AppResourceBean appResourceBean) {
		// Returns the record kept by the download manager, which carries the live state and
		// progress, or null when the app is not in the list.
		if (appResourceBean == null) {
			return null;
		} else {
			return downloadManager.getAppDownloading(appResourceBean);
		}
	}

	/**
	 * 判断该应用是否已经下载好
	 * 
	 * @param pkgname
	 * @return
	 */
	public boolean appDownloaded(String pkgname) {
		boolean flag = false;
		if (!StringUtils.isEmpty(pkgname)) {
			AppResourceBean bean = getappDownloaded(pkgname);
			if (bean != null) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 判断该应用是否已经下载好
	 */
	public AppResourceBean getappDownloaded(String pkgname){
		if(StringUtils.isEmpty(pkgname)){
			return null;
		}else{
			// Combines two conditions, appPackage = pkgname and state = SUCCESS, so only completed
			// downloads match; a record still LOADING or CANCELLED yields null.
			return downloadManager.getAppDownloadByAppPackage(setPackageParameter(pkgname), setHttpHandlerStateParamenter("=",HttpHandler.State.SUCCESS));
		}
	}
	/**
	 * 先查询数据库，获取bean
	 * 
	 * @param list
	 * @param position
	 * @return
	 */
	public AppResourceBean tryBackBeanFromDb(List<AppResourceBean> list,
			int position) {
		// list.get runs outside the try, so an out-of-range position throws to the caller. Only
		// the download-list lookup is guarded: when it finds a record, that record replaces the
		// list item so state comes from the download manager; when it fails, the list item is
		// kept.
		AppResourceBean bean = list.get(position);
		try {
			AppResourceBean bean1 = AppDownloadUtils.getInstance()
					.appIsDownloading(bean);
			if (bean1 != null) {
				bean = bean1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}

		return bean;
	}

	/**
	 * 下载状态
	 * 
	 * @param bean
	 * @return
	 */
	public String appDownloadState(AppResourceBean bean, Activity mActivity) {
		// A null bean or null state gives an empty label rather than a default one.
		String txtStr = "";
		if (bean == null) {
			return txtStr;
		}
		if (bean.getState() == null) {
			return txtStr;
		}
		switch (bean.getState()) {
		case WAITING:
			txtStr = ValuesConfig.getStringConfig(R.string.state_waitting);
			break;
		case STARTED: // 启动
			txtStr = ValuesConfig.getStringConfig(R.string.state_connect);
			break;
		// A running download shows the pause label because tapping it goes to downloadOperate,
		// where LOADING stops the download.
		case LOADING: // 下载中
			txtStr = ValuesConfig.getStringConfig(R.string.state_pause);
			break;
		case CANCELLED:
			// A cancelled (paused) download shows continue, matching the resume that
			// downloadOperate performs for CANCELLED.
			txtStr = ValuesConfig.getStringConfig(R.string.state_continue);
			break;
		case SUCCESS: // 下载完成
			// Reading the label for a finished download also removes it from the download list;
			// the broadcast goes out only when removal reports true, while the install label is
			// returned either way.
			boolean rusultBack = false;
			try {
				rusultBack = AppDownloadImpl.getInstance()
						.removeAppDownloadList(bean);
			} catch (DbException e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			if (rusultBack) {
				// 更新下载管理界面
				Intent mIntent = new Intent(
						"com.qxhl.ditanbar.download.conut.change");
				mActivity.sendBroadcast(mIntent);

			}
			txtStr = ValuesConfig.getStringConfig(R.string.state_install);
			break;
		case FAILURE:
			txtStr = ValuesConfig.getStringConfig(R.string.state_redownload);
			break;
		default:
			txtStr = ValuesConfig.getStringConfig(R.string.state_download);
			break;
		}
		return txtStr;
	}

	/**
	 * 应用运行事件监听方法
	 * 
	 * @param holder
	 * @param mProButton
	 * @param bean
	 * @param activity
	 * @param sign
	 *            统计标识
	 * @return true为消化事件
	 */
	public boolean OnclickProBtnPrepare(BaseHolder holder, ProgressButton mProButton, AppResourceBean bean, Activity activity, int sign) {
		// bean is dereferenced here before any check, so callers must pass a non-null bean.
		boolean isInstall = appInstallState(bean.getAppPackage());
		System.out.println("评论前判断是否安装过该应用=" + isInstall);
		// Dispatch is on the button's current text; only the run, write-comment and install labels
		// are handled, and any other text returns false so the caller can treat the tap as a
		// download action.
		if (mProButton != null && StringUtils.equals(mProButton.getText(), ValuesConfig.getStringConfig(R.string.state_run))) {
			statistic(activity, bean, "运行", sign);
			// 启动应用
			InstalledApplication app = PackageManagerImpl.getInstance().getPackageInfoByPackage(bean.getAppPackage());
			if (app != null) {
				PhoneUtils.startAPP(PanduolaApplication.appContext, bean.getAppPackage());
			} else {
				PromptManager.showToast(
						activity,
						ValuesConfig.getStringConfig(R.string.is_uninstall));
			}
		} else if (mProButton != null && StringUtils.equals(mProButton.getText(), ValuesConfig.getStringConfig(R.string.write_comment))) { // 写评论
					// Not logged in: a full-width dialog is built from the account layout, passed
					// to LoginActivityUtil with the UserCommentActivity class name as target, and
					// stored on the activity. The cast below throws ClassCastException unless
					// activity is an AppDetailsActivity.
					if (StringUtils.isEmpty(PreferencesUtils.getString(PanduolaApplication.appContext,
							"loginstate"))) {//未登陆
						View popView = PopupWindowHolder
								.getPopLayout(R.layout.activity_account_manager2);
						popView.setAlpha(0.5f);
						new PopupWindow(popView, -1, -1, true);
						//当前的视图  
						View view=LayoutInflater.from(activity).inflate(R.layout.activity_account_manager2, null);   
						activity.findViewById(R.id.llyt_all);
						Dialog dialog = new Dialog(activity, R.style.processDialog);   
						dialog.setContentView(view);  
						
						Display display = activity.getWindowManager().getDefaultDisplay(); 
						WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
						lp.width = display.getWidth();
						dialog.getWindow().setAttributes(lp);
						AppDetailsActivity appDetals = (AppDetailsActivity) activity;
						LoginActivityUtil loginActivityUtil=new LoginActivityUtil(activity, true, dialog,UserCommentActivity.class.toString(),  0);
						loginActivityUtil.onCreate(view);
						appDetals.mLoginActivityUtil = loginActivityUtil;
						
						dialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						dialog.show();
					} else {
						// Logged in: opens the comment screen for this app's id; this branch then
						// falls through to return true.
						Intent intent3 = new Intent(activity,
								UserCommentActivity.class);
						intent3.putExtra("id", bean.getId());
						activity.startActivity(intent3);
					}
		} else if (mProButton != null && StringUtils.equals(mProButton.getText(), ValuesConfig.getStringConfig(R.string.state_install))) {
			// 安装应用
			// 路径为空时从数据库查找文件路径
			try {
				// When the bean has no path, it is taken from the SUCCESS record; if there is
				// none, getappDownloaded returns null, the NullPointerException reaches the outer
				// catch, and the method returns false.
				if (StringUtils.isEmpty(bean.getFileSavePath())) {
					bean.setFileSavePath(getappDownloaded(bean.getAppPackage()).getFileSavePath());
				}
				if (FileUtil.isFileExist(bean.getFileSavePath())) {
					PhoneUtils.installFile(activity,
							new File(bean.getFileSavePath()));
					statistic(activity, bean, "安装", sign);
					Log.i("aaa", "安装App统计结束");
				} else {
					// File gone: the stale record is removed, the calling thread sleeps 500 ms,
					// the button is restyled for download, and a fresh download starts through
					// addNewDownload, so the tap still counts as handled.
					PromptManager.showToast(activity, R.string.app_package_deleted_tip);
					try {
						// 删除数据库记录
						AppDownloadImpl.getInstance().removeAppDownloadByPackageName(bean.getAppPackage());
						Thread.sleep(500);
						ProgressButtonUtils.setDowloadStyle(mProButton);
					} catch (Exception e) {
						e.printStackTrace();
					}
					addNewDownload(holder, activity, bean, mProButton, sign);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.i(" file is null ");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 区分统计页面名称
	 * @param sign
	 * @return
	 */
	private String setPage(int sign) {
		// Maps the statistics sign to a page name, e.g. 17 gives 应用详情; 999 and any number not
		// listed both give 未知页面.
		String s = "未知页面";
		switch (sign) {
		case 1:
			s = "首页";
			break;
		case 2:
			s = "热门应用";
			break;
		case 3:
			s = "最新游戏";
			break;
		case 4:
			s = "上升最快";
			break;
		case 5:
			s = "装机必备";
			break;
		case 6:
			s = "最新发现";
			break;
		case 7:
			s = "汉化专区";
			break;
		case 8:
			s = "专题";
			break;
		case 9:
			s = "最新应用";
			break;
		case 10:
			s = "分类_应用";
			break;
		case 11:
			s = "分类_游戏";
			break;
		case 12:
			s = "应用升级";
			break;
		case 13:
			s = "时光隧道";
			break;
		case 14:
			s = "搜索页面";
			break;
		case 15:
			s = "我的收藏";
			break;
		case 16:
			s = "下载管理";
			break;
		case 17:
			s = "应用详情";
			break;
		case 18:
			s = "排行";
			break;
		case 999:
			s = "未知页面";
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * 应用运行事件监听方法 提取到方法
	 * 
	 * @param mProButton
	 * @param bean
	 * @param activity
	 * @param adapter
	 * @param sign
	 * @return true为消化事件
	 */
	public boolean OnclickProBtnPrepare(Button mProButton, AppResourceBean bean, Activity activity, AppDowloadManagerAdapter adapter, int sign) {
		// Variant for a plain Button, used by the download-manager adapter. Run records the
		// statistic before launching, and a missing file opens a confirmation dialog instead of
		// downloading again.
		if (mProButton != null && StringUtils.equals(mProButton.getText(), ValuesConfig.getStringConfig(R.string.state_run))) {
			// 启动应用
			statistic(activity, bean, "运行", sign);
			Log.i("aaa", "运行App统计结束");
			InstalledApplication app = PackageManagerImpl.getInstance().getPackageInfoByPackage(bean.getAppPackage());
			if (app != null) {
				PhoneUtils.startAPP(PanduolaApplication.appContext, bean.getAppPackage());
			} else {
				PromptManager.showToast(activity, ValuesConfig.getStringConfig(R.string.is_uninstall));
			}
			return true;
		} else if (mProButton != null && StringUtils.equals(mProButton.getText(), ValuesConfig.getStringConfig(R.string.write_comment))) { // 写评论
			// Reads the stored preference on each click, so a login or logout after class load is
			// seen here.
			if (StringUtils.isEmpty(PreferencesUtils.getString(PanduolaApplication.appContext,
					"loginstate"))) {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("nextActivity", "com.data.panduola.activity.AppDetailsActivity");
				intent.putExtra("appId", bean.getId());
				activity.startActivity(intent);
				BaseAnimation.translateBetweenActivity(activity);
				return false;
			}
			return false;
		} else if (mProButton != null && StringUtils.equals(mProButton.getText(), ValuesConfig.getStringConfig(R.string.state_install))) {
			// 安装应用
			// 路径为空时从数据库查找文件路径
			try {
				// Same path recovery as the ProgressButton overload; with no SUCCESS record the
				// null result ends in the catch and returns false.
				if (StringUtils.isEmpty(bean.getFileSavePath())) {
					bean.setFileSavePath(getappDownloaded(bean.getAppPackage()).getFileSavePath());
				}
				if (FileUtil.isFileExist(bean.getFileSavePath())) {
					PhoneUtils.installFile(activity, new File(bean.getFileSavePath()));
					statistic(activity, bean, "安装", sign);
					Log.i("aaa", "安装App统计结束");
				} else {
					// Asks before deleting the record; the adapter is refreshed only if the user
					// confirms.
					showDialog(activity, bean, mProButton, adapter);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.i(" file is null ");
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 下载状态处理
	 * 
	 * @param bean
	 * @param progressButton
	 * @param callBack
	 */
	public void downloadOperate(AppResourceBean bean, ProgressButton progressButton, RequestCallBack<File> callBack, Activity activity, int sign) {
		// Treats a tap as a state toggle. WAITING and STARTED only restyle, LOADING pauses,
		// FAILURE and CANCELLED resume with the given callback, and SUCCESS restyles for install.
		// A null bean or state is logged and ignored.
		if (bean == null) {
			LoggerUtils.i(" AppResourceBean is null ");
			return;
		}
		if (bean.getState() == null) {
			LoggerUtils.i(" bean.getState() is null ");
			return;
		}
		switch (bean.getState()) {
		case WAITING:
			ProgressButtonUtils.setWaittingStyle(progressButton);
			return;
		case STARTED: // 启动
			ProgressButtonUtils.setConnectStyle(progressButton);
			return;
		case LOADING: // 下载中
			// The statistic is recorded before stopping, so it is logged even if stopAppDownload
			// throws DbException.
			statistic(activity, bean, "暂停", sign);
			try {
				AppDownloadImpl.getInstance().stopAppDownload(bean);
			} catch (DbException e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			return;
		case FAILURE: // 下载失败
			try {
				Log.i("aaa", "下载重试");
				// Resume runs before the statistic, so if resume throws, no retry event is
				// recorded.
				AppDownloadImpl.getInstance().resumeAppDownload(bean, callBack);
				statistic(activity, bean, "失败", sign);
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			return;
		case CANCELLED:
			try {
				Log.i("aaa", "下载暂停");
				AppDownloadImpl.getInstance().resumeAppDownload(bean, callBack);
				statistic(activity, bean, "继续", sign);
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			return;
		case SUCCESS: // 下载完成
			// Unlike the Button overload, success here only restyles and records; the record stays
			// in the download list.
			ProgressButtonUtils.setInstallStyle(progressButton);
			statistic(activity, bean, "下载成功", sign);
			Log.i("aaa", "下载成功统计结束2");
			return;
		default:
			return;
		}
	}

	/**
	 * 下载状态处理
	 * 
	 * @param bean
	 * @param holderbtn
	 * @param callBack
	 */
	public void downloadOperate(AppResourceBean bean, Button holderbtn, RequestCallBack<File> callBack,
			Activity activity, int sign) {
		// Button variant: styles are set through setStyle with explicit drawables and colours, and
		// SUCCESS also removes the record and broadcasts, as appDownloadState does.
		if (bean == null) {
			LoggerUtils.i(" AppResourceBean is null ");
			return;
		}
		if (bean.getState() == null) {
			LoggerUtils.i(" bean.getState() is null ");
			return;
		}
		switch (bean.getState()) {
		case WAITING: // 等待
			ProgressButtonUtils.setStyle(holderbtn, ValuesConfig.getStringConfig(R.string.state_waitting),
					R.drawable.progress_button_download_style,
					R.color.more_deta_gray);
			return;
		case STARTED: // 启动
			ProgressButtonUtils.setStyle(holderbtn, ValuesConfig.getStringConfig(R.string.state_connect),
					R.drawable.progress_button_install_style,
					R.color.progress_button_continue_text);
			return;
		case LOADING: // 下载中
			statistic(activity, bean, "下载", sign);
			Log.i("aaa", "开始下载");
			try {
				AppDownloadImpl.getInstance().stopAppDownload(bean);
			} catch (DbException e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			return;
		case FAILURE: // 下载失败
		case CANCELLED: // 下载暂停
			// FAILURE and CANCELLED share the resume path; only CANCELLED records a statistic, so
			// a retry after failure is resumed without one.
			if (bean.getState() == HttpHandler.State.CANCELLED) {
				statistic(activity, bean, "暂停", sign);
			}
			try {
				AppDownloadImpl.getInstance().resumeAppDownload(bean, callBack);
			} catch (DbException e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			return;
		case SUCCESS: // 下载成功
			ProgressButtonUtils.setStyle(holderbtn, ValuesConfig.getStringConfig(R.string.state_install),
					R.drawable.progress_button_install_style,
					R.color.progress_button_continue_text);
			// Removal happens after the button is restyled, so the install label shows even if the
			// database call fails.
			boolean rusultBack = false;
			try {
				rusultBack = AppDownloadImpl.getInstance()
						.removeAppDownloadList(bean);
			} catch (DbException e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			if (rusultBack) {
				// 更新下载管理界面
				Intent mIntent = new Intent(
						"com.qxhl.ditanbar.download.conut.change");
				activity.sendBroadcast(mIntent);
			}
			statistic(activity, bean, "成功", sign);
			Log.i("aaa", "下载成功统计结束");
			return;
		default:
			return;
		}
	}

	/**
	 * 默认设置httpHandler State参数
	 * 
	 * @param op
	 * @param state
	 * @return
	 */
	public ParameterAppDownloadBean setHttpHandlerStateParamenter(String op, Object state) {
		// Builds a condition on the state column, e.g. ("=", SUCCESS) matches records whose state
		// equals SUCCESS; getappDownloaded pairs it with the package condition.
		ParameterAppDownloadBean stateParameter = new ParameterAppDownloadBean("state", op, state);
		return stateParameter;
	}

	/**
	 * 默认设置包名参数
	 * 
	 * @param apppackage
	 * @return
	 */
	public ParameterAppDownloadBean setPackageParameter(String apppackage) {
		// Equality condition on the appPackage column, used with the state condition to find one
		// package's completed download.
		ParameterAppDownloadBean entrySecurityParameter = new ParameterAppDownloadBean(
				"appPackage", "=", apppackage);
		return entrySecurityParameter;
	}

	/**
	 * 准备新下载操作
	 * 
	 * @param mActivity
	 * @param beans
	 * @return
	 * @throws DbException
	 */
	public boolean addNewDownloadPrepare(Activity mActivity,
			AppResourceBean beans) throws DbException {
		boolean rusult = false;
		if (beans == null) {
			LoggerUtils.i("bean is not ");
			return rusult;
		}
		// Download is allowed only when the storage is ready and free space exceeds the app size
		// plus 104,857,600 (100*1024*1024). For example, a size of 5,000,000 needs more than
		// 109,857,600 free. The two values must share a unit, and Math.abs compares the magnitude
		// of the reported free space.
		if (PhoneUtils.isSDCardReady()) {
			long leftspaceMB = Math.abs(PhoneUtils.getAvailable(PhoneUtils
					.getSDStatFs()));
			long needSize = beans.getSize();
			// 检测存储空间
			if (leftspaceMB > needSize + (100 * 1024 * 1024)) {
				rusult = true;
			} else {
				ToastUtils.showToast(mActivity, ValuesConfig.getStringConfig(R.string.sdcard_available));
			}
		} else {
			ToastUtils.showToast(mActivity, ValuesConfig.getStringConfig(R.string.sdcard_not_read));
		}
		return rusult;
	}

	/**
	 * 添加新下载
	 * 
	 * @param holder
	 * @param mActivity
	 * @param bean
	 * @throws DbException
	 */
	public void addNewDownload(BaseHolder holder, Activity mActivity, AppResourceBean bean, ProgressButton progressButton, int sign)
			throws DbException {
		// The callback is created before the list check because both branches need it: new
		// downloads register it, and existing ones get it for resume.
		DownloadRequestCallBack callBack = RequestCallBackFactory
				.getCallBackInstance(bean, holder);

		AppResourceBean appDownlading = AppDownloadUtils.getInstance()
				.appIsDownloading(bean);
		if (appDownlading == null) {
			// The button is disabled while the download checks and queuing run, which blocks
			// repeat taps, and is enabled again after both outcomes.
			progressButton.setClickable(false);
			if (AppDownloadUtils.getInstance().appDownloaded(
					bean.getAppPackage())) { // 下载过
				ToastUtils.showToast(mActivity, 
						ValuesConfig.getStringConfig(R.string.is_have_download));
			} else {// 未下载该应用
				boolean addNewDownloadPrepare = addNewDownloadPrepare(mActivity,
						bean);
				if (addNewDownloadPrepare) {
					// Each new download gets a unique file name from the current time in
					// milliseconds, such as DOWNLOAD_DIR/<millis>.apk, so downloading the same
					// package twice does not reuse one file.
					bean.setFileSavePath(ConstantValue.DOWNLOAD_DIR
							+ File.separator + System.currentTimeMillis()
							+ ".apk");
					boolean isSuccess = AppDownloadImpl.getInstance()
							.addNewAppDownload(bean, callBack);
					// Download statistics, the count broadcast and the ButtonEvent are sent only
					// when the manager accepts the download.
					if (isSuccess) {
						// 开始statistic统计下载数据
						DownloadStatisticsUtils.downloadByClickOrSuccess(bean, "0");
						SendBroadcastUtils.downloadCount();
						statistic(mActivity, bean, "成功", sign);
						Log.i("aaa", "下载App完成");
						// 结束statistic统计下载数据
					}
				}
			}
			progressButton.setClickable(true);
		} else {
			// The app is already in the download list, so the tap acts on its current state
			// (pause, resume or restyle) rather than adding it again.
			AppDownloadUtils.getInstance().downloadOperate(appDownlading, progressButton,
					callBack, mActivity, sign);
			LoggerUtils.d(appDownlading.getState() + "==appDownlading state");
		}
	}

	/**
	 * 弹出dialog
	 * 
	 * @param activity
	 */
	public void showDialog(Activity activity, final String packageName,
			final ProgressButton button) {
		// On confirm, the package's download records are removed, the thread sleeps 500 ms, and
		// the button returns to the download style; cancel only dismisses. Any exception in these
		// steps is printed and the dialog still closes.
		new AlertDialog.Builder(activity).setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)

				.setMessage("您的应用源文件已被删除,是否清除此记录？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

						try {
							// 删除数据库记录
							AppDownloadImpl.getInstance()
									.removeAppDownloadByPackageName(packageName);
							Thread.sleep(500);
							ProgressButtonUtils.setDowloadStyle(button);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 弹出dialog
	 * 
	 * @param activity
	 */
	public void showDialog(Activity activity, final AppResourceBean bean, final Button button,
			final AppDowloadManagerAdapter adapter) {
		// Same confirmation, but after deletion it refreshes the adapter's history for the bean
		// instead of restyling a button; a null adapter skips the refresh.
		new AlertDialog.Builder(activity).setIcon(R.drawable.icon).setTitle(R.string.app_name)

				.setMessage("您的应用源文件已被删除,是否清除此记录？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						try {
							// 删除数据库记录
							AppDownloadImpl.getInstance()
									.removeAppDownloadByPackageName(bean.getAppPackage());
							Thread.sleep(500);
							if (adapter != null) {
								adapter.notifyDataSetChangedHistory(bean);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 封装统计方法
	 * @param activity
	 * @param bean
	 * @param state 下载状态
	 */
	public void statistic(Activity activity, AppResourceBean bean, String state, int sign) {
		// Sends one ButtonEvent with five keys: page name from sign, app id, name, package and the
		// action label. bean must be non-null because its fields are read directly.
		Log.i("aaa", sign+"");
		Map<String, String> params = new HashMap<String, String>();
		params.put("Page", setPage(sign));
		params.put("AppId", bean.getId());
		params.put("AppName", bean.getAppName());
		params.put("AppPackage", bean.getAppPackage());
		params.put("DownloadState", state);
		StatisticsDatd.countAffair(activity, "ButtonEvent", params);
	}
	
	/**
	 * Returns the instance created when the class loaded; there is no lazy creation or locking.
	 */
	public static AppDownloadUtils getInstance() {
		return instance;
	}

}
