/*
 * Collects user-behaviour statistics in the background and uploads them to the server. Each intent
 * passes through onHandleIntent, handle and getType, which sends it on by the integer extra
 * "behaviorStatistics". For type 2, a header and a one-entry content list are put into a map,
 * zip-compressed, written to a file named after the IMEI and posted as a multipart upload. The
 * splash methods fetch splash records for the channel, keep only the first in the local database
 * and download its image. The field savedImei is shared state that getHeader sets and the boot
 * upload reads for its file name.
 */
package com.data.panduola.service;

import android.app.IntentService;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.bean.SplashController;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.bean.UserBehaviorContent;
import com.data.panduola.bean.UserBehaviorHeader;
import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.IOUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.compress.CompressUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 后台服务，用于统计和上报用户行为
 */
public class UserBehaviorService extends IntentService {

	/**
	 * Values of the "behaviorStatistics" extra that handle acts on; any other value is ignored.
	 */
	private static final int COMMONBEHAVIOR = 1;
	private static final int BOOT = 2;
	/**
	 * Set only by getHeader, so it holds a value only after a header has been built.
	 */
	private String savedImei;

	public UserBehaviorService() {
		super("UserBehaviorService");
	}

	public UserBehaviorService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		LoggerUtils.i("UserBehaviorService onCreate");
		super.onCreate();
	}

	/**
	 * The incoming type is overwritten by the extra, which defaults to 0 when missing; it is
	 * returned unchanged only if reading the extra throws. For example, an extra of 2 returns
	 * BOOT.
	 */
	private int getType(Intent intent, int type) {
		try {
			type = intent.getIntExtra("behaviorStatistics", 0);
			LoggerUtils.i("behaviorStatistics"+type);
		} catch (Exception e) {
			LoggerUtils.i("behaviorStatistics error!");
		}
		return type;
	}

	/**
	 * 具体处理命令
	 * 
	 * @param intent
	 */
	private void handle(Intent intent) {
		// Starting at 0 means a failed read ends in the default branch and nothing is sent.
		int type = 0;
		type = getType(intent, type);
		switch (type) {
		case COMMONBEHAVIOR:
			handlerBehaviorStatistics();
			break;
		case BOOT:
			LoggerUtils.i("UserBehaviorService type"+type);
			handlerBootStatistics();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理软件被开启的次数统计
	 */
	private void handlerBootStatistics() {
		HttpUtils http=new HttpUtils();
		// getHeader runs inside this expression, so savedImei is set before the next line uses it
		// in the file name.
		byte[] compressZip = CompressUtil.compressZip(getHttpParams(getHeader(),getBootContent()));
		File file=IOUtils.getFile(compressZip,FileUtil.getFileSavePath(this),savedImei+".txt");
		RequestParams httpParams=new RequestParams();
		httpParams.addBodyParameter("file", file);
		LoggerUtils.i("handlerBootStatistics handlerBootStatistics");
		// The send is asynchronous, so the result arrives later through getRequestCallBack.
		http.send(HttpRequest.HttpMethod.POST, ConstantValue.USER_BEHAVIOR_STATISTIC.toString(), httpParams, getRequestCallBack());
	}

	
	private RequestCallBack<String> getRequestCallBack() {
		return new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("启动次数记录成功"+responseInfo.toString());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		};
	}

	/**
	 * @return
	 * 获取参数头部信息
	 */
	private UserBehaviorHeader getHeader() {
		UserBehaviorHeader header=new UserBehaviorHeader();
		TerminalData terminalData=new TerminalData();
		// Caches the IMEI in the field as a side effect, which the boot upload later relies on.
		savedImei=terminalData.getSavedImei(this);
		header.setImei(savedImei);
		header.setScid(GlobalParams.CHANNEL_CODE);
		header.setMarketVersion(GlobalParams.MARKET_VERSION);
		header.setMac(PhoneUtils.getBTMac(this));
		header.setTelphone(PhoneUtils.getPhoneNum(this));
		return header;
	}

	
	/**
	 * @return 封装用户统计信息
	 */
	private List<UserBehaviorContent>  getBootContent() {
		// A boot event is sent as one entry with type 0 and an empty operation.
		List<UserBehaviorContent> contentList=new ArrayList<>();
		UserBehaviorContent content=new UserBehaviorContent();
		content.setOperation("");
		content.setType(0);
		contentList.add(content);
		return contentList;
	}

	/**
	 * 处理http请求内容
	 * @param header
	 * @param content
	 * @return
	 */
	private Map<String, Object> getHttpParams(UserBehaviorHeader header, List<UserBehaviorContent>  content) {
		// The keys "head" and "listUserBehavior" are the names the payload carries to the server.
		Map<String, Object> paramsPairs=new HashMap<String, Object>();
		paramsPairs.put("head", header);
		paramsPairs.put("listUserBehavior", content);
		return paramsPairs;
	}

	/**
	 * 用户行为统计
	 */
	private void handlerBehaviorStatistics() {
	}

	/**
	 * 拉取广告图片信息
	 */
	private void startPull() {
		HttpUtils http=new HttpUtils();
		RequestParams httpParams = new RequestParams();
		// The channel code is sent as a query parameter even though the request method is POST.
		httpParams.addQueryStringParameter(new BasicNameValuePair("channelCode", GlobalParams.CHANNEL_CODE));
		http.send(HttpRequest.HttpMethod.POST, ConstantValue.SPLASH_PULL.toString(), httpParams,handlePullDataCallback());
	}

	private RequestCallBack<String> handlePullDataCallback() {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.d("PullService==handlePullDataCallback==onSuccess"+responseInfo.result.toString());
				String result = responseInfo.result;
				JSONObject json = JSON.parseObject(result);
				// When "message" is missing or false, the response is ignored and nothing is saved
				// or downloaded.
				boolean booleanValue = json.getBooleanValue("message");
				if(booleanValue){
					List<SplashController> controllers = JSON.parseArray(json.getString("data"), SplashController.class);
					LoggerUtils.d("controllers"+controllers.toString());
					// Only the first record is used; an empty "data" array makes get(0) throw.
					SplashController splashController = controllers.get(0);
					saveToDb(splashController);
					String imageUrl = splashController.getUrl();
					LoggerUtils.d("ConstantValue.RESOURCE_URI/imageUrl===http://image.market.example/Image/"+imageUrl
							+"===splashController.getSavePath()"+splashController.getSavePath());
					HttpUtils httpUtils=new HttpUtils();
					// The image URL is the fixed image host plus the record's url. The file goes
					// to the record's save path, with resume enabled for partial downloads.
					httpUtils.download("http://image.market.example/Image/"+imageUrl, splashController.getSavePath(), true, handleDownloadSplashCallback());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.d("PullService==handlePullDataCallback==onFailure");
			}
		};
	}


	/**保存拉取的splash信息到db
	 * @param splashController
	 */
	private void saveToDb(SplashController splashController) {
		// Dropping the table before saving leaves at most the one latest splash record. A
		// DbException is printed and swallowed; if dropTable fails, save is skipped.
		DbUtils dao = DbUtils.create(getApplicationContext());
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
	@Override
	public void onDestroy() {
		LoggerUtils.i("UserBehaviorService onDestroy");
		super.onDestroy();
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time.
		handle(intent);
	}
}
