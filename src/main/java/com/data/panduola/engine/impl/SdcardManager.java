/*
 * Finds APK archives under SEARCH_DIR, filters out some packages by name and counts the rest by
 * install state. search runs FileSearcher, parses the paths through the PackageManagerImpl
 * singleton and removes unwanted packages. It then zeroes and recomputes the four counters, stores
 * the list and notifies the handler with msg. remove and pickAppStateSingle keep the counts
 * consistent as single items are removed.
 */
package com.data.panduola.engine.impl;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.data.panduola.bean.ApkPackageInfo;
import com.data.panduola.utils.FileSearcher;
import com.data.panduola.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SdcardManager {
	private String SEARCH_DIR;
	/**
	 * Counters for the state codes 1, 0 and 2 in field order, with unknowState for code 3; other
	 * codes are ignored.
	 */
	private int installedCountSdcard = 0;
	private int notInstalledCountSdcard = 0;
	private int oldVersionCountSdcard = 0;
	private int unknowState=0;

	private Handler handler;
	private List<ApkPackageInfo> packageInfos;

	public SdcardManager(Handler handler) {
		this.handler = handler;
	}

	public int getUnknowState() {
		return unknowState;
	}

	public void setUnknowState(int unknowState) {
		this.unknowState = unknowState;
	}

	public int getInstalledCountSdcard() {
		return installedCountSdcard;
	}

	public int getNotInstalledCountSdcard() {
		return notInstalledCountSdcard;
	}

	public int getOldVersionCountSdcard() {
		return oldVersionCountSdcard;
	}

	/**
	 * Removes the item at position and decrements the counter for its state, so list and counts
	 * stay in step.
	 */
	public List<ApkPackageInfo> remove(int position) {
		ApkPackageInfo apkPackageInfo = null;
		apkPackageInfo = packageInfos
				.remove(position);
		pickAppStateSingle(apkPackageInfo);
		return packageInfos;
	}

	/**
	 * Creates the list on first use and appends; the counters do not change here.
	 */
	public void addAll(Collection<? extends ApkPackageInfo> collection) {
		if (packageInfos == null)
			packageInfos = new ArrayList<ApkPackageInfo>();

		packageInfos.addAll(collection);
	}

	public void pickAppStateSingle(ApkPackageInfo apkPackageInfo) {
		switch (apkPackageInfo.getAppState()) {
		case 0:
			notInstalledCountSdcard -= 1;
			break;
		case 2:
			oldVersionCountSdcard -= 1;
			break;
		case 1:
			installedCountSdcard -= 1;
			break;
		case 3:
			unknowState -= 1;
			break;
		}
	}

	/**
	 * Increments without resetting, which is why search zeroes the counters before calling it.
	 */
	public void pickAppState(List<ApkPackageInfo> result) {
		for (ApkPackageInfo apkPackageInfo : result) {
			switch (apkPackageInfo.getAppState()) {
			case 0:
				notInstalledCountSdcard += 1;
				break;
			case 2:
				oldVersionCountSdcard += 1;
				break;
			case 1:
				installedCountSdcard += 1;
				break;
			case 3:
				unknowState += 1;
				break;
			}
		}
	}

	public List<ApkPackageInfo> getPackageInfos() {
		return packageInfos;
	}

	public String getSEARCH_DIR() {
		return SEARCH_DIR;
	}

	public void setSEARCH_DIR(String sEARCH_DIR) {
		SEARCH_DIR = sEARCH_DIR;
	}

	public void search(String extension, Message msg, Activity context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			List<String> searchFilePath = new FileSearcher().searchFiles(
					SEARCH_DIR, extension);
			List<ApkPackageInfo> result = PackageManagerImpl.getInstance()
					.getApkInfoAtDirectory(searchFilePath);
			// Iterating backwards means a removal never shifts an item that is still to be
			// checked. Example: with items at 0, 1 and 2, dropping 2 leaves 0 and 1 where they
			// were.
			for (int i = result.size(); i > 0; i--) {
				String packageName = result.get(i - 1).getPackageName();
				LoggerUtils.d("packageName: " + packageName + "===="
						+ packageName.contains("com.android") + "===nimei!!!");
				// Substring tests drop any package whose name contains one of these fragments,
				// plus this app's own package.
				if (packageName.equals(context.getPackageName())
						|| packageName.contains("com.android")
						|| packageName.contains("com.google")
						|| packageName.contains("com.data.panduola")) {
					result.remove(i - 1);
				}
			}
			installedCountSdcard = 0;
			notInstalledCountSdcard = 0;
			oldVersionCountSdcard = 0;
			unknowState = 0;
			pickAppState(result);
			packageInfos = result;
			// Sent only after the list and counters are updated; an unmounted storage state skips
			// everything, including the message.
			handler.sendMessage(msg);
		} else {
			return;
		}
	}
}
