/*
 * Holds what a list fragment needs to load and show one paged list: the request URL, its
 * parameters, the page index and load flags, the adapters and views to refresh, and a Handler.
 * Each of four constructors fills a different set of fields and stamps analysisJSONType with 0, 1,
 * 2 or 3, so a reader of the bean can tell which layout it was built for. Every field is a plain
 * reference to the caller's object: getters return that same object and setters replace the
 * reference. analysisJSONType has no setter, so the constructor chosen fixes it for the bean's
 * whole life.
 */
package com.data.panduola.bean;

import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.data.panduola.adapter.BannerColumnAdapter;
import com.data.panduola.adapter.MyPagerAdapter;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.view.ChildViewPager;
import com.data.panduola.ui.view.DropDownListView;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 碎片里面用的封装自己的实体
 */
public class ParameterFragmentActivityBean {
	
	/**
	 * Stored and returned only; nothing in this class posts to it.
	 */
	private Handler handler;
	/**
	 * Set only by constructors: 0 for the list-only one, 1 for pager plus column grid, 2 for pager
	 * plus imageList and tags, 3 for column grid without pager. The no-arg constructor also leaves
	 * it 0, so it cannot be told apart from the list-only case by this value.
	 */
	private int analysisJSONType;
	/**
	 * Kept exactly as given; nothing here checks its range or advances it, so paging is up to the
	 * caller through setPageIndex.
	 */
	private int pageIndex;
	private List<NameValuePair> nameValuePairList ;
	/**
	 * A StringBuffer is mutable and the same instance is kept, so appends made by the caller after
	 * construction show up here too.
	 */
	private StringBuffer url;
	private boolean isStartLoad;
	/**
	 * Null under the list-only constructor; set by the other three.
	 */
	private View headView;
	
	private BaseAdapter adapter;
	/**
	 * Set only by the type 1 and type 2 constructors.
	 */
	private MyPagerAdapter imageAdapter;
	/**
	 * Set only by the type 1 and type 3 constructors, together with gvColumnBanner.
	 */
	private BannerColumnAdapter columnAdapter;
	private DropDownListView listView;
	/**
	 * Every argument-taking constructor sets this, so it is the one list present in all four
	 * layouts.
	 */
	private List<AppResourceBean> dataList;
	/**
	 * Set only by the type 1 constructor; it has a getter and setter but no other constructor
	 * fills it.
	 */
	private List<BannerEntity> imageBannerList;
	/**
	 * Set by types 1, 2 and 3; for type 2 the constructor's own note says it holds tags rather
	 * than banners.
	 */
	private List<BannerEntity> columnBannerList;
	private FriendlyPromptViewUtils promptHolder;
	private boolean isLastData;
	/**
	 * Set only by types 1 and 2; it can be read through getChildViewPager but has no setter.
	 */
	private ChildViewPager viewPager;
	private GridView gvColumnBanner;
	/**
	 * Set only by the type 2 constructor, and unlike imageBannerList it holds AppResourceBean
	 * items.
	 */
	private List<AppResourceBean> imageList;
	
	
	public List<AppResourceBean> getImageList() {
		return imageList;
	}
	public void setImageList(List<AppResourceBean> imageList) {
		this.imageList = imageList;
	}
	public GridView getGvColumnBanner() {
		return gvColumnBanner;
	}
	public void setGvColumnBanner(GridView gvColumnBanner) {
		this.gvColumnBanner = gvColumnBanner;
	}
	public int getAnalysisJSONType() {
		return analysisJSONType;
	}
	public List<NameValuePair> getNameValuePairList() {
		return nameValuePairList;
	}
	public void setNameValuePairList(List<NameValuePair> nameValuePairList) {
		this.nameValuePairList = nameValuePairList;
	}
	public StringBuffer getUrl() {
		return url;
	}
	public void setUrl(StringBuffer url) {
		this.url = url;
	}
	public boolean isStartLoad() {
		return isStartLoad;
	}
	public void setStartLoad(boolean isStartLoad) {
		this.isStartLoad = isStartLoad;
	}
	public View getHeadView() {
		return headView;
	}
	public void setHeadView(View headView) {
		this.headView = headView;
	}

	/***
	 * 不带顶部的
	 * @param adapter
	 * @param listView
	 * @param dataList
	 * @param promptHolder
	 * @param isLastData
	 * @param url
	 * @param isStartLoad
	 * @param nameValuePairList
	 * @param pageIndex
	 * @param handler
	 * 
	 */
	public ParameterFragmentActivityBean(BaseAdapter adapter,DropDownListView listView, List<AppResourceBean> dataList,
			FriendlyPromptViewUtils promptHolder,boolean isLastData,StringBuffer url, boolean isStartLoad,List<NameValuePair> nameValuePairList, int pageIndex,
			Handler handler) {
		// List-only layout: leaves headView, viewPager, gvColumnBanner, both banner adapters and
		// all banner and image lists null.
		super();
		this.adapter = adapter;
		this.listView = listView;
		this.dataList = dataList;
		this.promptHolder = promptHolder;
		this.isLastData = isLastData;
		this.url = url;
		this.isStartLoad = isStartLoad;
		this.nameValuePairList = nameValuePairList;
		this.pageIndex = pageIndex;
		this.handler = handler;
		// Written out even though 0 is the default, so this layout's type is explicit.
		analysisJSONType = 0;
	}


	/**
	 * 带顶部 一边带一边不带
	 * @param viewPager
	 * @param adapter
	 * @param imageAdapter
	 * @param columnAdapter
	 * @param listView
	 * @param list
	 * @param imageBannersList
	 * @param columnBannersList
	 * @param promptHolder
	 * @param isLastData
	 * @param url
	 * @param isStartLoad
	 * @param nameValuePairList
	 * @param pageIndex
	 * @param headView
	 * @param handler
	 * @param gvColumnBanner
	 */
	public ParameterFragmentActivityBean(ChildViewPager viewPager,
			BaseAdapter adapter, MyPagerAdapter imageAdapter,
			BannerColumnAdapter columnAdapter, DropDownListView listView,
			List<AppResourceBean> list, List<BannerEntity> imageBannersList,
			List<BannerEntity> columnBannersList,FriendlyPromptViewUtils promptHolder,
			boolean isLastData,StringBuffer url, boolean isStartLoad,List<NameValuePair> nameValuePairList, int pageIndex,
			View headView, Handler handler,GridView gvColumnBanner) {
		// Fills every field except imageList, making this the widest layout.
		super();
		this.adapter = adapter;
		this.imageAdapter = imageAdapter;
		this.columnAdapter = columnAdapter;
		this.listView = listView;
		this.dataList = list;
		this.imageBannerList = imageBannersList;
		this.columnBannerList = columnBannersList;
		this.promptHolder = promptHolder;
		this.isLastData = isLastData;
		this.url = url;
		this.isStartLoad = isStartLoad;
		this.nameValuePairList = nameValuePairList;
		this.pageIndex = pageIndex;
		this.headView = headView;
		this.handler = handler;
		this.gvColumnBanner = gvColumnBanner;
		// Type 1 is the only layout with both the image pager and the column grid.
		analysisJSONType = 1;
		this.viewPager = viewPager;
	}
	/**
	 * 达人
	 * @param viewPager
	 * @param adapter
	 * @param imageAdapter
	 * @param listView
	 * @param list
	 * @param imageList
	 * @param columnBannersList 这个里面装的是标签
	 * @param promptHolder
	 * @param isLastData
	 * @param url
	 * @param isStartLoad
	 * @param nameValuePairList
	 * @param pageIndex
	 * @param headView
	 * @param handler
	 */
	public ParameterFragmentActivityBean(ChildViewPager viewPager,
			BaseAdapter adapter, MyPagerAdapter imageAdapter,
			DropDownListView listView,
			List<AppResourceBean> list, List<AppResourceBean> imageList,
			List<BannerEntity> columnBannersList,FriendlyPromptViewUtils promptHolder,
			boolean isLastData,StringBuffer url, boolean isStartLoad,List<NameValuePair> nameValuePairList, int pageIndex,
			View headView, Handler handler) {
		// Pager layout without columnAdapter, gvColumnBanner or imageBannerList; imageList is
		// filled instead.
		super();
		this.adapter = adapter;
		this.imageAdapter = imageAdapter;
		this.listView = listView;
		this.dataList = list;
		this.imageList = imageList;
		this.columnBannerList = columnBannersList;
		this.promptHolder = promptHolder;
		this.isLastData = isLastData;
		this.url = url;
		this.isStartLoad = isStartLoad;
		this.nameValuePairList = nameValuePairList;
		this.pageIndex = pageIndex;
		this.headView = headView;
		this.handler = handler;
		analysisJSONType = 2;
		this.viewPager = viewPager;
	}

	//这是带顶部 并且是变化达人的适配器
	public ParameterFragmentActivityBean(BaseAdapter adapter,
			BannerColumnAdapter columnAdapter, DropDownListView listView,
			List<AppResourceBean> list, List<BannerEntity> columnBannersList,
			FriendlyPromptViewUtils promptHolder, boolean isLastData,
			StringBuffer url, boolean isStartLoad,List<NameValuePair> nameValuePairList,
			int pageIndex, View headView, Handler handler,GridView gvColumnBanner) {
		// Column grid without a pager: viewPager, imageAdapter, imageBannerList and imageList stay
		// null.
		super();
		this.adapter = adapter;
		this.columnAdapter = columnAdapter;
		this.listView = listView;
		this.dataList = list;
		this.columnBannerList = columnBannersList;
		this.promptHolder = promptHolder;
		this.isLastData = isLastData;
		this.url = url;
		this.isStartLoad = isStartLoad;
		this.nameValuePairList = nameValuePairList;
		this.pageIndex = pageIndex;
		this.headView = headView;
		this.handler = handler;
		this.gvColumnBanner = gvColumnBanner;
		analysisJSONType = 3;
	}
	/**
	 * Every reference is null, every flag false and pageIndex 0; callers must fill the bean
	 * through its setters.
	 */
	public ParameterFragmentActivityBean() {
		super();
	}
	public BaseAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}
	public MyPagerAdapter getImageAdapter() {
		return imageAdapter;
	}
	public void setImageAdapter(MyPagerAdapter imageAdapter) {
		this.imageAdapter = imageAdapter;
	}
	public BannerColumnAdapter getColumnAdapter() {
		return columnAdapter;
	}
	public void setColumnAdapter(BannerColumnAdapter columnAdapter) {
		this.columnAdapter = columnAdapter;
	}
	public DropDownListView getListView() {
		return listView;
	}
	public void setListView(DropDownListView listView) {
		this.listView = listView;
	}
	public List<AppResourceBean> getDataList() {
		return dataList;
	}
	/**
	 * Replaces the reference only; the previous list object is left as it was.
	 */
	public void setDataList(List<AppResourceBean> list) {
		this.dataList = list;
	}
	public List<BannerEntity> getImageBannerList() {
		return imageBannerList;
	}
	public void setImageBannerList(List<BannerEntity> imageBannersList) {
		this.imageBannerList = imageBannersList;
	}
	public List<BannerEntity> getColumnBannerList() {
		return columnBannerList;
	}
	public void setColumnBannerList(List<BannerEntity> columnBannersList) {
		this.columnBannerList = columnBannersList;
	}
	public FriendlyPromptViewUtils getPromptHolder() {
		return promptHolder;
	}
	public void setPromptHolder(FriendlyPromptViewUtils promptHolder) {
		this.promptHolder = promptHolder;
	}
	public boolean isLastData() {
		return isLastData;
	}
	public void setLastData(boolean isLastData) {
		this.isLastData = isLastData;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * Returns null unless the bean came from the type 1 or type 2 constructor, because nothing
	 * else assigns viewPager.
	 */
	public ChildViewPager getChildViewPager() {
		return viewPager;
	}
}
