/*
 * Looks up stored AppStartGet rows by a column or category id through DbUtils. getResponResult
 * pulls the id out of a request string with getCategoryOrColumnId, then passes it to
 * getAppstartList, which returns the countpage of the first matching row. The extracted id is also
 * kept in the static columnId field, shared by every caller.
 */
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.cache.AppStartGet;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class HttpGetResponse {
	/**
	 * Holds the last extracted id; it keeps its previous value when a string contains neither key.
	 */
	public static String columnId = null;

	/**
	 * 
	 * @param columnId
	 *            栏目或者分类Id
	 * @param context
	 *            获取数据库实例
	 * 
	 */
	public static List<AppStartGet> getLoaclData(String columnId, Context context) {
		DbUtils dao = DbUtils.create(context);
		List<AppStartGet> getappstart = null;
		try {
			// Returns null when the query throws DbException.
			getappstart = dao.findAll(Selector.from(AppStartGet.class).where("columnId", "=", columnId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return getappstart;

	}

	/**
	 * 判断cateOrcolu,是分类Id还是栏目Id
	 * 
	 * @param cateorcolu
	 *            分类或栏目Id
	 */
	public static String getCategoryOrColumnId(String cateorcolu) {
		// Takes everything after the key plus one separator character, to the end of the string,
		// e.g. "list?columnId=12" gives "12". When both keys occur, the categoryId check runs
		// second and wins; a null argument throws NullPointerException.
		if (cateorcolu.indexOf("columnId") != -1) {
			System.out.println("包含columnId");
			columnId = cateorcolu.substring(cateorcolu.indexOf("columnId") + "columnId".length() + 1);
		}
		if (cateorcolu.indexOf("categoryId") != -1) {
			System.out.println("包含categoryId");
			columnId = cateorcolu.substring(cateorcolu.indexOf("categoryId") + "categoryId".length() + 1);
		}
		return columnId;

	}

	public static String getAppstartList(String columnId, Context context) {

		DbUtils dao = DbUtils.create(context);
		List<AppStartGet> getappstart = null;
		try {
			getappstart = dao.findAll(Selector.from(AppStartGet.class).where("columnId", "=", columnId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null covers both a failed query and no matching row.
		if (getappstart == null || getappstart.isEmpty()) {
			return null;
		}
		return getappstart.get(0).getCountpage();
	}

	public static String getResponResult(String cateorcolu, Context context) {
		return getAppstartList(getCategoryOrColumnId(cateorcolu), context);
	}
}
