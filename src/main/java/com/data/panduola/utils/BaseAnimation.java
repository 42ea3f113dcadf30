/*
 * Holds the slide animation pairs used for screen changes. Forward moves enter from the right and
 * leave to the left, and backward moves do the reverse, for both activities and fragment
 * transactions.
 */
package com.data.panduola.utils;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;

import com.data.panduola.R;

/**
 * 
 * 功能描述：声明基本动画
 * Activity/Fragment之间切换动画统一管理处
 *
 */
public class BaseAnimation {
	/**
	 * activity切换动画基类
	 * @param object 继承自activity的父类
	 */
	public static void translateBetweenActivity(Object object){
		// Any non-Activity argument, null included, is ignored; overridePendingTransition only
		// takes effect right after startActivity or finish.
		if (object instanceof Activity) {
			((Activity)object).overridePendingTransition(R.anim.default_translate_in_from_right, R.anim.defaut_translate_out_to_left);
		}
	}
	
	
	
	/**
	 * fragment跳转基类
	 * @param fragmentTransaction fragment事务
	 */
	public static void translateToFragment(FragmentTransaction fragmentTransaction) {
		// Applies to operations added to the transaction after this call, so call it before add or
		// replace.
		fragmentTransaction.setCustomAnimations(R.anim.default_translate_in_from_right, R.anim.defaut_translate_out_to_left);
	}
	/**
	 * fragment跳轉退出基类
	 * @param fragmentTransaction fragment事务
	 */
	public static void translateBackFragment(FragmentTransaction fragmentTransaction) {
		fragmentTransaction.setCustomAnimations(R.anim.default_translate_in_from_left, R.anim.defaut_translate_out_to_right);
	}
	/**
	 * activity finish切换动画基类
	 * @param object
	 */
	public static void translateFinishActivity(Object object){
		if (object instanceof Activity) {
			((Activity)object)
			.overridePendingTransition(R.anim.default_translate_in_from_left, R.anim.defaut_translate_out_to_right);
		}
	}
}
