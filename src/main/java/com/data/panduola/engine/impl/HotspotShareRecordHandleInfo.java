/*
 * Adds a position type to a hotspot share record, taking one of the HEAD, MIDDLE, END or FULL
 * constants.
 */
package com.data.panduola.engine.impl;

import com.data.panduola.bean.HotspotShareRecordInfo;

/**
 * 热点屏管理的记录处理
 *
 */
public class HotspotShareRecordHandleInfo extends HotspotShareRecordInfo {
	public static final int HEAD = 0;  // 头
	public static final int MIDDLE = 1;// 中部
	public static final int END = 2;   // 最后一个
	public static final int FULL = 3;


	private int itemType=0;// 0为头部

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public HotspotShareRecordHandleInfo(){

	}

	/**
	 * Copies seven fields from an existing record; itemType keeps its default of HEAD until
	 * setItemType is called.
	 */
	public HotspotShareRecordHandleInfo(HotspotShareRecordInfo info){
		this.setId(info.getId());
		this.setFile_type(info.getFile_type());
		this.setName(info.getName());
		this.setPath(info.getPath());
		this.setRecord_type(info.getRecord_type());
		this.setSize(info.getSize());
		this.setTime(info.getTime());
	}


}
