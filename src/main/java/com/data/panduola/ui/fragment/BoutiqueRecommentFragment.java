/*
 * Shows a paged list of app entries under a header holding an auto-scrolling image carousel with a
 * page indicator and a grid of column banners. Every load goes through startHttp, which packs the
 * views, adapters, data lists and current paging state into a ParameterFragmentActivityBean and
 * hands it to FragmentActivityUtils.startHttp. Paging state (pageIndex, isLastData) is changed
 * through messages to the handler, which the pull-to-refresh and load-more callbacks pass to
 * FragmentActivityUtils. Broadcast receivers rewrite the button text of list items by position.
 * The view, receivers and network listener are created in the first onCreateView and the receivers
 * are unregistered in onDestroy.
 */
package com.data.panduola.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;

import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.R;
import com.data.panduola.adapter.BannerColumnAdapter;
import com.data.panduola.adapter.BannerImagePagerAdapter;
import com.data.panduola.adapter.CommonListAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.BannerEntity;
import com.data.panduola.bean.ParameterFragmentActivityBean;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.view.ChildViewPager;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.ui.view.PagerIndicator;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 精品推荐
 * 
 */
public class BoutiqueRecommentFragment extends BaseHttpAsyncFragment implements
		View.OnClickListener {
	@ViewInject(R.id.view_pager)
	private ChildViewPager viewPager;
	@ViewInject(R.id.indicator)
	private PagerIndicator mIndicator;
	@ViewInject(R.id.gv_column_banner)
	private GridView gvColumnBanner; // 横向banner容器

	/**
	 * Adapter for the carousel; it wraps imageBannerList, and onResume refreshes it through
	 * FragmentActivityUtils.refreshPagerAdapter.
	 */
	private BannerImagePagerAdapter imageAdapter; // 轮播图适配器
	/**
	 * Rebuilt on every startHttp call, so it holds only the paging state of the latest request.
	 */
	private ParameterFragmentActivityBean parameterBean;
	private BannerColumnAdapter columnAdapter; // 分组适配器
	private List<BannerEntity> imageBannerList; // 轮播图数据源
	private List<BannerEntity> columnBannerList; // 分类导航数据源

	private Context context;
	/**
	 * Backing list of the app list adapter; the install receivers index into it by the "position"
	 * extra, so positions must match the adapter rows.
	 */
	private List<AppResourceBean> dataList;

	private CommonListAdapter adapter;
	@ViewInject(R.id.list_view)
	private DropDownListView listView; // listview控件

	private View view;

	private FriendlyPromptViewUtils promptHolder;
	private View headView;

	public boolean scollFlag = true;

	public static BoutiqueRecommentFragment newInstance() {
		BoutiqueRecommentFragment instance = new BoutiqueRecommentFragment();
		return instance;
	}

	/**
	 * Set true by handler message 3 and reset to false before every first-page load; load-more
	 * reads it to decide whether to fetch.
	 */
	private boolean isLastData = false;

	/**
	 * Page number sent as the "pageIndex" request parameter; starts at 1, handler message 4
	 * increments it, and every full refresh resets it to 1.
	 */
	private int pageIndex = 1;

	/**
	 * Message codes: 0 reloads page one, 1 marks the list as having no more data, 2 fetches the
	 * next page, 3 records that the last page was reached, 4 advances the page counter; other
	 * codes are ignored but still reported as handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Paging state is reset before the request because startHttp copies pageIndex and
			// isLastData into the request bean at call time.
			case 0: // 刷新数据
				isLastData = false;
				pageIndex = 1;
				startHttp(
						ConstantValue.BOUTIQUE_RECOMMENT_FRIST_LIST, false);
				break;
			case 1: // 标记已无更多数据
				FragmentActivityUtils.setIsLastData(listView);
				break;
			case 2: // 加载更多
				startHttp(
						ConstantValue.BOUTIQUE_RECOMMENT_MORE_LIST, false);
				break;
			case 3: // 最后一页
				isLastData = true;
				break;
			case 4: // 下一页
				pageIndex++;
				break;
			}
			return true;
		}
	});
	IntentFilterUtils m_IntentFilterUtils;
	private BroadcastReceiver installingReceiver;
	private BroadcastReceiver installCompletedReceiver;
	private BroadcastReceiver installcancleReceiver;
	private BroadcastReceiver installNormalReceiver;

	/**
	 * Registers four receivers on the activity; each reads the list row from the "position" extra
	 * and changes that row's button text, so a broadcast without the extra gets -1 and is ignored.
	 */
	private void registerReceiver() {
		IntentFilter installingFilter = new IntentFilter(); // 安装中
		installingFilter
				.addAction("com.qxhl.ditanbar.install.btn.style.change");
		installingReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					int position = intent.getIntExtra("position", -1);
					if (!isValidPosition(position)) {
						return;
					}
					// Only this receiver redraws with notifyDataSetChanged directly; the other
					// three go through FragmentActivityUtils.refreshAdapterOrNetwork.
					dataList.get(position).setBtnStateDescription("安装中");
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		getActivity().registerReceiver(installingReceiver, installingFilter);
		IntentFilter installCompletedFilter = new IntentFilter(); // 安装完成
		installCompletedFilter.addAction("com.qxhl.ditanbar.install.completed");
		installCompletedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					int position = intent.getIntExtra("position", -1);
					if (!isValidPosition(position)) {
						return;
					}
					dataList.get(position).setBtnStateDescription("运行");
					FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		getActivity().registerReceiver(installCompletedReceiver,
				installCompletedFilter);

		IntentFilter installCancleFilter = new IntentFilter(); // 取消安装
		installCancleFilter.addAction("com.qxhl.ditanbar.cancle.install");
		installcancleReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				int position = intent.getIntExtra("position", -1);
				if (!isValidPosition(position)) {
					return;
				}
				dataList.get(position).setBtnStateDescription("安装");
				FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
			}
		};
		getActivity().registerReceiver(installcancleReceiver,
				installCancleFilter);

		IntentFilter installNormalFilter = new IntentFilter();// 正常安装
		// A system action rather than an app-specific one; it acts only when the intent also
		// carries a valid "position" extra.
		installNormalFilter.addAction("android.intent.action.PACKAGE_ADDED");
		installNormalReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				int position = intent.getIntExtra("position", -1);
				if (!isValidPosition(position)) {
					return;
				}
				dataList.get(position).setBtnStateDescription("运行");
				FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
			}
		};
		getActivity().registerReceiver(installNormalReceiver,
				installNormalFilter);
	}

	/**
	 * Guards every receiver: false when the list is not built yet or the index is outside
	 * 0..size-1, e.g. position 5 with 5 items is rejected.
	 */
	private boolean isValidPosition(int position) {
		return dataList != null && position >= 0 && position < dataList.size();
	}

	@Override
	public void onResume() {
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		FragmentActivityUtils.refreshPagerAdapter(imageAdapter);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// All four receivers are registered together, so checking the first one tells whether any
		// need unregistering; nulling them keeps a second onDestroy from unregistering twice.
		if (installingReceiver != null) {
			// Unregisters on context, which onCreateView set to the same activity the receivers
			// were registered on.
			context.unregisterReceiver(installingReceiver);
			context.unregisterReceiver(installCompletedReceiver);
			context.unregisterReceiver(installcancleReceiver);
			context.unregisterReceiver(installNormalReceiver);
			installingReceiver = null;
			installCompletedReceiver = null;
			installcancleReceiver = null;
			installNormalReceiver = null;
		}
		if (m_IntentFilterUtils != null) {
			m_IntentFilterUtils.unregister(context);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view survives view recreation; it is detached from its old parent first because
		// a view that still has a parent cannot be added to a new container.
		if (view != null) {
			ViewParent pView = view.getParent();
			if (pView != null) {
				ViewGroup vg = (ViewGroup) pView;
				vg.removeView(view);
			}
		} else {
			// First creation only: build the UI, load page one or show the network error prompt,
			// then register the listeners, so none of this repeats when the view is reused.
			context = getActivity();
			initContent(inflater);
			if (PhoneUtils.isNetworkOk(getActivity())) {
				startHttp(
						ConstantValue.BOUTIQUE_RECOMMENT_FRIST_LIST, true);
			} else {
				promptHolder.setNetWorkErrorView();
			}
			registerNetChangedRecervier();
			registerReceiver();
		}
		return view;
	}

	private void registerNetChangedRecervier() {
		// The null check makes the network listener register only once per fragment.
		if (m_IntentFilterUtils == null) {
			
			m_IntentFilterUtils = new IntentFilterUtils() {
				@Override
				public NetStateChangedReceiver getNetStateChangedReceiver() {
					return new NetStateChangedReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							// Reloads only when the reported state is neither of the two no-change
							// states, so broadcasts that repeat the current connection state
							// trigger no request.
							if (m_IntentFilterUtils.getChangeState(context) != IntentFilterUtils.ConNoChange
									&& m_IntentFilterUtils.getChangeState(context) != IntentFilterUtils.DisConNoChange) {
								// 网络状态发生变化,刷新界面
								handleOnNetStateChanged();
							}
						}

						@Override
						public void handleOnNetStateChanged() {
							// Same reset as handler message 0, but passes true as the start-load
							// flag.
							isLastData = false;
							pageIndex = 1;
							startHttp(
									ConstantValue.BOUTIQUE_RECOMMENT_FRIST_LIST,
									true);
						}
					};
				}
			};
			// 注册前先获取一次当前网络状态
			m_IntentFilterUtils.getChangeState(context);
			m_IntentFilterUtils.register(context);
		}
	}

	/**
	 * The later steps use the annotated view fields, so they run after the two inflation calls.
	 */
	private void initContent(LayoutInflater inflater) {
		pageIndex = 1;
		view = InflaterUtils.setInjectInflaterDropListview(this, inflater, null);
		headView = InflaterUtils.setInjectInflaterView(this, inflater,
				R.layout.banner_image_pageview);

		promptHolder = FriendlyPromptViewUtils.initPromptView(this, view);
		setAdapter(); // 适配器
		listViewListener();
		setImageBanner(); // 轮播图
		setColumnBanner(); // 栏目
	}

	private void setAdapter() {
		// A fresh empty list; the same instance goes to the adapter and, via startHttp, into the
		// request bean, so both see the same rows.
		dataList = new ArrayList<AppResourceBean>();
		adapter = new CommonListAdapter(getActivity(), dataList, 1, "",
				listView);
		listView.setAdapter(adapter);
	}

	/**
	 * 控件监听
	 */
	public void listViewListener() {
		// Both callbacks only forward to FragmentActivityUtils with the handler; the paging
		// changes come back as handler messages.
		listView.setOnRefreshListener(new DropDownListView.OnRefreshListener() {
			/** 下拉刷新 */
			@Override
			public void onRefresh() {
				FragmentActivityUtils.setRefrsh(listView, handler);
			}
		});
		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() { /** 加载更多 */
				// isLastData is read each time the list asks for more, so the value set by message
				// 3 takes effect on the next load-more.
				FragmentActivityUtils.setLoadMore(handler, isLastData);
			}
		});
	}

	/**
	 * 联网
	 */
	private void startHttp(StringBuffer url, boolean isStartLoad) {
		// The bean captures isLastData, pageIndex and fresh request parameters now, so callers
		// must reset paging before calling.
		parameterBean = new ParameterFragmentActivityBean(viewPager, adapter,
				imageAdapter, columnAdapter, listView, dataList,
				imageBannerList, columnBannerList, promptHolder, isLastData,
				url, isStartLoad, setNameValuePair(), pageIndex, headView,
				handler, gvColumnBanner);
		FragmentActivityUtils.startHttp(parameterBean);
	}

	private List<NameValuePair> setNameValuePair() {
		// Starts from the shared base parameters, then adds the page number, e.g. "3" on the third
		// page, and a fixed column ID.
		List<NameValuePair> list = BaseListItemHolderUtils
				.setBaseNameValuePair(getActivity());
		list.add(new BasicNameValuePair("pageIndex", pageIndex + "")); // 页码
		list.add(new BasicNameValuePair("columnId",
				"4F6FC4C9-9B67-4EF3-B9FC-B34E3178A9A6")); // 栏目ID
		return list;
	}

	/**
	 * 设置轮播图
	 */
	private void setImageBanner() {
		// The carousel keeps extra edge pages around the real banners so it can wrap around: page
		// 0 stands for the last banner and page size+1 for the first.
		imageBannerList = new ArrayList<BannerEntity>();
		imageAdapter = new BannerImagePagerAdapter(context, imageBannerList);
		viewPager.setContext(context);
		viewPager.setViewPagerIndicator(mIndicator);
		viewPager.setBanners(imageBannerList);
		viewPager.startAutoScroll();
		viewPager.setInterval(GlobalParams.ROTATE_INTERVAL);
		viewPager.setAdapter(imageAdapter); // 设置适配器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int size = imageBannerList.size();
				// Maps pager position to banner index; with 3 banners, position 1 gives 0 and
				// position 3 gives 2, and the size check keeps the modulo from dividing by zero.
				if (position != 0 && position != (size + 1) && size > 0) {
					int p = (position - 1) % imageBannerList.size();
					mIndicator.onPageScrolled(p, 0f);
				}
				// The edge pages show the wrapped indicator: with 3 banners, position 0 lights
				// index 2 and position 4 lights index 0.
				if (position == 0) {
					mIndicator.onPageScrolled(size - 1, 0f);
				}
				if (position == size + 1) {
					mIndicator.onPageScrolled(0, 0f);
				}
				LoggerUtils.info("onPageSelected position=" + position);
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int arg2) {
				LoggerUtils.info("position=" + position + ",offset=" + offset
						+ ",arg2=" + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int curr = 0;
				// State 0 is the idle state; once scrolling stops on an edge page, the pager jumps
				// without animation to the matching real page.
				if (state == 0) {
					curr = viewPager.getCurrentItem();
					// With 3 banners and 5 pages, lastReal is 3, so stopping on page 0 jumps to 3
					// and stopping on page 4 jumps to 1.
					int lastReal = (viewPager.getAdapter().getCount() - 2);
					if (curr == 0) {
						viewPager.setCurrentItem(lastReal, false);
					} else if (curr > lastReal) {
						viewPager.setCurrentItem(1, false);
					}
				}
				LoggerUtils.info("stata=0,curr=" + curr);
			}
		});
	}

	private void setColumnBanner() {
		// Starts empty; the list and adapter reach the request bean in startHttp along with the
		// other views.
		columnBannerList = new ArrayList<BannerEntity>();
		columnAdapter = new BannerColumnAdapter(getActivity(), columnBannerList);
		gvColumnBanner.setAdapter(columnAdapter);

	}

	/**
	 * 控件监听
	 */
	@Override
	public void onClick(View v) {
		// The prompt view retries at once, while the network-settings button retries only if the
		// network is up and otherwise opens the settings screen.
		switch (v.getId()) {
		case R.id.friendly_prompt_view: // 网络错误点击事件
			isLastData = false;
			pageIndex = 1;
			startHttp(
					ConstantValue.BOUTIQUE_RECOMMENT_FRIST_LIST, true);
			break;
		case R.id.setting_network: // 设置网络点击事件
			if (PhoneUtils.isNetworkOk(getActivity())) {
				isLastData = false;
				pageIndex = 1;
				startHttp(
						ConstantValue.BOUTIQUE_RECOMMENT_FRIST_LIST, true);
			} else {
				promptHolder.goToSettings(getActivity());
			}
			break;
		}
	}

	@Override
	public String getName() {
		// Name reported to the base fragment class.
		return "首页";
	}
}
