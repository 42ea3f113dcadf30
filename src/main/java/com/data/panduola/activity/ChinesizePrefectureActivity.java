/*
 * Hosts the localized-app list screen: a CommFragment built with 7 fills home_column_content
 * during onCreate, before the base class's initViews. Searching hides that fragment and adds a
 * SearchResultFragment built with 3, carrying the keyword and searchType in its arguments. The
 * search transaction goes on the back stack, so Back returns to the hidden list. getTabSelection
 * exposes the list fragment, and the title is fixed text.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.data.panduola.R;
import com.data.panduola.adapter.BoutiqueDiscoverAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterFragmentActivityBean;
import com.data.panduola.ui.fragment.CommFragment;
import com.data.panduola.ui.fragment.SearchResultFragment;
import com.data.panduola.ui.fragment.base.BaseSherlockFragmentActivity;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 汉化专区
 */

public class ChinesizePrefectureActivity extends BaseSherlockFragmentActivity {

	private FriendlyPromptViewUtils promptHolder;

	CommFragment boutiqueFragment;

	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	private BoutiqueDiscoverAdapter adapter;
	private List<AppResourceBean> dataList;
	private ParameterFragmentActivityBean parameterBean;
	private boolean isLastData = false;
	private int pageIndex = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment transaction comes before initViews, so the list fragment exists when the
		// base class sets up its views.
		setTabSelection();
		initViews();
	}

	@Override
	public void onResume() {
		// The helper call runs before super.onResume, using this class's own adapter and prompt
		// holder.
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}

	@Override
	public void setTabSelection() {
		super.setTabSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A fresh fragment is created on each call, and replace removes any fragment already in
		// the container, search results included.
		boutiqueFragment = new CommFragment(7);
		transaction.replace(R.id.home_column_content, boutiqueFragment);
		transaction.commit();
	}
	@Override
	public void setTabSelectionTow(String keyWord) {
		super.setTabSelectionTow(keyWord);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Hiding, not removing, keeps the list fragment so it can be shown again when Back pops
		// this transaction.
		transaction.hide(boutiqueFragment);

		// An earlier search result is removed in this same transaction, so only the new one
		// remains attached.
		if (searchResultFragment != null) {
			transaction.remove(searchResultFragment);
		}
		searchResultFragment = new SearchResultFragment(3);
		// bundle and searchResultFragment are inherited fields; the keyword is stored under
		// "SearchkeyWord".
		bundle = new Bundle();
		bundle.putString("SearchkeyWord", keyWord);
		bundle.putInt("searchType", searchType);
		searchResultFragment.setArguments(bundle);

		transaction.add(R.id.home_column_content, searchResultFragment);
		// Back reverses this transaction as one step: the search result goes and the list fragment
		// reappears.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	@Override
	public Fragment getTabSelection() {
		// Null until setTabSelection has run.
		return boutiqueFragment;
	}
	@Override
	protected Context getcontext() {
		return this;
	}


	@Override
	public CharSequence getActivityTitle() {
		return "汉化专区";
	}

}
