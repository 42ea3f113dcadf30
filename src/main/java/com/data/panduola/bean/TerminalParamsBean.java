/*
 * Plain holder for a first-entry flag, a boot count and an id. It has only getters and setters,
 * and toString prints all three values, for example "TerminalParamsBean [firstEnterMark=true,
 * bootCount=3, id=1]".
 */
package com.data.panduola.bean;

/**
 * 终端参数类：首次进入标记与启动次数
 */
public class TerminalParamsBean {

	private boolean firstEnterMark;
	private long bootCount;
	private int id;

	public boolean isFirstEnterMark() {
		return firstEnterMark;
	}

	public void setFirstEnterMark(boolean firstEnterMark) {
		this.firstEnterMark = firstEnterMark;
	}

	public long getBootCount() {
		return bootCount;
	}

	public void setBootCount(long bootCount) {
		this.bootCount = bootCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "TerminalParamsBean [firstEnterMark=" + firstEnterMark + ", bootCount=" + bootCount + ", id=" + id + "]";
	}

}
