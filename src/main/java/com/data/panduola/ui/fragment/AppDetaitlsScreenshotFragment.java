/*
 * Shows one app's detail page: a horizontal strip of screenshots, a grid of related apps, a grid
 * of comma-separated impression tags, a collapsible description and an optional editor remark.
 * onCreateView reads the app id from the arguments, inflates and wires the views, and registers a
 * network-state receiver whose onReceive starts the load. startHttp posts the id, analysisJSON
 * turns the reply into a ScreenshotListEntity, and refreshDataAndUI fills the views or shows the
 * empty view. A touch listener on the outer scroll view hides or shows the activity's top bar,
 * with topGone as a flag that visibleHandler flips 500 ms after each change.
 */
package com.data.panduola.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.ScreenshotActivity;
import com.data.panduola.adapter.AppDetailsImpressionAdapter;
import com.data.panduola.adapter.AppDetailsRelatedAdapter;
import com.data.panduola.bean.ProductEntity;
import com.data.panduola.bean.RecommendEntity;
import com.data.panduola.bean.ScreenshotEntity;
import com.data.panduola.bean.ScreenshotListEntity;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.utils.VisibilityUtils;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用详情下的详情Fragment
 */
public final class AppDetaitlsScreenshotFragment extends BaseHttpAsyncFragment implements View.OnClickListener {
	/**
	 * Root view of this fragment; initContent detaches an old one from its parent before inflating
	 * a new one.
	 */
	private View view;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	@ViewInject(R.id.horizontalscrollview)
	private HorizontalScrollView horizontalScrollView;
	@ViewInject(R.id.ll_horizontialscrollview)
	private LinearLayout llHorizontalscrollview;
	@ViewInject(R.id.llyt_editor_remark)
	private LinearLayout llytEditorRemark;
	@ViewInject(R.id.tv_desc)
	private TextView tvDesc;
	@ViewInject(R.id.tv_open_or_close)
	private TextView tvOpenOrClose;
	@ViewInject(R.id.iv_open_or_close)
	private ImageView ivOpenOrClose;
	@ViewInject(R.id.tv_editor_remark)
	private TextView tvEditorRemark;
	@ViewInject(R.id.tv_empty_related)
	private TextView tvEmptyRelated;
	@ViewInject(R.id.tv_empty_impression)
	private TextView tvEmptyImpression;
	@ViewInject(R.id.gv_related)
	private GridView relatedView;
	@ViewInject(R.id.gv_impression)
	private GridView impressionView;
	private AppDetailsRelatedAdapter relatedAdapter;
	private List<RecommendEntity> relatedList;
	private AppDetailsImpressionAdapter impressionAdapter;
	private List<String> impressionList;
	private FriendlyPromptViewUtils promptHolder;
	/**
	 * Empty until newInstance sets it; onCreateView then reads it again from the arguments.
	 */
	private String appId = "";
	private String appPackageName = "";
	@ViewInject(R.id.img_view_pager)
	private ViewPager viewPager;
	@ViewInject(R.id.pager_layout)
	private RelativeLayout viewPagerContainer;
	/**
	 * The activity's top bar, found by id in onCreateView; the scroll view's touch handler shows
	 * and hides it.
	 */
	private LinearLayout llytTop;
	private NetStateChangedReceiver netStateChangedReceiver;
	/**
	 * 滚动视图scrollview的滚动事件标记
	 */
	float startY = 0;
	/**
	 * True once the top bar has been hidden. It is only set by visibleHandler, 500 ms after the
	 * bar changes, so a second change in the same direction is blocked only after that delay.
	 */
	boolean topGone = false;
	/** 显示的Action */
	private Animation mShowAction;
	/** 隐藏的Action */
	private Animation mHiddenAction;
	
	/**
	 * downloadBtn is accepted but not stored. The app is also kept in the arguments and llytTop,
	 * which the scrollview's touch handler shows and hides, is looked up again in onCreateView,
	 * so a fragment that the system re-creates has both.
	 */
	public static AppDetaitlsScreenshotFragment newInstance(String appId, String appPackageName,
			LinearLayout llytTop, ProgressButton downloadBtn) {
		AppDetaitlsScreenshotFragment fragment = new AppDetaitlsScreenshotFragment();
		fragment.appId = appId;
		fragment.appPackageName = appPackageName;
		fragment.llytTop = llytTop;
		Bundle args = new Bundle();
		args.putString("appId", appId);
		args.putString("appPackageName", appPackageName);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The steps run in order: the views must be injected by initContent before the adapters,
	 * listeners and receiver use them. The receiver is registered last because its callback calls
	 * startHttp, which touches the scroll view and promptHolder.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		appId = getArguments().getString("appId");
		appPackageName = getArguments().getString("appPackageName");
		llytTop = (LinearLayout) getActivity().findViewById(R.id.llyt_top);
		initContent(inflater, container);
		initRelatedView();
		initImpressionView();
		scrollviewListener();
		initAnimation();
		registerNetChangedRecervier();
		return view;
	}
	
	/**
	 * The receiver is kept in a field so that onDestroyView can unregister it. Each broadcast it
	 * receives reloads the data through startHttp.
	 */
	private void registerNetChangedRecervier() {
		IntentFilterUtils registerNetChanged = new IntentFilterUtils() {
			@Override
			public NetStateChangedReceiver getNetStateChangedReceiver() {
				netStateChangedReceiver = new NetStateChangedReceiver() {
					public void onReceive(Context context, Intent intent) {
						handleOnNetStateChanged();
					}
					public void handleOnNetStateChanged() {
						startHttp();
					}
				};
				return netStateChangedReceiver;
			}
		};
		registerNetChanged.register(getActivity());
	}
	
	/**
	 * Unregisters before super.onDestroyView while getActivity() is still set, and clears the
	 * field so a second call does nothing.
	 */
	@Override
	public void onDestroyView() {
		if (netStateChangedReceiver != null) {
			getActivity().unregisterReceiver(netStateChangedReceiver);
			netStateChangedReceiver = null;
		}
		super.onDestroyView();
	}
	
	public void onResume() {
		FragmentActivityUtils.refreshAdapterOrNetwork(relatedAdapter, promptHolder);
		super.onResume();
	};

	/**
	 * Each time this page becomes visible to the user, the download area is asked to refresh for
	 * this package.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			displayDownloadSlyte(appPackageName);
		}
	}
	
	/**
	 * The injected fields, such as tvOpenOrClose, are set by setInjectInflaterView, so listeners
	 * can be attached only after that call.
	 */
	private void initContent(LayoutInflater inflater, ViewGroup container) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = InflaterUtils.setInjectInflaterView(this, inflater, R.layout.app_detaitls_screenshot);
		promptHolder = FriendlyPromptViewUtils.initPromptView(this, view);
		tvOpenOrClose.setOnClickListener(this);
		tvDesc.setOnClickListener(this);
	}
	
	/**
	 * 初始化app相关视图
	 */
	private void initRelatedView() {
		relatedList = new ArrayList<RecommendEntity>();
		relatedAdapter = new AppDetailsRelatedAdapter(getActivity(), relatedList);
		relatedView.setAdapter(relatedAdapter);
	}
	
	/**
	 * 初始化app印象视图
	 */
	private void initImpressionView() {
		impressionList = new ArrayList<String>();
		impressionAdapter = new AppDetailsImpressionAdapter(getActivity(), impressionList);
		impressionView.setAdapter(impressionAdapter);
	}
	
	/**
	 * 初始化图片滚动视图
	 */
	private void initHorizonScrollView(final List<ScreenshotEntity> screenshotlist) {
		final Activity activity = getActivity();
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(activity, 
				R.drawable.ditanbar_app_details_empty, R.drawable.ditanbar_app_details_empty);
		// When this is false, every thumbnail keeps the placeholder drawable and no image is
		// fetched.
		boolean isLoaingImag = HttpRequestUtils.requestHttpImage();
		int deviceWidth = PhoneUtils.getScreenWidth(activity);
		// Children are cleared only for a non-empty list. Otherwise a reload would append a second
		// copy of the screenshots.
		if (!ListUtils.isEmpty(screenshotlist)) {
			llHorizontalscrollview.removeAllViews(); 	// 清空HorizontialScrollView的ll，保证切换不同app时，图片不会继续累加
		}
		for(int i = 0; i < screenshotlist.size(); i++) {
			// 循环加ImageView到HorizontialScrollView的ll里
			final ScreenshotEntity entity = screenshotlist.get(i);
			// Final copy of the index for the click listener, which tells ScreenshotActivity which
			// picture to open first.
			final int j = i;
			ImageView imageView = new ImageView(PanduolaApplication.appContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,-1);
			// Each thumbnail is half the screen width minus a margin picked by width band, checked
			// in this order. A 720 px screen gives 720/2-95 = 265. A 500 px screen falls into the
			// first band, so only exactly 480 reaches the 480–540 band. Widths under 320, 600–639
			// or from 1000 up use the last branch: 1080 gives 500.
			if (deviceWidth < 600 &&  deviceWidth > 480) {
				params = new LinearLayout.LayoutParams(deviceWidth / 2 - 70, -1);
			} else if (deviceWidth >= 320 && deviceWidth < 480) {
				params = new LinearLayout.LayoutParams(deviceWidth / 2 - 30, -1);
			} else if (deviceWidth >= 480 && deviceWidth < 540) {
				params = new LinearLayout.LayoutParams(deviceWidth / 2 - 40, -1);
			} else if (deviceWidth >= 800 && deviceWidth < 1000) {
				params = new LinearLayout.LayoutParams(deviceWidth / 2 - 135, -1);
			} else if (deviceWidth >= 720 && deviceWidth < 800) {
				params = new LinearLayout.LayoutParams(deviceWidth / 2 - 95, -1);
			} else if (deviceWidth >= 640 && deviceWidth < 720) {
				params = new LinearLayout.LayoutParams(deviceWidth / 2 - 55, -1);
			} else {
				params = new LinearLayout.LayoutParams(deviceWidth / 2 - 40, -1);
			}
			params.leftMargin = 5;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.ditanbar_app_details_empty);
			llHorizontalscrollview.addView(imageView);
			if (isLoaingImag) {
				bitmapUtils.display(imageView, "http://image.screenshots.example/Image/" + entity.getImgUrl());
			}
			//设置ImageView点击监听
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击图片放大图片
					Intent intent = new Intent(activity, ScreenshotActivity.class);
					intent.putExtra("position", j);
					intent.putExtra("screenshotList", (Serializable)screenshotlist);
					activity.startActivity(intent);
					BaseAnimation.translateBetweenActivity(activity);
				}
			});
		}
		// While dragging, the parent is told not to intercept touches, so the strip scrolls
		// sideways. Once the strip is scrolled to its right end, the parent may take the gesture
		// again.
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					View subView = horizontalScrollView.getChildAt(horizontalScrollView.getChildCount() - 1);
					int subViewWidth = subView.getWidth();
					int x = horizontalScrollView.getScrollX();
					int with =  horizontalScrollView.getWidth();
					LoggerUtils.info("subViewWidth - x - with=" + (subViewWidth - x - with));
					// Zero means the last child's right edge lines up with the viewport. For
					// example, a content width of 1500, a viewport of 720 and scrollX 780 give 0.
					if (subViewWidth - x - with == 0) {
						LoggerUtils.info("horizontalScrollView.requestDisallowInterceptTouchEvent(false)");
						horizontalScrollView.getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						horizontalScrollView.getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;
				}
				// Returning false lets the HorizontalScrollView still handle the event and scroll.
				return false;
			}
		});
	}
	
	/**
	 * 开始Http请求数据
	 */
	private void startHttp() {
		// The content stays hidden until refreshDataAndUI finds data. If startHttpPrepare returns
		// false, nothing is sent.
		VisibilityUtils.setGone(scrollview);
		if (HttpRequestUtils.startHttpPrepare(promptHolder)) {
			lodingHttp(ConstantValue.APP_DEATILS_OTHER_DEATILS, setNameValuePair());
		}
	}
	
	/**
	 * 准备Http请求参数
	 * @return List<NameValuePair>
	 */
	private List<NameValuePair> setNameValuePair() {
		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(getActivity());
		// The app id is added after the shared base parameters.
		list.add(new BasicNameValuePair("id", appId));
		return list;
	}
	
	/**
	 * An empty description leaves tvDesc showing its previous text. The remark row is shown only
	 * when there is a remark, with a label put before it.
	 */
	private void fillData(ProductEntity bean) {
		 if (!StringUtils.isEmpty(bean.getDescription())) {
			 tvDesc.setText(Html.fromHtml(bean.getDescription()));
		}
		 if (!StringUtils.isEmpty(bean.getEditorRemark())) {
			 VisibilityUtils.setVisible(llytEditorRemark);
			 tvEditorRemark.setText("小编评语：" + bean.getEditorRemark());
		} else {
			VisibilityUtils.setGone(llytEditorRemark);
		}
	}
	
	/**
	 * 发送Http请求
	 * @param url
	 * @param list
	 */
	private void lodingHttp(StringBuffer url, List<NameValuePair> list) {
		// POST request. The callbacks run parsing and UI updates in sequence: on success through
		// analysisJSON then refreshDataAndUI, on failure by showing the server error view.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url.toString(), HttpRequestUtils.httpParams(url, list), 
			new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					LoggerUtils.i("------->>onStart()" );
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ScreenshotListEntity jsonBean;
					LoggerUtils.i("------->>onSuccess()" );
					// analysisJSON never returns null. On a bad reply it returns an empty bean,
					// and refreshDataAndUI then ends at setEmptyView.
					jsonBean = analysisJSON(responseInfo.result);
					refreshDataAndUI(jsonBean);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					LoggerUtils.i("------->>onFailure()");
					promptHolder.setServieErrorView();
				}
		});
	}
	
	/**
	 * 刷新Data和UI 
	 */
	private void refreshDataAndUI(ScreenshotListEntity jsonBean) {
		// haveData becomes true only when there are screenshots, related apps or non-empty tags. A
		// product that has a description but no tags is filled in, yet on its own it still leads
		// to the empty view.
		boolean haveData = false;
		if (jsonBean != null) {
			if (!ListUtils.isEmpty(jsonBean.getScreenshotEntities())) {
				initHorizonScrollView(jsonBean.getScreenshotEntities());
				haveData = true;
			}
			if (!ListUtils.isEmpty(jsonBean.getRecommendEntities())) {
				if (!ListUtils.isEmpty(relatedList)) {
					relatedList.clear();
				}
				relatedList.addAll(jsonBean.getRecommendEntities());
				// Columns are capped at 3. Two related apps give 2 columns, five give 3 columns.
				if (relatedList.size() > 3) {
					relatedView.setNumColumns(3);
				} else {
					relatedView.setNumColumns(relatedList.size());
				}
				relatedAdapter.notifyDataSetChanged();
				haveData = true;
			}
			if (jsonBean.getProductEntities() != null) {
				// An empty tag string hides the grid and shows the empty-impression text instead.
				if (!StringUtils.isEmpty(jsonBean.getProductEntities().getTag())) {
					VisibilityUtils.setVisible(impressionView);
					VisibilityUtils.setGone(tvEmptyImpression);
					impressionList.clear();
					// Tags are split on commas. For example, "fun,fast" gives two items.
					impressionList.addAll(Arrays.asList(jsonBean.getProductEntities().getTag().split(",")));
					
					Float density = PhoneUtils.getDensity(getActivity());
					// Screens with a density of 1.5 or less fit at most 3 tag columns, denser
					// screens at most 4. Six tags give 3 or 4 columns; two tags give 2 either way.
					if(density.floatValue() <= 1.5) {
						if (impressionList.size() > 3) {
							impressionView.setNumColumns(3);
						} else {
							impressionView.setNumColumns(impressionList.size());
						}
					} else {
						if (impressionList.size() > 4) {
							impressionView.setNumColumns(4);
						} else {
							impressionView.setNumColumns(impressionList.size());
						}
					}
					impressionAdapter.notifyDataSetChanged();
					haveData = true;
				} else {
					VisibilityUtils.setGone(impressionView);
					VisibilityUtils.setVisible(tvEmptyImpression);
				} 
				// Runs whether or not there are tags, so the description and remark are filled
				// whenever there is a product.
				fillData(jsonBean.getProductEntities());
			}
		}
		// With data, the prompt is hidden and the content is shown, scrolled back to the top so a
		// reload starts at the top.
		if (haveData) {
			promptHolder.setFriendlyPromptView(false);
			VisibilityUtils.setVisible(scrollview);
			scrollview.smoothScrollTo(0, 0);
		} else {
			promptHolder.setEmptyView();
		}
	}
	
	/**
	 * 解析Json数据
	 * @param json
	 * @return
	 */
	private ScreenshotListEntity analysisJSON(String json) {
		// Expects a boolean "message" and a "data" object string. The product, the related list
		// and the screenshots are read from that object under each entity class's label key.
		ScreenshotListEntity bean = new ScreenshotListEntity();
		try {
			try {
				LoggerUtils.i("------------json = " + json);
				JSONObject jsonObject, dataObject;
				jsonObject = JSON.parseObject(json);
				// A false or missing "message" shows the server error view and leaves the bean
				// empty.
				if (jsonObject.getBooleanValue("message")) {
					String data = jsonObject.getString("data");
					dataObject = JSON.parseObject(data);
					String productEntity = dataObject.getString(ProductEntity.label);
					bean.setProductEntities(JSON.parseObject(productEntity, ProductEntity.class));
					String recommendEntities = dataObject.getString(RecommendEntity.label);
					bean.setRecommendEntities(JSON.parseArray(recommendEntities, RecommendEntity.class));
					if (bean != null && !ListUtils.isEmpty(bean.getScreenshotEntities())) {
						bean.getScreenshotEntities().clear();
					}
					bean.setScreenshotEntities(JSON.parseArray(dataObject.getString(ScreenshotEntity.label), ScreenshotEntity.class));
				} else {
					// The bean returned here has no lists and no product.
					promptHolder.setServieErrorView();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
				promptHolder.setServieErrorView();
			}
		} catch (Throwable e) {
		}
		return bean;
	}
	
	public void scrollviewListener() {
		// Handles only the case where the scroll view sits at its top. An upward drag hides the
		// top bar, and a downward drag, once topGone is set, shows it again. Returning false keeps
		// normal scrolling.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startY = event.getY();
						//下面判断是防止重复出发同一事件，如果向下滑动
						if (scrollview.getScrollY() > 0 && !topGone) {
							llytTop.setVisibility(View.GONE);
							visibleHandler.sendEmptyMessageDelayed(1, 500);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (scrollview.getScrollY() == 0) {
							// The drag direction comes from the change since the last recorded
							// startY: zero or more is downward, less than zero is upward.
							if ((event.getY() - startY) >= 0 && topGone) {
								//显示table
								LoggerUtils.i("MotionEvent ------显示------>>event.getY() =="+ event.getY()
										+ ",startY=="+ startY + ",sum == " + (event.getY() - startY));
								llytTop.setVisibility(View.VISIBLE);
								// Sets an offset of the touch Y minus 500, then animates back to
								// 0, so the content slides down as the bar appears.
								scrollview.setScrollY((int) (event.getY() - 500)); //设置偏移量
								scrollview.smoothScrollTo(0, 0); //滑动到指定位置
								visibleHandler.sendEmptyMessageDelayed(0, 500);
							} else if ((event.getY() - startY) < 0 && !topGone) {
								//隐藏table，上移
								LoggerUtils.i("MotionEvent ------隐藏------>>event.getY() =="+ event.getY()
										+ ",startY=="+ startY + ",sum == " + (event.getY() - startY));
								llytTop.setVisibility(View.GONE);
								visibleHandler.sendEmptyMessageDelayed(1, 500);
							}
							// Updated only while at the top, so the next move is measured from
							// here.
							startY = event.getY();
						}
						LoggerUtils.i("event.getY()=" + event.getY() + ",scrollview.getScrollY()=" + scrollview.getScrollY());
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * What 1 marks hidden and what 0 marks shown; both are sent with a 500 ms delay from the touch
	 * handler.
	 */
	Handler visibleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				topGone = false;
				break;
			}
			case 1:
				topGone = true;
				break;
			}
		}
	};
	
	/**
	 * The description text and the open/close label both toggle the description. The two
	 * prompt-view ids retry the load, or the settings id opens network settings when there is no
	 * connection.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_desc: {
			flexibleDisplayDesc();
			break;
		}
		case R.id.tv_open_or_close: {
			flexibleDisplayDesc();
			break;
		}
		// 加载错误之后点击重新加载
		case R.id.friendly_prompt_view: {
			startHttp();
			break;
		}
		case R.id.setting_network: {
			if (PhoneUtils.isNetworkOk(getActivity())) {
				startHttp();
			} else {
				promptHolder.goToSettings(getActivity());
			}
			break;
		}
		}
	}
	
	/**
	 * 灵活tvDesc的显示和高度，方便用户自己处理
	 */
	private void flexibleDisplayDesc() {
		// Switches by comparing the label with the open and close strings: 200 lines when
		// expanded, 2 when collapsed. A label that matches neither leaves everything as it is.
		if (tvOpenOrClose.getText().equals(PanduolaApplication.appContext.getString(R.string.details_open))) {
			tvDesc.setMaxLines(200);
			tvOpenOrClose.setText(PanduolaApplication.appContext.getString(R.string.details_close));
			ivOpenOrClose.setImageResource(R.drawable.update_up_arrow);
		} else if  (tvOpenOrClose.getText().equals(PanduolaApplication.appContext.getString(R.string.details_close))) {
			tvDesc.setMaxLines(2);
			tvOpenOrClose.setText(PanduolaApplication.appContext.getString(R.string.details_open));
			ivOpenOrClose.setImageResource(R.drawable.update_down_arrow);
		}
	}
	
	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// Show slides in from one own height above over 10 ms. Hide slides up by one own height
		// over 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(10);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(500);
	}
	
	/**
	 * 根据APP的下载状态发送广播，通知下载区域刷新显示
	 * @param packageName
	 */
	public void displayDownloadSlyte(String packageName) {
		// The broadcast is sent only when the package name is non-empty and appInstallState
		// returns true for it.
		if (!StringUtils.isEmpty(packageName)) {
			if (AppDownloadUtils.getInstance().appInstallState(packageName)) {
				Intent intent = new Intent();
				intent.setAction("com.data.panduola.appDetails.download.stateChange.run");
				PanduolaApplication.appContext.sendBroadcast(intent);
			}
		}
	}
	
	@Override
	public String getName() {
		return "应用详情截图";
	}
	
	// 为了解决ViewPager的滑动越界时不能传递事件
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {   
		
        @Override   
        public void onPageScrollStateChanged(int state) {   

        }   
  
        @Override   
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
        	// Redraws the pager container on every scroll step, if it exists.
        	if (viewPagerContainer != null) {
        		viewPagerContainer.invalidate();
        	}
        }   
  
        @Override   
        public void onPageSelected(int position) {   
        	LoggerUtils.i("MyOnPageChangeListener position=" + position);
            // On the second page, the container lets its parent intercept touches again.
            if (position == 1) {   
            	viewPagerContainer.requestDisallowInterceptTouchEvent(false);  
            }   
        }   
	}

}
