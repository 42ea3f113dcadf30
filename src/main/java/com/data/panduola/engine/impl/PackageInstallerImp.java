/*
 * Installs and uninstalls APKs in two ways. One opens the system installer or uninstaller screen;
 * the other runs pm through su with no prompt when a root check passes. The quiet variants do
 * nothing when root is unavailable. The su variants report only launch failures, through an error
 * dialog.
 */
package com.data.panduola.engine.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.data.panduola.engine.interf.IPackageInstaller;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ShellUtils;

import java.io.File;
import java.io.IOException;

public class PackageInstallerImp implements IPackageInstaller {

	@Override
	public void unInstallNormal(Context context, String packageName) {
		Uri uri = Uri.parse("package:" + packageName);
		Intent unInstallIntent = new Intent(Intent.ACTION_DELETE, uri);
		context.startActivity(unInstallIntent);
	}

	@Override
	public boolean installNormal(Context context, String path) {
		boolean isOk=false;
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		File file=new File(path);
		
		// Returns false without starting anything when the path is missing, is not a regular file
		// or has length zero; only a non-empty file launches the installer.
		if(file==null||!file.exists()){
			
		}else if(!file.isFile()){
			
		}else if(file.length()==0){
			
		}else{	
			// 执行动作   
			installIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
			// Needed because context may be a Service or Application rather than an Activity.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(installIntent);
			isOk=true;
		}
				
		return isOk;
	}
	

	@Override
	public void installQuietly(Context context, String path) {
		// Does nothing when the root check fails, and the caller gets no result either way.
		if (checkhasSuPermision(context)) {
			installApp(context, path);
		}
	}

	public boolean checkhasSuPermision(Context context) {
		return getSuperUser(context);
	}

	/**
	 * 卸载一个应用程序
	 */
	public void unInstallApp(Context context, String packageName) {
		try {
			// exec only starts the process and does not wait for it, so only a failure to launch
			// su reaches the error dialog.
			Runtime.getRuntime().exec(new String[] { "su", "-c", "pm uninstall " + packageName });

		} catch (Exception i) {
			PromptManager.showErrorDialog(context, packageName + "卸载失败！");

		}
	}

	/**
	 * The path is wrapped in single quotes, with each embedded quote written as '\'' so the shell
	 * keeps it as one argument; e.g. a'b becomes 'a'\''b'.
	 */
	public void installApp(Context context, String path) {
		try {
			// Only an IOException from launching su shows the dialog; the install result itself is
			// never checked.
			Runtime.getRuntime().exec(new String[] { "su", "-c", "pm install '" + path.replace("'", "'\\''") + "'" });

		} catch (IOException i) {
			PromptManager.showErrorDialog(context, "appPath下安装失败！");

		}
	}

	public boolean getSuperUser(Context context) {
		// Root availability is decided entirely by ShellUtils.checkRootPermission.
		return ShellUtils.checkRootPermission();
	}

	@Override
	public void uninstallQuietly(Context context,String packageName) {
		if (checkhasSuPermision(context)) {
			unInstallApp(context, packageName);
		}
	}

	public void removePackages() {
		
		
	}
	
	
	

}
