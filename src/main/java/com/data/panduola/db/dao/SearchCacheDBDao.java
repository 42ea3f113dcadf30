/*
 * Saves and reads two search histories, keyword rows and search result rows, in the xUtils
 * database of the application context, through one shared instance. Each save first reads every
 * stored row, trims the oldest rows once a threshold is reached, then saves or updates the new
 * rows. Database errors are logged, and the method then returns false or null.
 */
package com.data.panduola.db.dao;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.KeyWords;
import com.data.panduola.bean.SearchKeywordResult;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchCacheDBDao {

	private static SearchCacheDBDao instance = new SearchCacheDBDao();

	private DbUtils dao;
	private List<KeyWords> keysList;
	private List<SearchKeywordResult> allSearchList;

	public static SearchCacheDBDao getInstance() {
		return instance;
	}

	/**
	 * Each call asks DbUtils.create for a handle on the application context and stores it in dao,
	 * so every save and find reassigns this field.
	 */
	private DbUtils getDao() {

		dao = DbUtils.create(PanduolaApplication.appContext);
		return dao;
	}
	
	
	

	/**
	 * desc:历史搜索关键字
	 * 
	 */
	public boolean saveKeyWord(List<KeyWords> keywordsList) {

		try {
			if (keywordsList != null) {
				dao = getDao();
				// findAllKeyWords returns null when its query fails, and a null result skips the
				// trimming.
				List<KeyWords> dbkeylist = findAllKeyWords();
				//已存36条及以上时，删除较早的数据，只保留最后9条
				if (dbkeylist != null && dbkeylist.size() >= 36) {

					// With 40 stored rows this deletes indices 0 to 30, which is 31 rows. That
					// leaves 9 before the new rows are added.
					for(int i=0;i<dbkeylist.size()-9;i++){
						
						dao.delete(dbkeylist.get(i));
					}
					
				}
				dao.saveOrUpdateAll(keywordsList);
				return true;
			}

		} catch (DbException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * desc:查找历史搜索关键词
	 */
	public List<KeyWords> findAllKeyWords() {
		

		List<KeyWords> keyList = null;

		try {

			keyList = getDao().findAll(
					Selector.from(KeyWords.class));
			
		} catch (DbException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return keyList;
	}
	
	
	
	
	/**
	 * desc:全部搜索结果
	 * 
	 */
	public boolean saveAllSou(List<SearchKeywordResult> alllist) {

		try {
			if (alllist != null) {
				dao = getDao();
				List<SearchKeywordResult> dballlist = findAllSou();
				//已存12条及以上时，删除较早的数据，只保留最后6条
				if (dballlist != null && dballlist.size() >= 12) {

					// With 14 stored rows this deletes indices 0 to 7 and keeps 6.
					for(int i=0;i<dballlist.size()-6;i++){
						
						dao.delete(dballlist.get(i));
					}
					
				}
				dao.saveOrUpdateAll(alllist);
				return true;
			}

		} catch (DbException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * desc:查找全部搜索
	 */
	public List<SearchKeywordResult> findAllSou() {
		

		List<SearchKeywordResult> soulist = null;

		try {

			soulist = getDao().findAll(
					Selector.from(SearchKeywordResult.class));
			
		} catch (DbException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return soulist;
	}
	
	/**
	 * desc:查找前6条搜索结果
	 */
	public List<SearchKeywordResult> findAvailableAllSou() {
		
		
		List<SearchKeywordResult> allSouList = null;
		
		try {
			
			// The selector sets no ordering, so these are the first six rows in the order the
			// database returns them. With fewer than six rows, all are returned.
			allSouList = getDao().findAll(
					Selector.from(SearchKeywordResult.class).limit(6));
			
		} catch (DbException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return allSouList;
	}
	
}
