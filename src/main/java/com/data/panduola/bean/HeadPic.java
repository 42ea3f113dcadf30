package com.data.panduola.bean;

import android.os.Handler;
import android.os.Message;

import com.data.panduola.engine.impl.DelayedTask;

import java.util.concurrent.TimeUnit;

public class HeadPic {
	/**
	 * Sizes are ints, so totals above Integer.MAX_VALUE bytes (about 2 GB) cannot be held.
	 */
	private int headSize;//头文件总大小

	private int currentDownloadSize;//接收过文件的总大小

	private int lastThreeSecondsTotalSize;//上三秒接收到的大小

	/**
	 * Never assigned in this class, so isBlocked always returns false unless set elsewhere.
	 */
	private boolean isBlocked;
	
	private Handler handler;
	
	private TransmittableserverDataItem transmittableserverDataItem;
	
	public TransmittableserverDataItem getTransmittableserverDataItem() {
		return transmittableserverDataItem;
	}

	public void setTransmittableserverDataItem(
			TransmittableserverDataItem transmittableserverDataItem) {
		this.transmittableserverDataItem = transmittableserverDataItem;
	}

	public HeadPic(Handler handler) {
		this.handler = handler;
	}

	public int getHeadSize() {
		return headSize;
	}

	public void setHeadSize(int headSize) {
		this.headSize = headSize;
	}

	public int getCurrentDownloadSize() {
		return currentDownloadSize;
	}

	public void setCurrentDownloadSize(int currentDownloadSize) {
		this.currentDownloadSize = currentDownloadSize;
	}

	public int getLastThreeSecondsTotalSize() {
		return lastThreeSecondsTotalSize;
	}

	public void setLastThreeSecondsTotalSize(int lastThreeSecondsTotalSize) {
		this.lastThreeSecondsTotalSize = lastThreeSecondsTotalSize;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public StreamWatch getStreamWatch() {
		// Returns a new watcher on every call; each watch() call starts its own timer.
		return new StreamWatch();
	}
	/**
	 * 流量监视器
	 * 
	 */
	public class StreamWatch {
		protected static final int HEADPIC_DOWNLOAD_ERROR = 6;

		/**
		 * Checks every 3 seconds, starting after the first 3 seconds. A stall means the size has not changed since
		 * the last sample and is still short of headSize. Example: headSize 1000, current 400,
		 * last 400 reports an error. Nothing in this class updates lastThreeSecondsTotalSize, so
		 * the caller must refresh it.
		 */
		public void watch(){
			new DelayedTask().startTaskAtFixedRate(3L, 3L, TimeUnit.SECONDS, new Runnable() {
				@Override
				public void run() {
					// The first run waits one period, so data has time to arrive before
					// the sizes are compared.
					if (currentDownloadSize == lastThreeSecondsTotalSize && currentDownloadSize != headSize) {
						Message msg = Message.obtain();
						msg.what=HEADPIC_DOWNLOAD_ERROR;
						msg.obj=transmittableserverDataItem;
						handler.sendMessage(msg);
						// Throwing after sending the message stops the repeating task, so only one
						// error message is sent. This assumes DelayedTask runs a scheduled
						// executor that cancels on an exception.
						throw new RuntimeException("receiver data exception");
					}
				}
			});
		}
	}


}
