/*
 * Static helpers that turn raw text into values for display or requests: file names taken from URL
 * paths, numbers parsed leniently with 0 as the fallback, request URLs built on a fixed base, and
 * download counts mapped to bucket labels.
 */
package com.data.panduola.utils;

import android.text.TextUtils;

public class StringFormatter {
    
	public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        // Keeps what follows the last slash, so "a/b/c.apk" gives "c.apk"; with no slash
        // lastIndexOf is -1 and the whole string comes back, and a trailing slash gives an empty
        // string.
        int single = url.lastIndexOf("/");
        return url.substring(single + 1);
    }
	
	public static int getInt(String val) {
		int result = 0;
		if (!TextUtils.isEmpty(val)) {
			try {
				// The value is trimmed first, so " 42 " parses as 42, while text such as "12abc"
				// keeps the 0 default.
				result = Integer.parseInt(val.trim(), 10);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	public static float getFloat(String val) {
		float result = 0;
		// Only null is screened here; an empty or blank string reaches parseFloat, throws, and
		// falls back to 0.
		if (val != null) {
			try {
				result = Float.parseFloat(val.trim());
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	public static long getLong(String val) {
		long result = 0;
		if (val != null) {
			try {
				result = Long.parseLong(val.trim());
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}
	
	/*
	 * 根据方法名拼接请求地址
	 */
	public static String getRequestURL(String methodFlagStr) {
		String baseUrl = "http://android.appstore.example/client/";
		String newBaseUrl = baseUrl;

		if (!baseUrl.endsWith("/")) {
			newBaseUrl += "/";
		}

		return (new StringBuilder(String.valueOf(newBaseUrl))).append(methodFlagStr + "").toString();
	}
	
	/*
	 * 根据下载数量确定下载次数区间
	 */
	public static String getDownloadInterval(int downloadNum){
		// Lower bounds are inclusive: 750 maps to "500 - 1,000" and exactly 1000 to the next
		// bucket; negative counts land in the first label and 250,000 or more in the last.
		if (downloadNum < 50) {
			return "小于50";
		}else if (downloadNum >= 50 && downloadNum < 100) {
			return "50 - 100"; 
		}else if (downloadNum >= 100 && downloadNum < 500){ 
			return "100 - 500";
		}else if (downloadNum >= 500 && downloadNum < 1000){ 
			return "500 - 1,000";
		}else if (downloadNum >= 1000 && downloadNum < 5000){ 
			return "1,000 - 5,000";
		}else if (downloadNum >= 5000 && downloadNum < 10000){ 
			return "5,000 - 10,000";
		}else if (downloadNum >= 10000 && downloadNum < 50000){ 
			return "10,000 - 50,000";
		}else if (downloadNum >= 50000 && downloadNum < 250000){ 
			return "50,000 - 250,000";
		}
		return "大于250,000";
	}
	
}
