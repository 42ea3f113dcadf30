package com.data.panduola.utils;

import java.util.List;

public class ListUtils {

	/**
	 * @return list 为 null 或没有元素时为 true
	 */
	public static boolean isEmpty(List<?> list) {
		// A null list counts as empty, so callers need no separate null check.
		return list == null || list.size() == 0;
	}
}
