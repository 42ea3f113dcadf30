/*
 * Registers itself as the process-wide handler for uncaught exceptions. On a crash it builds a
 * report with the time, app version, device model, SDK level, thread name and stack trace, logs
 * it, saves it to a file, and then passes the crash to the handler that was registered before.
 * init must be called with a context, which supplies the package info and the save path.
 */
package com.data.panduola.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.IOUtils;
import com.data.panduola.utils.LoggerUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局未捕获异常处理：把异常与设备信息写入日志文件 panduola/crash/crash-时间.log，
 * 再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 再次 init 时当前处理器就是自己，保留原来的默认处理器，否则会转交给自己而无限递归
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while saving is caught, so the crash still reaches the previous handler.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// If there was no previous handler, the method returns after saving; nothing here ends the
		// process.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// One Date is used for both the time line and the file name, so the two always match.
		Date now = new Date();
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		pw.println("versionName=" + pi.versionName);
		pw.println("versionCode=" + pi.versionCode);
		pw.println("model=" + Build.MODEL);
		pw.println("manufacturer=" + Build.MANUFACTURER);
		pw.println("sdk=" + Build.VERSION.SDK_INT);
		pw.println("thread=" + thread.getName());
		ex.printStackTrace(pw);
		pw.close();
		String crashInfo = writer.toString();
		LoggerUtils.e(crashInfo);

		// getTime() % 1000 adds the milliseconds without padding, for example -5 or -742, so two
		// crashes in the same second get different file names. The text is written as UTF-8 bytes.
		IOUtils.getFile(crashInfo.getBytes("UTF-8"), new File(FileUtil.getFileSavePath(context), "panduola/crash").getPath(),
				"crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(now) + "-" + now.getTime() % 1000 + ".log");
	}
}
