/*
 * Caches server responses in the local database and reads them back. StartUpdateCache posts to
 * each URL synchronously, wraps every non-empty response body in an AppCacheEntity whose id comes
 * from GetCacheKeyFromUrl, and writes the batch through DbUtils. GetAppCache derives the same key
 * from a URL and returns the stored body, so a read matches only a URL whose path name, pageIndex
 * and column or category id give the same key.
 */
package com.lidroid.xutils.http;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.cache.AppCacheEntity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class AppLocalCacheManager {
    Context m_context;
    /**
     * Collects every key cached by this instance across calls; nothing here clears it.
     */
    ArrayList<String> lstID = new ArrayList<>();
    public AppLocalCacheManager(Context context)
    {
    	m_context = context;
    }
    /*
     * 更新信息到缓存列表。
     * 1.依赖Http框架同步访问机制。
     * 2.依赖SQLite framework 操作机制。
     * */
    public void StartUpdateCache(List<String> requestTask) {
    	// A null or empty list does nothing.
    	if(requestTask!=null&&requestTask.size()>0)
    	{
    		ArrayList<AppCacheEntity> listAppCache = new ArrayList<AppCacheEntity>();
    		for(String reqUrl:requestTask)
        	{
        		HttpUtils _HttpUtils = new HttpUtils();
        		ResponseStream resStream;
        		String strJson="";
        		try {
        			resStream = _HttpUtils.sendSync(HttpRequest.HttpMethod.POST,reqUrl);
        			if(resStream!=null)
        			{
        				// strJson stays empty when the stream is null or the request throws, so
        				// that URL is skipped below.
        				strJson = resStream.readString();
        			}						
				} catch (Exception e) {
					e.printStackTrace();
				}
        		if(!TextUtils.isEmpty(strJson))
        		{
        			AppCacheEntity _AppCacheEntity = new AppCacheEntity();
            		_AppCacheEntity.id = GetCacheKeyFromUrl(reqUrl);
            		_AppCacheEntity.JsonStr=strJson;
            		lstID.add(_AppCacheEntity.id);
            		listAppCache.add(_AppCacheEntity);
        		} 
        	}
    		DbUtils dao;
			try{
			    // No database work happens when no request produced a body.
			    if (listAppCache.size()<1){
			        return;
                }
				dao = DbUtils.create(m_context);
				boolean hasExist = dao.tableIsExist(AppCacheEntity.class);
				// When the table exists, rows are inserted or replaced through saveOrUpdateAll;
				// otherwise the rows are inserted with saveAll.
				if(hasExist){
					dao.saveOrUpdateAll(listAppCache);
				}else{
					dao.saveAll(listAppCache);
				}
			}catch(DbException e){
				e.printStackTrace();
			}
    	}
    }
    
    /*
     * 由请求地址生成缓存键：接口名 + pageIndex + columnId/categoryId
     * */
    String GetCacheKeyFromUrl(String Url)
    {
    	// Joins the last path segment, pageIndex and the column or category id, e.g.
    	// ".../api/getList?pageIndex=2&columnId=7" gives "getList27". A URL with no '?' after
    	// position 0 gives "", a query without '&' gives only the path segment, and pageIndex
    	// defaults to "0".
    	String retStr="";
    	String strPI = "pageIndex";
    	String StrColumn = "columnId";
    	String strCategory = "categoryId";
    	if(!TextUtils.isEmpty(Url))
		{
    		String cWH="?";
    		int idx =  Url.indexOf(cWH);
			if(idx>0)
			{
				String[] arrStr = Url.split("["+cWH+"]");
				String cXG="/";
				idx = arrStr[0].lastIndexOf(cXG);
				if(idx>0)
				{
					retStr = arrStr[0].substring(idx+1);
				}
			
				String strParam= arrStr[1];
				String cAnd ="&";
				String pageIndex="0";
				String ColumnID="";
				if(strParam.indexOf(cAnd)>0)
				{
					arrStr = strParam.split(cAnd);
					for(String strItem:arrStr)
					{
						if(strItem.startsWith(strPI))
						{
							pageIndex= strItem.substring(strPI.length()+1);
						}
						if(strItem.startsWith(StrColumn))
						{
							ColumnID= strItem.substring(StrColumn.length()+1);
						}
						// Column and category ids share ColumnID, so whichever comes last in the
						// query is used.
						if(strItem.startsWith(strCategory))
						{
							ColumnID= strItem.substring(strCategory.length()+1);
						}
					}
					retStr = retStr+pageIndex+ColumnID;
				}
			}
		}
    	return retStr;
    }
    /*
     * 读取请求对应的缓存数据
     * */
    public String GetAppCache(String url)
    {
    	// Returns an empty string when no row has the key or the query fails; url must not be
    	// null, since contains is called on it.
    	String result ="";
    	String id = GetCacheKeyFromUrl(url);
		DbUtils dao;
		if(url.contains("oneMenuProductGetCategory")){
			int i = 3;
			int k =i+3;
			int i1 = k+1;
		}
		AppCacheEntity RetEnty = null;
		try {
			dao = DbUtils.create(m_context);
			RetEnty =dao.findFirst(Selector.from(AppCacheEntity.class).where("id","=",id));
		} catch (DbException e) {
			e.printStackTrace();
		}
    	if(RetEnty!=null)
    	{
    		result = RetEnty.getJsonStr();
    	}
    	return result;
    }
}
