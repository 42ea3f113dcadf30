/*
 * Describes one connected peer on the serving side of a transfer: its id, socket, display details,
 * progress, byte counts and transfer state. The constructor sets the id and socket and resets
 * progress to 0 and the state to TRANSMIT_IDLE. Every other value is set from outside through
 * setters. The nested TransmitState enum maps each state to an int from 0 to 3 and back.
 */
package com.data.panduola.bean;

import java.net.Socket;

/**
 * 可传输服务器端的item
 */
public class TransmittableserverDataItem {
	private String clientHeaderType;
	private String clientName;
	private int totalProgress = 0;// 进度
	private TransmitState state = TransmitState.TRANSMIT_IDLE;// 传输状态
	public static final int TOTAL_MAX_PROGRESS = 60;// 基准进度条
	public static final int MAX_RECORD_TIME = 60000;// 基准时间
	private long transferTotalSize;// 已传输的长度
	private long totalSize;// 总长度
	private String pId;
	private Socket socket;

	/**
	 * 构造方法
	 * 
	 * @param pId
	 * @param socket
	 */
	public TransmittableserverDataItem(String pId, Socket socket) {
		this.pId = pId;
		this.socket = socket;
		this.totalProgress = 0;
		this.state = TransmitState.TRANSMIT_IDLE;

	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public String getClientHeaderType() {
		return clientHeaderType;
	}

	public void setClientHeaderType(String clientHeaderType) {
		this.clientHeaderType = clientHeaderType;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public int getTotalProgress() {
		return totalProgress;
	}

	public void setTotalProgress(int totalProgress) {
		this.totalProgress = totalProgress;
	}

	public TransmitState getState() {
		return state;
	}

	public void setState(TransmitState state) {
		this.state = state;
	}

	public long getTransferTotalSize() {
		return transferTotalSize;
	}

	public void setTransferTotalSize(long transferTotalSize) {
		this.transferTotalSize = transferTotalSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * 传输状态
	 */
	public static enum TransmitState {

		TRANSMIT_IDLE(0), /* 初始化 */
		TRANSMITTING(1), /* 传输中 */
		TRANSMIT_FINISHED(2), /* 传输成功 */
		TRANSMIT_FAILED(3); /* 传输失败 */

		/**
		 * Set once in the enum constructor. value() returns it, and the numbers follow declaration
		 * order, so they match each constant's ordinal.
		 */
		int mValue;

		private TransmitState(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}

		/**
		 * This is an instance method, so it must be called on an existing constant. It sits
		 * beside, and does not replace, the static valueOf(String) of every enum. Any number
		 * outside 0 to 3 falls back to TRANSMIT_IDLE, so valueOf(7) returns TRANSMIT_IDLE.
		 */
		public TransmitState valueOf(int value) {
			switch (value) {
			case 0:
				return TRANSMIT_IDLE;
			case 1:
				return TRANSMITTING;
			case 2:
				return TRANSMIT_FINISHED;
			case 3:
				return TRANSMIT_FAILED;

			default:
				break;
			}
			return TRANSMIT_IDLE;
		}
	}
}
