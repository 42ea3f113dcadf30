package com.data.panduola.ui.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.panduola.R;
import com.lidroid.xutils.ViewUtils;

/**
 * <p>Title: InflaterUtils</p>
 * <p>Description: 获得布局</p>
 */
public class InflaterUtils {
	/**
	 * 获得可注入的布局文件
	 * @param inflater
	 * @param requetLayoutId R.resid
	 * @return View
	 */
	public static View setInjectInflaterView(Object activitySub, LayoutInflater inflater ,int requetLayoutId) {
		// A null parent means the root layout params in the XML are not applied.
		View view = inflater.inflate(requetLayoutId, null);
		//初始化view
		ViewUtils.inject(activitySub, view);
		return view;
	}
	/**
	 * 获得布局文件
	 * @param inflater
	 * @param requetLayoutId R.resid
	 * @return View
	 */
	public static View setInflaterView(LayoutInflater inflater,final ViewGroup container , int requetLayoutId) {
		// The container is not used; the view is inflated without a parent.
		View view = inflater.inflate(requetLayoutId, null);
		return view;
	}
	
	/**
	 * 可下拉listview初始化布局
	 * @param inflater
	 * @param container
	 * @return
	 */
	public static View setInflaterDropListview(LayoutInflater inflater,final ViewGroup container) {
		// Passing the container attaches the layout to it, and the returned view is the container,
		// not the inflated root.
		View   view = inflater.inflate(R.layout.drop_listview, container);
		return view;
	}
	/**
	 * 可下拉listview初始化布局
	 * @param inflater 
	 * @param container
	 * @return
	 */
	public static View setInjectInflaterDropListview(Object subActivity,LayoutInflater inflater,final ViewGroup container) {
		View   view = inflater.inflate(R.layout.drop_listview, container);
		//初始化view
		ViewUtils.inject(subActivity, view);
		return view;
	}
	/**
	 * @param: inflater
	 * @param: container
	 * @return: 初始化用户界面
	 */
	public static View setInflaterFriendlyPromptView(LayoutInflater inflater,final ViewGroup container) {
        View   view = inflater.inflate(R.layout.friendly_prompt_view, container);
        return view;
	}
}
