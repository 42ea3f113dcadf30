/*
 * Lists installed applications with name, version, formatted size and icon, and gives each row a
 * button that starts uninstalling that row's package through PhoneUtils. Rows reuse inflated views
 * through a ViewHolder kept in the view's tag. The adapter reads straight from the list it was
 * given, and setListData can swap that list.
 */
package com.data.panduola.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.SizeUtils;

import java.util.List;

/***
 * 已安装应用列表适配器
 * 
 */
public class AppUninstallAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<InstalledApplication> infos;
	private Context context;

	public AppUninstallAdapter(Context context,
			List<InstalledApplication> infos) {
		this.inflater = LayoutInflater.from(context);
		this.infos = infos;
		this.context = context;
	}

	/**
	 * Only replaces the reference. The rows on screen change only after the adapter is told to
	 * redraw, for example with notifyDataSetChanged.
	 */
	public void setListData(List<InstalledApplication> infos) {
		this.infos = infos;
	}

	public List<InstalledApplication> getListData() {
		return this.infos;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list instead of throwing.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the anonymous click listener can capture it. The listener is replaced
		// on every bind, so a recycled row always uninstalls the package it currently shows.
		final InstalledApplication info = infos.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.app_uninstall_list_item,
					null);
			viewHolder.ivAppLogo = (ImageView) convertView
					.findViewById(R.id.iv_app_icon);
			viewHolder.tvAppName = (TextView) convertView
					.findViewById(R.id.tv_app_name);
			viewHolder.tvAppVersionName = (TextView) convertView
					.findViewById(R.id.tv_app_version_name);
			viewHolder.tvAppSize = (TextView) convertView
					.findViewById(R.id.tv_app_size);
			viewHolder.btnUninstall=(Button)convertView.findViewById(R.id.btn_uninstall);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvAppName.setText(info.getAppName());
		viewHolder.tvAppVersionName.setText(info.getVersionName());
		viewHolder.tvAppSize.setText(SizeUtils.getFileSize(info.getFileSize()));
		viewHolder.btnUninstall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneUtils.unstallApk(context, info.getPackageName());
			}
		});
		Drawable icon = null;
		String packageName = info.getPackageName();
		try {
			// Looks the package up again on each bind. If it is no longer installed or the icon
			// lookup fails, the exception is printed and icon stays null.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0); // PackageInfo 存
														// ApplicationInfo
			icon = PackageManagerImpl.getInstance().getApkIcon(packageInfo, info.getApkPath());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// With no icon the ImageView is left as it was, so a recycled row keeps the image set by
		// its earlier use.
		if (icon != null) {
			viewHolder.ivAppLogo.setImageDrawable(icon); // 获取到的 Drawable 赋值给 ImageView
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView ivAppLogo;
		private TextView tvAppName;
		private TextView tvAppVersionName;
		private TextView tvAppSize;
		private Button btnUninstall;
	}
}
