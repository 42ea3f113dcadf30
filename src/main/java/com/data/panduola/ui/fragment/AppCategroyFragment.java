/*
 * Shows a list of app categories. onCreateView reads sign from the arguments, builds the view,
 * prompt holder and adapter in that order, then sends a POST whose categoryId is chosen by sign.
 * On success the parsed categories replace the contents of the list the adapter shares, and the
 * list is shown; otherwise the loading, empty, network-error or server-error prompt is shown. A
 * network-state receiver is registered once per instance and sends the request again when the
 * connection state changes; it is unregistered in onDestroy. Clicks on the prompt view retry the
 * request or open the network settings.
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
 * 应用分类菜单
 * 
 */
public class AppCategroyFragment extends BaseHttpAsyncFragment implements View.OnClickListener{

	/**
	 * Filled by ViewUtils.inject in initContent, so it is null until then, and initAdapter must
	 * run after initContent.
	 */
	@ViewInject(R.id.app_categroy_list)private ListView app_catetroy_list;

	private View view;
	private FriendlyPromptViewUtils promptHolder;
	private AppCategroyAdapter adapter;
	/**
	 * The adapter holds this same list instance, so onSuccess changes it in place with clear and
	 * addAll instead of replacing it.
	 */
	private List<CategroyBean> dataList;
	/**
	 * Selects the categoryId in getMenuId: 0 and 1 map to fixed ids, and any other value gives
	 * null.
	 */
	private int sign;

	/**
	 * sign is also kept in the arguments, from which a fragment that Android re-creates through
	 * the empty constructor reads it back.
	 */
	public static AppCategroyFragment newInstance(int m_sign){
		AppCategroyFragment appCategory = new AppCategroyFragment(m_sign);
		return appCategory;
	}
	
	public AppCategroyFragment() {
	}

	public AppCategroyFragment(int m_sign){
		this.sign = m_sign;
		Bundle args = new Bundle();
		args.putInt("sign", m_sign);
		setArguments(args);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: the view must be inflated and injected before the prompt holder and
		// adapter use it, and promptHolder must exist before startHttp, which calls it at once
		// when offline.
		sign = getArguments().getInt("sign");
		initContent(inflater);
		initPromptView();
		initAdapter();
		startHttp();
		registerNetChangedRecervier();
		return view;
	}
	/**
	 * 网络状况改变监听
	 */
	IntentFilterUtils m_IntentFilterUtils;

	@Override
	public void onDestroy() {
		if (m_IntentFilterUtils != null) {
			m_IntentFilterUtils.unregister(getActivity());
		}
		super.onDestroy();
	}

	private void registerNetChangedRecervier() {
		if (m_IntentFilterUtils == null) {
			m_IntentFilterUtils = new IntentFilterUtils() {
				@Override
				public NetStateChangedReceiver getNetStateChangedReceiver() {

					return new NetStateChangedReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {

							// A reload happens only when the state is neither of the two no-change
							// constants, so broadcasts that leave connectivity as it was are
							// ignored.
							if ((m_IntentFilterUtils.getChangeState(getActivity()) != IntentFilterUtils.ConNoChange && m_IntentFilterUtils
									.getChangeState(getActivity()) != IntentFilterUtils.DisConNoChange)) {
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
			// The result is discarded; the call is made once before register, before any broadcast
			// arrives.
			m_IntentFilterUtils.getChangeState(getActivity());
			m_IntentFilterUtils.register(getActivity());
		}
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initContent(LayoutInflater inflater) {
		view = InflaterUtils.setInflaterView(inflater, null, R.layout.app_categroy);
		ViewUtils.inject(this,view);
	}

	private void initPromptView() {
		promptHolder = FriendlyPromptViewUtils.initPromptView(this,view);
	}

	private void initAdapter() {
		// The list stays hidden until a successful response makes it visible in onSuccess.
		VisibilityUtils.setGone(app_catetroy_list);
		dataList = new ArrayList<CategroyBean>();
		adapter = new AppCategroyAdapter(getActivity(),dataList,sign);
		app_catetroy_list.setAdapter(adapter);
	}

	private void startHttp() {
		// When offline, no request is sent and the network-error prompt is shown instead.
		if (PhoneUtils.isNetworkOk(getActivity())) {
			lodingHttp(ConstantValue.APP_AND_GAME_CATEGROY, setNameValuePair());
		} else {
			promptHolder.setNetWorkErrorView();
		}
	}

	private List<NameValuePair> setNameValuePair() {
		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(getActivity());
		list.add(new BasicNameValuePair("categoryId", getMenuId()));
		return list;
	}
	
	/**
	 * For example, sign 1 returns the second id, while sign 2 falls to default and returns null,
	 * which is then added as the categoryId value.
	 */
	private String getMenuId() {
		String categroyId = null;
		switch (sign) {
			case 0:
				categroyId = "7AB4C3A3-095D-4E5B-B122-8A77B066D801";
				break;
			case 1:
				categroyId = "E389D007-B329-464D-8D09-414EA4AAC09D";
				break;
			default:
		}
		return categroyId;
	}

	
	private void lodingHttp(StringBuffer url, List<NameValuePair> list) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), HttpRequestUtils.httpParams(url, list),
				new RequestCallBack<String>(PanduolaApplication.appContext) {

					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>onStart()");
						promptHolder.setLoadingView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>onSuccess()");
						// analysisJSON returns null both when message is false and when parsing
						// throws.
						List<CategroyBean> jsonList = analysisJSON(responseInfo.result);
						if (jsonList != null) {
							dataList.clear();
							dataList.addAll(jsonList);
							VisibilityUtils.setVisible(app_catetroy_list);
							promptHolder.setFriendlyPromptView(false);
						}else{
							// On a parse failure analysisJSON has already shown the server-error
							// view, and this call then replaces it with the empty view.
							promptHolder.setEmptyView();;
						}
						// This runs in both branches; in the null branch the list is unchanged.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>onFailure()");
						promptHolder.setServieErrorView();
					}
				});
	}

	private List<CategroyBean> analysisJSON(String result) {
		List<CategroyBean> resultData = null;
		try {
			LoggerUtils.i("------------json = " + result);
			JSONObject json = JSON.parseObject(result);
			// getBooleanValue gives false when the key is missing, so data is parsed only when
			// message is true.
			if (json.getBooleanValue("message")) {
				resultData = JSON.parseArray(json.getString("data"), CategroyBean.class);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
			promptHolder.setServieErrorView();
		}
		return resultData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendly_prompt_view:
			startHttp();
			break;
		case R.id.setting_network:
			// The settings button retries when the network is up, and otherwise opens the system
			// settings.
			if (PhoneUtils.isNetworkOk(getActivity())) {
				startHttp();
			} else {
				promptHolder.goToSettings(getActivity());
			}
			break;
		}
	}
	
	@Override
	public String getName() {
		return "分类应用菜单";
	}
}
