/*
 * Base for view holders that receive download progress through refresh, registered in the shared
 * PanduolaApplication.tmpMap. Keys are an app package name followed by the holder class's simple
 * name, so each package has at most one holder per class. saveHolder keeps the first holder stored
 * under a key, and removeHolder clears a package's keys for every listed holder name.
 */
package com.data.panduola.ui.utils;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppResourceBean;

import java.util.Arrays;
import java.util.List;

public abstract class BaseHolder {

	abstract void refresh(long total, long current, boolean uploadComplete);
	
	/**
	 * removeHolder only clears keys built from these names, so a subclass whose simple name is
	 * missing here stays in the map.
	 */
	private List<String> holderList = Arrays.asList("AppListItemHolder",
						"AppDownloadHolder", "AppDetailsHeadHolder", "GameNewHeadHolder", 
						"CollectViewHolder", "TimeTunnelViewHolder",
						"AppUpdateManagerHolder", 
						"SearchKeyWordResultHolder",
						"DownloadRequestCallBack"
						);

	/**
	 * 保存Holder对象
	 * @param bean
	 */
	public void saveHolder(AppResourceBean bean) {

		String appPackage = bean.getAppPackage();
		// An existing entry is not replaced; a second holder of the same class for the same
		// package is not registered.
		if (PanduolaApplication.tmpMap.get(appPackage + this.getClass().getSimpleName()) == null) {
			PanduolaApplication.tmpMap.put(appPackage
					+ this.getClass().getSimpleName(), this);
		}
	}

	/**
	 * 删除Holder对象
	 * @param bean
	 */
	public void removeHolder(AppResourceBean bean) {
		
		String appPackage = bean.getAppPackage();
		for(String holder : holderList){
			if (PanduolaApplication.tmpMap.get(appPackage + holder) != null)
				PanduolaApplication.tmpMap.remove(appPackage + holder);
		}
	}
}
