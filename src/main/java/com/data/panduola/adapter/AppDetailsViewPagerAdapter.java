/*
 * Supplies the two fragments of an app detail pager: screenshots at position 0 and comments at
 * position 1. Both are built from the same appId, package name, top layout and download button.
 * Tab titles are the CONTENT entries in upper case, and the page count is CONTENT.length, so
 * CONTENT must be non-null.
 */
package com.data.panduola.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.LinearLayout;

import com.data.panduola.ui.fragment.AppDetaitlsCommentFragment;
import com.data.panduola.ui.fragment.AppDetaitlsScreenshotFragment;
import com.data.panduola.ui.view.ProgressButton;

/**
 * 应用详情Fragment适配器
 */
public class AppDetailsViewPagerAdapter extends FragmentPagerAdapter {
	private String[] CONTENT;
	private String appId = "";
	private String appPackage = "";
	private LinearLayout llytTop;
	private ProgressButton downloadBtn;

	public AppDetailsViewPagerAdapter(FragmentManager fm, String[] CONTENT,
			Context context, String appId, String appPackage,
			LinearLayout llytTop, ProgressButton downloadBtn) {
		super(fm);
		this.CONTENT = CONTENT;
		this.appId = appId;
		this.appPackage = appPackage;
		this.llytTop = llytTop;
		this.downloadBtn = downloadBtn;
	}

	@Override
	public Fragment getItem(int position) {
		// A null or empty CONTENT, or any position other than 0 or 1, falls through to a
		// screenshot fragment.
		if (CONTENT != null && CONTENT.length > 0) {
			switch (position) {
			case 0:
				return AppDetaitlsScreenshotFragment.newInstance(appId,
						appPackage, llytTop, downloadBtn);
			case 1:
				return AppDetaitlsCommentFragment.newInstance(appId,
						appPackage, llytTop, downloadBtn);
			default:
				break;
			}
		}
		return AppDetaitlsScreenshotFragment.newInstance(appId, appPackage,
				llytTop, downloadBtn);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside CONTENT: with two titles, position 3 reads index 1.
		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

}
