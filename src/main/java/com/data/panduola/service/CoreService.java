/*
 * Android Service that hosts four helpers and creates each of them once in onCreate: PullService,
 * PushService, ClearCacheService and KeepAliveService. onBind returns null, so the service is
 * meant to be started, not bound. onDestroy stops only ClearCacheService and KeepAliveService.
 */
package com.data.panduola.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CoreService extends Service{
	
	PushService m_PushService = null;
	PullService m_PullService = null;
	ClearCacheService m_ClearCacheService = null;
	
	KeepAliveService m_KeepAliveService = null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d("srvtest", "coreservice.onCreate()");
		super.onCreate();
		
		// The null checks keep at most one helper of each kind per service instance.
		if(m_PullService == null)
		{
			m_PullService = new PullService();
			m_PullService.startPull(this);
		}
		
		if(m_PushService == null)
		{
			m_PushService = new PushService();
			m_PushService.onCreate(this);
		}
		
		if(m_ClearCacheService == null)
		{
			m_ClearCacheService = new ClearCacheService();
			m_ClearCacheService.onCreate(this);
		}
		
		if(m_KeepAliveService == null)
		{
			m_KeepAliveService = new KeepAliveService();
			m_KeepAliveService.onCreate(this);
		}
		
		
	}
	
	@Override
	public void onDestroy() {
		if(m_ClearCacheService != null)
		{
			m_ClearCacheService.onDestroy();
		}
		
		if(m_KeepAliveService != null)
		{
			m_KeepAliveService.onDestroy();
		}
		super.onDestroy();
	}

}
