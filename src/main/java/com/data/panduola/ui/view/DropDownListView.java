/*
 * A ListView with a pull-to-refresh header and a load-more footer. The header starts hidden by
 * negative top padding equal to its measured height. onTouchEvent turns a downward drag at the top
 * of the list into padding and moves the header through DONE, PULL, RELEASE and REFRESHING with
 * changeHeaderState. Releasing in RELEASE calls the refresh listener, and onRefreshComplete hides
 * the header again. Loading more starts from a footer click or, when auto-load is on, from
 * scrolling to rest on the last row; onLoadMoreComplete resets the footer.
 */
package com.data.panduola.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、底部加载更多的 ListView。
 * 列表在顶部时手指下拉露出头部，拉过头部高度后松开即刷新（OnRefreshListener.onRefresh），
 * 调用 onRefreshComplete 收起；底部“加载更多”可点击，自动加载打开时滚动停在最后一行也会加载
 * （OnLoadMoreListener.onLoadMore），调用 onLoadMoreComplete 结束。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	/** 头部状态：收起、下拉中、可松开刷新、刷新中 */
	private static final int HEADER_DONE = 0;
	private static final int HEADER_PULL = 1;
	private static final int HEADER_RELEASE = 2;
	private static final int HEADER_REFRESHING = 3;

	/** 手指移动距离与头部露出距离之比 */
	private static final float PULL_RATIO = 2;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_LOAD_MORE = "点击加载更多";
	private static final String TEXT_LOADING = "正在加载...";

	private LinearLayout headerLayout;
	private ProgressBar headerProgressBar;
	private TextView headerTextView;
	private int headerHeight;
	private int headerState = HEADER_DONE;
	private float pullStartY;
	/**
	 * True only while this gesture is being tracked as a possible pull, which starts once the
	 * first visible position is 0.
	 */
	private boolean isPullRecording;

	private LinearLayout footerLayout;
	private ProgressBar footerProgressBar;
	/** 底部提示文字（加载更多 / 正在加载） */
	public TextView endLoadTipsTextView;
	/**
	 * Mirrors whether the footer is attached, so repeated add or remove calls do nothing.
	 */
	private boolean hasLoadMore;
	/**
	 * Blocks auto-load while a load runs. Only onLoadMoreComplete clears it.
	 */
	private boolean isLoadingMore;

	private boolean canRefresh = true;
	private boolean autoLoadMore = true;

	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private AbsListView.OnScrollListener externalOnScrollListener;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 10 dp converted to pixels with the screen density.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);

		headerLayout = new LinearLayout(context);
		headerLayout.setGravity(Gravity.CENTER);
		headerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgressBar.setVisibility(View.GONE);
		headerTextView = new TextView(context);
		headerTextView.setPadding(padding, padding, padding, padding);
		headerTextView.setText(TEXT_PULL);
		headerLayout.addView(headerProgressBar);
		headerLayout.addView(headerTextView);
		// Measuring with no limits gives the header's natural height before any layout, which is
		// needed to hide it.
		headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerLayout.getMeasuredHeight();
		// Negative top padding equal to the header's height pushes its content fully out of view.
		setHeaderPadding(-headerHeight);
		addHeaderView(headerLayout, null, false);

		footerLayout = new LinearLayout(context);
		footerLayout.setGravity(Gravity.CENTER);
		footerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgressBar.setVisibility(View.GONE);
		endLoadTipsTextView = new TextView(context);
		endLoadTipsTextView.setPadding(padding, padding, padding, padding);
		endLoadTipsTextView.setText(TEXT_LOAD_MORE);
		footerLayout.addView(footerProgressBar);
		footerLayout.addView(endLoadTipsTextView);
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
		addLoadMore();

		// The list registers itself as its own scroll listener for auto-load. Calling
		// setOnScrollListener would replace it, so other listeners go through
		// setExternalOnScrollListener.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * 列表自己监听滚动（自动加载），其他滚动监听从这里设置
	 */
	public void setExternalOnScrollListener(AbsListView.OnScrollListener listener) {
		this.externalOnScrollListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * 滚动到底部时是否自动加载更多
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/**
	 * 显示底部“加载更多”
	 */
	public void addLoadMore() {
		if (!hasLoadMore) {
			addFooterView(footerLayout, null, false);
			hasLoadMore = true;
		}
	}

	/**
	 * 去掉底部“加载更多”
	 */
	public void removeLoadMore() {
		if (hasLoadMore) {
			removeFooterView(footerLayout);
			hasLoadMore = false;
		}
	}

	/**
	 * 加载更多结束，底部恢复为可点击
	 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		footerProgressBar.setVisibility(View.GONE);
		endLoadTipsTextView.setText(TEXT_LOAD_MORE);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		changeHeaderState(HEADER_DONE);
	}

	/**
	 * 点击底部总是加载（上次失败没有结束时也可重试），自动加载只在没有进行中的加载时触发
	 */
	private void onLoadMore() {
		if (onLoadMoreListener == null) {
			return;
		}
		isLoadingMore = true;
		footerProgressBar.setVisibility(View.VISIBLE);
		endLoadTipsTextView.setText(TEXT_LOADING);
		onLoadMoreListener.onLoadMore();
	}

	private void onRefresh() {
		changeHeaderState(HEADER_REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停下且最后一行可见时自动加载
		if (scrollState == SCROLL_STATE_IDLE && autoLoadMore && !isLoadingMore
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// The count check requires at least one data row besides the header and footer, so an
			// empty list does not load. Last visible equal to getCount()-1 means the final row,
			// the footer if attached, is on screen.
			onLoadMore();
		}
		if (externalOnScrollListener != null) {
			externalOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalOnScrollListener != null) {
			externalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with refresh turned off, touches go straight to the list with no
		// pull handling.
		if (!canRefresh || headerState == HEADER_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isPullRecording = getFirstVisiblePosition() == 0;
			pullStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top in the middle of a gesture, tracking starts from the
			// current Y, so the distance begins at zero instead of jumping.
			if (!isPullRecording && getFirstVisiblePosition() == 0) {
				isPullRecording = true;
				pullStartY = ev.getY();
			}
			if (isPullRecording) {
				// For example, with headerHeight 60, a 150 px drag gives distance 75, padding 15
				// and RELEASE, and an 80 px drag gives 40, padding -20 and PULL.
				float distance = (ev.getY() - pullStartY) / PULL_RATIO;
				// A pull can only begin with the header's top at the list's top. Once it has
				// begun, it continues even if that no longer holds.
				if (distance > 0 && (headerState != HEADER_DONE || isAtTop())) {
					if (headerState == HEADER_DONE) {
						// 开始下拉：取消列表对这次触摸的按下、长按处理
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					setHeaderPadding((int) distance - headerHeight);
					changeHeaderState(distance >= headerHeight ? HEADER_RELEASE : HEADER_PULL);
					// Staying on position 0 keeps the growing header pinned to the top.
					setSelection(0);
					// Consuming the move keeps the list from scrolling under the header.
					return true;
				} else if (headerState != HEADER_DONE) {
					// Dragging back above the start point hides the header again without
					// refreshing.
					changeHeaderState(HEADER_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPullRecording = false;
			if (headerState == HEADER_PULL || headerState == HEADER_RELEASE) {
				// Only a real finger-up in RELEASE refreshes. A cancel, or a release in PULL, just
				// hides the header.
				if (headerState == HEADER_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
					onRefresh();
				} else {
					changeHeaderState(HEADER_DONE);
				}
				// 下拉的这次触摸不当作点击列表项
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 第一项（头部）的顶端正好在列表顶端
	 */
	private boolean isAtTop() {
		// An empty list counts as being at the top. The first child's top is compared with the
		// list's top padding.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void changeHeaderState(int state) {
		headerState = state;
		switch (state) {
		case HEADER_DONE:
			setHeaderPadding(-headerHeight);
			headerProgressBar.setVisibility(View.GONE);
			headerTextView.setText(TEXT_PULL);
			break;
		case HEADER_PULL:
			headerTextView.setText(TEXT_PULL);
			break;
		case HEADER_RELEASE:
			headerTextView.setText(TEXT_RELEASE);
			break;
		case HEADER_REFRESHING:
			// Zero padding shows the header at its full natural height while the refresh runs.
			setHeaderPadding(0);
			headerProgressBar.setVisibility(View.VISIBLE);
			headerTextView.setText(TEXT_REFRESHING);
			break;
		}
	}

	private void setHeaderPadding(int top) {
		headerLayout.setPadding(0, top, 0, 0);
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

}
