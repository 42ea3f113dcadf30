/*
 * Shows app downloads as an expandable list with two groups, in-progress downloads and finished
 * downloads, both read from the IAppDownload store that AppDownloadImpl.getInstance() returns.
 * init rebuilds both AppListviewBar groups from that store, and setAdapter wraps them in a new
 * AppDowloadManagerAdapter and expands every group. onCreate and each onResume run this pair, so
 * the screen reflects the store whenever it returns to the front. Each group begins with a
 * sentinel entry whose name and package are the mark string, and onDestroy asks the store to
 * remove rows matching that sentinel. The clear button opens a dialog that asks the adapter to
 * delete everything, with or without files.
 */
package com.data.panduola.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.data.panduola.R;
import com.data.panduola.adapter.AppDowloadManagerAdapter;
import com.data.panduola.bean.AppListviewBar;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterAppDownloadBean;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.engine.interf.IAppDownload;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @note app下载管理
 */
@ContentView(R.layout.activity_download_manage)
public class AppDownloadManagerActivity extends BaseActionBarActivity implements View.OnClickListener{

	
	
	@ViewInject(R.id.eblv_download)
	private ExpandableListView ebListView;
	@ViewInject(R.id.llyt_clear_download)
	private LinearLayout llytClearDownload;
	
	/**
	 * Set by init from AppDownloadImpl.getInstance() and shared with the adapter, which receives
	 * it in setAdapter.
	 */
	private IAppDownload dao;
	private AppDowloadManagerAdapter adapter;
	
	private AppListviewBar appDownloading;//下载中的应用列表
	private AppListviewBar appDownloadSuccess;//下载成功的应用列表
	private List<AppListviewBar> list;

	/**
	 * Sentinel text used as both name and package of the first entry in each group, and as the
	 * match value when onDestroy deletes rows.
	 */
	private String mark = "this is empty itme";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		setAdapter();
		
		llytClearDownload.setOnClickListener(this);
		
		
	}
	
 
	@Override
	protected void onResume() {

			// The lists are re-read on every resume; since onCreate has just built an adapter, the
			// first resume after creation builds lists and adapter a second time.
			init();
			if(adapter!=null){
				setAdapter();
				adapter.notifyDataSetChanged();
			}
		
		
		super.onResume();
		}
	
	@Override
	protected void onDestroy() {
		
		// Passes name and package conditions equal to mark, so the rows targeted are those
		// carrying the sentinel text.
		dao.removeAppDownloadByWhere(new ParameterAppDownloadBean("appName", "=",mark),
				new ParameterAppDownloadBean("appPackage", "=",mark));
		super.onDestroy();
	}
	
	
	    boolean isRemoveApk = true;
	    private void init() {
	    	dao = AppDownloadImpl.getInstance();
			appDownloading = new AppListviewBar(ValuesConfig.getStringConfig(R.string.appdownloadmanager_downloadingtask), getAppDownloading());
			appDownloadSuccess = new AppListviewBar(ValuesConfig.getStringConfig(R.string.appdownloadmanager_downloadhistory), getAppDownloadSuccess());

			
			
		}
	   
	    private void setAdapter(){
	    	
	    	// A fresh list on each call, so groups from an earlier init are dropped along with the
	    	// old adapter.
	    	list = new Vector<AppListviewBar>();
	    	
	    	list.add(appDownloading);
	    	list.add(appDownloadSuccess);
	    	// llytClearDownload is handed to the adapter so it can reach the clear button view.
	    	adapter = new AppDowloadManagerAdapter(this, list, dao, llytClearDownload);
	    	ebListView.setAdapter(adapter);
	    	// 展开前取得分组数，展开后getCount会包含子项
	    	int groupCount = ebListView.getCount();
	    	// With the two groups added above, groupCount is 2 and both groups open.
	    	for(int i=0;i<groupCount;i++){
	    		
	    		ebListView.expandGroup(i);
	    		
	    	}
	    	
	    }
	    
		
		
		
		private List<AppResourceBean> getAppDownloading() {
			List<AppResourceBean> appList = new ArrayList<AppResourceBean>();
			// Placeholder row placed first in the group; its timestamp is the current milliseconds
			// multiplied by 1000.
			AppResourceBean rb = new AppResourceBean();
			rb.setAppName(mark);
			rb.setAppPackage(mark);
			rb.setDownloadSuccessTime(System.currentTimeMillis()*1000);
			appList.add(rb);
			
			List<AppResourceBean> appList2 = dao.getAppDownloadingList();
			
			// An empty result from the store leaves the list holding only the sentinel.
			if(!ListUtils.isEmpty(appList2)){
				appList.addAll(appList2);
			}
			return appList;
		}
		private List<AppResourceBean> getAppDownloadSuccess() {
			List<AppResourceBean> appList = new ArrayList<AppResourceBean>();
			try {
				AppResourceBean rb = new AppResourceBean();
				rb.setAppName(mark);
				rb.setAppPackage(mark);
				rb.setDownloadSuccessTime(System.currentTimeMillis()*1000);
				appList.add(rb);
				List<AppResourceBean> alist = dao.getAppDownloadSuccessList();
				// If the store call throws, or addAll meets a null result, the catch keeps the
				// list with just the sentinel.
				appList.addAll(alist);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appList;
		}
		@Override
		protected String getName() {
			return "我的下载";
		}
		@Override
		protected Context getContext() {
			return this;
		}
		
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llyt_clear_download:
				showDialog();
				break;

			default:
				break;
			}
		}


		
		
		
		
		public void showDialog(){
			    new AlertDialog.Builder(this)
			            .setIcon(R.drawable.icon)
			            .setTitle(ValuesConfig.getStringConfig(R.string.app_name))
			            .setMessage(ValuesConfig.getStringConfig(R.string.remove_select))
			            .setPositiveButton(ValuesConfig.getStringConfig(R.string.remove_history), new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                   if(adapter!=null){
			                	   // The positive (remove history) button passes false and the
			                	   // negative (remove file) button passes true; both show the same
			                	   // toast afterwards.
			                	   adapter.delectAll(false);
			                   }
			            	displayDeleteToast();
			            }
			             }).setNegativeButton(ValuesConfig.getStringConfig(R.string.remove_file), new DialogInterface.OnClickListener() {
			                 @Override
			                 public void onClick(DialogInterface dialog, int which) {
			                	 
			                	 if(adapter!=null){
			                		 adapter.delectAll(true);
			                	 }           
			     	            displayDeleteToast();
			                 }
			             }).show();  
			}
		
		
		
		private void displayDeleteToast()  
		{  
			PromptManager.showToast(this, "删除安装包成功");
		}
		@Override
		public CharSequence getActivityTitle() {
			return getString(R.string.download_back);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Dismisses any popup the adapter opened so it does not stay on screen while the
			// activity is paused.
			PopupWindow mPopupWindow = adapter.getmPopupWindow();
			if(mPopupWindow!=null){
				adapter.getmPopupWindow().dismiss();
			}
		}
		
}
