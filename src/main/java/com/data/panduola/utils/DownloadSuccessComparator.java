/*
 * Orders app beans by download-success time, parsed as longs, newest first.
 */
package com.data.panduola.utils;

import com.data.panduola.bean.AppResourceBean;

import java.util.Comparator;

public class DownloadSuccessComparator implements Comparator<Object> {

	@Override
	public int compare(Object object1, Object object2) {
		AppResourceBean appN = (AppResourceBean)object1;
		AppResourceBean appM = (AppResourceBean)object2;
		long intHl = Long.valueOf(appN.getDownloadSuccessTime())-Long.valueOf(appM.getDownloadSuccessTime());
		// Larger times sort earlier: 200 versus 100 gives a difference of 100, which returns -1.
		return (intHl<0)?1:((intHl==0)?0:-1);
	}

}
