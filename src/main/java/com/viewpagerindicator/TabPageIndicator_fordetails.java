/*
 * Subclasses TabPageIndicator without changing any behaviour; both constructors only pass the
 * context and layout attributes to the parent.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用详情页的标签指示器：与 TabPageIndicator 相同，下划线由同页的 UnderlinePageIndicator 画出
 */
public class TabPageIndicator_fordetails extends TabPageIndicator {

	public TabPageIndicator_fordetails(Context context) {
		super(context);
	}

	public TabPageIndicator_fordetails(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
