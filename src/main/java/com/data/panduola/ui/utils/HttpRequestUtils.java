/*
 * Helpers shared by list screens and background code: they check connectivity and switch a
 * FriendlyPromptViewUtils holder to its loading or network-error view before a request, POST
 * statistics through xUtils HttpUtils, and read the stored SettingInfo to decide image loading,
 * push acceptance, APK deletion and the install path after a download. Download statistics are
 * first written to the AppDownloadStatisticsImpl store and then sent one request per record. A
 * record leaves the store only when the server answers with a true "message" field, so records
 * that fail to send stay for a later flush. Request parameters go through httpParams, which also
 * logs them, and the static position is carried in install broadcasts.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppDownloadStatistics;
import com.data.panduola.bean.PushNotificationBean;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.engine.impl.AppDownloadStatisticsImpl;
import com.data.panduola.engine.impl.NotificationImpl;
import com.data.panduola.engine.impl.SetMarkImpl;
import com.data.panduola.engine.interf.ISetMark;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PackageUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>Title: HttpRequestUtils</p>
 * <p>Description: HTTP请求 获得辅助类</p>
 */
public class HttpRequestUtils {
	/**
	 * 是否发送网络请求
	 *
	 * @param friendlyPromptViewUtils                 初始化页面
	 * @param listView                                listview
	 * @param isFristOrAfterPull                      true 时先显示加载视图
	 * @return 网络可用返回 true
	 */
	public static boolean startHttpPrepare(FriendlyPromptViewUtils friendlyPromptViewUtils,
			DropDownListView listView, boolean isFristOrAfterPull) {
        // When the flag is true the list is made visible and the loading view shown before the
        // network check, so a failed check then replaces it with the error view.
        if (isFristOrAfterPull) {
        	fristStartRequst(friendlyPromptViewUtils, listView);
        }
		// Returns true without touching the view when the network is up; otherwise the holder
		// switches to the network-error view and the caller should skip the request.
		boolean isNetOk = PhoneUtils.isNetworkOk(PanduolaApplication.appContext);//判断网络是否可用
		if (isNetOk) {
			return true;
		} else {
			friendlyPromptViewUtils.setNetWorkErrorView();
			return false;
		}
	}
	
	/**
	 * Same check, but the loading view is always shown first and there is no list to reveal.
	 */
	public static boolean startHttpPrepare(FriendlyPromptViewUtils friendlyPromptViewUtils) {
        friendlyPromptViewUtils.setLoadingView();
		boolean isNetOk = PhoneUtils.isNetworkOk(PanduolaApplication.appContext);//判断网络是否可用
		if (isNetOk) {
			return true;
		} else {
			friendlyPromptViewUtils.setNetWorkErrorView();
			return false;
		}
	}
	/**
	 * 初次拉取设置
	 * @param holder
	 * @param loading_layout
	 * @param fristStartType 仅 1 或 -1 时显示加载视图
	 */
	public static void fristStartRequst(FriendlyPromptViewUtils holder, ListView loading_layout, int fristStartType) {
		// Values 1 and -1 take the same path; any other type leaves both the list and the holder
		// unchanged.
		if (fristStartType == 1) {
			VisibilityUtils.setVisible(loading_layout);
			holder.setLoadingView();
		} else if (fristStartType == -1) {
			VisibilityUtils.setVisible(loading_layout);
			holder.setLoadingView();
		}

	}
	/**
	 * 初次拉取设置
	 * @param holder
	 * @param loading_layout
	 */
	public static void fristStartRequst(FriendlyPromptViewUtils holder, ListView loading_layout) {
		VisibilityUtils.setVisible(loading_layout);
		holder.setLoadingView();
	}
	/**
	 * 推荐内容点击统计
	 *
	 * @param context
	 * @param id 推送的ID
	 */
	public static void requestHttpRecommendStatistics(Context context, final String id){
      	// Base parameters come from the application context, not the context argument; only the
      	// cpId pair is added on top.
      	final List<NameValuePair> m_list = BaseListItemHolderUtils.setBaseNameValuePair(PanduolaApplication.appContext);
		m_list.add(new BasicNameValuePair("cpId", id));
        HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ConstantValue.PUSH_NOTIFICATION_RECOMMEND_STATISTICS.toString(),
				httpParams(ConstantValue.PUSH_NOTIFICATION_RECOMMEND_STATISTICS, m_list),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>requestHttp onStart()");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>requestHttp onSuccess()");
						// 处理消息
                        try {
                        JSONObject json = JSON.parseObject(responseInfo.result);
                        System.out.println("测试服务器图片地址=" + json);
                        // The notification with this id is removed only when the body parses and
                        // its message field is true; a false or missing field keeps it, and parse
                        // errors are caught and logged.
                        if (json != null && json.getBooleanValue("message")) {
                            NotificationImpl.getInstance().remove(new PushNotificationBean(id));
                        }
                        } catch (Exception e) {
                            LoggerUtils.info(e.toString());
                        }
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failures are only logged; nothing is retried here.
						LoggerUtils.i("------->>requestHttp onFailure()");
					}
				});
	}
	/**
	 * app 下载情况统计 成功与失败状态
	 *
	 * @param appDownloadStatistics
	 * @param activity
	 */
	public static void sendAppDownloadStatistics(AppDownloadStatistics appDownloadStatistics, Context activity) {
		// A null statistic is ignored and nothing is stored or sent.
		if (appDownloadStatistics == null) {
			return;
		}
		// Device, channel, market version and a fixed download type of "1" are filled in before
		// storing, so every saved record carries them even if it is sent much later.
		appDownloadStatistics.setImei(new TerminalData().getSavedImei(activity));
		appDownloadStatistics.setScid(GlobalParams.CHANNEL_CODE);
		appDownloadStatistics.setMarketVersion(PhoneUtils.getVersionName(activity));
		appDownloadStatistics.setDownloadType("1");
            String loginState= PreferencesUtils.getString(activity, "loginstate", "");
		// An empty or missing loginstate preference gives a null owner id; otherwise the same
		// preference value is read again and used.
		appDownloadStatistics.setOwnerId(StringUtils.isEmpty(loginState) ? null : PreferencesUtils.getString(activity, "loginstate", ""));
		// 添加安装的应用描述信息至数据库
		AppDownloadStatisticsImpl.getInstance().add(appDownloadStatistics);

		// The record is stored before this check, so without a network it waits in the store until
		// a later call to either sendAppDownloadStatistics overload finds it.
		final boolean isNetOk = PhoneUtils.isNetworkOk(activity);//判断网络是否可用
		if (isNetOk) {
			// Only stored records with the same operate status as the new one are sent, including
			// any left from earlier failed sends; each goes out as its own asynchronous request.
			List<AppDownloadStatistics> listAppDownloadStatistics = AppDownloadStatisticsImpl.getInstance().findList(appDownloadStatistics.getOperateStatus());
			if (!ListUtils.isEmpty(listAppDownloadStatistics)) {
				for (int i = 0; i < listAppDownloadStatistics.size(); i++) {
					LoggerUtils.i("--------ccccc-------"+listAppDownloadStatistics.size() +",OperateStatus=" +listAppDownloadStatistics.get(i).getOperateStatus() +",AppPackage=" +listAppDownloadStatistics.get(i).getAppPackage());
					// Records whose package equals this fixed name are deleted locally and never
					// sent.
					if (StringUtils.equals("com.data.panduola" , listAppDownloadStatistics.get(i).getAppPackage())) {
						AppDownloadStatisticsImpl.getInstance().remove(listAppDownloadStatistics.get(i));
					}else {
						requestHttpAppDownloadStatistics(listAppDownloadStatistics.get(i));
					}
				}
			}
		}else{
			LoggerUtils.i("this no network ");
		}
	}

	/**
	 * app 下载情况统计
	 *
	 *
	 */
	public static void sendAppDownloadStatistics(Context activity) {

		final boolean isNetOk = PhoneUtils.isNetworkOk(activity);//判断网络是否可用
		if (isNetOk) {
			// Unlike the overload above, this flushes every stored record whatever its status, and
			// does nothing at all when the network is down.
			List<AppDownloadStatistics> listAppDownloadStatistics = AppDownloadStatisticsImpl.getInstance().findList();
			if (!ListUtils.isEmpty(listAppDownloadStatistics)) {
				for (int i = 0; i < listAppDownloadStatistics.size(); i++) {
					if (StringUtils.equals("com.data.panduola" , listAppDownloadStatistics.get(i).getAppPackage())) {
						AppDownloadStatisticsImpl.getInstance().remove(listAppDownloadStatistics.get(i));
					}else {
						requestHttpAppDownloadStatistics(listAppDownloadStatistics.get(i));
					}
				}
			}
		}
	}

	/**
	 * 发送一条保存好的应用统计
	 * @param appDownloadStatistics app 下载情况统计
	 */
	public static void requestHttpAppDownloadStatistics(final AppDownloadStatistics appDownloadStatistics){
      	// Each record field becomes a "download."-prefixed pair added to the base parameters.
      	final List<NameValuePair> m_list = BaseListItemHolderUtils.setBaseNameValuePair(PanduolaApplication.appContext);
		m_list.add(new BasicNameValuePair("download.imei", appDownloadStatistics.getImei()));
		m_list.add(new BasicNameValuePair("download.scid", appDownloadStatistics.getScid()));
		m_list.add(new BasicNameValuePair("download.paid", appDownloadStatistics.getPaid()));
		m_list.add(new BasicNameValuePair("download.packageVersion", appDownloadStatistics.getPackageVersion()));
		m_list.add(new BasicNameValuePair("download.packageVersionCode", appDownloadStatistics.getPackageVersionCode()));
		m_list.add(new BasicNameValuePair("download.operateStatus", appDownloadStatistics.getOperateStatus()));
		m_list.add(new BasicNameValuePair("download.ownerId", appDownloadStatistics.getOwnerId()));
		m_list.add(new BasicNameValuePair("download.marketVersion", appDownloadStatistics.getMarketVersion()));
		m_list.add(new BasicNameValuePair("download.downloadType", appDownloadStatistics.getDownloadType()));
		m_list.add(new BasicNameValuePair("download.appPackage", appDownloadStatistics.getAppPackage()));
        HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ConstantValue.APP_DOWNLOAD_STATISTICS.toString(),
				httpParams(ConstantValue.APP_DOWNLOAD_STATISTICS, m_list),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>requestHttp onStart()");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>requestHttp onSuccess()");
						try {
							JSONObject json = JSON.parseObject(responseInfo.result);
					        // Removing the record only on a true message field is what ends its
					        // resending; a false answer, a failure or an unparseable body leaves
					        // it in the store for the next flush.
					        if (json.getBooleanValue("message")) {
					        	AppDownloadStatisticsImpl.getInstance().remove(appDownloadStatistics);
					        	LoggerUtils.i("***aaaaa*********" + appDownloadStatistics.toString());
							}
						} catch (Exception e) {
							LoggerUtils.info(e.toString());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>requestHttp onFailure()");
					}
				});
	}
	
	/**
	 * 请求图片拉取模式
	 * @return true:请求图片 	  false:使用预设图片  
	 */
	public static boolean requestHttpImage() {
		
		// On WIFI images are always requested; on any other network type the stored setting
		// decides.
		if (StringUtils.equals(PhoneUtils.getNetworkType(PanduolaApplication.appContext), "WIFI")) {
			return true;
		}else {
			return getIsNotImage();
		}
	}
	 
	 /**
	  * 
	  * getIsNotImage:判读图片显示类别.
	  * @return true：显示图片
	  */
	private static boolean getIsNotImage() {
		// Defaults to showing images: only a stored value of exactly "true" turns them off, and a
		// missing SettingInfo or any other value keeps true.
		boolean isImage = true;
		ISetMark iSetMark = SetMarkImpl.getInstance();
		SettingInfo settingInfo = iSetMark.findMark();// 设置内的标灯状态 查询
		if (settingInfo != null && StringUtils.equals("true", settingInfo.getIsNotImage())) {
			isImage = false;// 非wifi状态下不接受图片更新，显示默认图片
		}else if (settingInfo != null && StringUtils.equals("false", settingInfo.getIsNotImage())) {// 非wifi状态下接受图片更新
			isImage = true;
		}
		return isImage;
	}
	
	/**
	 * 是否接受应用推荐命令
	 *
	 * @return 接受返回 true 反之 false
	 */
	public static boolean isAcceptRecommendPush() {
		boolean isAacceptAppInform = true;// 未保存设置时默认接受
		ISetMark iSetMark = SetMarkImpl.getInstance();
		SettingInfo settingInfo = iSetMark.findMark();// 设置内的标灯状态 查询
		// A missing SettingInfo keeps the default of accepting; once settings exist, any value but
		// exactly "true", null included, means not accepted.
		if (settingInfo == null) {
		}else if (!StringUtils.equals("true", settingInfo.getIsAacceptAppInform())) {
			isAacceptAppInform = false;
		}
		return isAacceptAppInform;
	}
	
	/**
	 * 应用安装完毕后，安装包是否删除
	 *
	 * @return 是返回 true 反之 false
	 */
	public static boolean isRemoveApk() {
		boolean isInstallDelete = true;// isInstallDelete :true 安装完成后删除安装文件
		ISetMark iSetMark = SetMarkImpl.getInstance();
		SettingInfo settingInfo = iSetMark.findMark();// 设置内的标灯状态 查询
		// Same rule as isAcceptRecommendPush: no stored settings means delete, and a stored value
		// other than "true" means keep the APK.
		if (settingInfo == null) {
		} else if (!StringUtils.equals("true", settingInfo.getIsInstallDelete())) {
			isInstallDelete = false; // isInstallDelete  false 安装完成后保留安装文件
		}
		return isInstallDelete;
	}
	
	/**
	 * 下载后是否自动快速安装
	 *
	 * @return 是返回 true 反之 false
	 */
	public static boolean isFastInstall() {
		// Defaults to false: only a stored value of "true" turns on silent install after download.
		boolean isDownloadGetPermissions = false;// isDownloadGetPermissions :true 下完后如果有权限自动安装
		ISetMark iSetMark = SetMarkImpl.getInstance();
		SettingInfo settingInfo = iSetMark.findMark();// 设置内的标灯状态 查询
		if (settingInfo != null) {
			if (StringUtils.equals("true", settingInfo.getIsDownloadGetPermissions())) {
				isDownloadGetPermissions = true;
			}
		}
		return isDownloadGetPermissions;
	}

	/**
	 * 下载完毕后，是否弹出安装框
	 *
	 * @return 是返回 true 反之 false
	 */
	public static boolean isImmediatelyInstall() {
		// Defaults to false: only a stored value of "true" opens the install dialog.
		boolean isDownloadTheInstall = false;// isDownloadTheInstall :true 下完后，弹出安装框
		ISetMark iSetMark = SetMarkImpl.getInstance();
		SettingInfo settingInfo = iSetMark.findMark();// 设置内的标灯状态 查询
		if (settingInfo != null) {
			if (StringUtils.equals("true", settingInfo.getIsDownloadTheInstall())) {
				isDownloadTheInstall = true;
			}
		}
		return isDownloadTheInstall;
	}

    /**
     * List position reported in install broadcasts; -1 means none, and since it is static every
     * call to install sees whatever was set last.
     */
    private static int position = -1;

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int mPosition) {
        position = mPosition;
    }

    /**
     * 根据下载设置的参数装包操作
     *
     * @param activity 上下文环境
     * @param installFile 安装包的路径
     */
    public static void install(final Context activity, final String installFile) {
        // Fast install is checked first, so when both settings are true the dialog path is never
        // taken.
        if (HttpRequestUtils.isFastInstall()) {// 判断是否在下载完毕后，后台快速安装
            if (!StringUtils.isEmpty(installFile)) {
                // installSilent runs on a new thread so the calling thread does not wait for it;
                // installCompleted is sent only after it returns, and the position is read at that
                // moment, not when install was called.
                new Thread(new Runnable() {
                    public void run() {
                        PackageUtils.installSilent(activity, installFile);//后台快速安装
                        if (position != -1){
                           SendBroadcastUtils.installCompleted("position", HttpRequestUtils.getPosition());
                        }
                    }
                }).start();
            } else {
                LoggerUtils.i("安装文件路径不正确...");
            }
        } else if (HttpRequestUtils.isImmediatelyInstall()) {// 判断是否在下载完毕后，弹出安装框
            if (!StringUtils.isEmpty(installFile)) {
                PhoneUtils.installFile(activity, new File(installFile));// 添加apk 的安装流程
            } else {
                LoggerUtils.i("安装文件路径不正确...");
            }
            // After starting the dialog the position is reported through cancelInstall, also when
            // the path was empty.
            if (position != -1){
                SendBroadcastUtils.cancelInstall("position", HttpRequestUtils.getPosition());
            }
        } else {
            // With neither setting on, nothing is installed and a set position is still reported
            // through cancelInstall.
            if (position != -1){
                SendBroadcastUtils.cancelInstall("position", HttpRequestUtils.getPosition());
            }
            // 不安装，不弹出安装框
        }
    }



	/**
	 *
	 * requiredParameterLog:上传服务器的参数日志.
	 *
	 * @param url                 服务器地址
	 * @param list                上传服务器的参数
	 */
	public static void requestParameterLog(StringBuffer url, List<NameValuePair> list){
		// Logs only when the global flag is on. For url X and pairs cpId=7 and a=b the line reads
		// "url = X,Parameter = [cpId=7,a=b,]", with a trailing comma before the bracket.
		if (GlobalParams.REQUEST_PARAMETER_LOG){
			StringBuffer buff = new StringBuffer();
			buff.append("url = "+url +",Parameter = [");
			for (NameValuePair nameValuePair : list) {
				buff.append(nameValuePair.getName() + "="
						+ nameValuePair.getValue() + ",");
			}
			buff.append("]");
			LoggerUtils.d("requiredParameterLog " + buff);
		}
	}

	/**
	 *
	 * httpParams:HTTP请求参数.
	 *
	 * @param url                 服务器地址
	 * @param list                上传服务器的参数
	 * @return
	 */
	public static  RequestParams httpParams(StringBuffer url, List<NameValuePair> list) {
		RequestParams httpParams = new RequestParams();
		// All pairs go in as query-string parameters even though callers send POST; the url
		// argument is used only for the log line.
		httpParams.addQueryStringParameter(list);
		HttpRequestUtils.requestParameterLog(url, list);
		return httpParams;
	}
}
