/*
 * Bundles the inputs for a popup opened from a row of a download-manager list: the activity, the
 * row's group and child positions, the row's view, the view the popup is placed at, the backing
 * list and its adapter. The full constructor sets all seven fields and the no-arg one leaves them
 * for the setters. It is ParameterPopupWindowBean without the holder field.
 */
package com.data.panduola.bean;

import android.app.Activity;
import android.view.View;

import com.data.panduola.adapter.AppDowloadManagerAdapter;

import java.util.List;

public class PopupWindowParameterBean{
	private Activity activity ;
	/**
	 * Read together with childPosition; the pair picks one row.
	 */
	private int groupPosition ;
	private int childPosition ;
	private View convertView  ;
	private View showLocationView ;
	/**
	 * The same list object the caller passes in, not a copy.
	 */
	private List<AppListviewBar> list ;
	private AppDowloadManagerAdapter adapter ;
	/**
	 * Stores each argument as given, with no checks on nulls or positions.
	 */
	public PopupWindowParameterBean(Activity activity, int groupPosition,
			int childPosition, View convertView, View showLocationView,
			List<AppListviewBar> list, AppDowloadManagerAdapter adapter) {
		super();
		this.activity = activity;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.convertView = convertView;
		this.showLocationView = showLocationView;
		this.list = list;
		this.adapter = adapter;
	}
	/**
	 * Leaves all references null and both positions 0, so callers must set positions before the
	 * bean is used.
	 */
	public PopupWindowParameterBean() {
		super();
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public int getGroupPosition() {
		return groupPosition;
	}
	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}
	public int getChildPosition() {
		return childPosition;
	}
	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
	public View getConvertView() {
		return convertView;
	}
	public void setConvertView(View convertView) {
		this.convertView = convertView;
	}
	public View getShowLocationView() {
		return showLocationView;
	}
	public void setShowLocationView(View showLocationView) {
		this.showLocationView = showLocationView;
	}
	public List<AppListviewBar> getList() {
		return list;
	}
	public void setList(List<AppListviewBar> list) {
		this.list = list;
	}
	public AppDowloadManagerAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(AppDowloadManagerAdapter adapter) {
		this.adapter = adapter;
	}
	
}
