/*
 * Bundles the inputs for a popup opened from a row of a download-manager list: the activity, the
 * row's group and child positions, the row's view, the view to show the popup at, the backing
 * list, its adapter and a BaseHolder. The full constructor assigns all eight fields and the no-arg
 * one leaves them unset for the setters to fill. It carries the same data as
 * PopupWindowParameterBean plus the holder.
 */
package com.data.panduola.bean;

import android.app.Activity;
import android.view.View;

import com.data.panduola.adapter.AppDowloadManagerAdapter;
import com.data.panduola.ui.utils.BaseHolder;

import java.util.List;

public class ParameterPopupWindowBean{
	private Activity activity ;
	/**
	 * A group position and a child position together name one row, so both need to be set for the
	 * same item.
	 */
	private int groupPosition ;
	private int childPosition ;
	private View convertView  ;
	/**
	 * Kept apart from convertView because the view the popup is placed at need not be the row's
	 * own view.
	 */
	private View showLocationView ;
	private List<AppListviewBar> list ;
	private AppDowloadManagerAdapter adapter ;
	/**
	 * The only field PopupWindowParameterBean lacks; it can be swapped later through setHolder.
	 */
	private BaseHolder holder ;
	
	public BaseHolder getHolder() {
		return holder;
	}
	public void setHolder(BaseHolder holder) {
		this.holder = holder;
	}
	/**
	 * Stores each argument as given, with no null or range checks.
	 */
	public ParameterPopupWindowBean(Activity activity, int groupPosition,
			int childPosition, View convertView, View showLocationView,
			List<AppListviewBar> list, AppDowloadManagerAdapter adapter,BaseHolder holder) {
		super();
		this.activity = activity;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.convertView = convertView;
		this.showLocationView = showLocationView;
		this.list = list;
		this.adapter = adapter;
		this.holder = holder;
	}
	/**
	 * References stay null and both positions default to 0, which looks the same as the first
	 * item, so callers must set positions explicitly.
	 */
	public ParameterPopupWindowBean() {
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
