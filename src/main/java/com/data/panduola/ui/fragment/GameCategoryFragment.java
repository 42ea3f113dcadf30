/*
 * Loads the game category list with one POST request and shows it in a list view. onCreateView
 * inflates and injects the layout, builds the prompt view, creates the adapter with the list
 * hidden, starts the request and registers a network receiver. startHttp checks the network, and
 * lodingHttp sends the request through xUtils HttpUtils, whose callback switches the prompt view
 * and refills dataList from analysisJSON. When the network state changes, the receiver starts the
 * request again.
 */
package com.data.panduola.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.AppCategroyAdapter;
import com.data.panduola.bean.CategroyBean;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.utils.VisibilityUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分类游戏
 *
 */
public class GameCategoryFragment extends BaseHttpAsyncFragment implements View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in initContent, and initAdapter needs it right after.
	 */
	@ViewInject(R.id.game_categroy_list)
	private ListView categroy;
	/**
	 * Shared with the adapter; onSuccess clears and refills it in place, then notifies the
	 * adapter.
	 */
	private List<CategroyBean> dataList;
	private AppCategroyAdapter adapter;
	private FriendlyPromptViewUtils promptHolder;
	private View view;
	
	public static GameCategoryFragment newInstance() {
		GameCategoryFragment gameCategory = new GameCategoryFragment();
		return gameCategory;
	}

	@Override
	public String getName() {
		return "分类游戏菜单";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initPromptView needs the view, initAdapter needs the injected list,
		// and startHttp may use promptHolder. Every call inflates a new view and sends a new
		// request; only the receiver registration is guarded.
		initContent(inflater);
		initPromptView();
		initAdapter();
		startHttp();
		registerNetChangedRecervier();
		return view;
	}
	
	
	
	// 注册网络监听广播

	IntentFilterUtils m_IntentFilterUtils;

	/**
	 * Registers the network receiver once per fragment instance; the null check stops a second
	 * registration when the view is recreated, and onDestroy unregisters it.
	 */
	private void registerNetChangedRecervier() {

		// 初始化
		if (m_IntentFilterUtils == null) {
			// Anonymous IntentFilterUtils whose receiver calls back into this fragment's
			// startHttp.
			m_IntentFilterUtils = new IntentFilterUtils() {
				@Override
				public NetStateChangedReceiver getNetStateChangedReceiver() {
					return new NetStateChangedReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							// Reloads only when getChangeState returns neither ConNoChange nor
							// DisConNoChange; the state is read once for each comparison.
							if (m_IntentFilterUtils.getChangeState(getActivity()) != IntentFilterUtils.ConNoChange
									&& m_IntentFilterUtils.getChangeState(getActivity()) != IntentFilterUtils.DisConNoChange) {
								handleOnNetStateChanged();
							}
						};

						@Override
						public void handleOnNetStateChanged() {
							// startHttp checks the network again and shows the error view when it
							// is down.
							startHttp();
						}

					};
				}
			};

			// 初始化当前状态
			m_IntentFilterUtils.getChangeState(getActivity());
			// 注册广播
			m_IntentFilterUtils.register(getActivity());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters only when onCreateView has registered the receiver.
		if (m_IntentFilterUtils != null) {
			m_IntentFilterUtils.unregister(getActivity());
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化View
	 */
	private void initContent(LayoutInflater inflater) {
		// Inflated with a null parent and then injected, so the @ViewInject fields refer to this
		// view.
		this.view=InflaterUtils.setInflaterView(inflater,null, 
				R.layout.game_categroy);	
		ViewUtils.inject(this,view);//注入当前的Fragment
	}
	/**
	 * 初始化PromptView
	 */
	private void initPromptView() {
		promptHolder=FriendlyPromptViewUtils.initPromptView(this, view);
	}
	
	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// Stays hidden until a successful response with data makes it visible.
		VisibilityUtils.setGone(categroy);
		dataList = new ArrayList<CategroyBean>();
		adapter = new AppCategroyAdapter(getActivity(), dataList, 
				11);
		categroy.setAdapter(adapter);
	}
	
	/**
	 * 开始联网请求
	 */
	private void startHttp(){
		// Without a network, the error view is shown; its buttons call onClick to retry or to open
		// settings.
		if(PhoneUtils.isNetworkOk(getActivity())){
			lodingHttp(ConstantValue.APP_AND_GAME_CATEGROY,this.setNameValuePair());
	    }else{
			promptHolder.setNetWorkErrorView();
        }
	}
	
	/**
	 * 设置请求的参数
	 * @return
	 */
	private List<NameValuePair> setNameValuePair(){
		List<NameValuePair> list = 
				BaseListItemHolderUtils.setBaseNameValuePair(getActivity());
		// Besides the base parameters, only this fixed category id is sent.
		list.add(new BasicNameValuePair("categoryId", "E389D007-B329-464D-8D09-414EA4AAC09D"));
		return list;
	}

	
	
	/**
	 * 上网进行数据异步加载
	 * @param url
	 * @param list
	 */
	private void lodingHttp(StringBuffer url,List<NameValuePair> list) {
		HttpUtils httpUtils = new HttpUtils();
		// POSTs to the URL, with parameters built by HttpRequestUtils from the URL and the list;
		// the callback holds the application context.
		httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), HttpRequestUtils.
				httpParams(url,list), new RequestCallBack<String>(PanduolaApplication.appContext) {
					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>onStart()");
						promptHolder.setLoadingView();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>onSuccess()");
						List<CategroyBean> jsonList = 
								analysisJSON(responseInfo.result);
						// A null list means the parse failed or message was not true, so the empty
						// view is shown.
						if(jsonList!=null){
							dataList.clear();
							dataList.addAll(jsonList);
							VisibilityUtils.setVisible(categroy);
							promptHolder.setFriendlyPromptView(false);
						}else{
							promptHolder.setEmptyView();
						}
						// The adapter is notified on both branches.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>onFailure()");
						promptHolder.setLoadingView();
					}
				});
		
	}
	
	/**
	 * 解析JSON
	 * @param result
	 * @return
	 */
	private List<CategroyBean> analysisJSON(String result){
		List<CategroyBean> resultData = null;
		try {
			LoggerUtils.i("------------json = "+result);
			JSONObject json = JSON.parseObject(result);
			// Data is read only when message is true; a missing or false message leaves resultData
			// null.
			if(json.getBooleanValue("message")){
				resultData = JSON.parseArray(json.getString("data"), CategroyBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
			promptHolder.setLoadingView();
		}
		return resultData;
	}

	@Override
	public void onClick(View v) {
		// The prompt view retries; the settings button always opens network settings, whether or
		// not the network is up.
		switch (v.getId()) {
		case R.id.friendly_prompt_view:
			startHttp();
			break;
		case R.id.setting_network:
			promptHolder.goToSettings(getActivity());
			break;
		}
	}
}
