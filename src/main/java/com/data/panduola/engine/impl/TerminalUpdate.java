/*
 * Checks a server for a newer build of this app, downloads it into private storage and starts its
 * install, reporting each outcome to the caller's Handler as a Message code. checkTerminalVersion
 * only asks whether a newer version exists and stores its name in preferences.
 * checkAndUpdateTerminal either requests update details at once when automatic upgrades are
 * allowed, or shows a dialog if a version name was stored. The update callback parses an
 * ApkUpdate, sets terminalFullSavePath and starts the download, whose callback shows progress and
 * finally sends DOWNLOAD_COMPLETE; installTerminal reads that same path.
 */
package com.data.panduola.engine.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.SplashActivity2;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TerminalUpdate {

	/**
	 * 普通更新失败
	 */
	public static final int UPDATE_FAILURE = 2;
	/**
	 * 普通更新完成
	 */
	public static final int DOWNLOAD_COMPLETE = 1;
	/**
	 * 不自动更新
	 */
	public static final int NOT_UPDATE = 3;
	/**
	 * 服务器内部异常
	 */
	public static final int SERVER_EXCEPTION = 4;
	/**
	 * 网络请求失败
	 */
	public static final int Net_Failure = 6;
	private Context context;
	private Handler handler;
	private ApkUpdate terminalUpdate;
	private DbUtils dao;
	/**
	 * Set true while a download starts or runs, and reset to false on its success, on its failure,
	 * and on failures of the update request.
	 */
	public boolean isStartUpdate = false;
	/**
	 * Set by the update callback just before the download starts; both the download target and
	 * installTerminal use it, so it stays null until an update response has been parsed.
	 */
	private String terminalFullSavePath;
	/**
	 * These two codes are sent only by the version check callback; all codes here must stay
	 * distinct (0 to 6, without 5 reused) because the Handler tells outcomes apart by Message.what
	 * alone.
	 */
	protected static final int NO_NEED_UPDATE = 0;
	protected static final int UPDATE = 5;
	/**
	 * Set only when the user accepts the dialog, letting downloadTerminal proceed even with
	 * automatic upgrades off; it is never reset.
	 */
	private boolean isUpdate;

	public TerminalUpdate(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		dao = getDao();
	}

	private DbUtils getDao() {
		return DbUtils.create(context);
	}

	

	//Check for updates, and download the upgrade
	public void checkAndUpdateTerminal() {

		SettingInfo object = getSettingInfo();
		// With no SettingInfo row this defaults to updating at once; otherwise only the exact
		// string "true" enables it, so null or "false" goes to the dialog branch.
		boolean isUpdateTerminal = (object == null) ? true : "true"
				.equals(object.getIsWifiAutoUpgrade());

		if (isUpdateTerminal) {
					updateTerminal(context);
		}else{
			// A non-empty name means an earlier version check found an update; the dialog then
			// appears after a one-second pause on the calling thread.
			if(!StringUtils.isEmpty(PreferencesUtils.getString(context, "NewTerminalVersionName"))){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				showDialog();
			}
		}
	}

	
	
	/**
	 * Sends channel code, app name and package version code as query parameters of a POST; the
	 * answer arrives asynchronously in getCheckCallBack.
	 */
	public void checkTerminalVersion() {

		HttpUtils httpUtils = new HttpUtils();
				RequestParams requestParams = new RequestParams();
				List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("channelCode",GlobalParams.CHANNEL_CODE));
						nameValuePairs.add(new BasicNameValuePair("name",GlobalParams.APP_NAME));
						nameValuePairs.add(new BasicNameValuePair("packageVersionCode",GlobalParams.PACKAGE_VERSIONCODE
));
				requestParams.addQueryStringParameter(nameValuePairs);
				LoggerUtils.i("checkTerminalVersion url:" + ConstantValue.CHECK_TERMINAL_VERSION.toString()+requestParams.getQueryStringParams());
				httpUtils.send(HttpRequest.HttpMethod.POST,
						ConstantValue.CHECK_TERMINAL_VERSION.toString(),
						requestParams, getCheckCallBack());
	
	}
	private RequestCallBack<String> getCheckCallBack() {
		RequestCallBack<String> callBack=new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject parse = JSON.parseObject(responseInfo.result);
				LoggerUtils.i("checkTerminalVersion"+responseInfo.result);
				// A true flag with non-null data stores the version name for
				// checkAndUpdateTerminal and sends UPDATE; a true flag with null data stores
				// nothing and sends no message. A false flag clears the stored name so no dialog
				// follows.
				if(parse.getBooleanValue("message")){
					String data = parse.getString("data");
					if(data != null){
						PreferencesUtils.putString(context, "NewTerminalVersionName", data);
						PromptManager.showToast(context,"可更新到"+context.getString(R.string.app_name)+":"+data);
						sendMessage(UPDATE);
				    }
				}else{
					PreferencesUtils.putString(context, "NewTerminalVersionName", "");
					sendMessage(NO_NEED_UPDATE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showToast(PanduolaApplication.appContext, "请求失败，请稍候再试！");
				sendMessage(Net_Failure);
				
			}
		};
		return callBack;
	}
	
	

	

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isUpdate = true ;
				try {
					// Errors while starting the request become UPDATE_FAILURE here; errors in the
					// later response are handled by getTerminalUpdateCallBack instead.
					updateTerminal(context);
				} catch (Exception e) {
					sendMessage(UPDATE_FAILURE);
					e.printStackTrace();
				}
			}
		};
		// The dialog closes only through a button; the "忽略" button has no listener and simply
		// dismisses it.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.icon).setTitle(R.string.app_name)
				.setMessage("有新版本，是否下载更新").setPositiveButton("下载", listener)
				.setNegativeButton("忽略", null).show();
		// The stored name is cleared as soon as the dialog is shown, whichever button is chosen,
		// so the prompt appears once per stored result.
		PreferencesUtils.putString(context, "NewTerminalVersionName", "");
	}

	/**
	 * Returns null both when no row exists and when the query fails, so callers treat a database
	 * error like a missing setting.
	 */
	private SettingInfo getSettingInfo() {
		SettingInfo firstSettingInfo = null;
		try {
			firstSettingInfo = dao.findFirst(SettingInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return firstSettingInfo;
	}

	private void updateTerminal(Context context) {
		ApkService apkService = new ApkService();
		List<NameValuePair> params = apkService.getNameValuePairs(context
				.getPackageName(),GlobalParams.CHANNEL_CODE,GlobalParams.PACKAGE_VERSIONCODE);
		apkService.updateTerminal(context, ConstantValue.TERMINAL_UPDATE,
				params, getTerminalUpdateCallBack());
	}

	/**
	 * Reads the setting again with the same default of "true" for a missing row; without automatic
	 * upgrades or an accepted dialog nothing is downloaded and no message is sent.
	 */
	private void downloadTerminal(ApkUpdate apkUpdate) throws DbException {
	
		 DbUtils create = DbUtils.create(PanduolaApplication.appContext);
		 SettingInfo first = create.findFirst(SettingInfo.class);
  		String downloadType = (first == null) ? "true" : first.getIsWifiAutoUpgrade();
		 if ("true".equals(downloadType)||isUpdate) {
			HttpUtils httpUtils = getHttpUtils();
			httpUtils.download("http://images.example/Image/" + apkUpdate.getFileUrl(),
					terminalFullSavePath, getDownLoadCallBack());
		 }
	}

	

	private RequestCallBack<String> getTerminalUpdateCallBack() {
		RequestCallBack<String> callBack= new RequestCallBack<String>() {

			@Override
			public void onStart() {
				LoggerUtils.i("------->>checkAndUpdateTerminal onStart");
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				LoggerUtils.i("------->>checkAndUpdateTerminal onLoading");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LoggerUtils.d("Loading checkAndUpdateTerminal："+responseInfo.result);
					LoggerUtils.i("apkUpdate"+responseInfo.result);
				    // Null covers a false flag, for which the parser has already sent
				    // SERVER_EXCEPTION or NOT_UPDATE, and a parse error; in both cases
				    // UPDATE_FAILURE is sent as well.
				    terminalUpdate = parseTerminalResponseJson(responseInfo,ApkUpdate.class);
					if (terminalUpdate != null) {
						LoggerUtils.i("terminalUpdate getFileUrl "+"http://images.example/Image/" + terminalUpdate.getFileUrl());
						// Must be set before downloadTerminal, which passes it as the download
						// target.
						terminalFullSavePath = getAvailableSavePath();
						downloadTerminal(terminalUpdate);
					} else {
						sendMessage(UPDATE_FAILURE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					isStartUpdate = false;
					sendMessage(UPDATE_FAILURE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("------->>checkAndUpdateTerminal onFailure");
				isStartUpdate = false;
				PromptManager.showToast(context, "升级失败，请检查网络设置！");
				sendMessage(UPDATE_FAILURE);
			}
		};
		return callBack;
	}

	// This app's own files folder, which no other app can write between the check and the install.
	private String getAvailableSavePath() {
		return context.getFilesDir().getAbsolutePath() + "/update";
	}

	private HttpUtils getHttpUtils() {
		return new HttpUtils();
	}

	/**
	 * Returns "data" as a list of objClass when the flag is true, and null on a false flag or any
	 * parse error.
	 */
	private  List parseResponseJson(ResponseInfo<String> responseInfo,Class objClass) {
   	JSONObject parse =null;
		try {
			parse = JSON.parseObject(responseInfo.result);
			if(parse.getBooleanValue("message")){
			  return JSON.parseArray(parse.getString("data"),objClass);
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parses "data" into an ApkUpdate only when the "message" flag is true; on a false flag it
	 * sends one of SERVER_EXCEPTION or NOT_UPDATE and returns null, and any thrown error returns
	 * null without a message.
	 */
	private ApkUpdate parseTerminalResponseJson(ResponseInfo<String> responseInfo,Class objClass) {
		JSONObject parse =null;
		ApkUpdate object = null;
		try {
			parse = JSON.parseObject(responseInfo.result);
			if(parse.getBooleanValue("message")){
				object = (ApkUpdate) JSON.parseObject(parse.getString("data"),objClass);
			}else{
				String string = parse.getString("message");
				Object object2 = JSON.parseObject(string,objClass);
				if("Exception".equals(object2)){
					sendMessage(SERVER_EXCEPTION);
					object=null;
				}else{
					sendMessage(NOT_UPDATE);
					object=null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Each call builds a new callback whose progressDialog is created in onStart, so the other
	 * three methods rely on onStart having run first.
	 */
	private RequestCallBack<File> getDownLoadCallBack() {
		return new RequestCallBack<File>() {

			private ProgressDialog progressDialog;

			@Override
			public void onStart() {
				progressDialog = PromptManager.showProgressDialog(context,1);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
				isStartUpdate = true;
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				LoggerUtils.i("onLoading");
				isStartUpdate = true;
				// Sizes show in kilobytes: with a total of 5,242,880 bytes and 1,048,576 received,
				// max becomes 5120 and progress 1024.
				progressDialog.setMax( (int) (total / 1024f));
				progressDialog.setProgress((int) (current / 1024f));
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LoggerUtils.i("onSuccess");
				progressDialog.dismiss();
				isStartUpdate = false;
				sendMessage(DOWNLOAD_COMPLETE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("onFailure");
				progressDialog.dismiss();
				isStartUpdate = false;
				sendMessage(UPDATE_FAILURE);
			}
		};
	}
	
	/**
	 * Only what is set on the pooled Message, so the code is the sole information the Handler
	 * receives.
	 */
	private void sendMessage(int what) {
		Message message = Message.obtain();
		message.what = what;
		handler.sendMessage(message);
	}
	
	//Install, only a package signed as this app (as the splash checks it); another is deleted
	public void installTerminal(final Activity context) {
		try {
			// Expects terminalFullSavePath to hold the finished download from this same instance.
			if (!SplashActivity2.isSignedAsThisApp(context, terminalFullSavePath)) {
				new File(terminalFullSavePath).delete();
				sendMessage(UPDATE_FAILURE);
				return;
			}
			PromptManager.showToast(context,"安装中，请稍后。。。");
			// Grants read permission to all users, not only the owner, before handing the path to
			// the installer.
			new File(terminalFullSavePath).setReadable(true, false);
			new PackageInstallerImp().installNormal(PanduolaApplication.appContext, terminalFullSavePath);
			// The activity finishes once installation starts; an exception anywhere here is only
			// logged and sends no message to the Handler.
			context.finish();
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(SplashActivity2.class, "terminal update error!");
		}
	}

}
