/*
 * Tests that log the phone parameters that DitanbarUtil returns for the application context.
 */
package com.data.panduola.test;

import android.content.Context;
import android.test.AndroidTestCase;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.utils.DitanbarUtil;
import com.data.panduola.utils.LoggerUtils;

public class TestPhoneUtils extends AndroidTestCase{
	/**
	 * Read from the application's static context when the test instance is constructed.
	 */
	private Context context = PanduolaApplication.appContext;
	public void testPhone(){
	}
	
	public void testDitanbarUtil(){
		LoggerUtils.d("DitanbarUtil:"+DitanbarUtil.getPhoneParams(context));
	}
	
	
}
