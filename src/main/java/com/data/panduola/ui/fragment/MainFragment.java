/*
 * Hosts the main tabbed screen: a ViewPager fed by MainFragmentAdapter through the child fragment
 * manager, and a TabPageIndicator bound to it. The layout is built once by fillData, which loads
 * the tab titles from resources into a static ViewPagerFragmentManager before creating the
 * adapter. Later onCreateView calls detach that layout from its old parent and return it. On
 * detach, the child fragment manager field that the support Fragment keeps is cleared by
 * reflection.
 */
package com.data.panduola.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.MainFragmentAdapter;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.fragment.manager.ViewPagerFragmentManager;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;

public class MainFragment extends BaseHttpAsyncFragment  {
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    /**
     * Static, so all instances share it; fillData overwrites its titles each time a layout is
     * built.
     */
    private static ViewPagerFragmentManager manager = new ViewPagerFragmentManager();
    private View layout;
    

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return initLayout(inflater,container);
    }
	/**
	 * 初始化layout
	 * @param inflater
	 * @param container
	 * @return
	 */
	private View initLayout(LayoutInflater inflater,ViewGroup container) {
		// Reuse path: the old layout must leave its previous parent before it is returned, or it
		// cannot be added again.
		if(layout != null){
			ViewGroup parent = (ViewGroup) layout.getParent();
			if(parent != null){
				parent.removeView(layout);
			}
		}else{
			fillData(inflater, container);
		}
		return layout;
	}
	/**
	 * 填充数据，创建和加载进来所有的元素
	 * @param inflater
	 * @param container
	 */
	private void fillData(LayoutInflater inflater,ViewGroup container) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container.
		layout = inflater.inflate(R.layout.main_fragment, container,false);
        // Titles must be stored before setAdapter, which reads them from the manager.
        manager.setCONTENT(PanduolaApplication.appContext.getResources().getStringArray(R.array.main_viewpage_title));
        setAdapter();
        setIndicator();
	}
    
    
    /**
	 * 设置适配器
	 */
	private void setAdapter() {
		adapter = new MainFragmentAdapter(getChildFragmentManager(), manager.getCONTENT(),getActivity());
		pager = (ViewPager) layout.findViewById(R.id.pager);
		// The number of off-screen pages kept alive comes from GlobalParams.
		pager.setOffscreenPageLimit(GlobalParams.VIEW_PAGE_CACHE_INTERVAL);
		pager.setAdapter(adapter);
	}
    
    /**
	 * 设置下标
	 */
	private void setIndicator() {
		TabPageIndicator indicator = (TabPageIndicator) layout.findViewById(R.id.tab_indicator);
		indicator.setViewPager(pager);
		// Starts on index 1, the second title.
		indicator.setCurrentItem(1);
	}
    
    /**
	 * 获取当前的ViewPager，以用于页面的跳转
	 * @return
	 */
	public ViewPager getMainViewPager(){
		// Null until the first onCreateView has built the layout.
		return pager;
	}
    
   
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Runs after super.onDetach and sets the private mChildFragmentManager field of the
            // support Fragment to null. If that field is absent, the reflection exception is
            // rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public String getName() {
		return "主页面";
	}
	

}
