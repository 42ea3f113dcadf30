/*
 * Checks whether this process's heap use exceeds 80% of its maximum, and whether internal storage
 * has at least 10 MB free.
 */
package com.data.panduola.utils;

/**
 * 内存与存储空间检查，用于决定是否清理缓存
 */
public class MemoryManager {

	/** 手机内部存储可用空间的下限 */
	private static final long MIN_ROM_AVAILABLE = 10 * 1024 * 1024;
	/** 本进程堆内存使用比例的上限 */
	private static final float MAX_HEAP_USED_RATE = 0.8f;

	/**
	 * @return 本进程已用堆内存超过最大可用堆的 80% 时为 true
	 */
	public static boolean OverTop() {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		// For example, 52 MB used with a 64 MB maximum exceeds 51.2 MB, so the result is true.
		return used > runtime.maxMemory() * MAX_HEAP_USED_RATE;
	}

	/**
	 * @return 手机内部存储可用空间不少于 10MB 时为 true
	 */
	public static boolean hasAcailMemory() {
		return PhoneUtils.getAvailable(PhoneUtils.getRomStatFs()) >= MIN_ROM_AVAILABLE;
	}
}
