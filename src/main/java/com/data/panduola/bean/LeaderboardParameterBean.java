/*
 * Carries what one paged list screen needs between calls: the request URL and parameters, the
 * adapter and the drop-down list view, the loaded data, the prompt view helper, the last-page
 * flag, the page index and a handler. It stores references only. Nothing here changes pageIndex or
 * isLastData, so whoever loads pages must update them through the setters.
 */
package com.data.panduola.bean;

import android.os.Handler;

import com.data.panduola.adapter.CommonListAdapter;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.view.DropDownListView;

import java.util.List;

import org.apache.http.NameValuePair;

public class LeaderboardParameterBean {
	private StringBuffer url;
	private List<NameValuePair> nameValuePairList; 
	private CommonListAdapter adapter;
	private DropDownListView listView;
	private List<AppResourceBean> dataList;
	private FriendlyPromptViewUtils promptHolder;
	private boolean isLastData;
	private int pageIndex;
	private Handler handler;
	
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * Every argument is stored as given. The StringBuffer, the lists and the views are shared with
	 * the caller, so changes on either side are visible to both.
	 */
	public LeaderboardParameterBean(StringBuffer url,
			List<NameValuePair> nameValuePairList, CommonListAdapter adapter,
			DropDownListView listView, List<AppResourceBean> dataList,
			FriendlyPromptViewUtils promptHolder, boolean isLastData,
			int pageIndex,Handler handler) {
		super();
		this.url = url;
		this.nameValuePairList = nameValuePairList;
		this.adapter = adapter;
		this.listView = listView;
		this.dataList = dataList;
		this.promptHolder = promptHolder;
		this.isLastData = isLastData;
		this.pageIndex = pageIndex;
		this.handler=handler;
	}
	/**
	 * The no-argument constructor leaves all references null, isLastData false and pageIndex 0
	 * until the setters run.
	 */
	public LeaderboardParameterBean() {
	}
	public StringBuffer getUrl() {
		return url;
	}
	public void setUrl(StringBuffer url) {
		this.url = url;
	}
	public List<NameValuePair> getNameValuePairList() {
		return nameValuePairList;
	}
	public void setNameValuePairList(List<NameValuePair> nameValuePairList) {
		this.nameValuePairList = nameValuePairList;
	}
	public CommonListAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(CommonListAdapter adapter) {
		this.adapter = adapter;
	}
	public DropDownListView getListView() {
		return listView;
	}
	public void setListView(DropDownListView listView) {
		this.listView = listView;
	}
	public List<AppResourceBean> getDataList() {
		return dataList;
	}
	public void setDataList(List<AppResourceBean> dataList) {
		this.dataList = dataList;
	}
	public FriendlyPromptViewUtils getPromptHolder() {
		return promptHolder;
	}
	public void setPromptHolder(FriendlyPromptViewUtils promptHolder) {
		this.promptHolder = promptHolder;
	}
	public boolean isLastData() {
		return isLastData;
	}
	public void setLastData(boolean isLastData) {
		this.isLastData = isLastData;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
}
