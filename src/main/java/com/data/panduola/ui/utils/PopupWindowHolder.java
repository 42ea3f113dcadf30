/*
 * Builds and wires the per-row action menu of a download list, where every action targets the
 * child entry at the bean's group and child positions. A popup is inflated from one layout and set
 * up by getPopupWindow. Its two labels then get click handlers that open app details, delete a
 * download record (with or without its file) or uninstall the package, depending on whether the
 * group is 0 or 1. The same actions can instead be attached to the two text views of an
 * AppDownloadHolder. Deletion always goes through delete, which updates the store, the holder map
 * and the list, then broadcasts and refreshes the adapter.
 */
package com.data.panduola.ui.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.bean.AppListviewBar;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterPopupWindowBean;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.exception.DbException;

public class PopupWindowHolder {

	/**
	 * Unlike showPopupWindow2, this does not show the popup; it opens only when the row's convert
	 * view is clicked, anchored below the location view.
	 */
	public static PopupWindow setPopupView(final ParameterPopupWindowBean bean) {
		View popupView = getPopLayout(R.layout.app_download_manage_popupwindow);
		PopupWindow mPopupWindow = getPopupWindow(bean.getActivity().getResources(), popupView);
		clickListener(bean, popupView, mPopupWindow);
		return mPopupWindow;
	}
	
	/**
	 * Inflated with the application context and a null parent, so the root's own layout params are
	 * not applied; the popup sizes it to WRAP_CONTENT instead.
	 */
	public static View getPopLayout(int layout){
		View popupView = LayoutInflater.from(PanduolaApplication.appContext)
				.inflate(layout, null);
		return popupView;
	}
	
	public static PopupWindow getPopupWindow(Resources res, View popupView){
		PopupWindow mPopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A non-null background, even one with no bitmap, is what lets the framework dismiss the
		// window on outside touches and the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(res, (Bitmap) null));
		// Making the content view focusable in touch mode lets it receive key events while the
		// popup holds focus.
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		return mPopupWindow;
	}
	
	private static void clickListener(final ParameterPopupWindowBean bean,
			View popupView, final PopupWindow mPopupWindow) {

		bean.getConvertView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offset 70 px right and 0 down from the anchor's bottom-left corner.
				mPopupWindow.showAsDropDown(bean.getShowLocationView(), 70, 0);
			}
		});
		
		popupWindowClickListener(bean, popupView, mPopupWindow);
	}

	//删除该下载条目
	public static void delete(ParameterPopupWindowBean bean) throws DbException{
		
		// The store removal decides the rest: only when it reports success is the entry dropped
		// from the holder map and the list and the count broadcast sent, while the adapter is
		// refreshed either way. A DbException from the store reaches the caller before any list
		// change.
		boolean returnBack = AppDownloadImpl.getInstance().removeAppDownload(
				(AppResourceBean)
				((AppListviewBar)bean.getList()
						.get(bean.getGroupPosition()))
				.getChilds().get(bean.getChildPosition()));
		
		if(returnBack){
			// 如果删除该条目是的时正在下载的，
			// 那么holder的map集合应该将该item对象也删除
			if (bean.getGroupPosition() == 0) {
				// This lookup must run before the list removal below, because after it
				// childPosition would address the next entry or fall past the end.
				bean.getHolder().removeHolder(
						(AppResourceBean)
						((AppListviewBar)bean.getList()
								.get(bean.getGroupPosition()))
						.getChilds().get(bean.getChildPosition()));
			}
			// 从list集合删除该条目，并广播下载数量变化
			((AppListviewBar)bean.getList()
					.get(bean.getGroupPosition()))
			.getChilds().remove(bean.getChildPosition());
			// Sent through the activity to any receiver registered for this action string.
			Intent mIntent = new Intent(
					"com.qxhl.ditanbar.download.conut.change");
			bean.getActivity().sendBroadcast(mIntent);
		}
		bean.getAdapter().notifyDataSetChanged();
	}

	public static void showDialog(final ParameterPopupWindowBean bean) {

		// The positive button removes only the record; the negative button deletes the downloaded
		// file first and then the record. Both only print a DbException, and if the store removal
		// threw, the list is left as it was.
		new AlertDialog.Builder(bean.getActivity())
				.setIcon(R.drawable.icon)
				.setTitle(ValuesConfig.getStringConfig(R.string.app_name))
				.setMessage(ValuesConfig.getStringConfig(R.string.remove_select))
				.setPositiveButton(ValuesConfig.getStringConfig(R.string.remove_history),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									delete(bean);
									bean.getAdapter().notifyDataSetChanged();
									displayDeleteHistoryToast(bean);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

						})
				.setNegativeButton(ValuesConfig.getStringConfig(R.string.remove_file),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The file path is read before delete runs, since delete removes
								// this entry and the same indices would then point at another
								// item.
								FileUtil.deleteFile(((AppResourceBean)
										((AppListviewBar)bean.getList()
												.get(bean.getGroupPosition()))
										.getChilds().get(bean.getChildPosition()))
										.getFileSavePath());
								try {
									delete(bean);
									bean.getAdapter().notifyDataSetChanged();
									displayDeleteToast(bean);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}).show();
	}

	public static void displayDeleteToast(
			ParameterPopupWindowBean bean) {
		PromptManager.showToast(bean.getActivity(), "删除安装包成功");
	}

	public static void displayDeleteHistoryToast(
			ParameterPopupWindowBean bean) {
		PromptManager.showToast(bean.getActivity(), "已删除该下载历史！");
	}

	public static PopupWindow showPopupWindow2(final ParameterPopupWindowBean bean) {
		View popupView = getPopLayout(R.layout.app_download_manage_popupwindow);
		// Only groups 0 and 1 relabel the items. For any other group the layout's own texts stay,
		// the details handler does nothing and the delete handler only dismisses and refreshes.
		if(bean.getGroupPosition() == 0){
			((TextView)popupView.findViewById(R.id.tv_app_details)).setText("详情");
			((TextView)popupView.findViewById(R.id.tv_app_delete)).setText("删除");
		}else if(bean.getGroupPosition() == 1){
			((TextView)popupView.findViewById(R.id.tv_app_details)).setText("删除记录");
			((TextView)popupView.findViewById(R.id.tv_app_delete)).setText("卸载");
		}
		PopupWindow mPopupWindow = getPopupWindow(bean.getActivity().getResources(), popupView);
		popupWindowClickListener(bean, popupView, mPopupWindow);
		// Shown at once, unlike setPopupView, with the same anchor and offset.
		mPopupWindow.showAsDropDown(bean.getShowLocationView(), 70, 0);
		return mPopupWindow;
	}
	
	/**
	 * Relabels the holder's two views by group and attaches the actions to them directly, with no
	 * popup involved; no instance state is used.
	 */
	public void showPopupWindow(final ParameterPopupWindowBean bean, final AppDownloadHolder holder) {

		if(bean.getGroupPosition() == 0){
			holder.tv_update_log.setText("详情");
			holder.tv_uninstall.setText("删除");
		}else if(bean.getGroupPosition() == 1){
			holder.tv_update_log.setText("删除记录");
			holder.tv_uninstall.setText("卸载");
		}
		popupWindowClickListener(bean, holder);
	}

	private static void popupWindowClickListener(final ParameterPopupWindowBean bean,
			final AppDownloadHolder holder) {

		// Same actions as the popup version below, but with nothing to dismiss, and the history
		// removal here catches any Exception rather than only DbException.
		holder.tv_update_log
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(bean.getGroupPosition() == 0){
							Intent intent = new Intent(bean.getActivity(), AppDetailsActivity.class);
							intent.putExtra("appId", ((AppResourceBean)
									((AppListviewBar)bean.getList()
											.get(bean.getGroupPosition()))
									.getChilds().get(bean.getChildPosition()))
									.getId());
							bean.getActivity().startActivity(intent);
						}else if(bean.getGroupPosition() == 1){
							try {
								delete(bean);
								bean.getAdapter().notifyDataSetChanged();
								displayDeleteHistoryToast(bean);
							}  catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

		holder.tv_uninstall
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							if (bean.getGroupPosition() == 0) {
								FileUtil.deleteFile(((AppResourceBean)
										((AppListviewBar)bean.getList()
												.get(bean.getGroupPosition()))
										.getChilds().get(bean.getChildPosition()))
										.getFileSavePath());
									delete(bean);
							}else if(bean.getGroupPosition() == 1){
								PhoneUtils.unstallApk(bean.getActivity(), ((AppResourceBean)
										((AppListviewBar)bean.getList()
												.get(bean.getGroupPosition()))
										.getChilds().get(bean.getChildPosition()))
										.getAppPackage());
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Runs even when delete threw, so the list redraws on both branches.
						bean.getAdapter().notifyDataSetChanged();
					}
				});
	}

	/**
	 * Group 0: details opens AppDetailsActivity with the entry's id as appId, and delete removes
	 * the file and then the record. Group 1: details removes the record, and delete uninstalls by
	 * package name.
	 */
	private static void popupWindowClickListener(final ParameterPopupWindowBean bean, View popupView,
			final PopupWindow mPopupWindow) {
		popupView.findViewById(R.id.tv_app_details).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(bean.getGroupPosition() == 0){
							Intent intent = new Intent(bean.getActivity(), AppDetailsActivity.class);
							intent.putExtra("appId", ((AppResourceBean)
									((AppListviewBar)bean.getList()
											.get(bean.getGroupPosition()))
									.getChilds().get(bean.getChildPosition()))
									.getId());
							mPopupWindow.dismiss();
							bean.getActivity().startActivity(intent);
						}else if(bean.getGroupPosition() == 1){
							try {
								delete(bean);
								bean.getAdapter().notifyDataSetChanged();
							}  catch (Exception e) {
								e.printStackTrace();
							}
							mPopupWindow.dismiss();
						}
					}
				});

		popupView.findViewById(R.id.tv_app_delete).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							if (bean.getGroupPosition() == 0) {
								FileUtil.deleteFile(((AppResourceBean)
										((AppListviewBar)bean.getList()
												.get(bean.getGroupPosition()))
										.getChilds().get(bean.getChildPosition()))
										.getFileSavePath());
									delete(bean);
							}else if(bean.getGroupPosition() == 1){
								PhoneUtils.unstallApk(bean.getActivity(), ((AppResourceBean)
										((AppListviewBar)bean.getList()
												.get(bean.getGroupPosition()))
										.getChilds().get(bean.getChildPosition()))
										.getAppPackage());
								bean.getAdapter().notifyDataSetChanged();
							}
							// This sits inside the try, so a DbException from delete skips the
							// dismissal and the popup stays open; the adapter refresh below still
							// runs.
							mPopupWindow.dismiss();
						} catch (DbException e) {
							e.printStackTrace();
						}
						bean.getAdapter().notifyDataSetChanged();
					}
				});
	}
}
