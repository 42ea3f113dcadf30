/*
 * Shows one paged list of app resources in a drop-down list view, where the integer sign picks the
 * request endpoint (setPort), the column id sent with each request (getMenuId) and the title
 * (getName). startHttp packs the adapter, list view, data list, prompt view, paging state and
 * handler into a ParameterFragmentActivityBean and passes it to FragmentActivityUtils. Paging
 * changes come back as handler messages that set isLastData, advance pageIndex or request the next
 * page. Every click-driven reload first resets to page 1 with isLastData cleared. The view is
 * built once and reused on later onCreateView calls.
 */
package com.data.panduola.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.adapter.CommonListAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterFragmentActivityBean;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommFragment extends BaseHttpAsyncFragment implements View.OnClickListener{


	/**
	 * initAdapter and listViewListener use this right after the inflate helper in initContent,
	 * which is given this fragment.
	 */
	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	
	/**
	 * The same list instance goes to the adapter and to every ParameterFragmentActivityBean, so
	 * changes made to it show through the adapter.
	 */
	private List<AppResourceBean> dataList;
	
	//调用此界面的标识。
	private int sign;
	
	private ParameterFragmentActivityBean parameterBean;
	private FriendlyPromptViewUtils promptHolder;
	private View view;
	private CommonListAdapter adapter;
	/**
	 * Paging state: message 3 sets this to true, and each click-driven reload sets it back to
	 * false.
	 */
	private boolean isLastData=false;
	/**
	 * Starts at 1 and is reset to 1 by initContent and by each click-driven reload; message 4
	 * advances it by one.
	 */
	private int pageIndex=1;
	
	
	/**
	 * @param sign 调用此界面的标识。
	 * @return  
	 */
	public static CommFragment newInstance(int sign){
		// Goes through the one-argument constructor so that sign is also stored in the arguments.
		CommFragment appSoar = new CommFragment(sign);
		return appSoar;
	}
	
	/**
	 * sign is also kept in the arguments, from which a fragment that Android re-creates through
	 * the empty constructor reads it back.
	 */
	public CommFragment() {
	}

	public CommFragment(int sign){
		this.sign = sign;
		Bundle args = new Bundle();
		args.putInt("sign", sign);
		setArguments(args);
	}
	
	
	@Override
	public void onClick(View v) {
		// Both the prompt view and the network-settings button reload from page 1; the settings
		// button does so only when the network is up.
		switch (v.getId()) {
		case R.id.friendly_prompt_view:
			isLastData=false;
			pageIndex=1;
			startHttp(true);
			break;
		case R.id.setting_network:
			if(PhoneUtils.isNetworkOk(getActivity())){
				isLastData=false;
				pageIndex=1;
				startHttp(true);
			 }else{
				// With no network, the user is sent to the system settings instead.
				promptHolder.goToSettings(getActivity());
			}
         break;
		default:
			break;
		}
	}
	
	/**
	 * Callback for messages sent back with the bean: 1 marks the list as fully loaded, 2 loads the
	 * next page, 3 sets isLastData and 4 advances pageIndex.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FragmentActivityUtils.setIsLastData(listView);
				break;
			case 2:
				// false is passed as isStartLoad, unlike the first load and the click reloads,
				// which pass true.
				startHttp(false);
				break;
			case 3:
				isLastData=true;
				break;
			case 4:
				pageIndex++;
				break;
			}
			return true;
		}
	});
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Requires arguments, which the one-argument constructor always sets; this restores
			// sign after Android re-creates the fragment.
			sign = getArguments().getInt("sign");
			// 已创建过的view先从原父容器中移除再复用
			if(view!=null){
				ViewParent pView = view.getParent();
				  if(pView!=null){
					  ViewGroup vg = (ViewGroup)pView;
					  vg.removeView(view);
				  }
				  // A reused view keeps its loaded list, and no new request is sent.
				  return view;
			}
			initContent(inflater);
			// Only the first creation loads page 1 or shows the network error view.
			if(PhoneUtils.isNetworkOk(getActivity())){
				startHttp(true);
		    }else{
				promptHolder.setNetWorkErrorView();
	        }
			return view;
		}
	 /**
	  * 设置参数
	  * @return
	  */
	 private List<NameValuePair> setNameValuePair(){
		 // The helper supplies the base parameters; pageIndex is sent as text, so page 3 becomes
		 // "3".
		 List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(getActivity());
		 list.add(new BasicNameValuePair("pageIndex",pageIndex+""));
		 list.add(new BasicNameValuePair("columnId",getMenuId()));
		 return list;
	 }
	 /**
	  * 得到当前菜单id
	  */
	 private String getMenuId() {
		 String str = null;
		 // Signs 2, 3, 4, 5 and 7 map to fixed column ids; any other sign leaves the result null.
		 switch (sign) {
		 case 2:
			 str = "326D4100-33A9-4F48-9626-1752C43ECD5B";
			 break;
		 case 3:
			 str = "5DECAF46-6BA8-415C-BE77-2D318F302222";
			 break;
		 case 4:
			 str = "7FD1582C-0F43-4C74-ABC4-5266B50A4A78";
			 break;
		 case 5:
			 str = "107EC582-0A4E-4B24-A511-689270DBD527";
			 break;
		 case 7:
			 str = "093EB575-19C9-4A85-A82D-FDEF6B4BFA37";
			 break;
		 }
		 return str;
	 }
	 /**
	  * 得到当前菜单名称
	  */
	 @Override
	 public String getName() {
		 String str = "";
		 // Same sign cases as getMenuId; any other sign gives an empty name.
		 switch (sign) {
		 case 2:
			 str = "热门应用";
			 break;
		 case 3:
			 str = "最新游戏";
			 break;
		 case 4:
			 str = "上升最快";
			 break;
		 case 5:
			 str = "装机必备";
			 break;
		 case 7:
			 str = "汉化专区";
			 break;
		 }
		 return str;
	 }

	private void initContent(LayoutInflater inflater) {
		pageIndex = 1;
		// The view must exist before the prompt view and adapter are set up below.
		this.view=InflaterUtils.setInjectInflaterDropListview(this,inflater, null);
		promptHolder=FriendlyPromptViewUtils.initPromptView(this, view);
		initAdapter();
	    listViewListener();
	}
	/**
	 * 监听listView是否拖动
	 */
	public void listViewListener(){
	        // On load-more, the handler and the current isLastData value go to
	        // FragmentActivityUtils.setLoadMore.
	        listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
				
				@Override
				public void onLoadMore() {
				    //加载更多
		            FragmentActivityUtils.setLoadMore(handler, isLastData);
				}
			});
	     }
	private void initAdapter() {
		// Pull-to-refresh is turned off, so new pages arrive only through load-more.
		listView.setCanRefresh(false);
		dataList = new ArrayList<AppResourceBean>();
		adapter = new CommonListAdapter(getActivity(), dataList,sign,"", listView);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	/**
	 * 开始Http请求 发送消息去处理结果
	 */
	private void startHttp(boolean isStartLoad){
		// Builds a new bean on each call; isLastData and pageIndex are passed by value, so the
		// bean keeps the values they hold at this moment.
		parameterBean = new ParameterFragmentActivityBean(adapter, listView, dataList,
				promptHolder, isLastData,setPort(sign),
				isStartLoad, setNameValuePair(), pageIndex,handler);
		FragmentActivityUtils.startHttp(parameterBean);
	}
	
	/**
	 * 设置Port值,根据传进来的type不同
	 */
	private StringBuffer setPort(int sign){
		// Signs 2, 3 and 4 use the leaderboard endpoint, 5 and 7 use the banner list, and any
		// other sign returns null.
		StringBuffer mHttp = null;
    	switch (sign) {
		case 2://热门应用
			mHttp = ConstantValue.APP_AND_GAME_LEADERBOARD;
			break;
		case 3://最新游戏
			mHttp = ConstantValue.APP_AND_GAME_LEADERBOARD;
			break;
		case 4://上升最快
			mHttp = ConstantValue.APP_AND_GAME_LEADERBOARD;
			break;
		case 5://装机必备
			mHttp = ConstantValue.BANNER_LIST;
			break;
		case 7://汉化专区
			mHttp = ConstantValue.BANNER_LIST;
			break;
		}
    	return mHttp;
	}

	
}
