/*
 * Runs two repeating background jobs on a scheduled thread pool, started by onCreate and stopped
 * by onDestroy. The cache job asks PackageManager, through reflection, for this package's size
 * stats. The MyObserver callback then clears caches when they pass 20 MB or the memory checks say
 * so. The update job fetches the update list and notifies the user over Wi-Fi when updates exist.
 * It then refreshes six locally cached list pages. Both jobs share settingInfo, which is read once
 * in onCreate.
 */
package com.data.panduola.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.data.panduola.ConstantValue;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.AppUpdateManagerActivity;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.engine.impl.ApkService;
import com.data.panduola.engine.impl.SetMarkImpl;
import com.data.panduola.engine.interf.ISetMark;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.utils.CleanDataManager;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.MemoryManager;
import com.lidroid.xutils.http.AppLocalCacheManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClearCacheService {

	private static final String TAG = "ClearCacheService";
	/**
	 * Loaded once in onCreate, so setting changes saved later are not seen by the running tasks;
	 * when null, the tasks fill in defaults.
	 */
	private SettingInfo settingInfo;

	private ISetMark setMark = SetMarkImpl.getInstance();

	/**
	 * Counts cleanAll runs that found the clearing method; it is used only for logging.
	 */
	private int count = 0;

	public Context m_Context = null;

	private TimerTask task;
	private TimerTask notifyTask;
	private TimerTask downservice;
	private ScheduledExecutorService mScheduledExecutorService;

	public void onCreate(Context _Context) {
		m_Context = _Context;
		LoggerUtils.i("ClearCacheService" + "-------------------->" + "onCreate()");

		settingInfo = setMark.findMark();
        
		task = new TimerTask() {
			public void run() {
                 // Missing settings default to enabled; the new object is stored in the shared
                 // field, so later runs of both tasks reuse it.
                 if (settingInfo==null) {
                 	settingInfo = new SettingInfo();
                 	settingInfo.setIsCleanCache("true");       //如果为空，默认是选中状态
                 	settingInfo.setIsAppUpgrade("true");
                 }
				if ("true".equals(settingInfo.getIsCleanCache())) {
					LoggerUtils.i("ClearCacheService" + "客户已经将清理缓存功能开启");
					PackageManager pm = m_Context.getPackageManager();
					String packname = m_Context.getPackageName();
					try {
						// getPackageSizeInfo(String, IPackageStatsObserver) is looked up by
						// reflection; the sizes arrive asynchronously in MyObserver. If lookup or
						// invoke throws, only this run is skipped.
						Method method = PackageManager.class.getMethod(
								"getPackageSizeInfo", String.class,
								IPackageStatsObserver.class);

						LoggerUtils.i("ClearCacheService" + "-------------------->" + "利用反射获取包大小");
						method.invoke(pm, packname, new MyObserver());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					LoggerUtils.i("ClearCacheService" +"客户已经将清理缓存功能关闭，此时什么都不做");
				}
			}

		};
		notifyTask = new TimerTask() {
			public void run() {

				 if (settingInfo==null) {
				    	settingInfo = new SettingInfo();
				    	settingInfo.setIsAppUpgrade("true");       //如果为空，默认是选中状态
				    }
				// The update request is asynchronous, so the count read just below does not wait
				// for this request's reply.
				ApksUpdateService _ApksUpdateService = new ApksUpdateService();
				_ApksUpdateService.updateAppsDelay(m_Context);
				
				ApkService apkservice = new ApkService();
				int i = apkservice.getUpdateNum();
				ConnectivityManager m = (ConnectivityManager) PanduolaApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		       // A notification is posted only when Wi-Fi is connected, at least one update is
		       // counted and the upgrade setting is "true".
		       NetworkInfo.State state = m.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		      		if(NetworkInfo.State.CONNECTED == state  //连上了Wifi
			                  && i > 0           //有应用可更新         
			                  && ( settingInfo==null || "true".equals(settingInfo.getIsAppUpgrade())) ){    //如果设定为允许更新
		      			setNotification(i);      
		      		}
		      	// Six list URLs are built, with page 1 where paging applies and -1 to omit
		      	// pageIndex, and handed to AppLocalCacheManager to refresh its cached copies.
		      	ArrayList<String> lstReqUrl = new ArrayList<String>();
		      	 int pageIndex = 1;
		      	lstReqUrl.add(BuildReqUrl(
				 		ConstantValue.BOUTIQUE_RECOMMENT_FRIST_LIST.toString(),"4F6FC4C9-9B67-4EF3-B9FC-B34E3178A9A6",pageIndex));
				 lstReqUrl.add(BuildReqUrl(
						 ConstantValue.APP_AND_GAME_LEADERBOARD.toString(),"5DECAF46-6BA8-415C-BE77-2D318F302222",pageIndex));
				 lstReqUrl.add(BuildReqUrl(
						 ConstantValue.APP_AND_GAME_CATEGROY.toString(),"7AB4C3A3-095D-4E5B-B122-8A77B066D801",-1));               //不关注PageIndex则传递-1
	        	 lstReqUrl.add(BuildReqUrl(
	        			 ConstantValue.APP_AND_GAME_CATEGROY.toString(),"E389D007-B329-464D-8D09-414EA4AAC09D",-1));
	        	 lstReqUrl.add(BuildReqUrl(
	        			 ConstantValue.APP_AND_GAME_LEADERBOARD.toString(),"7FD1582C-0F43-4C74-ABC4-5266B50A4A78",pageIndex));
	        	 lstReqUrl.add(BuildReqUrl(
	        			 ConstantValue.APP_AND_GAME_LEADERBOARD.toString(),"326D4100-33A9-4F48-9626-1752C43ECD5B",pageIndex));
		      	 
		      	AppLocalCacheManager _AppLocalCacheManager = new AppLocalCacheManager(PanduolaApplication.appContext);
		      	_AppLocalCacheManager.StartUpdateCache(lstReqUrl);
		      	


			}
			
		};

		// Three threads; fixed delay counts from the end of one run to the next start. The cache
		// task starts after 1 s and repeats every 120000 ms (2 min); the update task starts after
		// 180000 ms (3 min) and repeats every 10800000 ms (3 h). An exception escaping a task
		// stops that task's later runs.
		mScheduledExecutorService = Executors
				.newScheduledThreadPool(3);
		mScheduledExecutorService.scheduleWithFixedDelay(task,
				1000, 1000 * 60 * 2, TimeUnit.MILLISECONDS);
		mScheduledExecutorService.scheduleWithFixedDelay(notifyTask,
				 1000 * 60 * 3,1000 * 60 * 60 * 3, TimeUnit.MILLISECONDS);
	}

	
    /**
     * Starts from the common parameters, adds pageIndex unless it is -1, and adds categoryId for
     * the category URL (compared ignoring case) or columnId otherwise. Values are appended without
     * encoding. Example: base a=1, page 1, column X gives Url?a=1&pageIndex=1&columnId=X.
     */
    String BuildReqUrl(String Url, String columnId, int pageIndex)
    {
    	String retUrl = Url;
    	List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(PanduolaApplication.appContext);

		if (pageIndex != -1) {
			list.add(new BasicNameValuePair("pageIndex", String
					.valueOf(pageIndex)));
		}
		if (Url.equalsIgnoreCase(ConstantValue.APP_AND_GAME_CATEGROY.toString()))
    	{
    		list.add(new BasicNameValuePair("categoryId", columnId));
    	}else
    	{
    		list.add(new BasicNameValuePair("columnId", columnId));
    	}
		
		
		String strNV = "";	
		for(NameValuePair nvItem :list)
		{
			String strTmpItem ="";
			// strNV is set only by the first pair, so it marks that "?" has already been used and
			// every later pair is joined with "&".
			if(TextUtils.isEmpty(strNV))
			{
				strTmpItem = nvItem.getName()+"="+nvItem.getValue();
				strNV = strTmpItem;
			    retUrl =  retUrl +"?"+ strNV;
			}else
			{
				strTmpItem = nvItem.getName()+"="+nvItem.getValue();
                retUrl =  retUrl + "&"+strTmpItem;
			}

			
		 }
    	  return retUrl; 	
    }
	
	/**
	 * Uses notification id 0, so each call replaces the previous update notice instead of adding
	 * another; tapping it opens AppUpdateManagerActivity and dismisses it.
	 */
	public void setNotification(int i) {
		NotificationManager notificationmanager = (NotificationManager) PanduolaApplication.appContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		String tickerText = m_Context.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.icon;
		notification.tickerText = tickerText;
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.when = when;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(PanduolaApplication.appContext,
				AppUpdateManagerActivity.class);
		PendingIntent pi = PendingIntent.getActivity(
				PanduolaApplication.appContext, 0, notificationIntent, 0);
		notification.setLatestEventInfo(PanduolaApplication.appContext, "应用升级","您有"+i+"款应用需要更新！", pi);

		notificationmanager.notify(0, notification);
	}

	/**
	 * 清理本应用的缓存
	 * 
	 */
	public void cleanAll() {
		// Clears this app's internal cache first. The reflective call below then asks the system
		// to free up to Integer.MAX_VALUE bytes of storage, which makes it clear cached data of
		// installed apps.
		CleanDataManager.cleanInternalCache(PanduolaApplication.appContext);
		PackageManager pm = m_Context.getPackageManager();
		Method[] methods = PackageManager.class.getMethods();
		for (Method method : methods) {
			if (method.getName().equals("freeStorageAndNotify")) {
				try {
					method.invoke(pm, Integer.MAX_VALUE, new MyFreeObserver());
					LoggerUtils.i("ClearCacheService"+"调用此方法利用系统漏洞清理了缓存");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Counted even when invoke throws, since the increment sits outside the try; the
				// break stops the scan at the first method with this name.
				count++;
				LoggerUtils.i( "ClearCacheService" + "执行清理缓存任务次数："+ count +"");
				LoggerUtils.i( "ClearCacheService" + "执行清理缓存任务时间："+ (System.currentTimeMillis() ));
				
				break;
			}

		}
	}

	/**
	 * Needed only as the callback argument; the completion result is ignored.
	 */
	private class MyFreeObserver extends IPackageDataObserver.Stub {

		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded)
				throws RemoteException {

		}

	}

	private class MyObserver extends IPackageStatsObserver.Stub {

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			// Called on the thread that delivers the stats, so cleanAll also runs there.
			long cache = pStats.cacheSize;
			LoggerUtils.i("ClearCacheService"+ pStats.packageName  + " --- 目前的缓存大小：" + Formatter.formatFileSize(m_Context.getApplicationContext(), pStats.cacheSize));
            boolean flag = false;
               try {
            	    // If OverTop throws, flag stays false and only the other two conditions
            	    // decide.
            	    flag =  MemoryManager.OverTop();
				} catch (Exception e1) {
					LoggerUtils.info(e1.toString());
				}
			// 20 * 1024 * 1024 = 20971520 bytes; a 25 MB cache, low available memory or OverTop
			// returning true each trigger a clean.
			if (cache > 20 * 1024 * 1024 ||  !MemoryManager.hasAcailMemory() || flag) {
					LoggerUtils.i("ClearCacheService"+ pStats.packageName  + " --- 马上要清理的缓存大小："
							+ Formatter.formatFileSize(m_Context.getApplicationContext(), pStats.cacheSize));
				cleanAll();
				LoggerUtils.i("ClearCacheService" + pStats.packageName  + "----此时的缓存大小为：" + cache);
			}
		}

	}

	/**
	 * Blocks the caller until the pool stops, which can take up to two minutes.
	 */
	public void onDestroy() {
		if (mScheduledExecutorService != null) {
			shutdownAndAwaitTermination(mScheduledExecutorService);
		}
	}

	/**
	 * A running task is allowed to finish within 60 s, is then interrupted, and is given another
	 * 60 s before the wait is abandoned.
	 */
	public void shutdownAndAwaitTermination(ScheduledExecutorService pool) {
		pool.shutdown(); // Disable new tasks from being submitted
		try {
			// Wait a while for existing tasks to terminate
			if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
				pool.shutdownNow(); // Cancel currently executing tasks
				// Wait a while for tasks to respond to being cancelled
				if (!pool.awaitTermination(60, TimeUnit.SECONDS))
					System.err.println("Pool did not terminate");
			}
		} catch (InterruptedException ie) {
			// (Re-)Cancel if current thread also interrupted
			pool.shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
	}

}
