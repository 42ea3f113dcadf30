/*
 * Passes view creation, resume, destroy, activity results and clicks to one ManagerFramentUtil,
 * which is built with 1 on the first onCreateView and kept across later view re-creations.
 */
package com.data.panduola.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.ManagerFramentUtil;

public class ManagerFragment extends BaseHttpAsyncFragment implements
		View.OnClickListener {
	ManagerFramentUtil m_ManagerFramentUtil;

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
	public void onResume() {
		super.onResume();
		// onCreateView must have run first, or this call throws on a null helper.
		m_ManagerFramentUtil.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_ManagerFramentUtil.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called; every result goes to the helper.
		m_ManagerFramentUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		m_ManagerFramentUtil.onClick(v);
	}

}
