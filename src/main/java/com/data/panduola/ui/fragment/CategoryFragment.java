/*
 * Hosts two category pages, software and game, under a radio-button tab bar, both shown in the
 * R.id.content container. Each page is created the first time its tab is checked and is hidden or
 * shown afterwards rather than replaced. The root view is inflated once and reused when
 * onCreateView runs again.
 */
package com.data.panduola.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.data.panduola.R;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CategoryFragment extends BaseHttpAsyncFragment {
	@ViewInject(R.id.rg_tab2)
	private RadioGroup rgTab;
	@ViewInject(R.id.gameclassification)
	private RadioButton rgGame;
	@ViewInject(R.id.softclassification)
	private RadioButton rgSoft;
	/**
	 * Created lazily by the tab listener with argument 0 for software and 1 for games.
	 */
	private Fragment softClassifyFrament;
	private Fragment gameClassifyFragment;
	/**
	 * The page currently shown; switchFragments hides it before showing the next one.
	 */
	private Fragment mCurrentPage;

	private View view;

	@Override
	public String getName() {
		return "分类";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {

			// A reused view may still be attached to its previous parent, and Android allows only
			// one parent, so it is detached before being returned again.
			ViewParent pView = view.getParent();
			if (pView != null) {
				ViewGroup vg = (ViewGroup) pView;
				vg.removeView(view);

			}
		} else {
			view = inflater.inflate(R.layout.category_fragment, container, false);
			ViewUtils.inject(this, view);
			initView();

		}
		return view;

	}

	private void initView() {
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.softclassification:
					// Each tab's page is created once and reused, so the isAdded branch in
					// switchFragments shows the hidden page again.
					if (softClassifyFrament == null) {
						softClassifyFrament = new AppCategroyFragment(0);
					}
					switchFragments(softClassifyFrament);
					break;
				case R.id.gameclassification:
					if (gameClassifyFragment == null) {
						gameClassifyFragment = new AppCategroyFragment(1);
					}
					switchFragments(gameClassifyFragment);
					break;

				default:
					break;
				}

			}
		});
		// Clicking the first child checks it and fires the listener, so the first tab's page is
		// added on start.
		rgTab.getChildAt(0).performClick();
	}

	public void switchFragments(Fragment fragment) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// On the first switch nothing is showing yet, so the page is only added.
		if (mCurrentPage == null) {
			ft.add(R.id.content, fragment).commit();
		} else if (fragment.isAdded()) {
			ft.hide(mCurrentPage).show(fragment).commit();
		} else {
			// A page not yet in the manager is added while the old one is hidden, so both stay in
			// the container.
			ft.hide(mCurrentPage).add(R.id.content, fragment).commit();
		}
		mCurrentPage = fragment;
	}

}
