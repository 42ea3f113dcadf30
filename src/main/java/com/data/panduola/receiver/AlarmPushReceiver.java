/*
 * On its push alarm action, and only when the network is up and recommended pushes are accepted,
 * posts the shared base parameters to the push recommendation URL. A successful response is parsed
 * into push beans, and the first one, if any, is handed to a lazily fetched INotification. A
 * failed request, or an empty or unparsable response, leads to no getRecommendPush call.
 */
package com.data.panduola.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.bean.PushNotificationBean;
import com.data.panduola.engine.impl.NotificationImpl;
import com.data.panduola.engine.interf.INotification;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 闹钟管理  接收器
 * 状态栏推送接收 引用接口
 * 
 *
 */
public class AlarmPushReceiver extends BroadcastReceiver {
	/**
	 * Stays null until a bean first arrives, then holds NotificationImpl.getInstance() for later
	 * calls on this receiver instance.
	 */
	private INotification notification  = null ;
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(intent.getAction().equals("com.data.panduola.alarm.pushservice.action")) {
		    LoggerUtils.i("----------->> pushservice onReceive() ,push interval = "
                    + PreferencesUtils.getInt(context, "push_interval", GlobalParams.MINUTE_INTERVAL * 2) / 1000 / 60);
			// With no network, or when the setting refuses recommended pushes, the alarm is
			// dropped and no request is sent.
			if(!PhoneUtils.isNetworkOk(context)||!HttpRequestUtils.isAcceptRecommendPush()) { return ; }
				requestHttp(ConstantValue.PUSH_NOTIFICATION_RECOMMEND_SERIVE, setNameValuePair(context));// 周期 返回数据
		}
	}
	/**
	 * 回掉  json 解析后的 pushBean 类这
	 * @param jsonBean
	 */
	private void refreshDataAndUI(PushNotificationBean jsonBean) {
		// onFailure passes null, so a failed request falls through here; the notification instance
		// is fetched only once there is a bean to show.
		if(jsonBean!= null){  
			if(null==notification){
				LoggerUtils.i("notification refreshDataAndUI"+notification);
				notification = NotificationImpl.getInstance() ;
			}
			notification.getRecommendPush(jsonBean) ;
		}
	}

	/**
	 * 设置 统一验证集合
	 * @param context
	 * @return
	 */
	private List<NameValuePair> setNameValuePair(Context context){
		// The parameter list is exactly the base pairs from BaseListItemHolderUtils, with nothing
		// specific to the push request added.
		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(context);
		return list ;
		
	}
	
	/**
	 * 根据地址请求 数据
	 * @param petUrl   POST 地址
	 * @param parameters   List 集合  参数
	 */
	private void requestHttp(StringBuffer petUrl, List<NameValuePair> parameters) {
		HttpUtils httpUtils = new HttpUtils();
		// xUtils send is asynchronous, so these callbacks run after onReceive has returned;
		// HttpRequestUtils.httpParams builds the POST body from the URL and the pairs.
		httpUtils.send(HttpRequest.HttpMethod.POST, petUrl.toString(),HttpRequestUtils.httpParams(petUrl, parameters), new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LoggerUtils.i("------->>pushservice onStart()");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("------->>pushservice onSuccess()");
				List<PushNotificationBean> jsonBean = analysisJSON(responseInfo.result);
				// Only the first bean of the returned array is used; an empty list shows nothing.
				if(!ListUtils.isEmpty(jsonBean)){
					refreshDataAndUI( jsonBean.get(0) ) ;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("------->>pushservice onFailure()");
				refreshDataAndUI( null ) ;
			}
		});

	}

	/**
	 * Returns an empty list unless the JSON has message true, in which case data is parsed as an
	 * array of PushNotificationBean. Any parse error is printed and logged and leaves the empty
	 * list; for example, {"message":false} yields an empty list.
	 */
	private List<PushNotificationBean> analysisJSON(String result) {
		List<PushNotificationBean> jsonBean = new ArrayList<PushNotificationBean>();  
		 
			try {
				LoggerUtils.i("-------pushservice-----json = " + result);
				JSONObject json = JSON.parseObject(result);
				// fastjson's getBooleanValue gives false for a missing message field, so that case
				// also returns the empty list.
				if(json.getBooleanValue("message")){
					jsonBean = JSON.parseArray(json.getString("data"), PushNotificationBean.class);
					LoggerUtils.i("-------pushservice-----json = jsonBean" + jsonBean );
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
		return jsonBean ;
	}
	
	
}
