/*
 * Posts a status-bar notification for a push message. It uses a custom RemoteViews layout with the
 * app icon, the push name as title and ticker, and the push description. Tapping it opens the
 * activity named in the bean, inside this app's package, with the redirect id and push id as
 * extras, and removes the notification. Every push is posted under the same id.
 */
package com.data.panduola.ui.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.PushNotificationBean;
import com.data.panduola.utils.LoggerUtils;

/**
 * 状态栏消息显示
 * 
 *
 */
public class NotificationView {
	/**
	 * Fixed notification id, so each new push replaces the one already shown instead of stacking.
	 */
	private static final int CUSTOM_VIEW_ID = 1314520;
	
	/**
	 * 推送信息到状态栏
	 */
	public static void getRecommendPushNotification(PushNotificationBean rpb){
		int icon = R.drawable.icon;
		CharSequence tickerText = rpb.getName();
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews contentView = new RemoteViews(PanduolaApplication.appContext.getPackageName(), R.layout.notification);
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.title, rpb.getName());
		contentView.setTextViewText(R.id.text, rpb.getDescription());
		notification.contentView = contentView;
		// The bean's activity name is used as the component's class name, so it must name an
		// activity class in this app's package.
		ComponentName comp = new ComponentName(PanduolaApplication.appContext.getPackageName(), rpb.getActivityName());
		Intent notificationIntent = new Intent();
		notificationIntent.putExtra("id", rpb.getRedirectId());
		notificationIntent.putExtra("pushId", rpb.getPushId());
		notificationIntent.setComponent(comp);
		// A later push reuses the PendingIntent of request code 0; FLAG_UPDATE_CURRENT gives it this
		// push's id and pushId extras.
		PendingIntent contentIntent = PendingIntent.getActivity(PanduolaApplication.appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) PanduolaApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(CUSTOM_VIEW_ID, notification);//CUSTOM_VIEW_ID 为当前通知的id,后期可以根据这个id将消息取消
		LoggerUtils.i("pushAppNotification succeed");
	}
	
}
