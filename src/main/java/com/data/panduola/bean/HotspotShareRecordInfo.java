/*
 * Holds one hotspot share record: an id, the file's name, path, size and type code, a record type
 * code and a time value, each with a getter and setter.
 */
package com.data.panduola.bean;

/**
 * 热点分享记录
 */
public class HotspotShareRecordInfo {

	private int id;
	/**
	 * file_type and record_type are plain int codes; this class defines no values for them.
	 */
	private int file_type;
	private String name;
	private String path;
	private int record_type;
	private long size;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFile_type() {
		return file_type;
	}

	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getRecord_type() {
		return record_type;
	}

	public void setRecord_type(int record_type) {
		this.record_type = record_type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
