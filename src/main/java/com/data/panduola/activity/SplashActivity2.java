/*
 * Runs the launch screen: it picks a window background from a stored time window, records this
 * launch in the local database on a background thread, reports client activation, and checks
 * whether a newer build of this app exists. The update path runs checkAndUpdateTerminal, then
 * updateTerminal, whose callback resolves a save path and downloads the package if it is absent;
 * UPDATE_COMPLETE then leads to installTerminal, which checks the package name and signature
 * before handing off to the installer. Every outcome is posted to the single handler, which leaves
 * for the main activity. The lock flag, set during update work, keeps the timer and network-error
 * paths from leaving mid-update.
 */
package com.data.panduola.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.ClientActive;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.bean.SplashController;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.bean.TerminalParamsBean;
import com.data.panduola.engine.impl.ApkService;
import com.data.panduola.engine.impl.PackageInstallerImp;
import com.data.panduola.engine.impl.TerminalFirstEnterManager;
import com.data.panduola.engine.impl.TerminalUpdate;
import com.data.panduola.exception.InitDataException;
import com.data.panduola.net.NetUtils;
import com.data.panduola.utils.ActivityStartUtil;
import com.data.panduola.utils.DateUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fields are shared between main-thread callbacks and one background thread that writes
 * isDataInitComplete. The timer thread only posts messages, so lock and the other update flags are
 * read on the main thread.
 */
public class SplashActivity2 extends Activity {

	/**
	 * Message codes handled by the handler. UPDATE records that a newer version exists and, when
	 * updates are not automatic, asks the user; the others may leave the splash or start installing.
	 */
	private static final int NETWORK_ERROR = 4;
	protected static final int UPDATE = 5;
	protected static final int UPDATE_COMPLETE = 1;
	protected static final int UPDATE_FAILURE = 2;
	protected static final int QUIT_SPLASH_COMMAND = 3;

	/**
	 * Created in onCreate to reset and then initialise the update count; updateTerminal builds its
	 * own local ApkService instead of using this field.
	 */
	private ApkService apkService;
	private DbUtils dao;
	/**
	 * Set only by an UPDATE message, so in non-automatic mode no dialog can appear before the
	 * version check has answered.
	 */
	private boolean hasNewVersion;

	/**
	 * Null until the update-check callback fills it in; isSignedAsThisApp rejects a null path, so
	 * an early install attempt fails instead of opening a file.
	 */
	private String terminalFullSavePath;

	/**
	 * Written by the init thread when its database work ends; UPDATE_FAILURE leaves the splash
	 * only once this is true, otherwise the 8-second timer has to do it.
	 */
	private boolean isDataInitComplete;

	/**
	 * Page key passed to the statistics calls in onResume and onPause.
	 */
	private final String mPageName = "启动页";

	/**
	 * Start of the custom-background window, compared against System.currentTimeMillis(); it stays
	 * 0 when no SplashController row exists.
	 */
	long startTime;

	long lastTime;

	/**
	 * True while the update dialog, download or install is in progress; QUIT_SPLASH_COMMAND and
	 * NETWORK_ERROR are ignored while it is set.
	 */
	private boolean lock;

	private boolean isStartUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fallback timer counts from the very start of onCreate, so its 8 seconds include the
		// database reads done below.
		beginTimer();
		super.onCreate(savedInstanceState);
		// Reads the SplashController row synchronously on the main thread before any other work.
		initSplashBackdround();

        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            // The version code is kept as a string because updateTerminal sends it as a request
            // value; if the lookup throws, GlobalParams keeps its previous value.
            GlobalParams.PACKAGE_VERSIONCODE = String.valueOf(pi.versionCode);
        } catch (Exception e) {
        }

		apkService = getApkService();
		apkService.clearUpdateNum();

		dao = getDao();
		// Database initialisation runs in parallel with the update check started next, which is
		// why UPDATE_FAILURE checks isDataInitComplete.
		startInitDataThread();

		update();

		StatisticsDatd.setDebugMode(true);
		StatisticsDatd.openActivityDurationTrack(false);
		StatisticsDatd.updateOnlineConfig(this);
		clientActive();

	}

	/**
	 * The row count decides the report: with 0 rows it reports at once, with 1 row it reports
	 * again only after 1440 minutes, and with 2 or more it sends nothing. For example, a row saved
	 * at 09:00 and a launch the next day at 09:30 give 1470 minutes, so a second report goes out;
	 * its success saves a second row and later launches stop reporting.
	 */
	private void clientActive() {
		try {
			DbUtils db = DbUtils.create(this.getApplicationContext());
			long clientActiveCount = db.count(ClientActive.class);
			if (clientActiveCount == 0) {
				// 第一次激活
				sendClientActiveRequest();
			} else if (clientActiveCount == 1) {
				ClientActive clientAcitive = db.findFirst(ClientActive.class);
				String time = clientAcitive.getCreate_time();
				String format = "yyyy-MM-dd HH:mm:ss";
				// Gives the minutes elapsed since the stored creation time; the format string must
				// match the one the success callback writes.
				long minCount = DateUtils.getInstance().minDiffCurr(time,
						format);
				LoggerUtils.d("1440 第一次激活与第二次激活请求 分钟差 "
						+ minCount);
				// 距上次激活满一天（1440分钟）再次上报
				if (minCount >= 1440L) {
					sendClientActiveRequest();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void sendClientActiveRequest() {
		RequestParams httpParams = getRequestParams();
		// The values travel as query-string parameters although the method is POST.
		httpParams.addQueryStringParameter(setClientActiveParams());
		getHttpUtils().send(HttpRequest.HttpMethod.POST,
				ConstantValue.USER_BEHAVIOR_STATISTIC_GET_CLIENT_ACTIVE
						.toString(),
				httpParams, getClientActiveCallBack());
	}

	/**
	 * Sends the saved IMEI, the channel code and this app's versionCode; if the package lookup
	 * throws, the version value stays "1.0".
	 */
	private List<NameValuePair> setClientActiveParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("clientActive.imei",
				new TerminalData().getSavedImei(this)));
		list.add(new BasicNameValuePair("clientActive.scid",
				GlobalParams.CHANNEL_CODE));

		PackageManager pm = this.getPackageManager();
		String pkgName = this.getPackageName();
		PackageInfo packInfo = null;
		String verCode = "1.0";

		try {
			packInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			if (packInfo != null) {
				verCode = String.valueOf(packInfo.versionCode);
			} else {
				verCode = "1.0";
			}
		} catch (Exception e) {
		}

		list.add(new BasicNameValuePair("clientActive.marketVersion", verCode));
		return list;
	}

	private RequestParams getRequestParams() {
		return new RequestParams();
	}

	/**
	 * Any HTTP success saves a new ClientActive row stamped with the current time, and the body is
	 * only logged. A failure saves nothing, so the row count is unchanged and the next launch
	 * tries again.
	 */
	private RequestCallBack<String> getClientActiveCallBack() {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.d("ClientActiveCallBack onSuccess() "
						+ responseInfo.result);
				DbUtils db = DbUtils.create(SplashActivity2.this
						.getApplicationContext());
				ClientActive clientActive = new ClientActive();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
                // The pattern matches the one clientActive parses, so minDiffCurr can read this
                // value back.
                clientActive.setCreate_time(format.format(new Date()));
				try {
					db.save(clientActive);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.d("ClientActiveCallBack onFailure() " + msg);
			}
		};
	}

	private ApkService getApkService() {
		return new ApkService();
	}

	/**
	 * Keeps the database reads and writes of initDataOnFirstEnter off the main thread.
	 */
	private void startInitDataThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDataOnFirstEnter();
			}
		}).start();
	}

	/**
	 * With a network, TerminalUpdate gets the handler and reports a newer version through UPDATE
	 * messages; without one, NETWORK_ERROR leaves the splash unless an update holds the lock.
	 */
	private void update() {
		if (NetUtils.checkNetWork(this)) {
			apkService.initUpdateCount(SplashActivity2.this);

			TerminalUpdate terminalUpdate = new TerminalUpdate(this,handler);

			terminalUpdate.checkTerminalVersion();
			// In automatic mode this queries the update server at once, without waiting for the
			// version check's UPDATE message.
			checkAndUpdateTerminal();
		} else {
			sendMessage(NETWORK_ERROR);
		}
	}

	/**
	 * 获得升级应用的个数
	 * <p>
	 * 返回数据中 message 说明接口是否获取到数据，true为获取到，false为获取失败
	 * <p>
	 * data 升级应用的个数
	 */
	@Deprecated
	private void updateAppsCount() {
		HttpUtils http = new HttpUtils();
		LoggerUtils.i("updateApps"+ ConstantValue.APP_UPDATE_COUNT.toString()
						+ "?imei="
						+ (new TerminalData().getSavedImei(SplashActivity2.this)));
		http.send(
						HttpRequest.HttpMethod.POST,
						ConstantValue.APP_UPDATE_COUNT.toString()
								+ "?imei="
								+ (new TerminalData()
										.getSavedImei(SplashActivity2.this)),
						getApksUpdateCallBack());
	}

	@Deprecated
	private RequestCallBack<String> getApksUpdateCallBack() {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("updateAppsCount"+responseInfo.result.toString());
				JSONObject json = JSON.parseObject(responseInfo.result);
				if (json.getBooleanValue("message")) {
					String count = json.getString("data");
					apkService.setUpdateNum(Integer.parseInt(count));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		};
	}

	/**
	 * Each call opens a DbUtils on the activity context; the result is kept in the dao field.
	 */
	private DbUtils getDao() {
		return DbUtils.create(SplashActivity2.this);
	}

	/**
	 * 首次进入应用初始化数据
	 */
	private void initDataOnFirstEnter() {
		TerminalParamsBean terminalParamsBean = null;
		try {
			terminalParamsBean = dao.findFirst(TerminalParamsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (terminalParamsBean == null) {
			terminalParamsBean = new TerminalParamsBean();
			TerminalFirstEnterManager terminalFirstEnterManager = new TerminalFirstEnterManager(
					terminalParamsBean);
			init(terminalParamsBean, terminalFirstEnterManager);
			initTerminalParamsDb(terminalParamsBean);
		} else {
			terminalParamsBean
					.setBootCount(terminalParamsBean.getBootCount() + 1);
			terminalParamsBean.setFirstEnterMark(false);
			updateTermianlParamsDb(terminalParamsBean);
		}

		// Set only after the save or update finishes, so leaving on UPDATE_FAILURE never happens
		// mid-write.
		isDataInitComplete = true;
	}

	/**
	 * 更新首次进入标记和启动次数
	 * @param terminalParamsBean
	 */
	private void updateTermianlParamsDb(TerminalParamsBean terminalParamsBean) {
		try {
			// Writes only the two named columns of the row whose id matches the bean.
			dao.update(
					terminalParamsBean,
					WhereBuilder.b("id", "=", terminalParamsBean.getId()),
					"firstEnterMark", "bootCount");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initTerminalParamsDb(TerminalParamsBean terminalParamsBean) {
		try {
			dao.save(terminalParamsBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param terminalParamsBean
	 */
	private void init(TerminalParamsBean terminalParamsBean,
			TerminalFirstEnterManager terminalFirstEnterManager) {
		// These values are set before initDataOnFirstEnter saves the bean, so the first saved row
		// already shows boot count 1.
		terminalParamsBean.setFirstEnterMark(true);
		terminalParamsBean.setBootCount(1);
		prepareData(terminalFirstEnterManager);
		// prepareData swallows its InitDataException, so the settings and shortcut steps still run
		// when data preparation fails.
		terminalFirstEnterManager.initSettingInfoToDb();
		terminalFirstEnterManager.installShortCut(this);
	}

	private void prepareData(TerminalFirstEnterManager terminalFirstEnterManager) {
		try {
			terminalFirstEnterManager.prepareData(this);
		} catch (InitDataException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定时发送进入主页命令
	 */
	private void beginTimer() {
		// A one-shot timer on its own thread; it posts through the handler so that leaving the
		// splash happens on the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// EnterHomePage sets "enter" to false, so a splash that has already left does not
				// post the command again.
				if ((Boolean) PanduolaApplication.tmpMap.get("enter")) {
					sendMessage(QUIT_SPLASH_COMMAND);
				}
			}
		}, 8000L);
	}

	/**
	 * Created with the activity on the main thread; all update, timer and network outcomes arrive
	 * here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_COMPLETE:
				installTerminal();
				break;
			case UPDATE_FAILURE:
				if (isDataInitComplete) {
					EnterHomePage();
				}
				break;
			case QUIT_SPLASH_COMMAND:
				if (!lock) {
					EnterHomePage();
				}
				break;
			case NETWORK_ERROR:	
				if (!lock) {
					EnterHomePage();
				}
				break;
			case UPDATE:
				hasNewVersion = true;
				// The check answers after onCreate's checkAndUpdateTerminal, so the question comes now.
				SettingInfo settingInfo = getSettingInfo();
				// Prompts only when a setting row exists and is not exactly "true"; with no row,
				// or with "true", the automatic update already started from onCreate. isFinishing
				// keeps the dialog off a closing activity.
				if (settingInfo != null && !"true".equals(settingInfo.getIsWifiAutoUpgrade()) && !isFinishing()) {
					checkAndUpdateTerminal();
				}
				break;
			}
		};
	};

	/**
	 * Holds the lock for the whole install. A rejected package is deleted, so the next check
	 * downloads again instead of reusing the same file at the same path.
	 */
	private void installTerminal() {
		try {
			lock = true;
			if (!isSignedAsThisApp(this, terminalFullSavePath)) {
				LoggerUtils.info(SplashActivity2.class, "terminal update package rejected!");
				if (terminalFullSavePath != null) {
					new File(terminalFullSavePath).delete();
				}
				unLock();
				sendMessage(UPDATE_FAILURE);
				return;
			}
			// The installer, another app, reads the checked file from this app's folder.
			new File(terminalFullSavePath).setReadable(true, false);
			new PackageInstallerImp().installNormal(
					PanduolaApplication.appContext, terminalFullSavePath);
			// The process ends right after the installer is launched, so nothing after this line
			// runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(SplashActivity2.class, "terminal update error!");
			unLock();
			sendMessage(UPDATE_FAILURE);
		}

	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and has a
	 * non-empty signature array equal element by element to the installed app's. An archive for
	 * another package returns false before any signatures are compared.
	 */
	public static boolean isSignedAsThisApp(Context context, String apkPath) {
		if (apkPath == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& own.signatures != null
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the main activity by class name, marks "enter" false for the pending timer, and
	 * closes the splash.
	 */
	private void EnterHomePage() {
		LoggerUtils.i("EnterHomePage");
		ActivityStartUtil.start(this, "com.data.panduola.MainActivity");
		PanduolaApplication.tmpMap.put("enter", false);
		finish();
	}

	/**
	 * With no SettingInfo row, the update runs automatically. With a row, it runs automatically
	 * only when isWifiAutoUpgrade is exactly "true". Otherwise the user is asked once an UPDATE
	 * message has set hasNewVersion; the handler calls this again then.
	 */
	private void checkAndUpdateTerminal() {
		SettingInfo settingInfo = getSettingInfo();
		boolean isUpdateTerminal;
		if (settingInfo == null) {
			isUpdateTerminal = true;
		} else {
			isUpdateTerminal = "true".equals(settingInfo.getIsWifiAutoUpgrade());
		}
		if (isUpdateTerminal) {
			updateTerminal();
		} else {
			if (hasNewVersion) {
				// The lock is taken before the dialog so the timer cannot leave the splash while
				// the user decides.
				lock();
				showUpdateDialog();
			}
		}
	}

	private void lock() {
        isStartUpdate = true;
        lock = true;
    }

	private void unLock() {
        isStartUpdate = false;
        lock = false;
    }

	/**
	 * "Download" starts the update with the lock still held. The other button releases it and
	 * posts UPDATE_FAILURE, which leaves only if data init has finished.
	 */
	private void showUpdateDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage("是否下载更新")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateTerminal();
					}
				})
				.setNegativeButton("下次再说！", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unLock();
                        sendMessage(UPDATE_FAILURE);
					}
				}).show();
	}

	/**
	 * Returns null both when there is no row and when the read throws, and callers treat null as
	 * automatic updating.
	 */
	private SettingInfo getSettingInfo() {
		SettingInfo info = null;
		try {
			info = dao.findFirst(SettingInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Sends the package name, channel code and the version code stored in onCreate to the update
	 * endpoint.
	 */
	private void updateTerminal() {
		ApkService apkService = getApkService();
		apkService.updateTerminal(
				this,
				ConstantValue.TERMINAL_UPDATE,
				apkService.getNameValuePairs(getPackageName(),
						GlobalParams.CHANNEL_CODE,
						GlobalParams.PACKAGE_VERSIONCODE),
				getTerminalUpdateCallBack());
	}

	private RequestCallBack<String> getTerminalUpdateCallBack() {

		return new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Locks as soon as the request starts, so the timer cannot leave while the server
				// answers.
				lock();
				LoggerUtils.i("------->>" + "checkAndUpdateTerminal onStart");

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					LoggerUtils.d("Loading checkAndUpdateTerminal："
							+ responseInfo.result);

					LoggerUtils.i("apkUpdate" + responseInfo.result);
					// Gives null when "message" is false or parsing fails, which leads to
					// UPDATE_FAILURE below.
					ApkUpdate terminalUpdate = parseTerminalResponseJson(
							responseInfo, ApkUpdate.class);

					if (terminalUpdate != null) {
						LoggerUtils
						.i("terminalUpdate getFileUrl http://image.appstore.example/Image/"
								+ terminalUpdate.getFileUrl());
						String FileUri = terminalUpdate.getFileUrl();
						// Keeps only the text after the last slash: "a/b/app.apk" gives "app.apk".
						// With no slash (index -1) or a slash only at index 0, the whole string is
						// kept, so "/app.apk" stays "/app.apk".
						int idx = FileUri.lastIndexOf("/");
						if (idx > 0) {
							FileUri = FileUri.substring(idx + 1);
						}
						// A given file name always maps to the same path in the files folder,
						// which lets an earlier download be found here.
						terminalFullSavePath = getAvailableSavePath(FileUri);

						// 安装包已存在则直接安装，否则先下载
						File _updateApk = new File(terminalFullSavePath);
						if (_updateApk != null && _updateApk.exists()
								&& _updateApk.isFile()) {
							// A package that is already present still goes through the signature
							// check in installTerminal.
							sendMessage(UPDATE_COMPLETE);
						} else {
							getHttpUtils().download(
									"http://image.appstore.example/Image/"
											+ terminalUpdate.getFileUrl(),
											terminalFullSavePath,
											getDownLoadCallBack());
						}
					} else {
                        unLock();
                        sendMessage(UPDATE_FAILURE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					unLock();
					sendMessage(UPDATE_FAILURE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils
						.i("------->>" + "checkAndUpdateTerminal onFailure");
				PromptManager.showToast(SplashActivity2.this, "升级失败，请检查网络设置！");
                unLock();
                sendMessage(UPDATE_FAILURE);
			}
		};
	}

	private HttpUtils getHttpUtils() {
		return new HttpUtils();
	}

	private List parseResponseJson(ResponseInfo<String> responseInfo,
			Class clazz) {
		try {
			JSONObject json = JSON.parseObject(responseInfo.result);
			if (json.getBooleanValue("message")) {
				return JSON.parseArray(json.getString("data"), clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects a body whose boolean "message" is true and whose "data" holds the object, which is
	 * parsed into clazz and cast to ApkUpdate.
	 */
	private ApkUpdate parseTerminalResponseJson(
			ResponseInfo<String> responseInfo, Class clazz) {
		try {
			JSONObject json = JSON.parseObject(responseInfo.result);
			if (json.getBooleanValue("message")) {
				return (ApkUpdate) JSON.parseObject(json.getString("data"),
						clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each download gets its own progress dialog, which is shown in onStart and used by onLoading.
	 */
	private RequestCallBack<File> getDownLoadCallBack() {
		return new RequestCallBack<File>() {

			private ProgressDialog progressDialog;

			@Override
			public void onStart() {
				lock();
				progressDialog = PromptManager.showProgressDialog(
						SplashActivity2.this, 1);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Byte counts are shown in kilobytes: a total of 2,048,000 bytes gives a maximum
				// of 2000.
				progressDialog.setMax((int) (total / 1024F));
				progressDialog.setProgress((int) (current / 1024F));
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LoggerUtils.i("onSuccess");
				progressDialog.dismiss();
				// The lock is released before UPDATE_COMPLETE; installTerminal sets it again when
				// it handles that message.
				unLock();
                sendMessage(UPDATE_COMPLETE);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("onFailure");
                unLock();
                sendMessage(UPDATE_FAILURE);
			}
		};
	}

	/**
	 * Safe to call from the timer, init and HTTP callback threads, because the handler delivers
	 * each message on the main thread.
	 */
	private void sendMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

	/**
	 * Uses this app's own files folder, which no other app can write, so the package that
	 * installTerminal checks is the one the installer opens. The same name always maps to the
	 * same path, which is how an earlier download gets reused.
	 */
	private String getAvailableSavePath(String apkName) {
		return getFilesDir().getAbsolutePath() + "/" + apkName;
	}

	/**
	 * 初始化启动页背景
	 */
	private void initSplashBackdround() {
		// Uses its own DbUtils on the application context, because the dao field is not created
		// until later in onCreate.
		DbUtils dao = DbUtils.create(getApplicationContext());
		setDuration(dao);
		ControlSessionOfSplashBackground();
	}

	/**
	 * 控制启动页背景
	 */
	private void ControlSessionOfSplashBackground() {

		LoggerUtils.d("startTime" + startTime + "==" + System.currentTimeMillis()
						+ "==lastTime" + lastTime);
		// Both bounds are exclusive: with start 1000 and last 2000, a time of 1500 picks the
		// stored image, while 1000 or 2000 picks the default.
		if (startTime < System.currentTimeMillis()
				&& System.currentTimeMillis() < lastTime) {
			setBackground();
		} else {
			setDefaultBackground();
		}

	}
	
	private void setBackground() {
		File splashFile;
		// The image is looked for in the external pictures folder when the SD card is ready,
		// otherwise in the cache folder.
		if (PhoneUtils.isSDCardReady()) {
			splashFile = new File(getApplicationContext()
					.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"splash.png");
		} else {
			splashFile = new File(getApplicationContext().getCacheDir(),
					"splash.png");
		}
		if (splashFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(splashFile.getAbsolutePath());
			// If the file exists but fails to decode, the window background is left unchanged
			// rather than set to the default.
			if (bmp != null) {
				setSplashBitmap(bmp);
			}
		} else {
			setDefaultBackground();
		}
	}
	
	private void setDefaultBackground() {
		setSplashBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.ditanbar_activity_splash_default));

	}
	
	/**
	 * If there is no row, or the read throws, startTime and lastTime stay 0, the window is empty,
	 * and the default background is used.
	 */
	private void setDuration(DbUtils dao) {
		SplashController controller;
		try {
			controller = dao.findFirst(SplashController.class);
			if (controller != null) {
				startTime = controller.getUrlStartTime();
				lastTime = controller.getUrlLastTime();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void setSplashBitmap(Bitmap bmp) {
		Drawable drawable = new BitmapDrawable(bmp);
		getWindow().setBackgroundDrawable(drawable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the save calls in onPause, so each visible period of this page is tracked.
		StatisticsDatd.statisticsPage(mPageName);
		StatisticsDatd.StatisticsDuration(SplashActivity2.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsDatd.savePage(mPageName);
		StatisticsDatd.saveDuration(SplashActivity2.this);
	}

}
