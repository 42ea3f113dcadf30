/*
 * Runs a Runnable once after a delay, or repeatedly at a fixed rate, on one background thread that
 * belongs to the instance. After startDelayedTask the executor is shut down, so any later call on
 * the same instance is rejected.
 */
package com.data.panduola.engine.impl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 在后台线程中延时执行一次任务，或按固定频率重复执行任务。每个实例用自己的单线程调度器
 */
public class DelayedTask {

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	/**
	 * delay 毫秒后执行一次 task，执行后线程结束
	 */
	public void startDelayedTask(long delay, Runnable task) {
		executor.schedule(task, delay, TimeUnit.MILLISECONDS);
		// 已提交的延时任务在 shutdown 后仍会执行
		executor.shutdown();
	}

	/**
	 * initialDelay 后每隔 period 执行一次 task；task 抛出异常时不再执行，线程结束
	 */
	public void startTaskAtFixedRate(long initialDelay, long period, TimeUnit unit, final Runnable task) {
		executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					// Shutting down lets the worker thread end; a periodic task that throws is not
					// scheduled again anyway.
					executor.shutdown();
					throw e;
				}
			}
		}, initialDelay, period, unit);
	}
}
