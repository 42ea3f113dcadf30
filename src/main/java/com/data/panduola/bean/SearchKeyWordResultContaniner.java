/*
 * Keeps a list of keyword search results that is either appended to or replaced as new results
 * arrive. getInstance builds a new container on each call, so callers share nothing unless they
 * pass the same instance around. The list is a Vector and both update paths return that same
 * internal list, not a copy.
 */
package com.data.panduola.bean;

import java.util.List;
import java.util.Vector;

public class SearchKeyWordResultContaniner {
	private List<SearchKeywordResult> downloadList = new Vector<SearchKeywordResult>();

	public List<SearchKeywordResult> getDownloadList() {
		return downloadList;
	}

	// 私有构造，通过 getInstance 获取实例
	private SearchKeyWordResultContaniner() {}

	/**
	 * Creates a fresh, empty container every time it is called.
	 */
	public static SearchKeyWordResultContaniner getInstance() {
		return new SearchKeyWordResultContaniner();
	}

	/**
	 * With covered true the held list ends up equal to the given one, otherwise the given items
	 * are added after the existing ones: holding [a, b], adding [c] gives [a, b, c] if covered is
	 * false and [c] if it is true.
	 */
	public List<SearchKeywordResult> addToDownloadList(List<SearchKeywordResult> list, boolean covered) {
		if (covered) {
			return replace(list);
		} else {
			return addToDownloadList(list);
		}
	}

	/**
	 * Clears before copying, so passing getDownloadList() itself leaves the list empty, and a null
	 * argument throws only after the old entries are gone.
	 */
	private List<SearchKeywordResult> replace(List<SearchKeywordResult> downloadList) {
		this.downloadList.clear();
		this.downloadList.addAll(downloadList);
		return this.downloadList;
	}
	/**
	 * 添加到下载列表
	*/
	private List<SearchKeywordResult> addToDownloadList(List<SearchKeywordResult> list) {
		this.downloadList.addAll(list);
		return this.downloadList;
	}

	// 反序列化时返回新的实例
	public Object readResolve() {
		return getInstance();
	}
}
