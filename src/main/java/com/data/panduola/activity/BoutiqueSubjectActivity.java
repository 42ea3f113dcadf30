/*
 * Hosts the topic list screen: setTabSelection fills home_column_content with a
 * BoutiqueSubjectFragment, and initViews from the base class runs afterwards. A search keyword
 * hides that fragment and stacks a fresh SearchResultFragment, built with 4, on top of it.
 * Pressing Back pops the search transaction and shows the topic list again. getTabSelection gives
 * the base class the current list fragment.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.data.panduola.R;
import com.data.panduola.adapter.BoutiqueSubjectAdapter;
import com.data.panduola.ui.fragment.BoutiqueSubjectFragment;
import com.data.panduola.ui.fragment.SearchResultFragment;
import com.data.panduola.ui.fragment.base.BaseSherlockFragmentActivity;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *	最热专题
 */

public class BoutiqueSubjectActivity extends BaseSherlockFragmentActivity {

	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	private BoutiqueSubjectAdapter adapter;
	private FriendlyPromptViewUtils promptHolder;
	
	private BoutiqueSubjectFragment boutiqueSubjectFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is installed before initViews so the container is filled by the time the
		// base class sets up its views.
		setTabSelection();
		initViews();
	}

	@Override
	public void onResume() {
		// The shared helper gets this class's adapter and prompt holder; super.onResume runs after
		// it.
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}
	
	@Override
	public void setTabSelection() {
		super.setTabSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// This fragment takes no constructor argument, unlike the search fragment below. replace
		// discards any fragment already in the container.
		boutiqueSubjectFragment = new BoutiqueSubjectFragment();
		transaction.replace(R.id.home_column_content, boutiqueSubjectFragment);
		transaction.commit();
	}
	@Override
    public void setTabSelectionTow(String keyWord){
		super.setTabSelectionTow(keyWord);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	// The topic fragment is only hidden, not destroyed, so its list state survives the search.
    	transaction.hide(boutiqueSubjectFragment);

    	// A previous search result is removed so at most one is attached at a time.
    	if(searchResultFragment !=null){
    		transaction.remove(searchResultFragment);
    	}
    	searchResultFragment = new SearchResultFragment(4);
    	// The keyword goes under "SearchkeyWord" and the inherited searchType under "searchType",
    	// both set before the fragment is added.
    	bundle = new Bundle();
    	bundle.putString("SearchkeyWord", keyWord);
    	bundle.putInt("searchType", searchType);
    	searchResultFragment.setArguments(bundle); 

        transaction.add(R.id.home_column_content, searchResultFragment);
        // Back undoes this transaction, hiding the search result and showing the topic list.
        transaction.addToBackStack(null);
        transaction.commit();
    }
	@Override
	public Fragment getTabSelection() {
		// Returns null if setTabSelection has not yet run.
		return boutiqueSubjectFragment;
	}

	@Override
	public CharSequence getActivityTitle() {

		return "最热专题";
	}

	@Override
	protected Context getcontext() {
		return this;
	}

}
