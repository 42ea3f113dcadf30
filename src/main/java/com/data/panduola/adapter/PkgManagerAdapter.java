/*
 * Backs a two-level expandable list of app packages in which each group is an AppListviewBar
 * holding AppResourceBean children. Group headers show a label, the child count and the total size
 * computed by the hosting PkgManagerActivity; child rows are filled by a PkgManagerHolder. The
 * list is shared with the caller and changed in place: myNotifyDataSetChanged moves a bean from
 * group 0 into group 1 and re-sorts it, while notifyDataSetChangedHistory drops one from group 1.
 * Each of these refreshes the view afterwards.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.PkgManagerActivity;
import com.data.panduola.bean.AppListviewBar;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.PkgManagerHolder;
import com.data.panduola.utils.DownloadSuccessComparator;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.SizeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PkgManagerAdapter extends BaseExpandableListAdapter {
	private boolean isLoaingImag = true;// 是否加载图片
	private List<AppListviewBar> list;
	
	private Activity activity;
	private PopupWindow mPopupWindow;

	public PkgManagerAdapter(Activity activity,
			List<AppListviewBar> list) {
		super();
		this.activity = activity;
		this.list = list;
		isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

	/**
	 * 将应用从第一组移到第二组并排序，然后通知数据集更新
	 * 
	 */
	public void myNotifyDataSetChanged(AppResourceBean bean) {
		// The move only happens while group 0 has a child; the list must hold at least two
		// groups or get(1) fails.
		if (!ListUtils.isEmpty(list) && list.get(0).getChilds().size() > 0) {
			// Removal goes by the bean's equals; the bean is appended to group 1 even if group 0
			// did not hold it.
			list.get(0).getChilds().remove(bean);
			AppListviewBar bar = list.get(1);
			bar.getChilds().add(bean);
			// Sorting after the append puts the new bean in its comparator order rather than at
			// the end.
			Collections.sort(list.get(1).getChilds(),
					new DownloadSuccessComparator());
		}
		notifyDataSetChanged();
	}

	/**
	 * 从第二组移除应用，然后通知数据集更新
	 * 
	 */
	public void notifyDataSetChangedHistory(AppResourceBean bean) {
		// Removal only happens while group 1 has a child.
		if (!ListUtils.isEmpty(list) && list.get(1).getChilds().size() > 0) {
			list.get(1).getChilds().remove(bean);
		}
		notifyDataSetChanged();
	}

	/**
	 * 通知数据集更新
	 * 
	 */
	public void delectAll(boolean isRemoveApk) {
		notifyDataSetChanged();
	}

	public Object getChild(int groupPosition, int childPosition) {
		// A group whose childs is null yields null instead of throwing, matching getChildrenCount,
		// which reports zero for it.
		return this.list.get(groupPosition).childs==null?null:list.get(groupPosition).childs.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@SuppressWarnings("unused")
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		// A negative child position gets an empty ImageView in place of a row.
		if (childPosition >= 0) {
			AppResourceBean bean = list.get(groupPosition).getChilds().get(childPosition);
			PkgManagerHolder holder = new PkgManagerHolder(bean, activity);
			// convertView is ignored, so every call inflates a new row and binds a new holder to
			// it.
			view = View.inflate(PanduolaApplication.appContext, R.layout.pkgmanager_item, null);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			boolean isNotFirstGroup = (groupPosition != 0);
			// The bean records its group before init, and the holder is told whether the row is
			// outside group 0.
			bean.setGroupPosition(groupPosition);
			holder.init(bean, isNotFirstGroup, childPosition);
		} else {
			view = new ImageView(activity);
		}
		return view;
	}

	public int getChildrenCount(int i) {
		return this.list.get(i).childs==null?0:this.list.get(i).childs.size();
	}

	
	public Object getGroup(int i) {
		return this.list.get(i);
	}

	public int getGroupCount() {
		return list==null?0:list.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	
	/**
	 * Views in the pkgmanager_group layout are bound to these fields by xUtils ViewInject;
	 * filldata hides the expand indicator and leaves the old title when given an empty string.
	 */
	static class ParentHolder {
		@ViewInject(R.id.rb_open_or_close)
		public ImageView rbOpenOrClose;

		@ViewInject(R.id.tv_title)
		public TextView tvTitle;

		public void filldata(String title) {
			rbOpenOrClose.setVisibility(View.INVISIBLE);
			if (!StringUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
		}
		
		
	}
	
	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentHolder holder ;
		
		if (convertView == null){
			holder = new ParentHolder();
			convertView = LayoutInflater.from(PanduolaApplication.appContext).inflate(R.layout.pkgmanager_group, null);
			convertView.setTag(holder);
		}else{
			holder = (ParentHolder) convertView.getTag();
		}
		
		// Injection runs even for a reused header, binding the holder to the view it came from.
		ViewUtils.inject(holder, convertView);
		
		StringBuffer sb = new StringBuffer();
		// With no children list the buffer stays empty, so the header keeps whatever title it
		// already showed.
		if (list!=null && list.get(groupPosition).childs!=null) {
			List<AppResourceBean> childs = list.get(groupPosition).childs;
			// The hosting activity must be a PkgManagerActivity or this cast throws.
			PkgManagerActivity act = (PkgManagerActivity) activity;
			long size = act.ComputePkgSize(childs);
			// Group 1 is labelled as installed and every other group as installable; a group of 3
			// apps becomes "全部可安装（3）,占用：" plus the formatted size.
			if (groupPosition==1) {
				sb.append("已安装应用");
			}else {
				sb.append("全部可安装");
			}
			sb.append("（"+childs.size()+"）,");
			sb.append("占用："+SizeUtils.getFileSize(size));
		}
		
		holder.filldata(sb.toString());
		
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int i, int j) {
		return true;
	}

	public PopupWindow getmPopupWindow() {
		return mPopupWindow;
	}

}
