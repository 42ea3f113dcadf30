/*
 * Test that searches external storage for ".txt" files with FileSearcher and logs the paths it
 * finds.
 */
package com.data.panduola.test;

import android.os.Environment;
import android.test.AndroidTestCase;

import com.data.panduola.utils.FileSearcher;
import com.data.panduola.utils.LoggerUtils;

import java.util.List;

public class TestFileSeacher extends AndroidTestCase {
	public void testSeach(){
		List<String> filesPaths = new FileSearcher().searchFiles(Environment.getExternalStorageDirectory().getAbsolutePath(), ".txt");
		// Only logs the list; nothing is asserted, so the test passes whatever is found.
		LoggerUtils.i("ggggggggg"+filesPaths.toString());
	}
}
