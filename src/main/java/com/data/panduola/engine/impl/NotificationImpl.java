/*
 * Routes push notification work (fetching a recommended push, sending push statistics, removing a
 * record) to the NotificationDao singleton through one shared instance.
 */
package com.data.panduola.engine.impl;

import android.content.Context;

import com.data.panduola.bean.PushNotificationBean;
import com.data.panduola.db.dao.NotificationDao;
import com.data.panduola.engine.interf.INotification;

public class NotificationImpl implements INotification {
	private static NotificationImpl instance = new NotificationImpl();
	private NotificationDao notificationDao = NotificationDao.getInstance();

	private NotificationImpl() {
	}

	public static NotificationImpl getInstance() {
		return instance;
	}

	@Override
	public void getRecommendPush(PushNotificationBean pushInfo) {
		notificationDao.getRecommendPush(pushInfo);
	}

	@Override
	public void sendPushStatistics(String pushId, Context context) {
		notificationDao.sendPushStatistics(pushId, context);
	}

	public boolean remove(PushNotificationBean bean){
		// Always passes false as the DAO's second argument and returns the DAO's result.
		return notificationDao.remove(bean, false);
	}
}
