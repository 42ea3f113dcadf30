/*
 * Fetches the splash screen configuration for this install's channel. It keeps the first entry as
 * the only row of the SplashController table and downloads that entry's image to the path the
 * entry names. startPull sends the request, and its success callback drives the saving and the
 * download. The download callbacks only log.
 */
package com.data.panduola.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.bean.SplashController;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PullService {
	/**
	 * Set by startPull and later read by saveToDb from the callback, so startPull must run first.
	 */
	Context m_Context =null;
	public void startPull(Context _Context) {
		m_Context = _Context;
		HttpUtils http = new HttpUtils();
		RequestParams httpParams = new RequestParams();
		// The channel code goes in the query string even though the request is a POST.
		httpParams.addQueryStringParameter(new BasicNameValuePair(
				"channelCode", GlobalParams.CHANNEL_CODE));
		http.send(HttpRequest.HttpMethod.POST,
				ConstantValue.SPLASH_PULL.toString(), httpParams,
				handlePullDataCallback());

	}

	private RequestCallBack<String> handlePullDataCallback() {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.d("PullService==handlePullDataCallback==onSuccess"+responseInfo.result.toString());
				String result = responseInfo.result;
				JSONObject json = null;
				try {
					// A body that cannot be parsed ends handling without saving; a null parse
					// result is skipped below.
					json = JSON.parseObject(result);
				} catch (Exception e) {
					   return;
				}
				if (json != null) {
					// Only a true "message" is acted on; a null or empty "data" list leaves the
					// stored splash entry unchanged.
					if (json.getBooleanValue("message")) {
						List<SplashController> controllers = JSON.parseArray(
								json.getString("data"), SplashController.class);
						if (controllers == null || controllers.isEmpty()) {
							return;
						}
						LoggerUtils.d("controllers"+controllers.toString());
						// Only the first controller is used; any further entries are ignored.
						SplashController splashController = controllers.get(0);
						saveToDb(splashController);
						String imageUrl = splashController.getUrl();
						LoggerUtils.d("ConstantValue.RESOURCE_URI/imageUrl===http://image.appstore.example/Image/"+imageUrl+"===splashController.getSavePath()"+splashController.getSavePath());
						HttpUtils http = new HttpUtils();
						
						// The third argument, true, asks xUtils to resume a partial file at the
						// save path instead of restarting it.
						http.download("http://image.appstore.example/Image/"+imageUrl,
								splashController.getSavePath(), true,
								handleDownloadSplashCallback());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.d("PullService==handlePullDataCallback==onFailure");
			}
		};
	}

	/**
	 * Drops the table before saving, so at most one entry remains. If the drop succeeds but the
	 * save fails, the table is left without an entry, and the error is only printed.
	 */
	private void saveToDb(SplashController splashController) {
		DbUtils dao = DbUtils.create(m_Context.getApplicationContext());
		try {
			dao.dropTable(SplashController.class);
			dao.save(splashController);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private RequestCallBack<File> handleDownloadSplashCallback() {
		return new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LoggerUtils.d("PullService==handleDownloadSplashCallback==onLoading");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LoggerUtils.d("PullService==handleDownloadSplashCallback==onSuccess");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.d("PullService==handleDownloadSplashCallback==onFailure");
			}
		};
	}

}
