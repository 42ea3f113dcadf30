/*
 * Slides a content view right by up to mMenuWidth pixels to uncover a menu beneath it, driven by
 * finger drags or by a Scroller-timed animation. Touch handling first decides whether to claim a
 * horizontal drag, then moves the content by each event's x delta, clamped to 0..mMenuWidth.
 * doMenuScroll places the content, records mMenuMoveX and passes the ratio to the menu decorator.
 * Settling exactly at 0 or mMenuWidth updates mIsMenuShow and fires the listener callbacks. An
 * attachToActivity overload and then setBehindOffset must run before any scrolling, since the
 * views start null and mMenuWidth starts at 0.
 */
package com.data.panduola.ui.view.mslidingmenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SimpleSlidingMenu extends RelativeLayout {
	
	private OnInterceptListener mInterceptListener = null;
	private OnMenuActionListener mMenuActionListener = null;
	
	private boolean mIsMenuShow = false;
	private int mMenuWidth = 0;
	/**
	 * Current content offset in pixels, kept within 0..mMenuWidth.
	 */
	private int mMenuMoveX = 0;
	private float mLastMotionX = 0;
	private float mDensity = 0;
	/**
	 * Set in init to 20 dp, e.g. 40 px at density 2.
	 */
	private float mMinDragX = 0;
	private float mMoveDistance = 0;
	private boolean mIsIntercept = false;
	/**
	 * Lets scrollStar fire its start callback once per gesture; reset only when a scroll settles
	 * at an end.
	 */
	private boolean mIsActionStart = true;
	
	private PanelDecorator mMenuDecorator;
	private PanelDecorator mContentDecorator;
	
	private View mMenuView;
	private View mContentView;
	
	private Scroller mScroller;
	
	// Quintic ease-out
	private static final Interpolator mInterpolator = new Interpolator() {
        // Quintic ease-out: at t = 0.5 it returns (-0.5)^5 + 1 ≈ 0.97, so most of the movement
        // happens early.
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

	public void init(Context context, AttributeSet attrs, int defStyle) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mMinDragX = mDensity * 20;
		mScroller = new Scroller(context, mInterpolator);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean doIntercept = getInterceptListener().onInterceptListener(ev);
		if (doIntercept) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = ev.getX();
					mIsIntercept = false;
					// A touch during an animation stops it and claims the gesture from the current
					// position.
					if (!mScroller.isFinished()) {
						mIsIntercept = true;
						mScroller.abortAnimation();
						return true;
					}
					// While the menu is open, a touch to the right of the menu lands on the
					// content and is claimed, so that releasing it can close the menu.
					if (isMenuShowing() && mLastMotionX > mMenuWidth) {
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float moveDistance = ev.getX() - mLastMotionX;
					if (!mIsIntercept && Math.abs(moveDistance) > mMinDragX) {
						// The drag is claimed only once it passes mMinDragX, and a leftward drag
						// is never claimed while the menu is closed.
						if (isMenuShowing() || !(moveDistance < 0)) {
							// Resets the anchor so the content does not jump by the distance
							// already dragged.
							mLastMotionX = ev.getX();
							mIsIntercept = true;
						}
					}
					if (mIsIntercept) return true;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (mIsIntercept) return true;
				default:
					break;
			}
		}
		
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean doIntercept = getInterceptListener().onInterceptListener(event);
		if (doIntercept) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					scrollStar();
					mMoveDistance = event.getX() - mLastMotionX;
					mLastMotionX = event.getX();
					// The float delta is added to an int field, so the fraction is truncated on
					// each event.
					mMenuMoveX +=mMoveDistance;
					adjustMoveX();
					doMenuScroll(mMenuMoveX);
					break;
					
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// A tap on the content while the menu is open closes it.
					if (isMenuShowing() && !mIsIntercept && mLastMotionX > mMenuWidth) {
						toggle();
						return true;
					}
					
					if (mMenuMoveX == 0 || mMenuMoveX == mMenuWidth) {
						doMenuScroll(mMenuMoveX, true);
						return mIsIntercept;
					} else {
						// Snap to whichever side the drag got closer to
						if (!isMenuShowing()) {
							// With mMenuWidth 300, a closed menu released at 100 or more opens; an
							// open one released at 200 or less (300 * 2 / 3 in int maths) closes.
							if (mMenuMoveX >= mMenuWidth / 3) {
								showMenu(true);
							} else {
								showContent(true);
							}
						} else {
							if (mMenuMoveX <= mMenuWidth * 2 / 3) {
								showContent(true);
							} else {
								showMenu(true);
							}
						}
					}
				// The snap branch falls through to here, and the method still returns true.
				default:
					break;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Fires onStartOpen or onStartClose based on the state when the gesture began; the menu is
	 * made visible before it opens.
	 */
	private void scrollStar() {
		if (!mIsActionStart) return;
		mIsActionStart = false;
		if (isMenuShowing()) {
			getMenuActionListener().onStartClose();
		} else {
			getMenuActionListener().onStartOpen();
			mMenuView.setVisibility(View.VISIBLE);
		}
	}
	
	private void adjustMoveX() {
		if (mMenuMoveX < 0) mMenuMoveX = 0;
		if (mMenuMoveX > mMenuWidth) mMenuMoveX = mMenuWidth;
	}
	
	public OnInterceptListener getInterceptListener() {
		if (mInterceptListener == null) {
			mInterceptListener = new OnInterceptListener() {
				
				@Override
				public boolean onInterceptListener(MotionEvent ev) {
					return true;
				}
			};
		}
		
		return mInterceptListener;
	}
	
	public SimpleSlidingMenu(Context context) {
		this(context, null);
	}
	
	public SimpleSlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleSlidingMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * The constructor restarts the shared Scroller over 450 ms. Each run applies the current x and
	 * reposts itself about every 16 ms (1000/60 in int maths) until the scroller finishes.
	 */
	private class ScrollAnimation implements Runnable
	{
		private View mView;
		private static final int ANIMATION_KEEP = 450;
		private static final int ANIMATION_DURATION	= 1000/60;
		
		public ScrollAnimation(View view, int xStart, int xEnd)
		{
			mView = view;
			mScroller.abortAnimation();
			scrollStar();
			mScroller.startScroll(xStart, 0, xEnd - xStart, 0, ANIMATION_KEEP);
		}
		
		@Override
		public void run()
		{
			if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
				int curX = mScroller.getCurrX();
				doMenuScroll(curX, true);
				mView.postDelayed(this, ANIMATION_DURATION);
			}
		}
		
		public void setEnd() {
			mScroller.abortAnimation();
		}
	}
	
	/**
	 * Both ids are looked up inside this layout. The menu moves into the decorator at index 0 so
	 * it draws under the content, and mMenuView then refers to the decorator.
	 */
	public void attachToActivity(int contentView, int menuView) {
		mContentView = findViewById(contentView);
		mMenuView = findViewById(menuView);
		
		removeView(mMenuView);
		
		PanelDecorator menuDecorator = getMenuDecorator();
		menuDecorator.attachView(mMenuView);
		addView(menuDecorator, 0);
		mMenuView = menuDecorator;
		mMenuView.setVisibility(View.GONE);
	}
	
	/**
	 * Moves the activity's content root into this layout; the menu is added first so the content
	 * covers it.
	 */
	public void attachToActivity(Activity activity, View menuView) {
		ViewGroup decorView = (ViewGroup)activity.findViewById(android.R.id.content);
		mContentView = decorView.getChildAt(0);
		mMenuView = menuView;
		
		decorView.removeView(mContentView);
		decorView.addView(this);
		
		addView(mMenuView);
		addView(mContentView);
		
		mMenuView.setVisibility(View.GONE);
	}
	
	
	public void toggle() {
		toggle(true);
	}
	
	/**
	 * Without animation, doMenuScroll runs without the settle step, so mIsMenuShow and the
	 * listener are left unchanged.
	 */
	public void toggle(boolean anim) {
		if (anim) {
			if (isMenuShowing()) {
				showContent(anim);
			} else {
				showMenu(anim);
			}
		} else {
			if (isMenuShowing()) {
				doMenuScroll(0);
			} else {
				doMenuScroll(mMenuWidth);
			}
		}
	}
	
	protected void doMenuScroll(int x) {
		doMenuScroll(x, false);
	}

	protected void doMenuScroll(int x, boolean isOver) {
		mContentView.setX(x);
		mMenuMoveX = x;
		
		// For example, x 150 with width 300 gives ratio 0.5.
		getMenuDecorator().onScrollChange((float)x / mMenuWidth);
		
		if (!isOver) return;
		// Only an end-of-scroll call reaches here; if x equals neither 0 nor mMenuWidth, only the
		// start flag is reset.
		mIsActionStart = true;
		if (mMenuMoveX == mMenuWidth) {
			mIsMenuShow = true;
			getMenuActionListener().onOpened();
			mScroller.abortAnimation();
		}
		
		if (mMenuMoveX == 0) {
			mIsMenuShow = false;
			mMenuView.setVisibility(View.GONE);
			getMenuActionListener().onClosed();
			mScroller.abortAnimation();
		}
		
	}
	
	public void showContent(boolean anim) {
		// Animates from the current offset, so a partly dragged menu continues from where it is.
		ScrollAnimation animation = new ScrollAnimation(this, mMenuMoveX, 0);
		postDelayed(animation, 10);
	}
	
	public void showMenu(boolean anim) {
		ScrollAnimation animation = new ScrollAnimation(this, mMenuMoveX, mMenuWidth);
		postDelayed(animation, 10);
	}
	
	public boolean isMenuShowing() {
		return mIsMenuShow;
	}

	public void setOnInterceptListener(OnInterceptListener mInterceptListener) {
		this.mInterceptListener = mInterceptListener;
	}
	
	public interface OnInterceptListener {
		boolean onInterceptListener(MotionEvent ev);
	}
	
	public OnMenuActionListener getMenuActionListener() {
		if (mMenuActionListener == null) {
			// Every callback has an empty default body, so callers can invoke them without null
			// checks.
			mMenuActionListener = new OnMenuActionListener() {
			};
		}
		
		return mMenuActionListener;
	}

	public void setOnMenuActionListener(
			OnMenuActionListener mMenuActionListener) {
		this.mMenuActionListener = mMenuActionListener;
	}
	
	public static abstract class OnMenuActionListener {
		
		public void onStartOpen() {};
		
		public void onStartClose() {};
		
		public void onClosed() {};
		
		public void onOpened() {};
	};

	public View getMenuView() {
		return mMenuView;
	}

	public View getContentView() {
		return mContentView;
	}

	public PanelDecorator getMenuDecorator() {
		if (mMenuDecorator == null) {
			// Created lazily, so the attach call and each later scroll share the same instance.
			mMenuDecorator = new FadePanelDecorator(getContext());
		}
		
		return mMenuDecorator;
	}
	
	public void setBehindOffset(float scale) {
		// Scales outside 0..1 are ignored; with 0.8 on a 1080 px wide display, the menu width is
		// 864 px.
		if (scale > 1 || scale < 0) return;
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		mMenuWidth = (int) (scale * wm.getDefaultDisplay().getWidth());
		LayoutParams lp = new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT);
		mMenuView.setLayoutParams(lp);
	}

}
