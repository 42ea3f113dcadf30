/*
 * Drives an expandable download list with two groups. Group 0 holds entries wired to a download
 * callback, and group 1 holds finished entries shown with their size. Index 0 of each group's
 * child list is a placeholder: it renders as an empty view, is left out of the title counts, and
 * is skipped by removals, so a list of size 1 means the group is empty and a prompt view is shown.
 * myNotifyDataSetChanged moves an entry from group 0 to group 1. Tapping a child toggles its
 * inline action panel, a long press opens a popup window, and the clear button is enabled only
 * while group 1 has real entries.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.AppListviewBar;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterPopupWindowBean;
import com.data.panduola.engine.interf.IAppDownload;
import com.data.panduola.ui.utils.AppDownloadHolder;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.PopupWindowHolder;
import com.data.panduola.ui.utils.VisibilityUtils;
import com.data.panduola.utils.DownloadSuccessComparator;
import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;
import com.data.panduola.utils.observer.utils.RequestCallBackFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppDowloadManagerAdapter extends BaseExpandableListAdapter {
	private List<AppListviewBar> list;
	PopupWindowHolder popHolder;
	private Activity activity;
	private boolean isLoaingImag = true;
	private IAppDownload dao;
	private PopupWindow mPopupWindow;
	/**
	 * Child index of the last tapped row, -1 before any tap. Together with isOnclick and lastView
	 * it tracks which inline panel is open. Only the child index is compared, so the same index in
	 * either group counts as the same row.
	 */
	private int lastPostion = -1;
	public boolean isOnclick = false;
	private View lastView = null;
	private LinearLayout llytClearDownload;

	public AppDowloadManagerAdapter(Activity mActivity,
			List<AppListviewBar> list, IAppDownload dao,
			LinearLayout llytClearDownload) {
		activity = mActivity;
		this.llytClearDownload = llytClearDownload;
		this.list = list;
		this.dao = dao;
		isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

	/**
	 * 
	 * 更新适配器
	 * 
	 */
	public void myNotifyDataSetChanged(AppResourceBean bean) {
		// Requires both groups to exist. Size above 1 means group 0 holds a real entry besides the
		// placeholder. The bean is then moved to group 1, which is re-sorted with
		// DownloadSuccessComparator. The list is refreshed even when nothing moved.
		if (!ListUtils.isEmpty(list) && list.get(0).getChilds().size() > 1) {
			list.get(0).getChilds().remove(bean);
			list.get(1).getChilds().add(bean);
			Collections.sort(list.get(1).getChilds(),
					new DownloadSuccessComparator());
		}
		notifyDataSetChanged();
	}

	/**
	 * 删除单个应用更新适配器
	 * 
	 */
	public void notifyDataSetChangedHistory(AppResourceBean bean) {
		// Removes only when group 1 holds at least one real entry besides the placeholder.
		if (!ListUtils.isEmpty(list) && list.get(1).getChilds().size() > 1) {
			list.get(1).getChilds().remove(bean);
		}
		notifyDataSetChanged();
	}

	/**
	 * 删除所以应用及Apk
	 */
	public void delectAll(boolean isRemoveApk) {
		if (!ListUtils.isEmpty(list) && list.get(1).getChilds().size() > 1) {
			// Walks from the end down to index 1, so removing by index never shifts an entry still
			// to be visited and the placeholder at 0 survives; size 4 visits 3, 2, 1. If the
			// database removal throws, that entry stays in the list and the loop moves on.
			for (int i = list.get(1).getChilds().size() - 1; i > 0; i--) {
				try {
					if (isRemoveApk) {
						FileUtil.deleteFile(list.get(1).getChilds().get(i)
								.getFileSavePath());
					}
					dao.removeAppDownload(list.get(1).getChilds().get(i));
					list.get(1).getChilds().remove(list.get(1).getChilds().get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		final int pos = groupPosition;
		final int posChild = childPosition;
		return list.get(pos).childs == null ? null
				: list.get(pos).childs.get(posChild);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final int pos = groupPosition;
		final int posChild = childPosition;
		View view = null;
		// A group holding only its placeholder shows a prompt instead: the empty-download view for
		// group 0, the empty-success view for group 1.
		if (!ListUtils.isEmpty(list) && pos == 0
				&& !ListUtils.isEmpty(list.get(groupPosition).getChilds())
				&& list.get(groupPosition).getChilds().size() == 1) {
			view = FriendlyPromptViewUtils.setEmptyDownload();
		} else if (!ListUtils.isEmpty(list) && pos == 1
				&& !ListUtils.isEmpty(list.get(groupPosition).getChilds())
				&& list.get(groupPosition).getChilds().size() == 1) {
			view = FriendlyPromptViewUtils.setEmptySuccess();
		} else if (childPosition > 0) {
			final AppResourceBean bean = (AppResourceBean) list.get(pos)
					.getChilds().get(posChild);
			final AppDownloadHolder holderTep;
			AppDownloadHolder holder;
			// Reuses a holder stored in PanduolaApplication.tmpMap under the package name plus
			// "AppDownloadHolder" if one exists, otherwise creates one. A fresh view is inflated
			// on every call and injected, so the holder always points at the latest view.
			if (PanduolaApplication.tmpMap.get(bean.getAppPackage()
					+ "AppDownloadHolder") != null) {
				holder = (AppDownloadHolder) PanduolaApplication.tmpMap
						.get(bean.getAppPackage() + "AppDownloadHolder");
			} else {
				holder = new AppDownloadHolder();
			}
			view = LayoutInflater.from(PanduolaApplication.appContext).inflate(
					R.layout.app_download_manage_child, null);
			ViewUtils.inject(holder, view);
			// The bean records which group it is shown in.
			bean.setGroupPosition(pos);
			if (pos == 0) {
				RequestCallBackFactory.getCallBackInstance(bean, holder);
			} else if (pos == 1) {
				showDownloadSuccessLayout(holder, bean);
			}
			holder.btnDownload.setTag(bean.getFileUrl());
			holder.init(activity, bean, this, isLoaingImag);
			// The inline panel starts hidden each time the row is rebuilt.
			holder.item_pop.setVisibility(View.GONE);
			holderTep = holder;
			final ParameterPopupWindowBean popupWindowBean = new ParameterPopupWindowBean(
					activity, pos, posChild, view, holder.txtAppName, list,
					this, holder);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new PopupWindowHolder is created on every tap.
					popHolder = new PopupWindowHolder();
					popHolder.showPopupWindow(popupWindowBean, holderTep);
					// Tapping the same row again flips its panel open or closed. Tapping a
					// different row hides the previously shown panel and opens this one. For
					// example, tapping row 2 opens it, a second tap on row 2 closes it, and then
					// tapping row 3 hides row 2's panel and opens row 3's.
					if (lastPostion == posChild) {
						if (!isOnclick) {
							holderTep.item_pop.setVisibility(View.VISIBLE);
							holderTep.setImgClose();
							lastView = holderTep.item_pop;
							isOnclick = true;
						} else {
							holderTep.setImgOpen();
							holderTep.item_pop.setVisibility(View.GONE);
							lastView = holderTep.item_pop;
							isOnclick = false;
						}
					} else {
						if (lastView != null) {
							lastView.setVisibility(View.GONE);
						}
						holderTep.item_pop.setVisibility(View.VISIBLE);
						lastView = holderTep.item_pop;
						isOnclick = true;
					}
					lastPostion = posChild;
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					mPopupWindow = PopupWindowHolder
							.showPopupWindow2(popupWindowBean);
					// Returning false reports the long press as not consumed, so the regular click
					// handling can still run on release.
					return false;
				}
			});
		} else {
			// Child 0 of a non-empty group is the placeholder and renders as a blank ImageView.
			view = new ImageView(activity);
		}
		return view;
	}

	/**
	 * A finished entry hides its progress bar and shows its file size. Its state label reads "安装包"
	 * in blue only when its type contains ".apk".
	 */
	private void showDownloadSuccessLayout(AppDownloadHolder holder,
			AppResourceBean bean) {
		VisibilityUtils.setGone(holder.pbAppDownloadLength);
		holder.txtFileSize.setText(SizeUtils.getFileSize(bean.getSize()));
		if (!StringUtils.isEmpty(bean.getType())
				&& !StringUtils.isEmpty(bean.getType())
				&& bean.getType().indexOf(".apk") != -1) {
			holder.txtDownloadState.setText("安装包");
			holder.txtDownloadState.setTextColor(ValuesConfig
					.getColorConfig(R.color.blue));
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Besides returning the count, every call also enables or disables the clear button: it is
		// enabled only when group 1 holds a real entry beyond the placeholder. This assumes a
		// second group exists.
		if (list.get(1).childs.size() > 1) {
			clearDownloadBtnStyle(true);
		} else {
			clearDownloadBtnStyle(false);
		}
		return list.get(groupPosition).childs == null ? 0 : list.get(
				groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentHolder holder;
		if (convertView == null) {
			holder = new ParentHolder();
			convertView = LayoutInflater.from(PanduolaApplication.appContext)
					.inflate(R.layout.app_download_manage_parent, null);
			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}
		ViewUtils.inject(holder, convertView);
		// The title is the group name plus its child count minus the placeholder, e.g. four
		// children give "name(3)"; a missing or empty child list gives "(0)".
		StringBuffer buffer = new StringBuffer(list.get(groupPosition).name
				+ "(");
		if (!ListUtils.isEmpty(list)
				&& !ListUtils.isEmpty(list.get(groupPosition).getChilds())) {
			buffer.append((list.get(groupPosition).getChilds().size() - 1) + ")");
		} else {
			buffer.append("0)");
		}
		// 除掉空记录
		holder.filldata(buffer.toString());
		// The arrow image follows the group's expanded state.
		if (isExpanded) {
			holder.setImgClose();
		} else {
			holder.setImgOpen();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ParentHolder {
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		@ViewInject(R.id.rb_open_or_close)
		public ImageView rbOpenOrClose;

		public void filldata(String title) {
			if (!StringUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
		}

		public void setImgClose() {
			rbOpenOrClose.setImageResource(R.drawable.update_up_arrow);
		}

		public void setImgOpen() {
			rbOpenOrClose.setImageResource(R.drawable.update_down_arrow);
		}
	}

	/**
	 * Returns the popup from the most recent long press, or null if none has happened yet.
	 */
	public PopupWindow getmPopupWindow() {
		return mPopupWindow;
	}

	// 清空按钮
	private void clearDownloadBtnStyle(boolean clickable) {
		// Swaps the background between the enabled and disabled selectors and sets clickability to
		// match.
		if (clickable) {
			llytClearDownload
					.setBackgroundDrawable(ValuesConfig
							.getDrawableConfig(R.drawable.ditanbar_download_clear_selector));
			llytClearDownload.setClickable(true);
		} else {
			llytClearDownload
					.setBackgroundDrawable(ValuesConfig
							.getDrawableConfig(R.drawable.ditanbar_download_clear_disabled_selector));
			llytClearDownload.setClickable(false);
		}
	}

}
