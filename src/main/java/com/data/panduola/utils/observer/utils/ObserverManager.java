/*
 * Registers list holders as observers of download callbacks, keeping one observer per app package
 * and holder class in PanduolaApplication.tmpMap. A failed cast or any exception makes the methods
 * return false.
 */
package com.data.panduola.utils.observer.utils;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.ui.utils.BaseHolder;
import com.data.panduola.ui.utils.DownloadRequestCallBack;
import com.data.panduola.utils.observer.impl.RequestCallBackObserverManager;
import com.data.panduola.utils.observer.interf.IObserverManager;
import com.data.panduola.utils.observer.interf.Observer;

import java.util.List;

public class ObserverManager {
	
	public static boolean addObservers(IObserverManager observerManager, BaseHolder holder){
		boolean bSuccess = false;
		try {
			// The key is the app package joined with the holder's simple class name, e.g. "com.x"
			// + "AppHolder" gives "com.xAppHolder"; the first holder stored under that key is
			// reused for later holders.
			Observer observer = (Observer)PanduolaApplication.tmpMap.get(((DownloadRequestCallBack)observerManager).getBean().getAppPackage() + holder.getClass().getSimpleName());
			if (observer == null) {
				observer = (Observer)holder;
				PanduolaApplication.tmpMap.put(((DownloadRequestCallBack)observerManager).getBean().getAppPackage() + holder.getClass().getSimpleName(), holder);
			}
			
			// The membership check keeps one observer from being registered twice on the same
			// manager.
			if (((RequestCallBackObserverManager)observerManager).hasObserver(observer) == false) {
				observerManager.add(observer);
			}
			bSuccess = true;
		} catch (Exception e) {
			
		}
		return bSuccess;
	}
	
	public static boolean addObservers(List<Observer> listObserver, IObserverManager observerManager){
		boolean bSuccess = false;
		try {
			for (Observer observer : listObserver) {
				// If an add throws midway, observers already added stay registered and false is
				// returned.
				observerManager.add(observer);
			}
			bSuccess = true;
		} catch (Exception e) {
			
		}
		return bSuccess;
	}
}
