/*
 * Test that logs the absolute path of external storage, with no assertion.
 */
package com.data.panduola.test;

import android.os.Environment;
import android.test.AndroidTestCase;

import com.data.panduola.utils.LoggerUtils;

public class TestGetPath extends AndroidTestCase {
	public void testGetPath(){
		LoggerUtils.i(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
}
