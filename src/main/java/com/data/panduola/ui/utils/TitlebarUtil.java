/*
 * Sets the title text of an activity's title bar and makes its return image close the activity
 * with an exit animation.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.utils.BaseAnimation;

public class TitlebarUtil {
	public static int Style_white = 1;
	Activity m_act;

	/**
	 * Looks up the views in `_act`, so its content view must already contain them. Otherwise
	 * `findViewById` returns null and `setText` throws.
	 */
	public TitlebarUtil(String title, int style, final Activity _act) {
		TextView iv_return_title = (TextView) _act.findViewById(R.id.iv_return_title);
		iv_return_title.setText(title);
		ImageView img_return = (ImageView) _act.findViewById(R.id.llty_return_not);

		// 点击返回的时候
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// `finish` runs first, then the exit transition is applied to the same activity.
				_act.finish();
				BaseAnimation.translateFinishActivity(_act);

			}
		});
	}
}
