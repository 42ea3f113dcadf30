/*
 * Drawer menu that, like ManagerFragment, lets a ManagerFramentUtil build its view and handle
 * clicks, but handles activity results itself and closes the sliding menu after each click. It
 * also reports the page being shown and hidden to StatisticsDatd under PageName.
 */
package com.data.panduola.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.panduola.StatisticsDatd;
import com.data.panduola.ui.utils.ManagerFramentUtil;
import com.data.panduola.ui.view.mslidingmenu.SimpleSlidingMenu;

/**
 * Takes the sliding menu in the constructor. One that Android re-creates through the empty
 * constructor is replaced by MainActivity's own before its view is made.
 */
@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment implements View.OnClickListener {

	private String PageName = "抽屉界面";
	public ManagerFramentUtil m_ManagerFramentUtil;
	private View view;

	private SimpleSlidingMenu slidingMenu;

	public MenuFragment() {
	}

	public MenuFragment(SimpleSlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	/**
	 * 更新当前的登陆状态显示的UI
	 */
	public void updateLoginStateUI() {
		// Needs the helper built by onCreateView.
		m_ManagerFramentUtil.updateLoginData();
		m_ManagerFramentUtil.showUpdatePop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (m_ManagerFramentUtil == null) {
			m_ManagerFramentUtil = new ManagerFramentUtil(1);
		}
		return m_ManagerFramentUtil.onCreateView(inflater, container,
				savedInstanceState, getActivity(), this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登陆
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK results act: request code 1 reloads the login data, 2 reloads the
			// return data, and any other code is ignored.
			if (requestCode == 1) {
				m_ManagerFramentUtil.updateLoginData();
			} else if (requestCode == 2) {
				m_ManagerFramentUtil.updateReturnData();
			}
		}

	}

	@Override
	public void onClick(View v) {
		m_ManagerFramentUtil.onClick(v);
		// After the helper handles the click, the menu is toggled only while it is shown, so a
		// click never opens it.
		if (slidingMenu.isShown()) {
			slidingMenu.toggle();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
    	// Paired with savePage in onPause under the same PageName.
    	StatisticsDatd.statisticsPage(PageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsDatd.savePage(PageName);
	}

}
