/*
 * Shows a pull-to-refresh list of app resources fetched by an HTTP POST. Loads start on view
 * creation, on pull, on network changes, and on the page or prompt buttons. startHttp gates each
 * request through startHttpPrepare, and lodingHttp sends the shared base parameters plus the saved
 * IMEI. On success the response is parsed into beans and refreshDataAndUI swaps them into
 * dataList, which the adapter shares. The network receiver lives from onCreateView to
 * onDestroyView.
 */
package com.data.panduola.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.adapter.CommonListAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.DropDownlistViewUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.utils.VisibilityUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class BoutiqueDiscoverFragment extends BaseHttpAsyncFragment
		implements View.OnClickListener {
	private View view;
	private CommonListAdapter adapter;
	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	@ViewInject(R.id.btn_page)
	private Button btnPage;
	private List<AppResourceBean> dataList;
	private FriendlyPromptViewUtils promptHolder;
	/**
	 * Passed unchanged to the adapter; the no-argument constructor leaves it 0.
	 */
	private int sign;
	private View listViewFooter;
	
	/**
	 * Message 0 starts a load. The pull-to-refresh listener hands this handler to setRefrsh.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startHttp(true);
				break;
			default:
				break;
			}
			return true;
		}
	});
	
	private NetStateChangedReceiver netReceiver;

	public BoutiqueDiscoverFragment() {
	}

	public BoutiqueDiscoverFragment(int sign) {
		this.sign = sign;
	}

	@Override
	public void onDestroyView() {
		// Clearing the field after unregistering keeps a second call from unregistering the same
		// receiver twice.
		if (netReceiver != null) {
			getActivity().unregisterReceiver(netReceiver);
			netReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initContent(inflater);
		startHttp(true);
		// A receiver is registered on each onCreateView and unregistered in onDestroyView. Every
		// network change triggers a fresh load.
		registerNetChangedRecervier();
		return view;
	}

	private void registerNetChangedRecervier() {
		new IntentFilterUtils() {
			@Override
			public NetStateChangedReceiver getNetStateChangedReceiver() {
				// onReceive routes every broadcast to handleOnNetStateChanged, which starts a new
				// load.
				netReceiver = new NetStateChangedReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						handleOnNetStateChanged();
					}

					@Override
					public void handleOnNetStateChanged() {
						startHttp(true);
					}
				};
				return netReceiver;
			}
		}.register(getActivity());
	}

	private void initContent(LayoutInflater inflater) {
		// listView and btnPage are injected through these inflate calls, so they must run before
		// btnPage gets its listener.
		view = InflaterUtils.setInjectInflaterDropListview(this, inflater, null);
		promptHolder = FriendlyPromptViewUtils.initPromptView(this, view);
		listViewFooter = InflaterUtils.setInjectInflaterView(this, inflater, R.layout.boutique_discover_listview_footer);
		btnPage.setOnClickListener(this);
		initAdapter();
		listViewListener();
	}

	private void initAdapter() {
		// Swaps the list view's load-more footer for this fragment's own footer.
		listView.removeLoadMore();
		listView.addFooterView(listViewFooter);
		dataList = new ArrayList<AppResourceBean>();
		// The adapter works on dataList itself. Later refreshes clear and refill this list and
		// never replace it.
		adapter = new CommonListAdapter(getActivity(), dataList, sign, "", listView);
		listView.setAdapter(adapter);
	}
	
	public void listViewListener() {
		listView.setOnRefreshListener(new DropDownListView.OnRefreshListener() {
			public void onRefresh() {
				FragmentActivityUtils.setRefrsh(listView, handler);
			}
		});
	}

	private void startHttp(boolean isStartLoad) {

		// No request is sent, and the page button stays as it was, when preparation returns false.
		if (HttpRequestUtils.startHttpPrepare(promptHolder, listView, isStartLoad)) {
			btnPage.setVisibility(View.VISIBLE);
			lodingHttp(ConstantValue.BOUTIQUE_DISCOVER_LIST, setNameValuePair());
		}
	}
	
	private List<NameValuePair> setNameValuePair() {
		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(getActivity());
		list.add(new BasicNameValuePair("imei", new TerminalData().getSavedImei(getActivity())));
		return list;
	}

	private void lodingHttp(StringBuffer url, List<NameValuePair> list) {
		HttpUtils httpUtiles = new HttpUtils();
		httpUtiles.send(HttpRequest.HttpMethod.POST, url.toString(),
				HttpRequestUtils.httpParams(url, list),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>onStart()");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>onSuccess()");
						// analysisJSON returns an empty list on any parse failure, so
						// refreshDataAndUI always receives a list.
						List<AppResourceBean> jsonList = analysisJSON(responseInfo.result);
						refreshDataAndUI(jsonList);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>onFailure()");
						promptHolder.setServieErrorView();
					}
				});
	}
	
	private void refreshDataAndUI(List<AppResourceBean> jsonList) {
		// A non-empty result replaces the old data. The footer is removed and added again so only
		// one copy stays attached. An empty result keeps the old rows, or shows the empty view
		// when there are none.
		if (!ListUtils.isEmpty(jsonList)) {
			dataList.clear();
			listView.removeLoadMore();
			listView.removeFooterView(listViewFooter);
			listView.addFooterView(listViewFooter);
			dataList.addAll(jsonList);
			promptHolder.setFriendlyPromptView(false);
			VisibilityUtils.setVisible(listView);
		} else {
			if (ListUtils.isEmpty(dataList)) {
				promptHolder.setEmptyView();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		adapter.notifyDataSetChanged();
		if (dataList.size() > 0) {
			listView.setSelection(0);
		}
		// Ends the list's refreshing state after both the success and the empty outcomes.
		DropDownlistViewUtils.setOnComplete(listView);
	}
	
	private List<AppResourceBean> analysisJSON(String result) {
		List<AppResourceBean> jsonList = new ArrayList<AppResourceBean>();
		try {
			LoggerUtils.i("------------json = " + result);
			JSONObject json = JSON.parseObject(result);
			// Rows are read only when "message" is true, as in {"message":true,"data":[...]}. A
			// missing or false flag leaves the list empty.
			if (json.getBooleanValue("message")) {
				jsonList = JSON.parseArray(json.getString("data"),
						AppResourceBean.class);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
			// A parse error also shows the server-error view before the empty list is returned.
			promptHolder.setServieErrorView();
		} finally {

		}
		return jsonList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_network:
			// The network-settings prompt reloads if a network is up, and otherwise opens the
			// settings screen.
			if (PhoneUtils.isNetworkOk(getActivity())) {
				startHttp(true);
			} else {
				promptHolder.goToSettings(getActivity());
			}
			break;
		case R.id.btn_page:
		case R.id.friendly_prompt_view:
			startHttp(true);
			break;
		default:
			break;
		}
	}

	@Override
	public String getName() {
		// Fixed display title for this fragment.
		return "最新发现";
	}
}
