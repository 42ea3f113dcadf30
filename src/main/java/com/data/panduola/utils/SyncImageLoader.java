/*
 * Defers ListView row icons until scrolling stops, using a PlanTask cached per adapter position.
 * The adapter calls loadImage(position, ...) for each bound row, which reuses or creates that
 * position's task and runs it at once. During touch scrolling or a fling, lock() stops the pending
 * ShowImageTask and tasks show a placeholder icon. When the list goes idle, loadImage() records
 * the visible range without header rows and posts a ShowImageTask 300 ms later. That task reruns
 * the cached PlanTasks in range, provided the list is still idle and the range is unchanged.
 * Before the first scroll-state change, tasks load at once whatever the state.
 */
package com.data.panduola.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.data.panduola.R;
import com.data.panduola.ui.view.DropDownListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;

public class SyncImageLoader {
	private final String TAG = "SyncImageTest";
	ListView mListView;
	private Object lock = new Object();
	BitmapUtils m_BitmapUtils;
	private ShowImageTask lastShowImageTask;
	/**
	 * Keys are adapter positions, the same numbers setLoadLimit produces by removing the header
	 * count.
	 */
	private HashMap<Integer, PlanTask> hashMap = new HashMap<Integer, PlanTask>(); 

	private enum STATE {
		SCROLL, STOP, FILING
	}

	private STATE list_state = STATE.STOP;

	final Handler handler = new Handler();

	public SyncImageLoader(ListView _ListView, BitmapUtils _BitmapUtils) {
		mListView = _ListView;
		// Registers on the drop-down list through its external-listener hook rather than through
		// setOnScrollListener.
		if (mListView instanceof DropDownListView) {
			DropDownListView ddLV = ((DropDownListView) mListView);
			ddLV.setExternalOnScrollListener(onScrollListener);
		} else {
			mListView.setOnScrollListener(onScrollListener);
		}
		m_BitmapUtils = _BitmapUtils;
	}

	public void loadImage() {

		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();

		// Clamps the last visible position to the final item index.
		if (end >= mListView.getCount())
			end = mListView.getCount() - 1;

		setLoadLimit(start, end);
		// Always posts a new delayed task, even if setLoadLimit returned early, in which case the
		// task walks the limits left from the previous call.
		unlock();
	}

	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// When start exceeds end, the previous limits are kept unchanged.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		int headviewCount = mListView.getHeaderViewsCount();
		// Converts ListView positions to adapter positions: with 2 header rows, visible positions
		// 2..7 become 0..5.
		mStartLoadLimit = startLoadLimit - headviewCount;
		mStopLoadLimit = stopLoadLimit - headviewCount;
	}

	public void lock() {
		if (lastShowImageTask != null) {
			lastShowImageTask.stop();
		}
	}

	public void unlock() {
		lastShowImageTask = new ShowImageTask();
		// The 300 ms delay leaves time for the scroll state to move on before any image work
		// happens.
		mListView.postDelayed(lastShowImageTask , loadingDelayTime);
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					list_state = STATE.FILING;
					lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The task posted here runs 300 ms later, by which time list_state has been
					// set to STOP below, so the task can pass its STOP check.
					loadImage();
					list_state = STATE.STOP;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					list_state = STATE.SCROLL;
					lock();
					break;
			}
			// From the first state change on, PlanTask follows the scroll-state rules instead of
			// loading straight away.
			isFirstIn = false;
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 延迟获取图片时间
	 */
	private final int loadingDelayTime = 300;

	private class PlanTask implements Runnable {

		ImageView imageView;
		String url;
		Integer position = 0;
		private boolean hasLoading = false;
		private boolean isInRefresh = false;
		private boolean isInLoading = false;
		private long lastLoadingTime = 0;

		public PlanTask(String url, int position, ImageView imageView) {
			this.imageView = imageView;
			this.position = position;
			this.url = url;
		}
		
		public void setImageView(ImageView iv){
			if(iv != imageView){
				imageView = iv;
			}
		}
		
		@Override
		public void run() {
			// Until the first scroll-state change, every run starts a fetch with no in-flight
			// check.
			if (isFirstIn) {
				isInLoading = true;
				lastLoadingTime = System.currentTimeMillis();
				m_BitmapUtils.display(imageView, "http://image.appstore.example/Image/" + url, new BitmapLoadCallBack<ImageView>() {
					
					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
						hasLoading = true;
						isInLoading = false;
					}
					
					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable){
						container.setImageDrawable(drawable);
						isInLoading = false;
					}
				});
			} else {
				if(!hasLoading && isInLoading){
					// A load counts as stuck after more than 1000 ms; its flag is then cleared so
					// a new load may start below, otherwise the placeholder stays.
					if((System.currentTimeMillis() - lastLoadingTime) > 1000){
						isInLoading = false;
					}else{
						imageView.setImageResource(R.drawable.ditanbar_app_default_icon);
						// This return also skips the isInRefresh reset at the end of run.
						return;
					}
				}
				if (hasLoading && isInRefresh) {
					// A loaded image is redisplayed into the current, possibly recycled, view; no
					// callback is attached, so the flags stay as they are.
					m_BitmapUtils.display(imageView, "http://image.appstore.example/Image/" + url);
				} else if (!hasLoading && !isInLoading){
					// Only an idle list starts a fetch; while scrolling or flinging the row gets
					// the default icon.
					switch (list_state) {
						case FILING:
						case SCROLL:
							imageView.setImageResource(R.drawable.ditanbar_app_default_icon);
							break;
						case STOP:
							isInLoading = true;
							lastLoadingTime = System.currentTimeMillis();
							m_BitmapUtils.display(imageView, "http://image.appstore.example/Image/" + url, new BitmapLoadCallBack<ImageView>() {
								@Override
								public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									container.setImageBitmap(bitmap);
									hasLoading = true;
									isInLoading = false;
								}
								
								@Override
								public void onLoadFailed(ImageView container, String uri, Drawable drawable){
									isInLoading = false;
									container.setImageDrawable(drawable);
								}
							});
					}
				}
			}
			isInRefresh = false;
		}
		
		public void cancelLoading(){
			if(!hasLoading){
				m_BitmapUtils.cancel();
			}
		}
	}
	
	public interface OnImageLoadListener {
		public void onImageLoad(int index, String url, View convertView);
		public void onError(Integer index);
	}
	
	private class ShowImageTask implements Runnable{
		private boolean isStop = false;
		/**
		 * Captures the start limit at creation; run compares it with the live value to detect a
		 * later setLoadLimit.
		 */
		private int curStart = mStartLoadLimit;
		@Override
		public void run() {
			// Runs the range only if lock() was not called, the list is idle, and the start limit
			// has not moved since this task was created.
			if (!isStop && (SyncImageLoader.this.list_state == STATE.STOP && curStart == mStartLoadLimit && !isStop)) {
				for (int i = mStartLoadLimit; i <= mStopLoadLimit; i++) {
					PlanTask pt = hashMap.get(i);
					if (pt != null)
						pt.run();
				}
			}			
		}
		
		public void stop(){
			isStop = true;
		}
					
	}
	
	/**
	 * Reuses the task for this position while it shows the same image, and binds it to the
	 * recycled ImageView before running it as a refresh.
	 */
	public void loadImage(int position, int imageResId, String ImageUrl, View convertView) {
		ImageView iv = (ImageView) convertView.findViewById(imageResId);
		PlanTask pt = hashMap.get(position);
		// TextUtils.equals also treats two null URLs as equal, so a null URL still reuses the
		// task.
		if (pt == null || !TextUtils.equals(pt.url, ImageUrl)) {
			pt = new PlanTask(ImageUrl, position, iv);
			hashMap.put(position, pt);
		}else{
			pt.setImageView(iv);
		}
		// Lets an already loaded task redraw into the view it was just bound to; run clears the
		// flag on every path except the placeholder early return.
		pt.isInRefresh = true;
		pt.run();
	}

	private boolean isFirstIn = true;
}
