/*
 * Describes one installed app as a DataItem the transfer code can handle. It is built empty or
 * from a Properties set, reading each field under the key named by the matching constant. The
 * DataTransfer accessors map onto existing fields: the name onto appName, the path onto
 * appPublicSourceDir, and the size onto appSize. The class is Serializable, but the logo Drawable
 * is transient, so only the plain values survive serialization.
 */
package com.data.panduola.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Properties;

public class AppItem extends DataItem implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps streams written by one build readable by another as long as
	 * the serialized fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * appName doubles as the transfer name, so setDataTransferName and setter-style updates of the
	 * name change the same field.
	 */
	private String appName;
	public static final String APP_NAME = "appName";
	
	private String appPackageName;
	public static final String APP_PACKAGE_NAME = "appPackageName";
	
	private String appVersionName;
	public static final String APP_VERSION_NAME = "appVersionName";
	
	private int appVersionCode;
	
	public static final String APP_VERSION_CODE = "appVersionCode";
	
	private String appDataDir;
	public static final String APP_DATA_DIR = "appDataDir";
	
	/**
	 * appPublicSourceDir doubles as the transfer path returned by getDataTransferPath.
	 */
	private String appPublicSourceDir;
	public static final String APP_PUBLIC_SOURCE_DIR = "appPublicSourceDir";
	
	/**
	 * Transient, so Java serialization skips it; a deserialized item, like one built from
	 * Properties, has a null logo until setAppLogo is called.
	 */
	private transient Drawable appLogo;
	public static final String APP_LOGO = "appLogo";
	
	/**
	 * appSize doubles as the transfer size returned by getDataTransferSize.
	 */
	private long appSize;
	public static final String APP_SIZE = "appSize";
	
	private long appDate;
	public static final String APP_DATE = "appDate";
	
	/**
	 * Starts at -1 under both constructors and changes only through setAppIsSelected.
	 */
	private int appIsSelected = -1;
	
	/**
	 * Both constructors set this to "type_app"; only setDataTransferType replaces it.
	 */
	private String dataTransferType;

	/**
	 * Apart from dataTransferType and the -1 selection flag, every field keeps its Java default
	 * (null, 0) until a setter runs.
	 */
	public AppItem() {
		super();
		dataTransferType = "type_app";
	}
	
	/**
	 * The string fields take whatever getProperty returns, null when a key is absent. The three
	 * numeric fields are then parsed with no catch here. A missing or non-numeric size, date or
	 * version code throws NumberFormatException and the item is never built.
	 */
	public AppItem(Properties properties) {
		super(properties);
		appName = properties.getProperty(APP_NAME);
		appPackageName = properties.getProperty(APP_PACKAGE_NAME);
		appVersionName = properties.getProperty(APP_VERSION_NAME);
		appDataDir = properties.getProperty(APP_DATA_DIR);
		appPublicSourceDir = properties.getProperty(APP_PUBLIC_SOURCE_DIR);
		// Long.valueOf returns a boxed value that is unboxed into the primitive field; for
		// example, "1048576" becomes 1048576L.
		appSize = Long.valueOf(properties.getProperty(APP_SIZE));
		appDate = Long.valueOf(properties.getProperty(APP_DATE));
		// An int parse, so a version code above 2147483647 or a blank value throws like the two
		// parses above.
		appVersionCode = Integer.parseInt((properties.getProperty(APP_VERSION_CODE)));
		dataTransferType = "type_app";
	}

	@Override
	public String getDataTransferName() {
		return appName;
	}

	@Override
	public void setDataTransferName(String dataTransferName) {
		appName = dataTransferName;
	}

	@Override
	public String getDataTransferPath() {
		return appPublicSourceDir;
	}

	@Override
	public void setDataTransferPath(String dataTransferPath) {
		appPublicSourceDir = dataTransferPath;
	}

	@Override
	public long getDataTransferSize() {
		return appSize;
	}

	@Override
	public void setDataTransferSize(long dataTransferSize) {
		appSize = dataTransferSize;
	}

	@Override
	public String getDataTransferType() {
		return dataTransferType;
	}

	@Override
	public void setDataTransferType(String dataTransferType) {
		this.dataTransferType = dataTransferType;
	}

	/**  
	 * @PropertyName appPackageName  
	 * @Return the appPackageName 
	 */  
	public String getAppPackageName() {
		return appPackageName;
	}

	/**  
	 * @PropertyName appPackageName  
	 * @param appPackageName the appPackageName to set 
	 */  
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	/**  
	 * @PropertyName appVersionName  
	 * @Return the appVersionName 
	 */  
	public String getAppVersionName() {
		return appVersionName;
	}

	/**  
	 * @PropertyName appVersionName  
	 * @param appVersionName the appVersionName to set 
	 */  
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	/**  
	 * @PropertyName appDataDir  
	 * @Return the appDataDir 
	 */  
	public String getAppDataDir() {
		return appDataDir;
	}

	/**  
	 * @PropertyName appDataDir  
	 * @param appDataDir the appDataDir to set 
	 */  
	public void setAppDataDir(String appDataDir) {
		this.appDataDir = appDataDir;
	}

	/**  
	 * @PropertyName appLogo  
	 * @Return the appLogo 
	 */  
	public Drawable getAppLogo() {
		return appLogo;
	}

	/**  
	 * @PropertyName appLogo  
	 * @param appIcon the appLogo to set 
	 */  
	public void setAppLogo(Drawable appIcon) {
		this.appLogo = appIcon;
	}

	/**  
	 * @PropertyName appDate  
	 * @Return the appDate 
	 */  
	public long getAppDate() {
		return appDate;
	}

	/**  
	 * @PropertyName appDate  
	 * @param appDate the appDate to set 
	 */  
	public void setAppDate(long appDate) {
		this.appDate = appDate;
	}

	/**  
	 * @PropertyName appVersionCode  
	 * @Return the appVersionCode 
	 */  
	public int getAppVersionCode() {
		return appVersionCode;
	}

	/**  
	 * @PropertyName appVersionCode  
	 * @param appVersionCode the appVersionCode to set 
	 */  
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	/**  
	 * @PropertyName appIsSelected  
	 * @Return the appIsSelected 
	 */  
	public int getAppIsSelected() {
		return appIsSelected;
	}

	/**  
	 * @PropertyName appIsSelected  
	 * @param appIsSelected the appIsSelected to set 
	 */  
	public void setAppIsSelected(int appIsSelected) {
		this.appIsSelected = appIsSelected;
	}

	/**
	 * appLogo appears through the Drawable's own toString, or as null when no logo was set or
	 * after deserialization.
	 */
	@Override
	public String toString() {
		return "AppItem [appName=" + appName + ", appPackageName="
				+ appPackageName + ", appVersionName=" + appVersionName
				+ ", appDataDir=" + appDataDir + ", appPublicSourceDir="
				+ appPublicSourceDir + ", appLogo=" + appLogo + ", appSize="
				+ appSize + ", appDate=" + appDate + ", appIsSelected="
				+ appIsSelected + ", dataTransferType=" + dataTransferType
				+ "]";
	}
}
