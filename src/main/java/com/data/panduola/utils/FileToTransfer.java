/*
 * Holds one shared pair of DataItem lists for uploads: every candidate file for display, and the
 * user's selection. Getters hand out the live lists, so changes made by one caller are seen by
 * all; setters swap in a new list.
 */
package com.data.panduola.utils;

import com.data.panduola.bean.DataItem;

import java.util.ArrayList;

/**
 * 功能描述：上传文件所需的信息类
 * 	
 */

public class FileToTransfer {

	/**
	 * 控制上传文件（全部）的地址 --进行显示
	 */
	private ArrayList<DataItem> fileToTransferPath;
	/**
	 * 控制上传文件(选择列表)的地址
	 */
	private ArrayList<DataItem> fileToTransferselectedPath;

	private static FileToTransfer instance = null;


	private FileToTransfer(){
		fileToTransferPath = new ArrayList<DataItem>();
		fileToTransferselectedPath = new ArrayList<DataItem>();
	}
	/**
	 * 并发時 多线程访问 效率更高
	 * @return FileToTransfer Single pattern instance
	 */
	public static FileToTransfer getInstance(){
		// Lazy creation with a second check inside the class lock, so concurrent first calls still
		// build only one instance.
		if( instance == null ){
			synchronized (FileToTransfer.class){
				if( instance == null ){
					instance = new FileToTransfer();
				}
			}
		}

		return instance;
	}

	public ArrayList<DataItem> getFileToTransferPath() {
		return fileToTransferPath;
	}

	public void setFileToTransferPath(ArrayList<DataItem> fileToTransferPath) {
		this.fileToTransferPath = fileToTransferPath;
	}

	public ArrayList<DataItem> getFileToTransferselectedPath() {
		return fileToTransferselectedPath;
	}

	public void setFileToTransferselectedPath(
			ArrayList<DataItem> fileToTransferselectedPath) {
		this.fileToTransferselectedPath = fileToTransferselectedPath;
	}
}
