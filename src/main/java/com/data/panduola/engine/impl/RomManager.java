/*
 * Collects the APK archives found under SEARCH_DIR, drops some by package name, and keeps a count
 * per state code for the rest. search walks the directory with FileSearcher, parses the files
 * through the PackageManagerImpl singleton, filters the result, then resets and recounts the
 * counters. It stores the list and then sends msg to the handler. remove and pickAppStateSingle
 * keep the counters in step as items leave the list. search reads SEARCH_DIR, so setSEARCH_DIR is
 * called first.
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

public class RomManager {
	private String SEARCH_DIR;
	private Handler handler;
	private List<ApkPackageInfo> packageInfos;
	/**
	 * One counter per state code from PackageManagerImpl.getAppState: 1, 0 and 2 in field order,
	 * with unknowState for 3; any other code is not counted.
	 */
	private int installedCountRom = 0;
	private int notInstalledCountRom = 0;
	private int oldVersionCountRom = 0;
	private int unknowState=0;

	public int getUnknowState() {
		return unknowState;
	}

	public void setUnknowState(int unknowState) {
		this.unknowState = unknowState;
	}

	public List<ApkPackageInfo> getPackageInfos() {
		return packageInfos;
	}

	/**
	 * Removes by index and decrements the counter for the removed item's state, so the counts keep
	 * matching the list.
	 */
	public List<ApkPackageInfo> remove(int position) {
		ApkPackageInfo apkPackageInfo = null;
		apkPackageInfo = packageInfos
				.remove(position);
		pickAppStateSingle(apkPackageInfo);
		return packageInfos;
	}

	/**
	 * Only appends; the counters are left as they are, so pickAppState is needed to count the
	 * added items.
	 */
	public void addAll(Collection<? extends ApkPackageInfo> collection) {
		if (packageInfos == null)
			packageInfos = new ArrayList<ApkPackageInfo>();
		packageInfos.addAll(collection);
	}

	public int getInstalledCountRom() {
		return installedCountRom;
	}

	public int getNotInstalledCountRom() {
		return notInstalledCountRom;
	}

	public int getOldVersionCountRom() {
		return oldVersionCountRom;
	}

	public void pickAppStateSingle(ApkPackageInfo apkPackageInfo) {
		switch (apkPackageInfo.getAppState()) {
		case 0:
			notInstalledCountRom -= 1;
			break;
		case 2:
			oldVersionCountRom -= 1;
			break;
		case 1:
			installedCountRom -= 1;
			break;
		case 3:
			unknowState -= 1;
			break;
		}
	}

	/**
	 * Adds to the counters without resetting them; search sets them to zero first.
	 */
	public void pickAppState(List<ApkPackageInfo> result) {
		for (ApkPackageInfo apkPackageInfo : result) {
			switch (apkPackageInfo.getAppState()) {
			case 0:
				notInstalledCountRom += 1;
				break;
			case 2:
				oldVersionCountRom += 1;
				break;
			case 1:
				installedCountRom += 1;
				break;
			case 3:
				unknowState += 1;
				break;
			}
		}
	}

	public String getSEARCH_DIR() {
		return SEARCH_DIR;
	}

	public void setSEARCH_DIR(String sEARCH_DIR) {
		SEARCH_DIR = sEARCH_DIR;
	}

	public RomManager(Handler handler) {
		this.handler = handler;
	}

	public void search(String extension, Message msg, Activity context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			List<String> searchFilePath = new FileSearcher().searchFiles(
					SEARCH_DIR, extension);
			List<ApkPackageInfo> result = PackageManagerImpl.getInstance()
					.getApkInfoAtDirectory(searchFilePath);
			// Walking from the end keeps the indexes of unvisited items valid when one is removed.
			// Example: with three items, removing index 2 leaves indexes 0 and 1 unchanged.
			for (int i = result.size(); i > 0; i--) {
				String packageName = result.get(i - 1).getPackageName();
				LoggerUtils.d("packageName: " + packageName + "===="
						+ packageName.contains("com.android") + "===nimei!!!");
				// contains matches anywhere in the name, so any package holding one of these
				// substrings is dropped, along with this app's own package.
				if (packageName.equals(context.getPackageName())
						|| packageName.contains("com.android")
						|| packageName.contains("com.google")
						|| packageName.contains("com.data.panduola")) {
					LoggerUtils.d("remove===" + packageName);
					ApkPackageInfo remove = result.remove(i - 1);
					LoggerUtils.d("removed" + remove.toString());
				}
			}
			installedCountRom = 0;
			notInstalledCountRom = 0;
			oldVersionCountRom = 0;
			unknowState = 0;
			pickAppState(result);
			packageInfos = result;
			// The message goes out only after packageInfos and the counters hold the new result;
			// when storage is not mounted nothing changes and no message is sent.
			handler.sendMessage(msg);
		} else {
			return;
		}
	}
}
