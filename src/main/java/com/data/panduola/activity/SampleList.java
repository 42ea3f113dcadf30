package com.data.panduola.activity;

import com.data.panduola.R;

/**
 * 应用主题：带 ActionBar 的 Sherlock 浅色主题，各 Activity 在 super.onCreate 之前 setTheme(THEME)
 */
public class SampleList {

	/**
	 * Not final: a new value only affects activities created after it is set.
	 */
	public static int THEME = R.style.AppTheme;

}
