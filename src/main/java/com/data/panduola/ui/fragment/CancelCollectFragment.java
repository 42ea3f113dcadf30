/*
 * A plain helper class, not a fragment, that asks the server to remove one app from the user's
 * collection. initHttp builds the parameters from the stored login value, the channel code, a
 * fixed type and the app id, then deleteCollect sends them. On a response whose "message" is
 * "true", parseJSON sends what=3 with the bean to the supplied Handler and shows a success toast.
 * Any other reply or a parse error only shows a toast.
 */
package com.data.panduola.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CancelCollectFragment {
	private AppResourceBean collectInfo;
	private Handler handler;

	/**
	 * The handler may be null; parseJSON then skips the notification but still shows the toast.
	 */
	public CancelCollectFragment(AppResourceBean collect, Handler handler) {
		super();
		this.collectInfo = collect;
		this.handler = handler;
	}

	public void initHttp() {
		StringBuffer app_product = new StringBuffer("http://api.store.example/client/collectionCancel.action");
		// The user id is the value stored under the "loginstate" preference.
		String userId = PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("suid", userId));
		list.add(new BasicNameValuePair("channelCode", GlobalParams.CHANNEL_CODE));
		list.add(new BasicNameValuePair("type", "1"));
		list.add(new BasicNameValuePair("appId", collectInfo.getId()));

		deleteCollect(app_product, list);
	}

	public void deleteCollect(StringBuffer app_product, final List<NameValuePair> list) {
		RequestParams params = new RequestParams();
		// Although the method is POST, the parameters travel in the query string.
		params.addQueryStringParameter(list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, app_product.toString(), params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				LoggerUtils.i("onStart()" + "--------CollectActivity");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LoggerUtils.i("onLoading()" + "--------CancelCollectActivity");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("onSuccess()" + "--------CancelCollectActivity" + responseInfo.result);
				parseJSON(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure is only logged, with no toast and no handler message.
				LoggerUtils.i("onFailure()" + "--------CancelCollectActivity");
			}

		});
	}

	@SuppressLint("ShowToast")
	public void parseJSON(String value) {
		try {
			JSONObject json = JSON.parseObject(value);
			// A null parse result, as for an empty body, gets the generic retry toast.
			if (json != null) {
				String message = json.getString("message");
				// getString turns a boolean true into "true" as well, so either form of the flag
				// counts as success.
				if ("true".equals(message)) {
					if (handler != null) {
						Message handleMessage = Message.obtain();
						// The receiver gets the same bean that was cancelled, so it can tell which
						// item to act on.
						handleMessage.obj = collectInfo;
						handleMessage.what = 3;
						handler.sendMessage(handleMessage);
					}
					Toast.makeText(PanduolaApplication.appContext, "取消收藏成功！", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(PanduolaApplication.appContext, "取消收藏失败！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(PanduolaApplication.appContext, "请求失败，请稍候再试！", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			LoggerUtils.info(e.toString());
			Toast.makeText(PanduolaApplication.appContext, "请求失败，请稍候再试！", Toast.LENGTH_LONG)
					.show();
		}

	}

}
