package com.data.panduola.engine.interf;

import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterAppDownloadBean;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

/**
 * 应用下载
 *
 */
public interface IAppDownload {
	
	/**
	 * 添加进数据库
	 * @param appDownloadBean
	 * @param callBack 下载回调
	 * @throws DbException
	 */
	boolean addNewAppDownload(AppResourceBean appDownloadBean, RequestCallBack<File> callBack) throws DbException;
	
	/**
	 * 查询正在下载
	 *  通过包名和下载状态  查询数据库
	 * @param parameter
	 * @param parameterOperator
	 * @return 取不到返回空
	 */
	AppResourceBean getAppDownloadByAppHandlerState(ParameterAppDownloadBean parameter, ParameterAppDownloadBean parameterOperator);
	
	/**
	 * 查询下载 
	 *  通过包名 查询数据
	 * @param parameter
	 * @param parameterOperator
	 * @return 取不到返回空
	 */
	public AppResourceBean getAppDownloadByAppPackage(ParameterAppDownloadBean parameter, ParameterAppDownloadBean parameterOperator);
	/**
	 * 只通过包名查询下载记录
	 * @param packageName
	 * @return
	 */
	public AppResourceBean getAppDownloadByAppPackage(String packageName);
	
	/**
	 * 下载成功列表结果
	 * @return 取不到返回空
	 */
	public List<AppResourceBean> getAppDownloadSuccessList();
	
	/**
	 * 下载通过包名和下载状态
	 * @return
	 */
	public List<AppResourceBean> getAppDownloadingList();
	/**
	 * 下载通过包名和下载状态
	 * @return
	 */
	public int getAppDownloadingListCount();
	
	/**
	 * 查找指定的数据是否存在队列中
	 * @param appDownload
	 * @return 取不到返回空
	 */
	AppResourceBean getAppDownloading(AppResourceBean appDownload);
	
	/**
	 * 下载完毕,删除下载记录
	 * @param appDownloadBean
	 * @throws DbException 
	 */
	boolean removeAppDownload(AppResourceBean appDownloadBean) throws DbException ;
	
	/**
	 * 下载完毕，移除列表
	 * @param appDownloadBean
	 * @return
	 * @throws DbException
	 */
	boolean removeAppDownloadList(AppResourceBean appDownloadBean) throws DbException ;
	
	
	/**
	 * Removes the download records that match the given parameter and operator beans; returns
	 * whether the removal went through.
	 */
	boolean removeAppDownloadByWhere(ParameterAppDownloadBean parameter, ParameterAppDownloadBean parameterOperator);
	
	/**
	 * 暂停下载任务
	 * @param appDownloadBean
	 * @throws DbException
	 */
	void stopAppDownload(AppResourceBean appDownloadBean) throws DbException ;
	
	/**
	 * 全部暂停下载
	 * @throws DbException
	 */
	void stopAllAppDownload() throws DbException;
	
	/**
	 * 恢复下载
	 * @param appDownloadBean
	 * @param callback 下载回调
	 * @throws DbException
	 */
	void resumeAppDownload(AppResourceBean appDownloadBean, RequestCallBack<File> callback) throws DbException ;
}
