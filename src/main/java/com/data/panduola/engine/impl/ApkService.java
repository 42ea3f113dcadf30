/*
 * Tracks which installed apps have updates and sends app and terminal details to the server.
 * update compresses the package/version maps built by the setParams overloads into a file named
 * after the device IMEI and posts it. syncUpdateApks marks InstalledApplication rows NEED_UPDATE
 * for pending ApkUpdate rows. getUpdateNum reads the badge count from the "updateApks" preference
 * and falls back to a database query only when that value is zero. sendAppsInfoDelay and its
 * response callback read the context field, so setContext must be called before them.
 */
package com.data.panduola.engine.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.service.CoreService;
import com.data.panduola.ui.utils.SendBroadcastUtils;
import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.IOUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.compress.CompressUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApkService{
	/**
	 * Set through setContext and read by sendUserAppsInfo and by the response callback, so it must
	 * be non-null before a delayed send fires.
	 */
	private Context context;
	 /**
	  * These are the values of InstalledApplication.appUpdateState: syncUpdateApks only promotes
	  * rows that are neither IGNORE_UPDATE nor NEED_UPDATE, and getUpdateList selects rows equal
	  * to NEED_UPDATE.
	  */
	 private static final int NEED_UPDATE=1;//需要升级
	 private static final int IGNORE_UPDATE=2;//忽略（不升级）
	 private static final int NO_NEED_UPDATE=0;//不需要升机
	 /**
	  * Filled as a side effect of getUpdateNum, and only when the cached preference count is zero;
	  * it stays null if that query fails.
	  */
	 public List<InstalledApplication> updateList ;
	/**
	 * 请求上传apk信息并返回需要升级，要升级的apk
	 * context:context对象或Activity对象
	 * url:请求的Url
	 * params:包含apk信息的参数
	 */
	 public void update(Context context,StringBuffer url,List<Map<String, Object>> params,RequestCallBack<String> callBack) {
		 // The maps are compressed with CompressUtil, written to <imei>.txt under the app's file
		 // save path and attached as the "file" body part, while imei, channel code and market
		 // version go in the query string; the response is delivered to callBack.
		 HttpUtils utils = new HttpUtils();
		 String imei = getImei(context);
		 RequestParams httpParams = new RequestParams();
		 byte[] compress = CompressUtil.compressZip(params);
		 LoggerUtils.d("Loading apkUpdate三方apk升级信息:"+JSON.toJSONString(params)); 
		 // The file name depends only on the IMEI, so every call on a device uses the same name.
		 File file = IOUtils.getFile(compress,FileUtil.getFileSavePath(context), imei+".txt");
		 // '?' is appended directly, so the url buffer must not already carry a query string.
		 String requestUrl = url.toString()
				 +"?imei="+imei
				 +"&channelCode="+GlobalParams.CHANNEL_CODE
				 +"&marketVersion="+GlobalParams.MARKET_VERSION;
		 
		 LoggerUtils.d("requestUrl===="+requestUrl);
		 httpParams.addBodyParameter("file", file);
		 utils.send(HttpRequest.HttpMethod.POST, requestUrl, httpParams,callBack);
	 }

	 public void updateTerminal(Context context,StringBuffer url,List<NameValuePair> pairs,final RequestCallBack<String> callBack) {
		 HttpUtils utils = new HttpUtils();
		 RequestParams httpParams = new RequestParams();
		 // The pairs go into the query string, not the body, even though the request is a POST.
		 httpParams.addQueryStringParameter(pairs);
		 LoggerUtils.i("terminal update url"+url.toString()+httpParams.getQueryStringParams());
		 utils.send(HttpRequest.HttpMethod.POST, url.toString(), httpParams,callBack);
	 }
	 

	 /**
	  * The marketVersion argument is sent under the key "channelCode", and appVersion under
	  * "packageVersionCode".
	  */
	 public List<NameValuePair> getNameValuePairs(String appPackage,String marketVersion,String appVersion) {
		 List<NameValuePair> pairlist = new ArrayList<NameValuePair>();  
		 pairlist.add(new BasicNameValuePair("name", appPackage));  
		 pairlist.add(new BasicNameValuePair("channelCode", marketVersion));  
		 pairlist.add(new BasicNameValuePair("packageVersionCode", appVersion));  
		 return pairlist;  
	 }
	 
	 private String getImei(Context context) {
		 return new TerminalData().getSavedImei(context);
	 }
	 
	 private List<Map<String, Object>> getPairList() {
		 return new ArrayList<Map<String, Object>>();
	 }
	 
	 public List<Map<String, Object>> setParams(String appPackage,String marketVersion,String appVersion) {
			List<Map<String, Object>> pairlist = getPairList();  
			pairlist.add(setData(appPackage, marketVersion,appVersion));
			return pairlist;
		}

	 private Map<String, Object> setData(String appPackage, String channerCode,
	 		String appVersion) {
	 	// Insertion order is kept, so the map iterates name before packageVersionCode; only these
	 	// two keys are stored.
	 	Map<String, Object> tempMap = new LinkedHashMap<String, Object>();
	 	tempMap.put("name", appPackage);
		tempMap.put("packageVersionCode", appVersion);
		return tempMap;
	}

	 public List<Map<String, Object>> setParams(List<InstalledApplication> installedApplications,String channerCode) {
			List<Map<String, Object>> pairlist = getPairList();  
			// Produces one map per installed app, in list order, with versionCode turned into a
			// string (42 becomes "42"); an empty input gives an empty list.
			for (InstalledApplication installedApplication : installedApplications) {
				pairlist.add(setData(installedApplication.getPackageName(), channerCode,installedApplication.getVersionCode()+""));
			}
			return pairlist;
		}

	/**
	 * Both collections are emptied in place, so any other holder of these references sees them
	 * cleared.
	 */
	public void clearParams(List<Map<String, Object>> pairlist,Map<String, Object> tempMap) {
		tempMap.clear();
		pairlist.clear();
	}
	
	public void showUpdatePop(TextView textView,Activity context) {
		// The database sync runs before the count is read, but a nonzero cached preference count
		// still takes precedence in getUpdateNum.
		syncUpdateApks(context);
		setUpdatePop(textView);
		SendBroadcastUtils.updateNumChanged();
	}
	
	public void setUpdatePop(TextView textView) {
		int updateApks = getUpdateNum();
		// A count of zero hides the badge, and any other count is shown as its text, e.g. 3 shows
		// "3".
		if (updateApks==0) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(updateApks+"");
		}
	}

	public int getUpdateNum() {
		// A stored nonzero value is returned as is until clearUpdateNum or setUpdateNum replaces
		// it. Example: preference 0 with three NEED_UPDATE rows gives 3.
		int updateApks = PreferencesUtils.getInt(PanduolaApplication.appContext, "updateApks", 0);
		if (updateApks==0) {
			updateList = getUpdateList();
			if (updateList!=null) {
				updateApks = updateList.size();
			}
		}
		return updateApks;
	}
	
	public List<InstalledApplication> getUpdateList() {
		List<InstalledApplication> findAll = null;
		try {
			// Returns null when the query throws DbException, so callers must check for null.
			findAll = getDao(PanduolaApplication.appContext).findAll(Selector.from(InstalledApplication.class).where("appUpdateState", "=", NEED_UPDATE));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return findAll;
	}
	
	public void initUpdateCount(Activity context) {
		// The order matters: the sync marks rows, clearing the preference forces getUpdateNum to
		// recount from the database, and the fresh count is then cached.
		syncUpdateApks(context);
		clearUpdateNum();
		int updateNum = getUpdateNum();
		setUpdateNum(updateNum);
	}
	
	public void setUpdateNum(int num) {
		PreferencesUtils.putInt(PanduolaApplication.appContext, "updateApks", num);
	}
	
	public void clearUpdateNum() {
		PreferencesUtils.putInt(PanduolaApplication.appContext, "updateApks", 0);
	}
 
	public void syncUpdateApks(Context context) {
		DbUtils dao = getDao(context);
		List<ApkUpdate> updateApkList = getOriginalUpdateList(dao);
		InstalledApplication installedApplicationByUpdate;
		if (updateApkList!=null) {
			LoggerUtils.d("syncUpdateApks"+updateApkList.toString());
			for (ApkUpdate apkUpdate : updateApkList) {
				installedApplicationByUpdate = getInstalledApplicationByUpdate(dao,apkUpdate);
				if (installedApplicationByUpdate!=null) {
					// An ignored app is never flagged again; e.g. state 0 becomes 1, while state 2
					// stays 2.
					if (installedApplicationByUpdate.getAppUpdateState()!=IGNORE_UPDATE&&installedApplicationByUpdate.getAppUpdateState()!=NEED_UPDATE) {
						installedApplicationByUpdate.setAppUpdateState(NEED_UPDATE);
						// Only the appUpdateState column is written.
						updateInstalledApplicationByUpdate(dao, installedApplicationByUpdate);
					}
				}
			}
		}
	}
	
	private List<ApkUpdate> getOriginalUpdateList(DbUtils dao){
		List<ApkUpdate> findAll = null;
		try {
			// Pending updates are the ApkUpdate rows whose state column equals "0".
			findAll = dao.findAll(Selector.from(ApkUpdate.class).where("state", "=", "0"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return findAll;
	}
	
	private void updateInstalledApplicationByUpdate(DbUtils dao,InstalledApplication installedApplication){
		try {
			dao.update(installedApplication,"appUpdateState");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private InstalledApplication getInstalledApplicationByUpdate(DbUtils dao,ApkUpdate apkUpdate) {
		InstalledApplication installedApplication = null;
		try {
			// Matches on package name and takes the first row; the result is null when no row
			// exists or the query fails.
			installedApplication = dao.findFirst(Selector.from(InstalledApplication.class).where("packageName", "=", apkUpdate.getAppPackage()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return installedApplication;
	}
	
	private DbUtils getDao(Context mContext) {
		return DbUtils.create(mContext);
	}
	
	public void startApksUpdateService(Context activity){
		LoggerUtils.i("ApksUpdateService 启动......");
		Intent intent = new Intent(activity,CoreService.class);
		intent.putExtra("ApksUpdateService", 2);
		activity.startService(intent);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	
	
	public void sendAppsInfoDelay(long delayTime) {
		// The Runnable reads the context field when it runs, not when this method is called.
		new DelayedTask().startDelayedTask(delayTime,
				new Runnable() {

			@Override
					public void run() {
						sendUserAppsInfo();
				}
		});
	}
	
	private void sendUserAppsInfo(){
		TerminalFirstEnterManager firstEnterManager = new TerminalFirstEnterManager();
		firstEnterManager.sendUserAppsInfo(context,sendUserAppsInfoCallBack());
	}

	private RequestCallBack<String> sendUserAppsInfoCallBack(){
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.d("Loading apksUpdate===onSuccess");
				JSONObject jsonObject = JSON.parseObject(responseInfo.result);
				LoggerUtils.d("updateApks:===back"+responseInfo.result.toString());
				// Only a true "message" flag in the response JSON starts the update service; a
				// failed request is only logged.
				Boolean message = jsonObject.getBooleanValue("message");
				if (message) {
					startApksUpdateService(getContext());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.d("Loading apksUpdate===onFailure");
			}
		};
	}
	

	
	
}
