/*
 * Posts notification statistics to a given URL without waiting for the answer. requestHttp builds
 * the parameters, and xUtils HttpUtils sends the request asynchronously, while the callback only
 * logs start, success or failure.
 */
package com.data.panduola.ui.utils;

import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 通知统计
 * 
 */
public class NotificationStatisticsUtils {

	private void requestHttp(StringBuffer url,List<NameValuePair> list) {

		RequestParams httpParams = new RequestParams();
		// The pairs are sent in the query string rather than the POST body, and the URL is sent
		// unchanged.
		httpParams.addQueryStringParameter(list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url.toString(), httpParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>pushservice Statistics onStart()");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>pushservice Statistics onSuccess()");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>pushservice Statistics onFailure()");
					}
				});
	}

}
