/*
 * Sends list requests for a column or a fixed category and caches each raw response in the
 * AppStartGet table. A start method first calls a setNameValuePair variant, which fills the static
 * fields listappname and clounm. lodingHttpDb then reads those fields, so the setter must run
 * before each send. On success the response string is kept in the static listapp, one entry per
 * column, and the whole list is written to the database. A handler message whose what equals i
 * follows. startHttpFromDb later reads a cached response back, parses it and refreshes the UI.
 */
package com.data.panduola.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.cache.AppStartGet;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownLoadPager {
	
	/**
	 * This field is private and never assigned, so every columnId request sends pageIndex 1.
	 */
	private static int pageIndex = 1;
	/**
	 * listappname and clounm are shared state. Each holds the result of the most recent
	 * setNameValuePair call, and it stays there until the next call replaces it.
	 */
	static List<org.apache.http.NameValuePair> listappname;
	private static String clounm = null;
	int i = 1; 
	public static List<AppStartGet> listapp = new ArrayList<AppStartGet>();
	public static void startHttp(StringBuffer url,final boolean isStartLoad,final HttpUtils m_HttpUtils,final Handler handler,final int i,final String columnId,final Context context){
		
		// When i is 1 nothing is sent and the handler gets no message.
		if(i!=1){
			setNameValuePair(columnId);
			lodingHttpDb(m_HttpUtils, url.toString(), columnId, url, handler, i, PanduolaApplication.appContext);
		}
		
	}
	public static void startHttpGame(StringBuffer url,final boolean isStartLoad,final HttpUtils m_HttpUtils,final Handler handler,final int i,final String columnId,final Context context){
		
			// The game and app variants ignore columnId when they build the parameters. clounm
			// becomes their fixed categoryId, so the cached row is keyed by that constant and not
			// by the columnId argument.
			setNameValuePair();
			lodingHttpDb(m_HttpUtils, url.toString(), columnId, url, handler, i, PanduolaApplication.appContext);
		
	}
	public static void startHttpApp(StringBuffer url,final boolean isStartLoad,final HttpUtils m_HttpUtils,final Handler handler,final int i,final String columnId,final Context context){
		
		setNameValuePairApp();
		lodingHttpDb(m_HttpUtils, url.toString(), columnId, url, handler, i, PanduolaApplication.appContext);
	
}
	
		private static List<org.apache.http.NameValuePair> setNameValuePair(String columnId){
			List<org.apache.http.NameValuePair> list = BaseListItemHolderUtils
					.setBaseNameValuePair(PanduolaApplication.appContext);
			list.add(new BasicNameValuePair("pageIndex",
					new String(pageIndex + "")));
			list.add(new BasicNameValuePair("columnId", columnId));
			clounm =columnId;
			listappname = list;
			return list;
		}
		
		public static RequestParams httpParams(StringBuffer url,List<NameValuePair> list){
			RequestParams emailRequestParams = new RequestParams();
			emailRequestParams.addQueryStringParameter(list);
			return emailRequestParams;
		}
		private static List<org.apache.http.NameValuePair> setNameValuePair(){
			List<org.apache.http.NameValuePair> list = BaseListItemHolderUtils
					.setBaseNameValuePair(PanduolaApplication.appContext);
			list.add(new BasicNameValuePair("categoryId", "E389D007-B329-464D-8D09-414EA4AAC09D"));
			clounm ="E389D007-B329-464D-8D09-414EA4AAC09D";
			listappname = list;
			return list;
		}
	
		private static List<org.apache.http.NameValuePair> setNameValuePairApp(){
					List<org.apache.http.NameValuePair> list = BaseListItemHolderUtils
							.setBaseNameValuePair(PanduolaApplication.appContext);
					list.add(new BasicNameValuePair("categoryId", "7AB4C3A3-095D-4E5B-B122-8A77B066D801"));
					clounm ="7AB4C3A3-095D-4E5B-B122-8A77B066D801";
					listappname = list;
					return list;
		}
		public static void lodingHttpDb(HttpUtils m_HttpUtils,final String url,final String columnId,StringBuffer urlapp,final Handler handler,final int i,final Context appContext){
			// clounm is copied now, so the callback records this request's column even if a later
			// setter call changes clounm before the response arrives.
			final String column = clounm;
			m_HttpUtils.send(HttpRequest.HttpMethod.POST, url,
					                  HttpRequestUtils.httpParams(urlapp,listappname) , new RequestCallBack<String>(appContext) {

						@Override
						public void onStart() {
							super.onStart();
							LoggerUtils.i("------->>onStart()");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoggerUtils.i("------->>onSuccess()");
							AppStartGet appstartpage = new AppStartGet();
							appstartpage.setUrlpage(url);
							// The raw response text is cached unparsed. startHttpFromDb parses it
							// only when the page is shown from the database.
							appstartpage.setCountpage(responseInfo.result.toString());
							appstartpage.setColumnId(column);
							// listapp is static and keeps one response per column. saveCountList
							// deletes the table and saves the whole list, so every kept response
							// is saved again each time.
							for (int k = listapp.size() - 1; k >= 0; k--) {
								if (TextUtils.equals(column, listapp.get(k).getColumnId())) {
									listapp.remove(k);
								}
							}
							listapp.add(appstartpage);
								saveCountList(listapp);
							// The message goes out after the save, so a handler that reads the
							// database sees this response. Its what field tells the handler which
							// request i finished.
							if(handler!=null)
							{
							Message massage = new Message();
							massage.what = i;
							handler.sendMessage(massage);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LoggerUtils.i("------->>onFailure()");

						}
					});
		}
		
		/**
		 * The argument is matched against the columnId column and only the first matching row is
		 * used. When the lookup returns null or an empty list, nothing happens.
		 */
		public static void startHttpFromDb(ParameterFragmentActivityBean bean,String url){
			
				List<AppStartGet> list = getCountList1(url);
				if(list!=null && !list.isEmpty()){
					 AppStartGet appstart = list.get(0);
					 String count = appstart.getCountpage();
					 List<AppResourceBean> jsonList = FragmentActivityUtils.analysisJSON(count, bean);
					 FragmentActivityUtils.refreshDataAndUI(jsonList, bean);
				}
				
		}
		/**
		 * This saves one row without deleting any, so rows can pile up. saveCountList, by
		 * contrast, replaces the table's contents.
		 */
		public static void saveCount(String url,String responseInforesult,String columnId){
			List<AppStartGet> jsonList1 = new ArrayList<AppStartGet>();
			AppStartGet appstartpage = new AppStartGet();
			appstartpage.setUrlpage(url);
			appstartpage.setCountpage(responseInforesult);
			appstartpage.setColumnId(columnId);
			jsonList1.add(appstartpage);
			DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
			try {
				if(dao.tableIsExist(AppStartGet.class)){
					AppStartGet object = dao.findFirst(AppStartGet.class);
					dao.save(appstartpage);
				}else{
					dao.save(appstartpage);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Every existing row is deleted and then the whole list is saved. A DbException is printed
		 * and not rethrown.
		 */
		public static void saveCountList(List<AppStartGet> jsonList1){
			DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
			try {
				if(dao.tableIsExist(AppStartGet.class)){
					dao.deleteAll(AppStartGet.class);
					dao.saveAll(jsonList1);
				}else{
					dao.saveAll(jsonList1);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Returns null if the query throws a DbException; otherwise it returns the matching rows,
		 * which may be an empty list.
		 */
		public static List<AppStartGet> getCountList1(String columnId){
			DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
			List<AppStartGet> getappstart =null;
			try {
				getappstart= dao.findAll(Selector.from(AppStartGet.class).where("columnId", "=", columnId));
			} catch (DbException e) {
				e.printStackTrace();
			}
			 return getappstart;
		}
		public static AppStartGet getCount(String url){
			DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
			AppStartGet appstartpage = null;
			try {
				appstartpage = dao.findFirst(AppStartGet.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			 return appstartpage;
		}
		/**
		 * Filters on the urlpage column rather than columnId, and returns null on a DbException.
		 */
		public static List<AppStartGet> getCountList(String url){
			DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
			 List<AppStartGet> getappstart =null;
			try {
				 getappstart = dao.findAll(Selector.from(AppStartGet.class).where("urlpage", "=", url));
				
			} catch (DbException e) {
				e.printStackTrace();
			}
			return getappstart;
		}	
}
