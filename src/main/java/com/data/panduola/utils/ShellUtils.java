package com.data.panduola.utils;

import java.io.DataOutputStream;
import java.io.File;

/**
 * 执行 shell 命令
 */
public class ShellUtils {

	/** Where a rooted device keeps su. */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	/**
	 * @return 能以 su 执行命令（已 root 且授权）时为 true
	 */
	public static boolean checkRootPermission() {
		return execRootCommand("echo root") != null;
	}

	/**
	 * 在 su 中执行 command 并等待结束
	 * @return 命令的输出（含错误输出）；su 不存在、未授权或退出码不为0时为null
	 */
	static String execRootCommand(String command) {
		String su = null;
		// The first existing path in SU_PATHS wins.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				su = path;
				break;
			}
		}
		if (su == null) {
			return null;
		}
		Process process = null;
		try {
			// Merging stderr keeps error text in the output and leaves no second pipe to fill up.
			process = new ProcessBuilder(su).redirectErrorStream(true).start();
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.write(command.getBytes());
			// exit ends the su shell, so the read below reaches end of stream instead of waiting.
			os.writeBytes("\nexit\n");
			os.flush();
			os.close();
			// All output is read before waitFor, so a full pipe cannot stall su.
			String output = new String(IOUtils.read(process.getInputStream()));
			return process.waitFor() == 0 ? output : null;
		} catch (Exception e) {
			LoggerUtils.d("execRootCommand " + command + " : " + e);
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
