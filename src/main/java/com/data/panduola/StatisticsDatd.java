/*
 * Static wrappers around the MobclickAgent analytics calls, plus a helper that builds a device-id
 * JSON string. statisticsPage and savePage bracket a page. StatisticsDuration and saveDuration
 * bracket a session and are called from onResume and onPause, as MainActivity does.
 */
package com.data.panduola;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class StatisticsDatd {
	/**
	 * 打开或关闭调试模式
	 */
	public static void setDebugMode(boolean isCome){
		MobclickAgent.setDebugMode(isCome);
	}
	
	/**
	 *  true:自动记录Activity页面跳转
	 *  false:不自动记录Activity页面跳转
	 */
	public static void openActivityDurationTrack(boolean isCome){
		MobclickAgent.openActivityDurationTrack(isCome);
	}
	
	
	/**
	 * 从服务器获取最新的配置 
	 */
	public static void updateOnlineConfig(Context context){
		MobclickAgent.updateOnlineConfig(context);
	}
	
	/**
	 * 友盟统计页面标签
	 * @param PageName
	 */
	public static void statisticsPage(String PageName){
		MobclickAgent.onPageStart(PageName);	//统计页面
	}
	
	/**
	 * 统计页面时长
	 */
	public static void StatisticsDuration(Context context){
		MobclickAgent.onResume(context);		  // 统计时长
	}
	
	/**
	 * 结束页面统计
	 * @param PageName
	 */
	public static void savePage(String PageName){
		MobclickAgent.onPageEnd(PageName);
	}
	
	/**
	 * 保存页面时长
	 */
	public static void saveDuration(Context context){
		MobclickAgent.onPause(context);
	}
	
	/**
	 * 事件统计
	 * @param id 事件的ID
	 * @param m 事件的参数
	 */
	public static void countAffair(Context context,String id,Map<String, String> m){
		MobclickAgent.onEvent(context, id, m);
	}
	
	
	/**
	 * 获取MAC 和DeviceId
	 * @param context
	 * @return JSON字符串，出错时为null
	 */
	public static String getDeviceInfo(Context context) {
		// Builds JSON with "mac" and "device_id". device_id falls back from the telephony id to
		// the MAC and then to ANDROID_ID. For example, with no telephony id but a MAC present,
		// device_id equals mac. Any exception, including one from a null system service, makes the
		// method return null.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
