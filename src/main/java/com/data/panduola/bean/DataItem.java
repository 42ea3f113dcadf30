/*
 * Describes one file in a transfer: its name, its absolute path on the sending side, its size and
 * its type. An item is built field by field, from four values, or from a Properties object. The
 * Properties constructor reads the same string keys declared as constants here, so an item written
 * to Properties under those keys can be rebuilt on the receiving side. toString prints all four
 * fields for logging.
 */
package com.data.panduola.bean;

import java.util.Properties;

/**
 * 
 * 表示数据传输过程中的一个Item
 */
public class DataItem {
	/**文件名  */
	public static final String DATA_TRANSFER_NAME = "data_transfer_name";
	/** 文件在发送端的绝对路径*/
	public static final String DATA_TRANSFER_PATH = "data_transfer_path";
	/** 文件的大小*/
	public static final String DATA_TRANSFER_SIZE = "data_transfer_size";
	/** 文件类型 */
	public static final String DATA_TRANSFER_TYPE = "data_transfer_type";
	
	/**
	 * These are possible values for dataTransferType.
	 */
	public static final String TYPE_PHOTO = "type_photo";
	public static final String TYPE_APP = "type_app";
	public static final String TYPE_AUDIO = "type";
	public static final String TYPE_VIDEO = "type_video";
	
	/** 文件名 */
	private String dataTransferName;
	
	/** 文件在发送端的绝对路径*/
	private String dataTransferPath;
	
	/** 文件的大小*/
	private long dataTransferSize;
	
	/** 文件类型 */
	private String dataTransferType;
	
	
    
	public String getDataTransferName() {
		return dataTransferName;
	}

	public void setDataTransferName(String dataTransferName) {
		this.dataTransferName = dataTransferName;
	}

	public String getDataTransferPath() {
		return dataTransferPath;
	}

	public void setDataTransferPath(String dataTransferPath) {
		this.dataTransferPath = dataTransferPath;
	}

	public long getDataTransferSize() {
		return dataTransferSize;
	}
	
	public void setDataTransferSize(long dataTransferSize) {
		this.dataTransferSize = dataTransferSize;
	}

	public String getDataTransferType() {
		return dataTransferType;
	}

	public void setDataTransferType(String dataTransferType) {
		this.dataTransferType = dataTransferType;
	}

	public DataItem() {
		super();
	}
	
	/** 
	 * 初始化一个dto对象 
	 *  
	 * @param dataTransferName
	 *            文件名
	 * @param dataTransferPath
	 *            文件在发送端的绝对路径
	 * @param dataTransferSize
	 *            文件的大小
	 * @param dataTransferType
	 *            文件类型           
	 */  
	public DataItem(String dataTransferName, String dataTransferPath,
			long dataTransferSize, String dataTransferType) {
		super();
		this.dataTransferName = dataTransferName;
		this.dataTransferPath = dataTransferPath;
		this.dataTransferSize = dataTransferSize;
		this.dataTransferType = dataTransferType;
	}
	
	
	/**
	 * Keys that are absent leave the matching String field null. A size that is missing or not a
	 * decimal number makes Long.valueOf throw NumberFormatException; for example "2048" gives
	 * 2048L.
	 */
	public DataItem(Properties p) {
		this.dataTransferName = p.getProperty(DATA_TRANSFER_NAME);
		this.dataTransferPath = p.getProperty(DATA_TRANSFER_PATH);
		this.dataTransferSize = Long.valueOf(p.getProperty(DATA_TRANSFER_SIZE));
		this.dataTransferType = p.getProperty(DATA_TRANSFER_TYPE);
	}
	
	@Override
	public String toString() {
		return "DataItem [dataTransferName=" + dataTransferName
				+ ", dataTransferPath=" + dataTransferPath
				+ ", dataTransferSize=" + dataTransferSize
				+ ", dataTransferType=" + dataTransferType + "]";
	}

	
}
