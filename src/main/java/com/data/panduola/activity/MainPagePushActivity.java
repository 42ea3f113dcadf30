/*
 * Shows a popup grid of recommended apps fetched from the push endpoint and queues the apps the
 * user checks for download. onCreate binds the views and then starts an asynchronous POST carrying
 * channel, version and IMEI query parameters. The callback parses the reply's "message" into
 * messageBack and each entry of "data" into a list of AppResourceBean, then posts SUCCESS to the
 * handler. The handler flattens those lists into downloadlist and builds the grid adapter around
 * it. The package button then passes every bean whose isCheck flag is set to addNewDownload.
 */
package com.data.panduola.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.PupupGridViewAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.HomePagePushContentItem;
import com.data.panduola.bean.PushMessageBack;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.DownloadRequestCallBack;
import com.data.panduola.ui.utils.DownloadStatisticsUtils;
import com.data.panduola.ui.utils.PupupGridViewHolder;
import com.data.panduola.ui.utils.SendBroadcastUtils;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainPagePushActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onSuccess before SUCCESS is posted, so the handler can read its name and description
	 * without a null check.
	 */
	private PushMessageBack messageBack;
	private GridView gridView;

	/**
	 * Only getInstence assigns this; onCreate never sets it.
	 */
	private static MainPagePushActivity instance = null;

	private ImageView imgClose, imgDownload;
	private Button packageDownload;

	private TextView totalSize;

	/**
	 * Stays null until the first SUCCESS message. The positions carried by ADD_SIZE and
	 * DELETE_SIZE index into this list, and the package button reads its isCheck flags.
	 */
	private List<AppResourceBean> downloadlist;
	private TextView tv_bibei;
	private TextView tv_guide;

	/**
	 * Built with the no-argument constructor during activity construction, so messages are handled
	 * on the thread that created the activity.
	 */
	private Handler handler = new Handler() {
		// Running byte total of checked apps, never reset. Example: checking apps of 3 MB and 5 MB
		// gives 8 MB, and unchecking the first leaves 5 MB.
		private long size;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:

				// obj is the list built in onSuccess, so this unchecked cast matches what was
				// sent.
				List<HomePagePushContentItem> contentList = (List<HomePagePushContentItem>) msg.obj;
				tv_bibei.setText(messageBack.getName());
				tv_guide.setText(messageBack.getDescription());
				// Each SUCCESS replaces the list and the adapter, and the adapter is given this
				// handler.
				downloadlist = new ArrayList<AppResourceBean>();
				for (HomePagePushContentItem homePagePushContentItem : contentList) {
					downloadlist.addAll(homePagePushContentItem.getDownLoadList());
				}
				LoggerUtils.i("downloadlist" + downloadlist.toString() + "downloadlist size" + downloadlist.size());
				gridView.setAdapter(new PupupGridViewAdapter(handler, downloadlist, MainPagePushActivity.this));
				break;
			// obj is an Integer count of checked items. The button only changes colour, so it
			// still responds to clicks when the count is zero.
			case CHECKED_CHANGE:
				int checkedCount = (Integer) msg.obj;
				if (checkedCount > 0) {
					packageDownload.setBackgroundColor(getResources().getColor(R.color.package_download_default));
				} else {
					packageDownload.setBackgroundColor(getResources().getColor(R.color.package_download_empty));
				}
				break;
			case ADD_SIZE:
				// obj is a position in downloadlist, so the message is only valid after SUCCESS
				// has filled the list.
				size += downloadlist.get((Integer) msg.obj).getSize();
				totalSize.setText("本次下载将消耗" + SizeUtils.getFileSize(size) + "，建议使用WIFI进行下载");
				break;
			case DELETE_SIZE:
				size -= downloadlist.get((Integer) msg.obj).getSize();
				totalSize.setText("本次下载将消耗" + SizeUtils.getFileSize(size) + "，建议使用WIFI进行下载");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Message codes shared between the handler and the grid adapter that receives it.
	 */
	protected static final int SUCCESS = 1;
	protected static final int CHECKED_CHANGE = 2;
	protected static final int ADD_SIZE = 3;
	protected static final int DELETE_SIZE = 4;

	public static MainPagePushActivity getInstence() {
		if (instance == null) {
			instance = new MainPagePushActivity();
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_popup);
		initContentView();
		initGuide();
		httpRequest();
		setClickListener();
	}

	private void initContentView() {

		gridView = (GridView) findViewById(R.id.gridview_goods_show);

		imgClose = (ImageView) findViewById(R.id.img_close);
		imgDownload = (ImageView) findViewById(R.id.img_download);
		packageDownload = (Button) findViewById(R.id.btn_package);
		totalSize = (TextView) findViewById(R.id.txt_totalsize);
	}

	private void initGuide() {
		tv_bibei = (TextView) findViewById(R.id.tv_bibei);
		tv_guide = (TextView) findViewById(R.id.tv_guide);
	}

	private void setClickListener() {
		imgClose.setOnClickListener(this);
		imgDownload.setOnClickListener(this);
		packageDownload.setOnClickListener(this);
	}

	public void httpRequest() {
		HttpUtils http = new HttpUtils();
		// The send returns at once, and the result arrives in getPushCallback.
		http.send(HttpRequest.HttpMethod.POST, ConstantValue.MAIN_PAGE_PUSH.toString(), getParams_2(), getPushCallback());
	}

	private RequestCallBack<String> getPushCallback() {
		return new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any parse error is only logged here and SUCCESS is never posted, so the grid
				// stays empty.
				try {
					LoggerUtils.i("getPushCallback=onSuccess=result" + responseInfo.result.toString());
					JSONObject json = JSON.parseObject(responseInfo.result);
					String message = json.getString("message");
					// When the "message" key is missing, the method returns silently and nothing
					// is shown.
					if (message == null) {
						return;
					}
					messageBack = JSON.parseObject(message, PushMessageBack.class);
					String data = json.getString("data");
					LoggerUtils.i("MainPagePushActivity parse data" + data);

					// data 中每一个 Entry 都是相同格式的一组应用列表
					JSONObject dataObject = JSON.parseObject(data);
					// Each key becomes an item title. For example, {"a":[..],"b":[..]} yields two
					// items whose lists are later merged.
					Set<Map.Entry<String, Object>> entrySet = dataObject.entrySet();

					List<HomePagePushContentItem> contentList = new ArrayList<HomePagePushContentItem>();
					for (Iterator<Map.Entry<String, Object>> it = entrySet.iterator(); it.hasNext();) {
						Map.Entry<String, Object> entry = it.next();
						HomePagePushContentItem item = new HomePagePushContentItem();
						item.setTitle(entry.getKey());
						item.setContent(entry.getValue());// Json串
						LoggerUtils.i("parseResponseJson" + entry.getKey() + "==========");
						LoggerUtils.i("parseResponseJson" + entry.getValue());

						// The value is serialized back to a string with toString and then parsed
						// as an array of AppResourceBean.
						item.setDownLoadList(parseResponseJson(entry.getValue().toString(), AppResourceBean.class));
						contentList.add(item);
					}

					LoggerUtils.i("contentList" + contentList.toString());

					Message msg = Message.obtain();
					msg.what = SUCCESS;
					msg.obj = contentList;
					handler.sendMessage(msg);

				} catch (Exception e) {
					LoggerUtils.info("MainPagePushActivity==getPushCallback==Json");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only logged, and the activity stays open with an empty grid.
				LoggerUtils.d("getPushCallback=onSuccess=result==onFailure");

			}
		};
	}

	/*
	 * 解析下载列表
	 */
	private List<AppResourceBean> parseResponseJson(String data, Class<AppResourceBean> content) {
		LoggerUtils.i("parseResponseJson==data" + data);
		// fastjson maps each array element onto the given class.
		return JSON.parseArray(data, content);
	}

	private RequestParams getParams_2() {
		RequestParams requestParams = new RequestParams();
		// Although the request is a POST, the pairs are sent in the query string.
		requestParams.addQueryStringParameter(getPairs());
		return requestParams;
	}

	private List<NameValuePair> getPairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("channelCode", GlobalParams.CHANNEL_CODE));
		pairs.add(new BasicNameValuePair("packageVersionCode", GlobalParams.PACKAGE_VERSIONCODE));
		// Uses the IMEI that TerminalData has already saved for this context.
		pairs.add(new BasicNameValuePair("imei", new TerminalData().getSavedImei(this)));
		return pairs;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_download:
			Intent i_download = new Intent(MainPagePushActivity.this, AppDownloadManagerActivity.class);
			startActivity(i_download);
			break;
		case R.id.img_close:
			finish();
			break;
		case R.id.btn_package:
			// Collects the beans the user checked, in grid order.
			List<AppResourceBean> checklist = new ArrayList<AppResourceBean>();
			// When no SUCCESS has arrived yet, the click does nothing and the activity stays open.
			if (downloadlist != null) {
				for (AppResourceBean appResourceBean : downloadlist) {
					if (appResourceBean.getIsCheck()) {
						checklist.add(appResourceBean);
					}
				}

				// An empty selection shows a toast but still reaches finish below.
				if (ListUtils.isEmpty(checklist)) {
					Toast.makeText(PanduolaApplication.appContext, "您还没有选择", Toast.LENGTH_SHORT).show();
				} else {
					for (AppResourceBean appResourceBean : checklist) {
						// A DbException is caught per app, so the remaining apps are still queued.
						try {
							addNewDownload(this, appResourceBean);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加新的下载任务
	 * 
	 * @param activity
	 * @param downData
	 */
	public void addNewDownload(Activity activity, AppResourceBean downData) throws DbException {
		// 回调获得
		DownloadRequestCallBack callBack = RequestCallBackFactory.getCallBackInstance(downData, new PupupGridViewHolder(downData));

		// A new task is added only when appIsDownloading reports no task already running for this
		// app.
		AppResourceBean downloading = AppDownloadUtils.getInstance().appIsDownloading(downData);
		if (downloading == null) {
			// addNewDownloadPrepare can refuse the download, and then nothing is queued.
			boolean canDownload = AppDownloadUtils.getInstance().addNewDownloadPrepare(activity, downData);
			if (canDownload) {
				// The save path is DOWNLOAD_DIR plus the current time in milliseconds used as the
				// file name.
				downData.setFileSavePath(ConstantValue.DOWNLOAD_DIR + File.separator + System.currentTimeMillis());
				boolean isSuccess = AppDownloadImpl.getInstance().addNewAppDownload(downData, callBack);
				// The download statistic with "0" and the count broadcast are sent only when the
				// download layer accepts the task.
				if (isSuccess) {
					DownloadStatisticsUtils.downloadByClickOrSuccess(downData, "0");
					SendBroadcastUtils.downloadCount();
				}
			}
		}

	}

}
