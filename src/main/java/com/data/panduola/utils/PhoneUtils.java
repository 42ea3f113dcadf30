/*
 * Collects device, network, app and storage facts and wraps a few system intents. Identifiers such
 * as the IMEI, the Wi‑Fi and Bluetooth MAC, the model, the maker and the screen metrics are read
 * once and cached through PreferencesUtils. Later calls then return the stored value, even after
 * the source would change. SIM, phone number, network and carrier values are read fresh on every
 * call. Most getters log through LoggerUtils and return null, -1 or "unknown" when the Context is
 * null. Storage sizes go from a StatFs through block arithmetic to Formatter for display.
 */
package com.data.panduola.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class PhoneUtils {

	/**
	 * Shared buffer for the three screen getters. Each getter refills it from the Activity's
	 * display before reading its own field, so a value never depends on an earlier call.
	 */
	private static DisplayMetrics displayMetrics = new DisplayMetrics();

	//获取IMEI
	public static String getImei(Context ctx) {
		String imei = null;
		TelephonyManager tm;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return imei;
		}
		try {
			// The cache is checked first. Only a null or empty cached value makes it query
			// TelephonyManager, and whatever comes back, null included, is written back under
			// "imei".
			imei = PreferencesUtils.getString(ctx, "imei");
			if(StringUtils.isEmpty(imei)) {
				tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				PreferencesUtils.putString(ctx, "imei", imei);
			}
		} catch (Exception e) {
			// Any failure along the way, such as the service refusing the call, is swallowed. The
			// method then returns imei as it stood, either the cached value or null.
			e.printStackTrace();
			LoggerUtils.info(PhoneUtils.class, "getImei error!");
		}
		LoggerUtils.d(" string imei = " + imei);
		return imei;
	}
	//获取硬件地址
	public static String getWlanMac(Context ctx) {
		String mac = null;
		WifiManager wifi = null;
		WifiInfo info = null;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return mac;
		}
		// Same cache-then-query pattern as getImei, under the key "wlan_mac". A missing
		// WifiManager or connection info returns before anything is stored, so the next call tries
		// again.
		mac = PreferencesUtils.getString(ctx, "wlan_mac");
		if(StringUtils.isEmpty(mac)){
			wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			if(wifi == null){
				LoggerUtils.e(" WifiManager is null ");
				return mac;
			}
			info = wifi.getConnectionInfo();
			if(info == null){
				LoggerUtils.e(" WifiInfo is null ");
				return mac;
			}
			// The MAC comes from the current connection info and is stored even if null. Because
			// isEmpty treats null as empty, an empty result is queried again on the next call.
			mac = info.getMacAddress();
			PreferencesUtils.putString(ctx, "wlan_mac", mac);
		}
		LoggerUtils.d(" string mac = " + mac);
		return mac;
	}

	//获取蓝牙mac地址
	public static String getBTMac(Context ctx) {
		String BTMac = null;
		BluetoothAdapter bluetoothManager = null;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return BTMac;
		}
		// Cached under "bt_mac". getDefaultAdapter returns null on devices without Bluetooth; in
		// that case nothing is cached and the empty value is returned.
		BTMac = PreferencesUtils.getString(ctx, "bt_mac");
		if(StringUtils.isEmpty(BTMac)){
			bluetoothManager = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothManager == null){
				LoggerUtils.e(" BluetoothAdapter is null ");
				return BTMac;
			}
			BTMac = bluetoothManager.getAddress();
			PreferencesUtils.putString(ctx, "bt_mac", BTMac);
		}
		LoggerUtils.d(" string BTMac = " + BTMac);
		return BTMac;
	}

	//获取sim卡ICCID
	public static String getSimSerialNumber(Context ctx) {
		String simSerialNumber = null;
		TelephonyManager telephonyManager;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return simSerialNumber;
		}
		// Not cached, so each call reads the SIM serial again. Any exception leaves the result
		// null.
		try {
			telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager == null){
				LoggerUtils.e(" TelephonyManager is null ");
				return simSerialNumber;
			}
			simSerialNumber = telephonyManager.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.e(e.toString());
		}
		LoggerUtils.d(" string simSerialNumber = " + simSerialNumber);
		return simSerialNumber;
	}

	//获取sim卡状态
	public static Integer getSimStatus(Context ctx) {
		Integer simStatus = null;
		TelephonyManager telephonyManager;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return simStatus;
		}
		try {
			telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager == null){
				LoggerUtils.e(" TelephonyManager is null ");
				return simStatus;
			}
			// The int SIM state constant is boxed. Null comes back only when the Context or
			// service is missing or the call throws.
			simStatus = telephonyManager.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.e(e.toString());
		}
		LoggerUtils.d("  Integer simStatus = " + simStatus);
		return simStatus;
	}

	//获取手机号
	public static String getPhoneNum(Context context) {//获取本机手机号
		String phoneNum = null;
		TelephonyManager telephonyManager;
		if (context == null) {
			LoggerUtils.e(" Context is null ");
			return phoneNum;
		}
		try {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager == null){
				LoggerUtils.e(" TelephonyManager is null ");
				return phoneNum;
			}
			// Read fresh on each call. Whatever the telephony service reports, null or empty
			// included, is passed through unchanged.
			phoneNum = telephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.e(e.toString());
		}
		LoggerUtils.d(" string phoneNum = " + phoneNum);
		return phoneNum;
	}

	//获取当前手机的型号
	public static String getOsModel(Context ctx) {
		String model = null;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return model;
		}
		// Build.MODEL is fixed for the device, so caching under "model" only saves the lookup. On
		// later calls the stored value wins over Build.MODEL.
		model = PreferencesUtils.getString(ctx, "model");
		if(StringUtils.isEmpty(model)){
			model = Build.MODEL;
			PreferencesUtils.putString(ctx, "model", model);
		}
		LoggerUtils.d(" string model = " + model);
		return model;
	}

	//获取当前手机的厂商
	public static String getPhoneVendor(Context ctx) {
		String vendor = null;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return vendor;
		}
		// Same as getOsModel, but with Build.MANUFACTURER stored under "vendor".
		vendor = PreferencesUtils.getString(ctx, "vendor");
		if(StringUtils.isEmpty(vendor)){
			vendor = Build.MANUFACTURER;
			PreferencesUtils.putString(ctx, "vendor", vendor);
		}
		LoggerUtils.d(" string vendor = " + vendor);
		return vendor;
	}

	//获取手机IMSI
	public static String getImsi(Context ctx) {
		String imsi = null;
		TelephonyManager telephonyManager;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return imsi;
		}
		try {
			telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager == null){
				LoggerUtils.e(" TelephonyManager is null ");
				return imsi;
			}
			// A blank ID becomes null and any other ID is returned trimmed. A null ID throws on
			// trim; the catch logs it and null is returned.
			final String tempImsi = telephonyManager.getSubscriberId();
			if(tempImsi.trim().equals("")){
				imsi=null;
			}else{
				imsi=telephonyManager.getSubscriberId().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.e(e.toString());
		}
		LoggerUtils.d(" string imsi = " + imsi);
		return imsi;
	}

	//判断网络是否可用
	public static boolean isNetworkOk(Context ctx) {
		boolean ret = false;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return ret;
		}
		final ConnectivityManager mConnMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(mConnMgr == null){
			LoggerUtils.e(" ConnectivityManager is null ");
			return ret;
		}
		final NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
		// Any active NetworkInfo counts as usable, without checking its connected state. A missing
		// manager or no active network gives false.
		ret= (aActiveInfo != null);
		return ret;
	}

	//返回网络类型2G/3G/4G
	public static String getNetworkType(final Context ctx) {
		String networkType = "unknown";
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return networkType;
		}
		final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		final ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connec.getActiveNetworkInfo();
		if(info == null){
			LoggerUtils.e(" NetworkInfo is null ");
			return networkType;
		}
		// Wi‑Fi is decided from the active connection before the cellular type is read. A phone on
		// Wi‑Fi therefore reports "WIFI" even with a mobile radio up.
		if(info.getType() == ConnectivityManager.TYPE_WIFI){
			networkType = "WIFI";
			LoggerUtils.d(" string networkType = " + networkType);
			return networkType;
		}
		if(tm == null){
			LoggerUtils.e(" TelephonyManager is null ");
			return networkType;
		}
		// Only the radio types listed below map to a generation. Any type not listed falls to the
		// default and yields "unknown".
		final int id = tm.getNetworkType();
		switch (id) {
			case TelephonyManager.NETWORK_TYPE_GPRS :
			case TelephonyManager.NETWORK_TYPE_EDGE :
			case TelephonyManager.NETWORK_TYPE_CDMA :{
				networkType = "2G";
			}
			break;
			case TelephonyManager.NETWORK_TYPE_UMTS :
			case TelephonyManager.NETWORK_TYPE_EVDO_0 :
			case TelephonyManager.NETWORK_TYPE_EVDO_A :
			case TelephonyManager.NETWORK_TYPE_HSDPA :{
				networkType = "3G";
			}
			break;
			case TelephonyManager.NETWORK_TYPE_LTE :{
				networkType = "4G";
			}
			break;

			default :
				networkType = "unknown";
				break;
		}
		LoggerUtils.d(" string networkType = " + networkType);
		return networkType;
	}

	//获取SDK版本号
	public static String getSDKVersion() {
		// Build.VERSION.RELEASE is the user-visible release string, not the numeric API level. It
		// is trimmed here, but getDeviceVersion returns it as-is.
		String SDKVersion = null;
		try {
			SDKVersion = Build.VERSION.RELEASE.trim();
		} catch (Exception e) {
			LoggerUtils.e(e.toString());
		}
		LoggerUtils.d(" string SDKVersion = " + SDKVersion);
		return SDKVersion;
	}

	//获取版本
	public static String getDeviceVersion() {//获取系统版本
		String info = null;
		try {
			info = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.e(e.toString());
		}
		return info;
	}

	//获取版本号
	public static String getVersionCode(Context ctx) {
		String versionCode = null;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return versionCode;
		}
		final PackageManager pm = ctx.getPackageManager();
		try {
			// Flags 0 asks for the basic PackageInfo of this app's own package. versionCode is
			// turned into text, so 12 becomes "12"; a failed lookup leaves null.
			final PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LoggerUtils.e(e.toString());
		}
		return versionCode;
	}

	//获取版本
	public static String getVersionName(Context ctx) {
		String versionCode = null;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return versionCode;
		}
		final PackageManager pm = ctx.getPackageManager();
		try {
			final PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			// Same lookup as getVersionCode, but returns versionName in its own text form.
			versionCode = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LoggerUtils.e(e.toString());
		}
		return versionCode;
	}

	//获取运营商信息
	public static String getOperator(final Context ctx) {
		String operator = null;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return operator;
		}
		final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null){
			LoggerUtils.e(" TelephonyManager is null ");
			return operator;
		}
		// The carrier is chosen from the first five IMSI digits. A null IMSI returns null, and so
		// does any prefix not listed below.
		final String imsi = tm.getSubscriberId();
		if(imsi == null){
			LoggerUtils.e(" SubscriberId is null ");
			return operator;
		}
		// For example, an IMSI starting 46002 takes the first branch, while one starting 46011
		// matches none and returns null.
		if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			operator = "中国移动";
		}else if (imsi.startsWith("46001")) {
			operator = "中国联通";
		}else if (imsi.startsWith("46003")) {
			operator = "中国电信";
		}
		LoggerUtils.d(" string Operator = " + operator);
		return operator;

	}

	//分辨率
	public static Integer getScreenWidth(Context ctx) {
		Integer screenWidth = -1;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return screenWidth;
		}
		// A null or -1 stored value counts as not cached, and only then is the display measured.
		// Measuring requires ctx to be an Activity; otherwise the cast throws ClassCastException.
		screenWidth = PreferencesUtils.getInt(ctx, "screenWidth");
		if(screenWidth == null || -1 == screenWidth){
			((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;

			// Stored in pixels under "screenWidth". A rotation after the first measurement
			// therefore does not change later results.
			PreferencesUtils.putInt(ctx, "screenWidth", screenWidth);
		}
		LoggerUtils.d(" Integer screenWidth = " + screenWidth);
		return screenWidth;
	}

	//分辨率
	public static Integer getScreenHeight(Context ctx) {
		Integer screenHeight = -1;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return screenHeight;
		}
		// Mirrors getScreenWidth under "screenHeight", reading heightPixels from the same shared
		// buffer.
		screenHeight = PreferencesUtils.getInt(ctx, "screenHeight");
		if(screenHeight == null || -1 == screenHeight){
			((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenHeight = displayMetrics.heightPixels;

			PreferencesUtils.putInt(ctx, "screenHeight", screenHeight);
		}
		LoggerUtils.d(" Integer screenHeight = " + screenHeight);
		return screenHeight;
	}

	//分辨率
	public static String getResolution(Context ctx) {
		// Joins width and height with "*", so 1080 and 1920 give "1080*1920". A null Context gives
		// "-1*-1", since both getters return -1.
		return new StringBuffer().append(getScreenWidth(ctx) + "*").append(getScreenHeight(ctx)).toString();
	}

	//屏幕密度
	public static Float getDensity(Context ctx) {
		Float density = -1f;
		if (ctx == null) {
			LoggerUtils.e(" Context is null ");
			return density;
		}
		// A stored value of -1 triggers measuring and caching the display density. This path also
		// requires an Activity context.
		density = PreferencesUtils.getFloat(ctx, "density");
		if(-1 == density){
			((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			density = displayMetrics.density;

			PreferencesUtils.putFloat(ctx, "density", density);
		}
		LoggerUtils.d(" Float density = " + density);
		return density;
	}

	public static boolean isSDCardReady() {
		// Only the fully mounted state counts; read-only or removed storage returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void unstallApk(Context context, String pkgName) {
		// The package: URI names the app to remove. NEW_TASK lets this start from a non-Activity
		// context.
		Uri packageURI = Uri.parse("package:" + pkgName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	public static void installFile(Context ctx, File file) {
		try {
			// Blocks the calling thread for half a second before launching. An interrupt only
			// prints the trace, and the install continues.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		// A file URI with the APK MIME type lets the system installer handle the VIEW intent.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	public static void startAPP(Context ctx, String appPackageName) {
		try {
			// getLaunchIntentForPackage returns null for a package that is not installed or has no
			// launcher entry. Starting with null throws, which is caught and logged as not
			// installed.
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(appPackageName);
			ctx.startActivity(intent);
		} catch (Exception e) {
			LoggerUtils.d(" is not install ");
		}
	}

	public static String getLocalSavePath(Context ctx, String connectFolder, String localFolderName) {
		StringBuffer savePath = new StringBuffer();
		// The base is external storage when mounted, otherwise the app's private files directory.
		// Each non-empty folder name is added after a separator, so "apps" and "icons" give base +
		// "/apps/icons".
		if (PhoneUtils.isSDCardReady()) {
			savePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		} else {
			savePath.append(ctx.getFilesDir().getAbsolutePath());
		}
		if(!StringUtils.isEmpty(connectFolder)){
			savePath.append(File.separator + connectFolder);
		}
		if(!StringUtils.isEmpty(localFolderName)){
			savePath.append(File.separator + localFolderName);
		}

		return savePath.toString();
	}

	/**
	 * 获取指定目录可用容量
	 * @param context
	 * @param dir
	 * @return
	 */
	public static String getAvaiableAtDirectory(final Context context, final String dir) {
		// Returns an empty string when the directory does not exist. Otherwise the free space of
		// its file system is formatted for display.
		File file = new File(dir);
		if(file.exists()) {
			return formatFileSize(context, getAvailable(getStatFs(dir)));
		}
		return "";
	}
	/**
	 * 获取ROM总容量
	 * @param context
	 * @return
	 */
	public static String getROMTotal(final Context context) {
		// Measures the file system holding Environment.getRootDirectory, not the app's data
		// storage.
		return formatFileSize(context, getTotal(getRomStatFs()));
	}
	/**
	 * 获取ROM可用容量
	 * @param context
	 * @return
	 */
	public static String getROMAvailable(final Context context) {
		return formatFileSize(context, getAvailable(getRomStatFs()));
	}
	/**
	 * 获取SD卡总容量
	 * @param context
	 * @return
	 */
	public static String getSDTotal(final Context context) {
		// Returns an empty string when external storage is not mounted, without building a StatFs.
		if (isSDCardReady()) {
			return formatFileSize(context, getTotal(getSDStatFs()));
		}
		return "";
	}
	/**
	 * 获取SD卡可用容量
	 * @param context
	 * @return
	 */
	public static String getSDAvailable(final Context context) {
		if (isSDCardReady()) {
			return formatFileSize(context, getAvailable(getSDStatFs()));
		}
		return "";
	}
	public static String formatFileSize(Context context, long size) {
		// Formatter chooses the unit and the locale-aware text from the byte count.
		return Formatter.formatFileSize(context, size);
	}
	public static long getTotal(final StatFs statFs) {
		// Size in bytes is block count times block size, each widened to long before multiplying.
		// For example, 1000 blocks of 4096 bytes give 4,096,000.
		return getBlockCount(statFs) * getBlockCellSize(statFs);
	}
	public static long getAvailable(final StatFs statFs) {
		// Counts only the blocks available to the app, so 250 free blocks of 4096 bytes give
		// 1,024,000 bytes.
		return getAvailableBlocksCount(statFs) * getBlockCellSize(statFs);
	}
	public static long getAvailableBlocksCount(final StatFs statFs) {
		return statFs.getAvailableBlocks();
	}
	public static long getBlockCellSize(final StatFs statFs) {
		return statFs.getBlockSize();
	}
	public static long getBlockCount(final StatFs statFs) {
		return statFs.getBlockCount();
	}
	public static StatFs getSDStatFs() {
		return getStatFs(Environment.getExternalStorageDirectory().getPath());
	}
	public static StatFs getRomStatFs() {
		return getStatFs(Environment.getRootDirectory().getPath());
	}
	public static StatFs getStatFs(String dir) {
		// A new StatFs is built on each call, so each result reflects current usage.
		return new StatFs(dir);
	}

}
