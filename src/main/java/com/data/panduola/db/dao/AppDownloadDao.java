/*
 * Keeps the app download queue in a singleton. It holds an in-memory list of unfinished download
 * records and one shared HttpUtils client whose thread pool is sized from maxAppDownloadThread. At
 * startup the list is filled from the database, taking rows whose state is below SUCCESS. Adding a
 * download starts the HTTP transfer, attaches the handler and its state to the record, appends it
 * to the list and saves it. Stopping cancels the handler and persists the record. Finishing
 * removes the record from the list but keeps its row, stamped with a success time. A custom
 * converter stores the handler state as an integer, and other queries go straight to the database.
 */
package com.data.panduola.db.dao;

import android.database.Cursor;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterAppDownloadBean;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppDownloadDao {

	/**
	 * Created eagerly at class load, so PanduolaApplication.appContext must already be set when
	 * getInstance is first touched.
	 */
	private static AppDownloadDao instance = new AppDownloadDao();

	public DbUtils db;
	/**
	 * Read when the shared client is configured in the constructor and again by each
	 * resumeDownload call.
	 */
	private int maxAppDownloadThread = 3;//最大下载线程
	private List<AppResourceBean> appDownloadList;// 下载列表
	public HttpUtils http = null;

	private AppDownloadDao() {
		// Registered before any query so that the state comparison in the startup query, and every
		// later save, store State through the integer converter below.
		ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
		db = DbUtils.create(PanduolaApplication.appContext);

		try {
			// Because states are stored as integers, "<" here loads every row whose stored value
			// is lower than SUCCESS's, i.e. the downloads still pending.
			appDownloadList = db.findAll(AppResourceBean.class, WhereBuilder.b("state", "<", HttpHandler.State.SUCCESS));
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}

		// A DbException or a null result would leave the list null; an empty list keeps size, add
		// and remove from throwing.
		if (appDownloadList == null) {
			appDownloadList = new ArrayList<AppResourceBean>();
		}

		if (http == null) {
			http = new HttpUtils();
			http.configRequestThreadPoolSize(maxAppDownloadThread);
		}
	}

	public static AppDownloadDao getInstance() {
		return instance;
	}

	public int getAppDownloadListCount() {
		return this.appDownloadList.size();
	}

	/**
	 * Only updates the field: the pool of the already configured http client keeps its size, and
	 * only clients created later by resumeDownload use the new value.
	 */
	public int setMaxAppDownloadThread(int max) {
		this.maxAppDownloadThread = max;
		return this.maxAppDownloadThread;
	}

	public AppResourceBean getAppDownloading(AppResourceBean entity) {
		AppResourceBean appResource = null;
		appResource = getListIndex(appDownloadList, entity);
		return appResource;
	}

	/**
	 * 是否在下载
	 */
	public AppResourceBean getListIndex(List<AppResourceBean> sourceList, AppResourceBean entity) {
		// Returns the first element whose package and file URL both equal the entity's, or null
		// when the list is null or empty or nothing matches. StringUtils.equals counts two nulls
		// as equal. For example, the same package with a different URL does not match.
		boolean isHave = false;
		AppResourceBean appResourceBean = null;
		if (!ListUtils.isEmpty(sourceList)) {
			for (int i = 0; i < sourceList.size(); i++) {
				if (StringUtils.equals(sourceList.get(i).getAppPackage(), entity.getAppPackage())
						&& StringUtils.equals(sourceList.get(i).getFileUrl(), entity.getFileUrl())) {
					isHave = true;
					appResourceBean = sourceList.get(i);
				}
				if (isHave) {
					break;
				}
			}
		}
		return appResourceBean;
	}

	// 根据下载状态查询
	public AppResourceBean getAppDownloadByAppHandlerState(ParameterAppDownloadBean parameter1,
			ParameterAppDownloadBean parameter2) {
		// Same lookup as getAppDownloadByWhere with two conditions, joined by AND.
		return getAppDownloadByWhere(parameter1, parameter2);
	}

	// 下载中
	public List<AppResourceBean> getAppDownloadingList() {
		// Returns the live list rather than a copy, so callers that change it change the DAO's
		// queue.
		return appDownloadList;
	}

	// 已经完成
	public List<AppResourceBean> getAppDownloadSuccessList() {
		List<AppResourceBean> findAll = null;
		try {
			// orderBy with true sorts by _id descending, so the most recently saved finished
			// download comes first. Returns null if the query throws.
			findAll = db.findAll(Selector.from(AppResourceBean.class)
					.where(WhereBuilder.b("state", "=", HttpHandler.State.SUCCESS)).orderBy("_id", true));
		} catch (DbException e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return findAll;

	}

	/**
	 * Writes a State as its integer value() into an INTEGER column and reads it back with
	 * valueOf(int). The String form is resolved with valueOf(String).
	 */
	private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

		@Override
		public HttpHandler.State getFiledValue(Cursor cursor, int index) {
			return HttpHandler.State.valueOf(cursor.getInt(index));
		}

		@Override
		public HttpHandler.State getFiledValue(String fieldStringValue) {
			return fieldStringValue == null ? null : HttpHandler.State.valueOf(fieldStringValue);
		}

		@Override
		public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
			return fieldValue.value();
		}

		@Override
		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}

	// 增加下载列表
	public boolean addNewAppDownload(AppResourceBean appResourceBean, RequestCallBack<File> callback)
			throws DbException {
		// The transfer is queued on the shared pool at once, and the state is read right after,
		// before any callback has reported progress.
		HttpHandler<File> handler = http.download(appResourceBean.getFileUrl(),appResourceBean.getFileSavePath(),
				appResourceBean.isAutoResume(), appResourceBean.isAutoRename(), callback);
		appResourceBean.setHandler(handler);
		appResourceBean.setState(handler.getState());
		appResourceBean.setDownloadStartTime(System.currentTimeMillis());
		// The record is added to the list before it is saved. If saveBindingId throws, the
		// exception propagates and the record stays in the list. saveBindingId writes the
		// generated id back into the bean, so later saveOrUpdate calls hit the same row.
		appDownloadList.add(appResourceBean);
		return db.saveBindingId(appResourceBean);
	}

	// 恢复下载
	public void resumeDownload(AppResourceBean appResourceBean, RequestCallBack<File> callback) throws DbException {
		// Each resume builds its own client, so the pool limit applies only to this one request.
		// The record is not re-added to the list and its start time is left unchanged.
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.configRequestThreadPoolSize(maxAppDownloadThread);
		HttpHandler<File> tempHandler = httpUtil.download(appResourceBean.getFileUrl(), appResourceBean.getFileSavePath(),
				appResourceBean.isAutoResume(), appResourceBean.isAutoRename(), callback);
		appResourceBean.setHandler(tempHandler);
		appResourceBean.setState(tempHandler.getState());
		db.saveOrUpdate(appResourceBean);
	}

	// 删除
	public boolean removeAppDownload(AppResourceBean entity) {
		boolean result = true;
		try {
			HttpHandler<File> handler = entity.getHandler();
			// The transfer is cancelled before the record is dropped. The list removal happens
			// even if the later delete fails, and any exception yields false.
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			}
			appDownloadList.remove(entity);
			db.delete(entity);
		} catch (Exception e) {
			result = false;
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return result;
	}

	// 根据包名删除
	public boolean removeAppDownloadByPackageName(String packageName) {
		boolean result = true;
		try {
			// Deletes every row for the package whatever its state, but leaves the in-memory list
			// and any running handler untouched.
			db.delete(AppResourceBean.class, WhereBuilder.b("appPackage", "=", packageName));
		} catch (Exception e) {
			result = false;
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return result;
	}
	
	// 下载成功后从列表中删除
	public boolean removeAppDownloadList(AppResourceBean entity) {
		boolean result = true;
		try {
			// The success time is set before saving so that the kept row records it. Only the list
			// entry goes away.
			entity.setDownloadSuccessTime(System.currentTimeMillis());
			appDownloadList.remove(entity);
			db.saveOrUpdate(entity);
		} catch (Exception e) {
			result = false;
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return result;
	}

	// 停止下载
	public void stopAppDownload(AppResourceBean appResourceBean) throws DbException {
		HttpHandler<File> handler = appResourceBean.getHandler();
		// With a live handler, the record's state is left as it is after cancelling. Otherwise the
		// record is marked CANCELLED directly. It is saved in both cases.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			appResourceBean.setState(HttpHandler.State.CANCELLED);
		}
		db.saveOrUpdate(appResourceBean);
	}

	// 停止全部下载
	public void stopAllDownload() throws DbException {
		// A DbException from saveOrUpdate ends the loop, so records after that one are neither
		// cancelled nor saved.
		for (AppResourceBean appResourceBean : appDownloadList) {
			HttpHandler<File> handler = appResourceBean.getHandler();
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			} else {
				appResourceBean.setState(HttpHandler.State.CANCELLED);
			}
			db.saveOrUpdate(appResourceBean);
		}
	}

	/**
	 * Builds "c1 op1 v1 AND c2 op2 v2" from the two parameters. Returns the first matching row, or
	 * null when nothing matches or the query throws.
	 */
	public AppResourceBean getAppDownloadByWhere(ParameterAppDownloadBean parameter1, ParameterAppDownloadBean parameter2) {
		AppResourceBean appResourceBean = null;
		try {
			appResourceBean = db.findFirst(AppResourceBean.class,
					WhereBuilder.b(parameter1.getColumnName(), parameter1.getOperator(), parameter1.getValue())
							.and(parameter2.getColumnName(), parameter2.getOperator(), parameter2.getValue()));
		} catch (DbException e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return appResourceBean;
	}

	/**
	 * Finds the finished download record for a package; pending rows for the same package are not
	 * matched.
	 */
	public AppResourceBean getAppDownloadByWhere(String packageName) {
		AppResourceBean appResourceBean = null;
		try {
			appResourceBean = db.findFirst(AppResourceBean.class,
					WhereBuilder.b("appPackage", "=", packageName).and("state", "=", HttpHandler.State.SUCCESS));
		} catch (DbException e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return appResourceBean;
	}

	public boolean removeAppDownloadByWhere(ParameterAppDownloadBean parameter1, ParameterAppDownloadBean parameter2) {
		boolean result = true;
		try {
			// Affects database rows only; matching entries in the in-memory list and their
			// handlers remain.
			db.delete(AppResourceBean.class, WhereBuilder.b(parameter1.getColumnName(), parameter1.getOperator(), parameter1.getValue())
									.and(parameter2.getColumnName(), parameter2.getOperator(), parameter2.getValue()));
		} catch (DbException e) {
			result = false;
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return result;
	}
}
