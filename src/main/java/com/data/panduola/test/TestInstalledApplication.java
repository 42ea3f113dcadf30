/*
 * Tests that log the installed-package info from the PackageManagerImpl singleton; nothing is
 * asserted.
 */
package com.data.panduola.test;

import android.test.AndroidTestCase;

import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.utils.LoggerUtils;

public class TestInstalledApplication extends AndroidTestCase{
	
	public void testGetPackageInfo(){
		LoggerUtils.i(PackageManagerImpl.getInstance().getPackageInfo().toString());
	}
	
	
	public void testGetAppFromDb(){
	}
}
