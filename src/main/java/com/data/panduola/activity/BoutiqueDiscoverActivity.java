/*
 * Hosts a list screen inside the home_column_content container and swaps a search result fragment
 * in over it. onCreate installs a BoutiqueDiscoverFragment through setTabSelection and then runs
 * the base class's initViews. A keyword search hides that fragment and adds a new
 * SearchResultFragment on the back stack, so the list stays alive underneath. getTabSelection
 * hands the installed fragment back to the base class, and the title is a fixed string.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.data.panduola.R;
import com.data.panduola.adapter.BoutiqueDiscoverAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.fragment.BoutiqueDiscoverFragment;
import com.data.panduola.ui.fragment.SearchResultFragment;
import com.data.panduola.ui.fragment.base.BaseSherlockFragmentActivity;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 精品发现
 */

public class BoutiqueDiscoverActivity extends BaseSherlockFragmentActivity {

	private FriendlyPromptViewUtils promptHolder;
	private View listViewFooter;

	BoutiqueDiscoverFragment boutiqueFragment;

	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	@ViewInject(R.id.btn_page)
	private Button btnPage;
	private BoutiqueDiscoverAdapter adapter;
	private List<AppResourceBean> dataList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list fragment is put in place here, before the base class's initViews step runs.
		setTabSelection();
		initViews();
	}


	@Override
	public void onResume() {
		// This class's adapter and prompt holder go to the shared helper before the base class
		// resumes.
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}
	@Override
	public void setTabSelection() {
		super.setTabSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A new fragment is built on every call with the argument 6. replace drops whatever
		// currently fills the container, including any search result fragment.
		boutiqueFragment = new BoutiqueDiscoverFragment(6);
		transaction.replace(R.id.home_column_content, boutiqueFragment);
		transaction.commit();
	}

	@Override
	public Fragment getTabSelection() {
		// This is null until setTabSelection has run once.
		return boutiqueFragment;
	}

	@Override
    public void setTabSelectionTow(String keyWord){
		super.setTabSelectionTow(keyWord);
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	// hide keeps the list fragment and its state, unlike remove, so that reversing this
    	// transaction can show it again.
    	transaction.hide(boutiqueFragment);

    	// Only one search result is kept: an earlier one is removed in the same transaction as the
    	// new one is added.
    	if(searchResultFragment !=null){
    		transaction.remove(searchResultFragment);
    	}
    	searchResultFragment = new SearchResultFragment(2);
    	// bundle, searchResultFragment and searchType are inherited fields. The keyword travels
    	// under the key "SearchkeyWord".
    	bundle = new Bundle();
    	bundle.putString("SearchkeyWord", keyWord);
    	bundle.putInt("searchType", searchType);
    	searchResultFragment.setArguments(bundle); 

        transaction.add(R.id.home_column_content, searchResultFragment);
        // With a null name, Back pops this whole transaction, which removes the new result and
        // unhides the list fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }



	@Override
	protected Context getcontext() {
		return this;
	}


	@Override
	public CharSequence getActivityTitle() {
		return "最新发现";
	}

}
