/*
 * Acts as the HTTP callback for one app download. On each event it copies the handler's state into
 * the bean, saves the bean to the download database and notifies registered observers through
 * operation. Start, loading and failure events re-register the current holder as an observer
 * first. On success, the bean is removed from the download list; only if that removal returns true
 * are statistics sent, broadcasts issued and installation started. Success, failure and cancel all
 * end by calling removeHolder on the current holder.
 */
package com.data.panduola.ui.utils;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.observer.impl.RequestCallBackObserverManager;
import com.data.panduola.utils.observer.utils.ObserverManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * 下载监听类
 */
public class DownloadRequestCallBack extends RequestCallBackObserverManager  {
	private AppResourceBean bean;
	private BaseHolder currentHolder;
	private DbUtils db;

	/**
	 * 构造方法
	 */
	public DownloadRequestCallBack() {

	}

	/**
	 * This is the only constructor that sets bean, holder and db, and every callback method relies
	 * on all three.
	 */
	public  DownloadRequestCallBack(AppResourceBean bean, BaseHolder baseHolder) {
		this.bean = bean;
		this.currentHolder = baseHolder;
		this.db = AppDownloadDao.getInstance().db;
	}

	public BaseHolder getCurrentHolder() {
		return currentHolder;
	}

	/**
	 * Replaces the holder that later addObservers and removeHolder calls act on.
	 */
	public void setCurrentHolder(BaseHolder currentHolder) {
		this.currentHolder = currentHolder;
	}

	public AppResourceBean getBean() {
		return this.bean;
	}

	/**
	 * 开始下载
	 */
	@Override
	public void onStart() {
		// The holder currently set is registered before notifying, so progress reaches it even if
		// it was swapped in after the download began.
		ObserverManager.addObservers(this, getCurrentHolder());
		HttpHandler<File> handler = bean.getHandler();
		if (handler != null) {
			// Copying the handler state makes the saved record match the HTTP handler. If no
			// handler is attached, the bean keeps its previous state.
			this.bean.setState(handler.getState());
		}
	    try {
			// A failed save is only logged, and observers are still notified afterwards.
			this.db.saveOrUpdate(bean);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	    // The start notification reports the stored size and progress, not fresh values.
	    operation(bean.getSize(), bean.getProgress(), false);
	}

	/**
	 * 加载中
	 */
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		ObserverManager.addObservers(this, getCurrentHolder());
		HttpHandler<File> handler = bean.getHandler();
		if (handler != null) {
		     this.bean.setState(handler.getState());
		}
		// Size and progress are written to the bean before saving, so the stored record holds the
		// latest byte counts.
		this.bean.setSize(total);
		this.bean.setProgress(current);
        try {
			this.db.saveOrUpdate(bean);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
        operation(total, current, isUploading);
	}

	/**
	 * 下载结束
	 */
	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		HttpHandler<File> handler = bean.getHandler();
			if (handler != null) {
				//更新下载状态
			    this.bean.setState(handler.getState());
			}
		    try {
				this.db.saveOrUpdate(bean);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		    // The result of removing the bean from the list gates everything after the
		    // notification.
		    boolean rusultBack = false;	
			try {
				
				//下载结束后移除已经下载完成的
			    rusultBack = AppDownloadImpl.getInstance().removeAppDownloadList(this.bean);
				
			} catch (DbException e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
			}
			// Observers get the final state before statistics, broadcasts and installation run.
			operation(bean.getSize(), bean.getProgress(), false);
			if (rusultBack) {
				
				// Status "1" is what a successful download reports to the statistics call.
				DownloadStatisticsUtils.downloadByClickOrSuccess(bean, "1");
				SendBroadcastUtils.downloadCount();
				SendBroadcastUtils.changeInstallBtnStyle("position", bean.getPosition());
				HttpRequestUtils.setPosition(bean.getPosition());
				// Installation is started from the saved file path using the application context.
				HttpRequestUtils.install(PanduolaApplication.appContext, this.bean.getFileSavePath());
				
			}
			// The holder is detached whatever the removal result was. No observer re-registration
			// happens on success.
			getCurrentHolder().removeHolder(bean);	
	}

	/**
	 * 下载失败后
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		ObserverManager.addObservers(this, getCurrentHolder());
		HttpHandler<File> handler = bean.getHandler();
	   	if (handler != null) {
		    this.bean.setState(handler.getState());
		}
	   	try {
		    this.db.saveOrUpdate(bean);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	   	operation(bean.getSize(), bean.getProgress(), false);
		// Failure and cancellation also end with removeHolder once observers have been notified.
		getCurrentHolder().removeHolder(bean);
	}
	
	/**
	 * 下载取消后调用
	 */
	@Override
	public void onCancelled() {
		HttpHandler<File> handler = bean.getHandler();
	   	if (handler != null) {
		    this.bean.setState(handler.getState());
		}
	   	try {
		    this.db.saveOrUpdate(bean);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	   	operation(bean.getSize(), bean.getProgress(), false);
		getCurrentHolder().removeHolder(bean);
	  }
	
	@Override
	public void operation(long total, long current, boolean isUploading) {
		LoggerUtils.d("DownloadRequestCallBack notify!");
		// Delegates to the inherited observer list with the given byte counts.
		notifyObservers(total, current, isUploading);
	}
	
	/**
	 * The no-argument variant does nothing for downloads.
	 */
	@Override
	public void operation() {

	}
}
