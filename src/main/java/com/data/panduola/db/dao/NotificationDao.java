/*
 * Stores push notification ids and reports them to the server. sendPushStatistics records the
 * given id unless it is already stored, then sends a statistics request for every stored id. Each
 * database method recreates the shared handle if it has been set to null. Sending a request does
 * not remove the stored id here.
 */
package com.data.panduola.db.dao;

import android.content.Context;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.PushNotificationBean;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.view.NotificationView;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NotificationDao {
	private static NotificationDao instance = new NotificationDao();
	public DbUtils db;

	private NotificationDao() {
		db = DbUtils.create(PanduolaApplication.appContext);
	}

	public static NotificationDao getInstance() {
		return instance;
	}

	/**
	 * Only hands the bean to NotificationView; no database work happens.
	 */
	public void getRecommendPush(PushNotificationBean bean) {
		LoggerUtils.i("------------>>getAppPush()");
		NotificationView.getRecommendPushNotification(bean);
	}

	public void sendPushStatistics(String pushId, Context context) {
		// A null or empty id ends the call before anything is stored or sent.
		if (StringUtils.isEmpty(pushId)) {
			return;
		}
		this.addPushNotification(new PushNotificationBean(pushId));
		// 查询出所有的统计数，然后发送http 请求给服务器
		List<PushNotificationBean> pushEntity = this.findAll();
		if (ListUtils.isEmpty(pushEntity)) {
			return;
		}
		for (PushNotificationBean pushNotificationBean : pushEntity) {
			if (!StringUtils.isEmpty(pushNotificationBean.getPushId())) {
				HttpRequestUtils.requestHttpRecommendStatistics(context, pushNotificationBean.getPushId());
			} else {
				this.remove(pushNotificationBean, true);
			}
		}

	}

	public List<PushNotificationBean> findAll() {
		List<PushNotificationBean> list = null;
		// db is public and may be replaced from outside, so a null handle is recreated before use.
		if (null == db) {
			db = DbUtils.create(PanduolaApplication.appContext);
		}
		try {
			list = db.findAll(PushNotificationBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean addPushNotification(PushNotificationBean bean) {
		boolean result = false;
		if (bean == null || StringUtils.isEmpty(bean.getPushId())) {
			return result;
		}
		if (null == db) {
			db = DbUtils.create(PanduolaApplication.appContext);
		}
		try {
			// A row is saved only when no row already has this pushId. The method still returns
			// true when the id was already present, and false only for bad input or a DbException.
			List<PushNotificationBean> list = db.findAll(PushNotificationBean.class,
					WhereBuilder.b("pushId", "=", bean.getPushId()));
			if (ListUtils.isEmpty(list)) {
				db.saveOrUpdate(bean);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean remove(PushNotificationBean pushEntity, boolean isEntity) {
		boolean result = false;
		if (pushEntity == null || StringUtils.isEmpty(pushEntity.getPushId())) {
			return result;
		}
		if (null == db) {
			db = DbUtils.create(PanduolaApplication.appContext);
		}
		try {
			// isEntity deletes this one entity; otherwise every row sharing its pushId is deleted.
			if (isEntity) {
				db.delete(pushEntity);
			} else {
				db.delete(PushNotificationBean.class, WhereBuilder.b("pushId", "=", pushEntity.getPushId()));
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
}
