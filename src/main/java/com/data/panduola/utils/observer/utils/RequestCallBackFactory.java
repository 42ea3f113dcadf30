/*
 * Keeps one DownloadRequestCallBack per app package in PanduolaApplication.tmpMap, under the
 * package name plus "DownloadRequestCallBack". Later calls reuse the cached callback and point it
 * at the newest holder. removeCallBack drops the entry, so the next request builds a new callback.
 */
package com.data.panduola.utils.observer.utils;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.utils.BaseHolder;
import com.data.panduola.ui.utils.DownloadRequestCallBack;

public class RequestCallBackFactory {
	
	public static DownloadRequestCallBack getCallBackInstance(AppResourceBean bean, BaseHolder holder){
		DownloadRequestCallBack requestCallBack = null;
		Object obj = PanduolaApplication.tmpMap.get(bean.getAppPackage() + "DownloadRequestCallBack");
		if (obj == null) {
			requestCallBack = new DownloadRequestCallBack(bean, holder);
			PanduolaApplication.tmpMap.put(bean.getAppPackage() + "DownloadRequestCallBack", requestCallBack);
		}else{
			requestCallBack = (DownloadRequestCallBack)PanduolaApplication.tmpMap.get(bean.getAppPackage() + "DownloadRequestCallBack");
			// A recycled row gets the existing callback, so the download keeps running and its
			// updates go to the holder now showing that app.
			requestCallBack.setCurrentHolder(holder);
		}
		return requestCallBack;
	}
	
	public static boolean removeCallBack(AppResourceBean bean){
		boolean bSuccess = false;
		try {
			if (PanduolaApplication.tmpMap.get(bean.getAppPackage() + "DownloadRequestCallBack") != null) {
				PanduolaApplication.tmpMap.remove(bean.getAppPackage() + "DownloadRequestCallBack");
			}
			// An absent entry still counts as success; only an exception, such as a null bean,
			// yields false.
			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;
	}

}
