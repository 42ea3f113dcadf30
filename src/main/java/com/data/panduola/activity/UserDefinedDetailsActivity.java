/*
 * Hosts a fixed category screen and a search over it in one fragment container. onCreate places
 * CommFragment(5) in the container through setTabSelection. setTabSelectionTow hides that fragment
 * and adds a new SearchResultFragment for the keyword, on the back stack. getTabSelection gives
 * the base class the main fragment.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.drop_listview)
public class UserDefinedDetailsActivity extends BaseSherlockFragmentActivity{
	
	@ViewInject(R.id.list_view)
	private DropDownListView        			listView;
	private BoutiqueDiscoverAdapter				adapter;
	private List<AppResourceBean>   			dataList;
	private boolean								isLastData = false;
	private int                                 pageIndex = 1;
	private FriendlyPromptViewUtils promptHolder; 
	private ParameterFragmentActivityBean parameterBean;
	/**
	 * Null until setTabSelection runs in onCreate; getTabSelection returns it as is.
	 */
	CommFragment boutiqueFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setTabSelection();
	    initViews();
	}
	
	@Override
	public void onResume() {
		// Runs before the superclass's onResume, with the adapter and prompt holder fields of this
		// class.
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}

	@Override
	public void setTabSelection() {
		super.setTabSelection();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		boutiqueFragment = new CommFragment(5);
		// replace clears whatever the container holds, so the category fragment starts as its only
		// content.
		transaction.replace(R.id.home_column_content, boutiqueFragment);
		transaction.commit();
	}
	
	@Override
	public void setTabSelectionTow(String keyWord) {
		super.setTabSelectionTow(keyWord);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding instead of replacing keeps the category fragment and its state alive under the
		// search results.
		transaction.hide(boutiqueFragment);
		// Removes the previous search fragment so only one result list sits in the container at a
		// time.
		if (searchResultFragment != null) {
			transaction.remove(searchResultFragment);
		}
		searchResultFragment = new SearchResultFragment(1);
		bundle = new Bundle();
		bundle.putString("SearchkeyWord", keyWord);
		// searchType and bundle come from the base class and are passed to the fragment as
		// arguments.
		bundle.putInt("searchType", searchType);
		searchResultFragment.setArguments(bundle);
		transaction.add(R.id.home_column_content, searchResultFragment);
		// Going back pops this transaction, which removes the results and shows the category
		// fragment again.
		transaction.addToBackStack(null); // 添加回退栈
		transaction.commit();
	}
		
	@Override
	public Fragment getTabSelection() {
		Fragment fragment = boutiqueFragment;
		return fragment;
	}
	
  @Override
    public CharSequence getActivityTitle() {
	  return "装机必备";
    }

  @Override
  protected Context getcontext() {
      return UserDefinedDetailsActivity.this;
  }

}
