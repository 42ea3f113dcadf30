/*
 * Small static helpers that show or hide a DropDownListView, end its refresh and load-more states,
 * and hide its end-of-list tip.
 */
package com.data.panduola.ui.utils;

import android.view.View;

import com.data.panduola.ui.view.DropDownListView;

/**
 * DropDownlistView事件类
 */
public class DropDownlistViewUtils {

	/**
	 * 下拉列表框控件 显示与隐藏
	 */
	public static void setDropDownlistViewVisibility(DropDownListView mDropDownListView, boolean isVisibility) {
		// false gives GONE rather than INVISIBLE, so the list takes up no layout space.
		if(isVisibility) {
			mDropDownListView.setVisibility(View.VISIBLE);
		}else {
			mDropDownListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 重新完成下拉事件和底部负载数据事件
	 */
	public static void setOnComplete(DropDownListView mDropDownListView) {
		// Both loading states are finished, so whichever one was active is cleared.
		mDropDownListView.onLoadMoreComplete();
		mDropDownListView.onRefreshComplete();
	}
	
	/**
	 * 取消加载更多数据显示
	 */
    public static void visibilityMore(DropDownListView mDropDownListView) {
    	// Only the tip text view is hidden. The list itself stays as it is.
    	mDropDownListView.endLoadTipsTextView.setVisibility(View.GONE);
    }
	
}
