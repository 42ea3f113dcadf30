package com.data.panduola.utils;

import android.content.Context;

import com.data.panduola.engine.impl.PackageInstallerImp;

/**
 * 应用的安装与卸载：普通方式交给系统界面（PackageInstallerImp），静默方式用 root 执行 pm
 */
public class PackageUtils {

	/** 与 PackageManager.DELETE_SUCCEEDED 相同 */
	private static final int DELETE_SUCCEEDED = 1;
	/** 静默卸载失败（没有 root 权限或 pm 未报告成功） */
	private static final int DELETE_FAILED = -1;

	/**
	 * 用 root 执行 pm install -r 静默安装，等待安装结束
	 */
	public static void installSilent(Context context, String filePath) {
		// The output is only logged; the caller learns nothing about success or failure.
		String output = ShellUtils.execRootCommand("pm install -r " + quote(filePath));
		LoggerUtils.d("installSilent " + filePath + " : " + output);
	}

	/**
	 * 打开系统的卸载界面
	 */
	public static void uninstallNormal(Context context, String packageName) {
		new PackageInstallerImp().unInstallNormal(context, packageName);
	}

	/**
	 * 用 root 执行 pm uninstall 静默卸载，等待卸载结束
	 * @param isKeepData 是否保留数据与缓存目录（pm uninstall -k）
	 * @return DELETE_SUCCEEDED 或 DELETE_FAILED
	 */
	public static int uninstallSilent(Context context, String packageName, boolean isKeepData) {
		String output = ShellUtils.execRootCommand("pm uninstall" + (isKeepData ? " -k " : " ") + quote(packageName));
		LoggerUtils.d("uninstallSilent " + packageName + " : " + output);
		// A non-zero exit already gives null, so success needs both exit 0 and "Success" in the
		// output.
		if (output != null && output.contains("Success")) {
			return DELETE_SUCCEEDED;
		}
		return DELETE_FAILED;
	}

	private static String quote(String arg) {
		// Wraps the argument in single quotes for the shell. An inner quote becomes '\'' , so it's
		// becomes 'it'\''s'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}
}
