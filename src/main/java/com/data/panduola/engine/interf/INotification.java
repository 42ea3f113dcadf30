/*
 * Declares two operations: handling a recommended push bean for the status bar, and sending push
 * statistics for a named action using a Context.
 */
package com.data.panduola.engine.interf;

import android.content.Context;

import com.data.panduola.bean.PushNotificationBean;

/**
 * 关于状态栏 的操作  轮询成功后接口
 *
 */
public interface INotification {
	
	public void getRecommendPush(PushNotificationBean pushBean);
	
	public void sendPushStatistics(String designateAction, Context context);
}
