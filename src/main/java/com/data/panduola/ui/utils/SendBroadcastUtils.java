/*
 * Sends app-wide broadcasts through the application context, with one public method per fixed
 * action string. Three of these methods also attach an int extra whose key is the caller's reason
 * string. Each method returns true when sending did not throw, and false, after logging, when it
 * did.
 */
package com.data.panduola.ui.utils;

import android.content.Intent;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.utils.LoggerUtils;

public class SendBroadcastUtils {

	//广播更新下载统计数据的广播
	public static boolean downloadCount(){
		return sendBroadcast("com.qxhl.ditanbar.add.download.conut.change");
	}
	
	public static boolean updateNumChanged(){
		return sendBroadcast("com.qxhl.ditanbar.update.number.change");
	}
	
	public static boolean changeInstallBtnStyle(String reason,int id){
		return sendBroadcast("com.qxhl.ditanbar.install.btn.style.change",reason,id);
	}
	
	public static boolean installCompleted(String reason,int id){
		return sendBroadcast("com.qxhl.ditanbar.install.completed",reason,id);
	}
	
	public static boolean cancelInstall(String reason,int id){
		return sendBroadcast("com.qxhl.ditanbar.cancle.install",reason,id);
	}
	
	private static boolean sendBroadcast(String action){
		boolean flag = true;
		try {
			Intent mIntent = new Intent(action);
			PanduolaApplication.appContext.sendBroadcast(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
			flag = false;
		}
		return flag;
	}
	
	/**
	 * The reason string is the extra's key and id is its value, so receivers must read the extra
	 * under that same reason string.
	 */
	private static boolean sendBroadcast(String action,String reason,int id){
		boolean flag = true;
		try {
			Intent mIntent = new Intent(action);
			mIntent.putExtra(reason, id);
			PanduolaApplication.appContext.sendBroadcast(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
			flag = false;
		}
		return flag;		
	}
}
