/*
 * Shows the detail screen for one app or game: it reads the app id and options from the launching
 * intent, loads the detail record with a POST request, fills a header holder and hosts a tabbed
 * pager. The action bar shows a collect (favourite) icon whose state comes from query, add and
 * cancel requests, plus a download-count badge. Broadcast receivers registered in onCreate keep
 * the badge, the header progress button and the page data current on download changes, package
 * installs and network changes, and onDestroy unregisters them. The header holder is stored in an
 * application-wide map keyed by app id, so reopening the same app reuses it.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.adapter.AppDetailsViewPagerAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.engine.impl.NotificationImpl;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.CancelCollectFragment;
import com.data.panduola.ui.fragment.manager.ViewPagerFragmentManager;
import com.data.panduola.ui.utils.AnimationDownload;
import com.data.panduola.ui.utils.AppDetailsHeadHolder;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.utils.LoginActivityUtil;
import com.data.panduola.ui.utils.ProgressButtonUtils;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator_fordetails;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**********************************************************
 ************** 功能描述:应用,游戏详情***********************
 ************** 类型名字: AppDetailsActivity **********************
 **********************************************************/

@ContentView(R.layout.activity_app_details)
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class AppDetailsActivity extends SherlockFragmentActivity implements View.OnClickListener {

	// Taken from the "id" extra, or from "appId" when "id" is empty; it is sent as "id" in the
	// detail request and as "appId" in the collect requests.
	public String appId;

	// Name passed to the statistics calls; onResume and onPause must use the same name so the page
	// start and end match.
	private final String PageName="应用详情";
	
	private FragmentPagerAdapter adapter;
	private ViewPager pager;

	// Filled by ViewUtils.inject(this) in onCreate, which runs before setAdapter hands this layout
	// to the pager adapter.
	@ViewInject(R.id.llyt_top)
	private LinearLayout llytTop;

	// Holds the tab titles; it is created in onCreate before initContent because initContent
	// stores the titles on it. onDestroy sets it to null.
	private ViewPagerFragmentManager manager;

	// Header views for the app; their probtnAppDownload button is restyled by the download-state
	// and install receivers.
	private AppDetailsHeadHolder holder;
	
	// Switches the page between loading, server-error, empty and content views.
	private FriendlyPromptViewUtils promptHolder;
	
	// Last detail record from the server, replaced by the downloading copy when one exists. It
	// stays null until the first successful load, so onResume skips the refresh until then.
	private AppResourceBean bean;
	
	// True when the activity was opened after a login made in order to collect; LoginRresult then
	// adds the collect, and setCustomView skips the status query.
	private boolean pioneerLogin = false;
	
	// Whether the app is in the user's collection: the "nol" drawable is shown when true and the
	// "press" drawable when false. It starts true and is set by the query, add, cancel and
	// query-failure paths.
	private boolean isCollect = true;
	private ImageView collect;
	private ImageView download;
	private FrameLayout flytDownloadCount;
	private TextView downloadCount;
	private View customNav;

	// Value of the "loginstate" preference; null or empty means not logged in, and otherwise it is
	// sent as "suid".
	private String userId;

	// The "type" extra, default 0; a value above zero makes a successful cancel send the
	// "deleteCollect" broadcast.
	private int type;

	private String pushId;
	
	private DownloadBootListenerReceiver downloadbootListenerReceiver;
	
	// The "appPackage" extra, passed on to the pager adapter.
	private String appPackage;

	public LoginActivityUtil mLoginActivityUtil = null;
	
	@Override
	protected void onResume() {
		// When the user comes back, the header is refilled, preferring the downloading copy, so
		// the progress button reflects download changes made on other screens.
		if (bean != null && holder != null) {
			tryBackBeanFromDb();
			holder.init(bean, this);
		}
		
		// The network button is rebound and its text refreshed because the connection may have
		// changed while the user was away.
		if (promptHolder!=null) {
			promptHolder.networkButton.setOnClickListener(this);
			FriendlyPromptViewUtils.refreshButtonText(this,promptHolder.networkButton);
		}
		
		super.onResume();  
   
         //统计  
        StatisticsDatd.statisticsPage(PageName);  
        StatisticsDatd.StatisticsDuration(this);
	}

	@Override
    protected void onPause() {
		super.onPause();
        StatisticsDatd.savePage(PageName);
        StatisticsDatd.saveDuration(this);
    }

	// Asks AppDownloadUtils for a downloading record that matches bean; if one is returned it
	// replaces bean, otherwise the server record is kept.
	private void tryBackBeanFromDb() {
		AppResourceBean appIsDownloading = AppDownloadUtils.getInstance().appIsDownloading(bean);
		if (appIsDownloading!=null) {
			bean = appIsDownloading;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: injection fills llytTop, and initContent builds the holder and pager
		// before any receiver can touch holder.probtnAppDownload.
		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME);
		LoggerUtils.i("AppDetailsActivity onCreate");
		pioneerLogin = false;
		manager = new ViewPagerFragmentManager();
		ViewUtils.inject(this);
		initContent(getLayoutInflater());
		registerBoradcastReceiver();
		downloadbootListenerReceiver = new DownloadBootListenerReceiver();
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");  
        // PACKAGE_ADDED intents carry a "package:" data URI, so the filter needs this scheme for
        // the install receiver to get them.
        intentFilter.addDataScheme("package");  
        registerReceiver(downloadbootListenerReceiver, intentFilter);
        startHttp();
    	registerNetChangedRecervier();
	}
	
	IntentFilterUtils m_IntentFilterUtils;

	// The helper is created only once. Its receiver reloads the details for any change state other
	// than the two no-change constants, so a repeated broadcast with the same state does not
	// trigger a new request.
	private void registerNetChangedRecervier() {
		if (m_IntentFilterUtils == null) {
			m_IntentFilterUtils = new IntentFilterUtils() {
				
				@Override
				public NetStateChangedReceiver getNetStateChangedReceiver() {
					return new NetStateChangedReceiver() {
				        
						@Override
						public void onReceive(Context context, Intent intent) {

				            if (m_IntentFilterUtils.getChangeState(context) != IntentFilterUtils.ConNoChange && m_IntentFilterUtils.getChangeState(context) != IntentFilterUtils.DisConNoChange) {
								handleOnNetStateChanged();
							}
				        }
						
						@Override
				        public void handleOnNetStateChanged() {
							startHttp();
				        }
						
				    };
				}
			};
			m_IntentFilterUtils.getChangeState(this);
			m_IntentFilterUtils.register(this);
		}
	}

	private void initContent(LayoutInflater inflater) {
		if (StringUtils.isEmpty(getIntent().getStringExtra("id"))) {
			appId = getIntent().getStringExtra("appId");
		}else{
			appId = getIntent().getStringExtra("id");
		}
		
		// The booleans and the type default to false and 0 when the extras are absent.
		pioneerLogin = getIntent().getBooleanExtra("loginToAppDetailsActivity",false);
		type=getIntent().getIntExtra("type", 0);
		// pushId消息推送id null为非消息推送
		pushId=getIntent().getStringExtra("pushId");
		appPackage=getIntent().getStringExtra("appPackage");
		
		userId = PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate");
		
		manager.setCONTENT(getResources().getStringArray(R.array.details_viewpage_title));
		
		// The call order depends on fields: setAdapter needs holder from initAppDateils,
		// setIndicator needs the pager from setAdapter, and LoginRresult needs the collect icon
		// created in setCustomView.
		promptHolder = FriendlyPromptViewUtils.initPromptView(this,this);
		initAppDateils(appId);
		setAdapter();
		setIndicator();
		NotificationImpl.getInstance().sendPushStatistics(pushId, this);
		setCustomView();
		LoginRresult();
	}

	/** 初始化应用或游戏详情数据 */
	private void initAppDateils(String appId) {
		// Reuses the holder stored in the application map for this appId, or creates and stores
		// one. Injection then runs every time, so even a reused holder is bound to this activity's
		// views.
		if (PanduolaApplication.tmpMap.get(appId)==null) {
			holder = new AppDetailsHeadHolder();
			PanduolaApplication.tmpMap.put(appId, holder);
		}else{
			holder = (AppDetailsHeadHolder)PanduolaApplication.tmpMap.get(appId);

		}
		
		ViewUtils.inject(holder, this);
	}

	// Builds the common base parameters and adds the app id under the key "id".
	private List<NameValuePair> setNameValuePair() {
		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(this);
		// 配置ID
		NameValuePair appId_pair = new BasicNameValuePair("id", appId);
		list.add(appId_pair);
		// 配置ID---END---
		return list;
	}

	// Sends the detail request only when startHttpPrepare returns true for the prompt views.
	private void startHttp() {
		if(HttpRequestUtils.startHttpPrepare(promptHolder)){
			lodingHttp(ConstantValue.APP_DEATILS_HEAD,setNameValuePair());
		}
	}

	// Sends a POST with the given parameters. onStart shows the loading view, onSuccess parses the
	// result and fills the page, and any exception there or a transport failure shows the
	// server-error view.
	private void lodingHttp(StringBuffer url, List<NameValuePair> list) {
		com.lidroid.xutils.HttpUtils http = new HttpUtils();
		RequestParams httpParams = HttpRequestUtils.httpParams(url, list);
		http.send(HttpRequest.HttpMethod.POST, url.toString(), httpParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				LoggerUtils.i("------->>onStart()");
				promptHolder.setLoadingView();//显示加载布局
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("------->>onSuccess()");
				try {
					AppResourceBean jsonBean = analysisJSON(responseInfo.result);
					refreshDataAndUI(jsonBean);
				} catch (Exception e) {
					e.printStackTrace();
					LoggerUtils.i(e.toString());
					promptHolder.setServieErrorView();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("------->>onFailure()");
				promptHolder.setServieErrorView();//出现请求失败界面
			}
		});
	}
	
	private void refreshDataAndUI(AppResourceBean jsonBean) {
		// A null record, for example when "message" is false, gives the empty view. Otherwise the
		// record is stored, the downloading copy is preferred, the header is filled and all prompt
		// views are hidden.
		if (jsonBean == null) {
			promptHolder.setEmptyView();//出现空数据界面
		} else {
			this.bean = jsonBean;
			tryBackBeanFromDb();
			holder.init(jsonBean, this);//设置数据到UI
			promptHolder.setFriendlyPromptView(false);//全部隐藏
		}
	}

	/**
	 * 根据返回的状态取出json数据
	 * @param result 后台返回字符串
	 * @return 应用、游戏数据
	 */
	private AppResourceBean analysisJSON(String result) {
		// For {"message":true,"data":{...}} the data object is mapped to AppResourceBean. For
		// {"message":false} or a missing flag, getBooleanValue gives false and null is returned.
		// When parsing fails, the error view is set and null is returned.
		AppResourceBean resultData = null;
		try {
			LoggerUtils.i("------------json = " + result);
			JSONObject json = JSON.parseObject(result);
			boolean message = json.getBooleanValue("message");
			if (message) {
				resultData = JSON.parseObject(json.getString("data"), AppResourceBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
			promptHolder.setServieErrorView();//出现请求失败界面
		}

		return resultData;

	}
	

	private void setAdapter() {
		adapter = new AppDetailsViewPagerAdapter(getSupportFragmentManager(),
				manager.getCONTENT(), this, appId,appPackage,llytTop, holder.probtnAppDownload);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps GlobalParams.VIEW_PAGE_CACHE_INTERVAL pages on each side alive, so switching tabs
		// does not rebuild their fragments.
		pager.setOffscreenPageLimit(GlobalParams.VIEW_PAGE_CACHE_INTERVAL);

		pager.setAdapter(adapter);
	}

	private void setIndicator() {
		TabPageIndicator_fordetails indicator = (TabPageIndicator_fordetails) findViewById(R.id.tab_indicator);
		UnderlinePageIndicator mUnderlinePageIndicator = (UnderlinePageIndicator) findViewById(R.id.underline_indicator);
		mUnderlinePageIndicator.setViewPager(pager);
		mUnderlinePageIndicator.setFades(false);
		indicator.setMinimumWidth(50);
		// The tab indicator forwards page changes to the underline indicator, so both follow the
		// same pager.
		indicator.setOnPageChangeListener(mUnderlinePageIndicator);
		indicator.setViewPager(pager);
	}
	
	// Runs only after a login made in order to collect. userId is read again because the login has
	// just stored it. The icon is set from the current isCollect before the add response arrives,
	// and the flag is cleared only when the network is available.
	private void LoginRresult(){
		if(pioneerLogin){
			userId = PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate");
			if(PhoneUtils.isNetworkOk(PanduolaApplication.appContext)){
				addCollect();
				//根据是否收藏设置图片
				if(isCollect){
					collect.setImageResource(R.drawable.ditanbar_app_details_collect_nol);
				}else{
					collect.setImageResource(R.drawable.ditanbar_app_details_collect_press);
				}
				pioneerLogin=false;
			}else{
				Toast.makeText(this, "无网络，请连接网络！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the return and collect buttons, the download manager button and the two prompt
		// buttons; the latter two retry the detail request.
		switch (v.getId()) {
		case R.id.llty_return:
			finish();
			BaseAnimation.translateFinishActivity(this);
			break;
		case R.id.collect:
			setOnclickCollect();
			break;
		case R.id.download:
			startActivity(new Intent(this,AppDownloadManagerActivity.class));
			BaseAnimation.translateBetweenActivity(this);
			break;
			
		case R.id.friendly_prompt_view://点击加载布局
			{
				startHttp();
			}
			break;

		case R.id.setting_network://已经设置了的就重新请求一次
			{
				if (PhoneUtils.isNetworkOk(this)) {
					startHttp();
				}else{
					promptHolder.goToSettings(this);//跳转到系统设置网络界面		
				}
			}
			break;

		default:
			break;
		}
	}

	/** 收藏点击事件 */
	private void setOnclickCollect() {
		// 判断是否登录账号
		if (userId != null && !userId.isEmpty()) {
			
			// When the user is logged in and the app is collected, the cancel request runs through
			// CancelCollectFragment, which reports back to handler. Otherwise the app is added.
			// Without a login, the login screen opens with this activity and appId as extras.
			if (isCollect) {//已经收藏就取消收藏
				AppResourceBean collectInfo = new AppResourceBean(); 
				collectInfo.setId(appId);
				CancelCollectFragment fragment = new CancelCollectFragment(collectInfo,handler);
				fragment.initHttp();
			} else {
				addCollect();
			}
		} else {// 跳登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("nextActivity", "com.data.panduola.activity.AppDetailsActivity");// 记住当前activity，用于当登录完成后返回AppDetailsActivity
			intent.putExtra("appId", appId);// 记住当前应用ID，用于当登录完成后返回AppDetailsActivity
			startActivity(intent);
			BaseAnimation.translateBetweenActivity(this);
		}
	}

	// Shared by addCollect and selectCollect: appId, suid (userId, which can be null here),
	// channelCode and type "1", in that order.
	public List<NameValuePair> setAddCollect() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		NameValuePair appId_pair = new BasicNameValuePair("appId", appId);
		list.add(appId_pair);

		LoggerUtils.info("当前登录账户id＝" + userId);
		NameValuePair userId_pair = new BasicNameValuePair("suid", userId);
		list.add(userId_pair);

		NameValuePair channelCode_pair = new BasicNameValuePair("channelCode",
				GlobalParams.CHANNEL_CODE);
		list.add(channelCode_pair);

		NameValuePair likeType_pair = new BasicNameValuePair("type", "1");
		list.add(likeType_pair);  

		return list;
	}

	/** 添加收藏 */
	public void addCollect() {

		// The parameters go in the query string of a POST. A reply is handled by
		// operateAddCollectResult, and a transport failure only shows a toast, leaving isCollect
		// unchanged.
		StringBuffer app_product = new StringBuffer(
				"http://android.market.example/client/collection.action");

		List<NameValuePair> list = setAddCollect();

		RequestParams httpParams = new RequestParams();
		httpParams.addQueryStringParameter(list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, app_product.toString(),
				httpParams, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LoggerUtils.i("--->>onStart()-----addCollectActivity");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("onSuccess()--" + responseInfo.result);
						operateAddCollectResult(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>onFailure()");
						Toast.makeText(PanduolaApplication.appContext, "增加收藏连接失败！", Toast.LENGTH_LONG).show();
						
					}

				});
	}

	/**
	 * 后台返回数据的数据操作
	 * @param value 后台返回的字符串
	 */
	@SuppressLint("ShowToast")
	public void operateAddCollectResult(String value) {
		// Only a "message" whose string form is "true" marks the app collected and shows success.
		// Any other message changes nothing, a null parse result shows a load-failure toast, and a
		// parse exception shows a retry toast.
		try {
			JSONObject json = JSON.parseObject(value);
			if (json != null) {
				String message = json.getString("message");
				if("true".equals(message)){
					isCollect=true;
					collect.setImageResource(R.drawable.ditanbar_app_details_collect_nol);
					Toast.makeText(PanduolaApplication.appContext, "收藏成功", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(PanduolaApplication.appContext, "数据加载失败！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			LoggerUtils.i(e.toString());
			Toast.makeText(PanduolaApplication.appContext, "增加收藏请求失败，请稍候再试！", Toast.LENGTH_LONG).show();
		}
	}

	/** 设置动作条样式 */
	@SuppressLint("InflateParams")
	private void setCustomView() {
		// The default home icon and title are replaced by the custom navigation view.
		getSupportActionBar().setDisplayShowHomeEnabled(false);// 隐藏应用图标
		getSupportActionBar().setDisplayShowTitleEnabled(false);// 隐藏标题
		customNav = LayoutInflater.from(this).inflate(R.layout.custom_view_app_details,null);
		collect = (ImageView) customNav.findViewById(R.id.collect);
		//登陆之后就请求服务器查询是否收藏（刚为收藏而登录时由 LoginRresult 收藏，不再查询，免得两个回应互相覆盖）
		if (userId != null && !userId.isEmpty() && !pioneerLogin) {
			selectCollect();
		}else{
			// A user who is not logged in sees the not-collected icon; isCollect keeps its initial
			// value.
			collect.setImageResource(R.drawable.ditanbar_app_details_collect_press);
		}
		
		download = (ImageView) customNav.findViewById(R.id.download);
		flytDownloadCount = (FrameLayout) customNav.findViewById(R.id.flyt_download_count);
		downloadCount = (TextView) customNav.findViewById(R.id.download_count);
		
		collect.setOnClickListener(this);
		download.setOnClickListener(this);
		
		((LinearLayout) customNav.findViewById(R.id.llty_return)).setOnClickListener(this);//返回按钮
		getSupportActionBar().setCustomView(customNav);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// The badge is drawn once at start without animation; later updates come from
		// downloadCountChangeBroadcastReceiver.
		showBadge(false);
	}


	/**
	 * 角标显示
	 * @param isShowAnim	是否显示动画
	 */
	private void showBadge(boolean isShowAnim) {
		AnimationDownload.showBadge(this, flytDownloadCount, download, downloadCount, isShowAnim);
				
	}

	/** 下载数量变化时刷新角标 */
	private BroadcastReceiver downloadCountChangeBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The "add" action animates the badge, while the plain count-change action redraws it
			// without animation.
			if (action.equals("com.qxhl.ditanbar.add.download.conut.change")) {
				showBadge(true);
			}else
			if (action.equals("com.qxhl.ditanbar.download.conut.change")) {
				showBadge(false);
			}
		}
	};
	
	// Restyles the header progress button: "run" gives the running style, and "writeComment" gives
	// the install style with the write-comment text.
	private BroadcastReceiver downloadStateChangeBroadcastReceiver = new BroadcastReceiver() {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.data.panduola.appDetails.download.stateChange.run")) {
				ProgressButtonUtils.setRunStyle(holder.probtnAppDownload);
			}else
			if (action.equals("com.data.panduola.appDetails.download.stateChange.writeComment")) {
				ProgressButtonUtils.setStyle(holder.probtnAppDownload,ValuesConfig.getStringConfig(R.string.write_comment), R.drawable.progress_button_install_style,R.color.progress_button_continue_text);
			}
		}
	};

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Message 3 comes from CancelCollectFragment after a cancel. When the screen was
			// opened with a positive type, "deleteCollect" is broadcast so that other listeners of
			// that action can react.
			case 3:// 取消收藏
				isCollect = false;
				collect.setImageResource(R.drawable.ditanbar_app_details_collect_press);
				if(type>0){
					Intent intent = new Intent("deleteCollect");
					getApplicationContext().sendBroadcast(intent);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 注册广播 *
	 */
	public void registerBoradcastReceiver() {
		// Registers the count and download-state receivers; onDestroy unregisters both.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qxhl.ditanbar.download.conut.change");
		intentFilter.addAction("com.qxhl.ditanbar.add.download.conut.change");

		registerReceiver(downloadCountChangeBroadcastReceiver, intentFilter);
		
		IntentFilter downloadStateFilter = new IntentFilter();
		downloadStateFilter.addAction("com.data.panduola.appDetails.download.stateChange.run");
		downloadStateFilter.addAction("com.data.panduola.appDetails.download.stateChange.writeComment");

		registerReceiver(downloadStateChangeBroadcastReceiver, downloadStateFilter);
	}

	/** 获取用户的收藏信息 */
	public void selectCollect() {

		// Uses the same parameters as addCollect on a query endpoint. A transport failure is
		// treated as not collected.
		StringBuffer app_product = new StringBuffer(
				"http://android.market.example/client/selectIsLikeDownById.action");

		List<NameValuePair> list = setAddCollect();

		RequestParams httpParams = new RequestParams();
		httpParams.addQueryStringParameter(list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, app_product.toString(),
				httpParams, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LoggerUtils.i("--->>onStart()--selectCollectActivity");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("onSuccess()--" + responseInfo.result);
						operateSelectCollectResult(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isCollect = false;
						collect.setImageResource(R.drawable.ditanbar_app_details_collect_press);
						LoggerUtils.i("------->>onFailure()" + "   查询是否收藏连接失败！");
						
						
					}

				});
	}

	/** 后台返回数据的数据操作 *  @param value 后台返回的字符串 */
	public void operateSelectCollectResult(String  value) {
		// A "true" message marks the app as collected; any other message marks it as not
		// collected. An exception is only logged and leaves the icon as it was.
		try {
			JSONObject json = JSON.parseObject(value);
			if (json != null) {
				String message = json.getString("message");
				if("true".equals(message)){
					isCollect=true;
					collect.setImageResource(R.drawable.ditanbar_app_details_collect_nol);
				}else{
					isCollect=false;
					collect.setImageResource(R.drawable.ditanbar_app_details_collect_press);
				}
			}else{
				Toast.makeText(PanduolaApplication.appContext, "数据加载失败！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			LoggerUtils.i(e.toString()+"    查询收藏请求失败，请稍候再试！");
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity with the same exit animation as the return button.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			BaseAnimation.translateFinishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		LoggerUtils.i("AppDetailsActivity onDestroy");
		manager=null;
		// Unregisters all four receivers registered in onCreate; m_IntentFilterUtils is always set
		// there, so it is non-null at this point.
		unregisterReceiver(downloadCountChangeBroadcastReceiver);
		unregisterReceiver(downloadStateChangeBroadcastReceiver);
		downloadCountChangeBroadcastReceiver = null;
		unregisterReceiver(downloadbootListenerReceiver);//解除注册广播
		m_IntentFilterUtils.unregister(this);
		super.onDestroy();
	}
    

    // When an installed package matches bean's package, the header button switches to the run
    // style. Exceptions, such as bean still being null, are caught and only printed.
    class DownloadBootListenerReceiver extends BroadcastReceiver {  
          
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	try {
        	        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && intent.getData().getSchemeSpecificPart().equals(bean.getAppPackage())){//接收安装广播  
        	        	ProgressButtonUtils.setRunStyle(AppDetailsActivity.this.holder.probtnAppDownload);
        	        }
			} catch (Exception e) {
				e.printStackTrace();
			}

        }  
        
    }  

}
