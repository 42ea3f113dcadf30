/*
 * Shows one topic's apps as a paged list under a header view. onCreate reads "sign", builds the
 * prompt view, header, adapter and load-more listener, then requests page 1 from the first-list
 * URL; later pages come from the more-list URL through the handler. analysisJSON and fillBean turn
 * each response into rows, and on page 1 also into the header bean, while clearing old rows.
 * refreshDataAndUI then shows the rows, and setPageIndex either advances pageIndex or sets
 * isLastData. These callbacks share pageIndex, isLastData, dataList and subjecHeadBean, and every
 * retry path resets them to page 1.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.adapter.CommonListAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.BoutiqueSubjectBean;
import com.data.panduola.engine.impl.NotificationImpl;
import com.data.panduola.ui.fragment.base.BaseSherlockFragmentActivityTow;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.BoutiqueSubjectDetailsHeadHolder;
import com.data.panduola.ui.utils.DropDownlistViewUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.utils.VisibilityUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.drop_listview)
public class BoutiqueSubjectDetailsActivity extends BaseSherlockFragmentActivityTow implements View.OnClickListener{

	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	private FriendlyPromptViewUtils promptHolder;
	private View headView;
	private CommonListAdapter adapter;
	private List<AppResourceBean> dataList;
	private BoutiqueSubjectBean subjecHeadBean;
	private int sign;
	private boolean isLastData = false;
	private int pageIndex = 1;
	private BoutiqueSubjectDetailsHeadHolder headHoler = null;

	/**
	 * Message codes: 1 marks the list view as at its end, 2 fetches the next page without the
	 * start-load prompt, 3 sets isLastData and 4 advances pageIndex.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FragmentActivityUtils.setIsLastData(listView);
				break;
			case 2:
				startHttp(ConstantValue.BOUTIQUE_SUBJECT_DETAILS_MORE_LIST, false);
				break;
			case 3:
				isLastData = true;
				break;
			case 4:
				pageIndex++;
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	public void onResume() {
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate so it applies to the views the activity
		// creates.
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		// Injection fills listView from the @ContentView layout; initContent needs it and must
		// come after.
		ViewUtils.inject(this);

		// Pushes and banners pass no "sign"; their list statistics then name no page.
		sign = NumberUtils.toInt(getIntent().getStringExtra("sign"));
		initContent(getLayoutInflater());
		// Only this first load passes true for isStartLoad; reloads from the prompt view pass
		// false.
		startHttp(ConstantValue.BOUTIQUE_SUBJECT_DETAILS_FIRST_LIST, true);
	}

	private void initContent(LayoutInflater inflater) {
		pageIndex = 1;

		promptHolder = FriendlyPromptViewUtils.initPromptView(this, this);

		initHeadItemView(inflater);
		initAdapter();
		listViewListener();

		// pushId is inherited from the base activity.
		NotificationImpl.getInstance().sendPushStatistics(pushId, this);
	}

	private void initHeadItemView(LayoutInflater inflater) {

		headHoler = new BoutiqueSubjectDetailsHeadHolder();
		headView = InflaterUtils.setInjectInflaterView(headHoler,inflater,R.layout.boutique_subject_details_head);
		// The header's top type title row is always hidden on this screen.
		headHoler.rllyTopTypeTitle.setVisibility(View.GONE);
	}


	public void listViewListener() {//列表加载更多监听

		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// isLastData is read at each load-more event, so the helper sees the value
				// setPageIndex last stored.
				FragmentActivityUtils.setLoadMore(handler, isLastData);
			}
		});
	}

	private void startHttp(StringBuffer url, boolean isStartLoad) {

		// No request is sent when the helper returns false.
		if (HttpRequestUtils.startHttpPrepare(promptHolder, listView, isStartLoad))
			lodingHttp(url, setNameValuePair());
	}

	private void initAdapter() {

		// Pull-to-refresh is off; new pages arrive only through load-more.
		listView.setCanRefresh(false);

		// This empty bean is a placeholder; analysisJSON resets it on every page-1 response.
		subjecHeadBean = new BoutiqueSubjectBean();
		dataList = new ArrayList<AppResourceBean>();

		// sign goes to the adapter; an absent extra gives 0 through NumberUtils.toInt.
		adapter = new CommonListAdapter(this, dataList, sign, "", listView);
		listView.setAdapter(adapter);
	}

	private List<NameValuePair> setNameValuePair() {

		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(this);
		// The page number is sent as text, for example "2" for the second page. id is an inherited
		// field.
		list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		list.add(new BasicNameValuePair("specialTopicId", id));

		return list;
	}

	private void lodingHttp(StringBuffer url, List<NameValuePair> list) {

		// A new HttpUtils object is made for each request.
		HttpUtils http_long = new HttpUtils();
		http_long.send(HttpRequest.HttpMethod.POST, url.toString(), HttpRequestUtils.httpParams(url, list),
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LoggerUtils.i("------->>onStart()");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("------->>onSuccess()");
				List<AppResourceBean> jsonList = analysisJSON(responseInfo.result);
				refreshDataAndUI(jsonList);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				LoggerUtils.i("------->>onFailure()");
				// pageIndex and isLastData are left as they were, so tapping the prompt view
				// starts again from page 1.
				promptHolder.setServieErrorView();
			}
		});
	}

	/**
	 * 刷新数据、UI
	 */
	private void refreshDataAndUI(List<AppResourceBean> jsonList) {

		boolean haveData = false;
		// The header shows only for page 1 and only when parsing produced a bean. Removing it
		// before adding stops it from appearing twice when page 1 is reloaded.
		if (pageIndex == 1) {

			if (subjecHeadBean != null) {

				listView.removeHeaderView(headView);
				listView.addHeaderView(headView);
				headHoler.fillData(subjecHeadBean, this, HttpRequestUtils.requestHttpImage());
				haveData = true;
			}
		}

		// New rows are appended; for page 1, fillBean has already cleared the old rows.
		if (!ListUtils.isEmpty(jsonList)) {

			dataList.addAll(jsonList);
			adapter.notifyDataSetChanged();
			haveData = true;
		}

		// Either a header or at least one row counts as data; with neither, the empty view is
		// shown.
		if (haveData) {

			promptHolder.setFriendlyPromptView(false);
			VisibilityUtils.setVisible(listView);

		} else

			promptHolder.setEmptyView();

		// This runs after the page-1 checks above, so those checks still saw the page number that
		// was requested.
		setPageIndex(jsonList);
		DropDownlistViewUtils.setOnComplete(listView);
	}

	/**
	 * 设置pageIndex
	 */
	private void setPageIndex(List<AppResourceBean> jsonList) {

		if (!ListUtils.isEmpty(jsonList)) {

			// The page size is 10. With 10 rows, pageIndex goes from 1 to 2; with 7 rows,
			// isLastData is set and pageIndex stays. A null or empty list also sets isLastData.
			if (jsonList.size() < Integer.parseInt("10"))
				isLastData = true;
			else
				++pageIndex;

		} else
			isLastData = true;
	}

	/**
	 * 解析数据
	 */
	private List<AppResourceBean> analysisJSON(String result) {

		List<AppResourceBean> jsonList = new ArrayList<AppResourceBean>();
		// Clearing the bean means a page-1 response that is empty or fails to parse leaves no
		// stale header.
		if (pageIndex == 1)
			subjecHeadBean = null;
		try {
			try {

				LoggerUtils.i("------------json = " + result);
				JSONObject json = JSON.parseObject(result);
				// getBooleanValue returns false when "message" is missing, so no rows are read.
				Boolean haveData = json.getBooleanValue("message");

				if (haveData)
					fillBean(jsonList, json);

			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
				promptHolder.setServieErrorView();
			}
		} catch (Throwable e) {

		}
		return jsonList;
	}

	/**
	 * 填充bean
	 */
	private void fillBean(List<AppResourceBean> jsonList, JSONObject json) {

		// On page 1, "data" is an object holding the rows and the header under their bean labels;
		// on later pages "data" is the row array itself.
		if (pageIndex == 1) {

			JSONObject dataJson = JSON.parseObject(json.getString("data"));
			jsonList.addAll(JSON.parseArray(dataJson.getString(AppResourceBean.label), AppResourceBean.class));

			subjecHeadBean = JSON.parseObject(dataJson.getString(BoutiqueSubjectBean.label), BoutiqueSubjectBean.class);
			// Old rows are cleared only after both parses succeed, so a parse error keeps the
			// previous rows.
			dataList.clear();

		} else
			jsonList.addAll(JSON.parseArray(json.getString("data"), AppResourceBean.class));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.friendly_prompt_view:

			// Tapping the prompt view reloads page 1 with load-more re-enabled.
			pageIndex = 1;
			isLastData = false;
			startHttp(ConstantValue.BOUTIQUE_SUBJECT_DETAILS_FIRST_LIST, false);
			break;

		case R.id.setting_network:

			// Without a network, the user is sent to the settings screen instead of retrying.
			if (PhoneUtils.isNetworkOk(this)) {

				pageIndex = 1;
				isLastData = false;
				startHttp(ConstantValue.BOUTIQUE_SUBJECT_DETAILS_FIRST_LIST, false);

			} else
				promptHolder.goToSettings(this);
			break;
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		// The title and getName both use the same string resource.
		return ValuesConfig.getStringConfig(R.string.subject_details);
	}

	@Override
	protected String getName() {
		return ValuesConfig.getStringConfig(R.string.subject_details);
	}
	@Override
	protected Context getContext() {
		return this;
	}
}
