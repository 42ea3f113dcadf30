/*
 * Shows a paged list of apps for one category, whose id and title come from the "id" and "name"
 * intent extras. Each request packs the adapter, list, data list, prompt view, paging state and
 * handler into a ParameterFragmentActivityBean for FragmentActivityUtils.startHttp. Handler
 * messages 1 to 4 come back to mark the list finished, fetch again, set isLastData or advance
 * pageIndex. Network broadcasts, the retry prompt and the settings button reset paging to page 1
 * and reload. Pull-down refresh is off, so further pages come only from load-more.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.adapter.GameCategroyDetailsAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterFragmentActivityBean;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseSherlockFragmentActivity;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 游戏分类下的列表界面
 */
@ContentView(R.layout.drop_listview)
public class GameCategoryDetailsActivity extends BaseSherlockFragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	
	private ParameterFragmentActivityBean parameterBean;
	
	private FriendlyPromptViewUtils promptHolder;
	
	private GameCategroyDetailsAdapter adapter;
	
	private List<AppResourceBean> dataList;
	
	/**
	 * Set by message 3 and passed to each request and to setLoadMore; reset to false together with
	 * pageIndex on every reload.
	 */
	private boolean isLastData = false ;
	
	/**
	 * Page number sent as "pageIndex"; starts at 1 and is advanced only by message 4.
	 */
	private int pageIndex = 1 ;
	
	/**
	 * Extras are read first so id is set for the first request, and ViewUtils.inject must run
	 * before initContent because listView is an injected field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntentValue();
		ViewUtils.inject(this);
		initContent(getLayoutInflater());
		startHttp(true);
		
		registerNetChangedRecervier();
	}

	/**
	 * Kept so onDestroy can unregister the receiver registered in onCreate.
	 */
	private IntentFilterUtils m_IntentFilterUtils;

	@Override
	protected void onDestroy() {
		m_IntentFilterUtils.unregister(this);
		super.onDestroy();
	}

	private void registerNetChangedRecervier() {
		m_IntentFilterUtils = new IntentFilterUtils(){
			
			@Override
			public NetStateChangedReceiver getNetStateChangedReceiver() {
				return new NetStateChangedReceiver(){
					@Override
					public void onReceive(Context context, Intent intent) {
						// Any network state broadcast triggers a full reload with the loading bar,
						// from the first page.
						handleOnNetStateChanged();
					}
					@Override
					public void handleOnNetStateChanged() {
						pageIndex = 1;
						isLastData = false ;
						startHttp(true);
					}
				};
			}
		};
		m_IntentFilterUtils.register(GameCategoryDetailsActivity.this);
	}

	@Override
	protected void onResume() {
		// Runs each time the page returns to the front, passing the current adapter and prompt
		// view.
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}
	
	/**
	 * 获取Intent的值
	 */
	private void getIntentValue() {
		actionBarName = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
	}
	
	/**
	 * 处理页面内容
	 * @param inflater 填充器
	 */
	private void initContent(LayoutInflater inflater) {
		pageIndex = 1 ;
		promptHolder = FriendlyPromptViewUtils.initPromptView(this,this);
		initAdapter();
		listViewListener();
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Pull-down refresh is disabled; only load-more at the bottom stays active.
		listView.setCanRefresh(false);
		dataList = new ArrayList<AppResourceBean>();
		adapter = new GameCategroyDetailsAdapter(this, dataList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 给ListView加载监听器
	 */
	public void listViewListener() {
		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Passes the current isLastData, so the helper knows whether more pages remain.
				FragmentActivityUtils.setLoadMore(handler, isLastData) ;
			}
		});
	}
	
	/**
	 * 处理联网请求
	 * @param isStartLoad 是否启动加载条
	 */
	private void startHttp(boolean isStartLoad) {
		// Each call builds a new bean with the current pageIndex and isLastData, so callers reset
		// paging before calling, as onClick and the receiver do.
		parameterBean = new ParameterFragmentActivityBean(adapter, listView, dataList, promptHolder ,
				isLastData, ConstantValue.APP_AND_GAME_CATEGROY_DETAILS,
				isStartLoad,setNameValuePair(), pageIndex,handler);
		FragmentActivityUtils.startHttp(parameterBean);
	}

	/**
	 * 填充请求数据的参数
	 * @return  返回填充好的参数
	 */
	private List<NameValuePair> setNameValuePair() {
		// Base parameters plus page and category, e.g. page 3 adds "pageIndex"="3" and
		// "categoryId" set to the id extra.
		List<NameValuePair> pairs = BaseListItemHolderUtils.setBaseNameValuePair(this);
		pairs.add(new BasicNameValuePair("pageIndex",pageIndex + ""));
		pairs.add(new BasicNameValuePair("categoryId",id));
		return pairs;
	}
	
	/* (非 Javadoc)
	* <p>Title: onClick</p>
	* <p>Description: 点击事件</p>
	* @param v  点击的控件
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
	 
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			// With a working network it reloads page 1 without the loading bar; otherwise it opens
			// the network settings.
			case R.id.setting_network://点击设置网络
				if (PhoneUtils.isNetworkOk(this)) {
					pageIndex = 1 ;
					isLastData = false ;
					startHttp(false);
				} else {
					promptHolder.goToSettings(this);
				}
				break;
				
			case R.id.friendly_prompt_view://刷新加载
				pageIndex = 1 ;
				isLastData = false ;
				startHttp(true);
				break;
		}
	}
	
	/**
	 * Callback for the requests; each case only changes paging state or starts a request, and
	 * unknown codes are ignored but still reported handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1://设置已是最后一页
					FragmentActivityUtils.setIsLastData(listView);
					break;
					
				case 2://继续请求
					startHttp(false);
					break;
					
				case 3://标记没有更多数据
					isLastData = true ;
					break;
					
				case 4://设置当前页
					pageIndex ++ ;
					break;
			}
			return true;
		}
	});

	@Override
	public CharSequence getActivityTitle() {
		// The title comes from the "name" extra, or an empty string when it is absent.
		return StringUtils.defaultString(getIntent().getStringExtra("name"));
	}
}
