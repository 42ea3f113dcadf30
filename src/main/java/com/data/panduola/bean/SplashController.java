/*
 * Holds the timing data and image location for the launch advertisement screen: the image URL,
 * three timestamps, and the local file where the image is kept. The constructor chooses the save
 * path once, from the SD card state at that moment. duration subtracts two timestamps.
 */
package com.data.panduola.bean;

import android.os.Environment;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.utils.PhoneUtils;

import java.io.File;

/**
 * 启动广告页的时间控制类
 */
public class SplashController {
	
	/*
	 * 序号
	 */
	private int id;
	/*
	 * 开始获取广告图片地址时的时间
	 */
	private long urlStartTime;
	/*
	 * 下载广告图片的时间
	 */
	private long urlDownloadTime;
	/*
	 * 停留在广告界面上的时间
	 */
	private long urlLastTime;
	
	/*
	 * 广告图片地址
	 */
	private String url;
	/*
	 * 广告图片的保存地址，SD卡可用时在外部存储，否则在缓存目录
	 */
	private String savePath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
	public SplashController() {
		super();
		// The path is fixed when the object is built: the external pictures directory if
		// PhoneUtils.isSDCardReady() is true, otherwise the cache directory. The file name is
		// always splash.png, so each new image replaces the previous one.
		// PanduolaApplication.appContext must already be set, or this line throws a
		// NullPointerException.
		savePath = PhoneUtils.isSDCardReady() ? 
				new File(PanduolaApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"splash.png").getAbsolutePath() 
				: 
				new File(PanduolaApplication.appContext.getCacheDir(),"splash.png").getAbsolutePath();
	}

	public long getUrlStartTime() {
		return urlStartTime;
	}

	public void setUrlStartTime(long urlStartTime) {
		this.urlStartTime = urlStartTime;
	}

	public long getUrlDownloadTime() {
		return urlDownloadTime;
	}

	public void setUrlDownloadTime(long urlDownloadTime) {
		this.urlDownloadTime = urlDownloadTime;
	}

	public long getUrlLastTime() {
		return urlLastTime;
	}

	public void setUrlLastTime(long urlLastTime) {
		this.urlLastTime = urlLastTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	
	/**
	 * 计算一个时间段的时长
	 */
	public long duration(long startTime,long endTime){
		// The order of the arguments is not checked: start 1000 and end 3500 give 2500, while
		// swapping them gives -2500. The result has the same unit as the timestamps.
		return endTime - startTime;
	}

	@Override
	public String toString() {
		return "SplashController [urlStartTime=" + urlStartTime + ", urlDownloadTime=" + urlDownloadTime
				+ ", urlLastTime=" + urlLastTime + ", url=" + url + ", savePath=" + savePath +  "]";
	}
	
	
	

}
