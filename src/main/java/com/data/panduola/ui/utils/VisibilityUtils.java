/*
 * Static helpers that set a view to VISIBLE or GONE. The ListView and TextView overloads do the
 * same as the View ones and are chosen by the argument's declared type.
 */
package com.data.panduola.ui.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class VisibilityUtils {

	public static void setVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void setVisible(ListView view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void setVisible(TextView view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void setGone(View view) {
		view.setVisibility(View.GONE);
	}

	public static void setGone(ListView view) {
		view.setVisibility(View.GONE);
	}

	public static void setGone(TextView view) {
		view.setVisibility(View.GONE);
	}

}
