package com.data.panduola.engine.interf;

/**
 * 应用下载状态改变  事件处理
 * 
 *
 */
public interface IApplicationStateChangedHandler {
	
	/**
	 * 关闭所有应用下载
	 */
	public void setStopAllAppDownload();
	
}
