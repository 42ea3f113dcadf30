/*
 * Binds one row of the package manager list to an AppResourceBean and hands row clicks and
 * checkbox changes back to the owning PkgManagerActivity. init stores the bean, the setup flag and
 * the list position, renders the row and attaches both listeners. refresh and the observer update
 * method redraw every field from the bean. The activity given to the two-argument constructor must
 * be a PkgManagerActivity, because both listeners cast it.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.activity.PkgManagerActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.observer.interf.Observer;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PkgManagerHolder extends BaseHolder implements Observer {

	boolean unwind = false;
	boolean isSetuped = false;

	@ViewInject(R.id.iv_manager_icon)
	ImageView iv_manager_icon;
	@ViewInject(R.id.tv_manager_label)
	TextView tv_manager_label;
	@ViewInject(R.id.tv_manager_size)
	TextView tv_manager_size;
	@ViewInject(R.id.tv_manager_version)
	TextView tv_manager_version;
	@ViewInject(R.id.cb_selected)
	CheckBox cb_selected;
	@ViewInject(R.id.rll_pkgitem)
	View rll_pkgitem;

	private PopupWindow mPop;
	public int CurPos = -1;
	public AppResourceBean m_bean;
	private Activity activity;

	public PkgManagerHolder() {
	}

	public PkgManagerHolder(AppResourceBean bean, Activity activity) {
		m_bean = bean;
		this.activity = activity;
	}

	/**
	 * The row is rendered before the listeners are set, so on a first bind setChecked fires no
	 * callback. On a rebind, the previous checkbox listener is still attached and may fire. It
	 * then writes the new bean's own checked value back to it and calls showAllDeleteInfo.
	 */
	public void init(AppResourceBean bean, boolean _isSetuped, final int _pos) {
		m_bean = bean;
		isSetuped = _isSetuped;
		refresh(m_bean.getSize(), m_bean.getProgress(), false);
		CurPos = _pos;
		rll_pkgitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CurPos and isSetuped are read when the click happens, so after a rebind the row
				// reports its new position.
				PkgManagerActivity _PkgManagerActivity = (PkgManagerActivity) activity;
				_PkgManagerActivity.HandleLVLongClick(null, rll_pkgitem,
						CurPos, 0, isSetuped);
			}
		});
		cb_selected
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores the choice on the bean so later redraws keep it, then lets the
						// activity recount the items selected for deletion.
						m_bean.setCheck(isChecked);
						PkgManagerActivity _PkgManagerActivity = (PkgManagerActivity) activity;
						_PkgManagerActivity.showAllDeleteInfo();
					}

				});

	}

	@Override
	void refresh(long total, long current, boolean isUploading) {

		try {
			tv_manager_label.setText(m_bean.getAppName());
			tv_manager_size.setText(SizeUtils.getFileSize(m_bean.getSize()));
			tv_manager_version.setText("版本：" + m_bean.getPackageVersion());
			cb_selected.setChecked(m_bean.getIsCheck());
			setImageView(m_bean, iv_manager_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setImageView(AppResourceBean apkUpdate, ImageView iv_manager_icon) {
		
		Drawable icon = apkUpdate.AppIcon;
		iv_manager_icon.setImageDrawable(icon);
	}

	@Override
	public void update() {

	}

	@Override
	public void update(long total, long current, boolean isUploading) {
		LoggerUtils.d("Observer receiver" + getClass().getSimpleName() + ","
				+ m_bean.getName());
		refresh(m_bean.getSize(), m_bean.getProgress(), false);

	}

}
