/*
 * Runs background HTTP tasks through a nested AsyncTask subclass only when PhoneUtils reports a
 * usable network, and otherwise shows a no-network prompt. On API 11 and above, tasks use a thread
 * pool owned by the fragment, built lazily on first execute and shut down in onDestroy. Page
 * statistics start in onResume and are saved in onPause under the value from getName.
 */
package com.data.panduola.ui.fragment.base;

import android.os.AsyncTask;
import android.os.Build;

import com.actionbarsherlock.app.SherlockFragment;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PromptManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 抽象类的主要功能是: http通信时利用异步加载请求后台数据 */
public abstract class BaseHttpAsyncFragment extends SherlockFragment {
	private static int VERSION_CODES_HONEYCOMB = 11;
	private Executor threadPoolExecutor;
	private BlockingQueue<Runnable> workQueue;

	/**
	 * Creates the queue and pool only once; later calls keep the existing pool, so new sizes are
	 * ignored.
	 */
	public void initThreadPoolExtExecutor(int coreSize, int maxSize,
			int time) {
		if (workQueue == null) {
			workQueue = new LinkedBlockingQueue<Runnable>(maxSize);
		}
		if (threadPoolExecutor == null) {
			threadPoolExecutor = new ThreadPoolExecutor(coreSize, maxSize,
					time, TimeUnit.SECONDS, workQueue);
		}
	}

	public abstract class HttpAsyncTask<Params, Progress, Result> extends
			AsyncTask<Params, Progress, Result> {
		/**
		 * Returns null when offline, so callers must check the result before using it.
		 */
		public final AsyncTask<Params, Progress, Result> executeProxy(
				Params... params) {
			AsyncTask<Params, Progress, Result> mTask = null;
			if (PhoneUtils.isNetworkOk(getActivity())) {
				if (Build.VERSION.SDK_INT >= VERSION_CODES_HONEYCOMB) {
					// 设置有20个核心线程，最大支持30个线程
					initThreadPoolExtExecutor(20, 30, 10);
					mTask = super.executeOnExecutor(threadPoolExecutor, params);
				} else {
					mTask = super.execute(params);
				}

			} else {
				PromptManager.showNoNetWork(getActivity());
			}
			return mTask;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsDatd.statisticsPage(getName());
	}

	/**
	 * Subclasses override this to name the page; the default null is what goes to statistics.
	 */
	public String getName() {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsDatd.savePage(getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (threadPoolExecutor != null) {
			((ThreadPoolExecutor) threadPoolExecutor).shutdown();
			threadPoolExecutor = null;
			workQueue = null;
		}
	}
}
