package com.data.panduola.utils.observer.interf;

public interface Observer {
	public void update();
	
	/***
	 * 
	 * @param progress   已下载大小
	 * @param lSpeed      下载速度
	 * @param bReset      是否重置
	 */
	public void update(long progress, long lSpeed, boolean bReset);
}
