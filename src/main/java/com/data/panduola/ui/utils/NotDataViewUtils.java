/*
 * Toggles a screen's empty-state prompt. Both view fields are filled by xUtils @ViewInject, so
 * injection must run before setNotDataView is called.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.activity.TimeTunnelActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 没有数据的时候，显示提示信息
 */
public class NotDataViewUtils {
	@ViewInject(R.id.not_data_view)
	private View friendlyPromptView;
	@ViewInject(R.id.not_collect)
	private TextView textView;
	private Context context;

	public NotDataViewUtils(Context context) {
		this.context = context;
	}

	public NotDataViewUtils() {
	}

	public void setNotDataView(boolean isVisibility) {
		if (isVisibility == true) {
			// The no-argument constructor leaves context null, so only an instance built with a
			// TimeTunnelActivity swaps in its own empty text, and all others keep the layout's
			// text.
			if (context instanceof TimeTunnelActivity) {
				textView.setText(R.string.time_tunnel_not_data);
			}
			friendlyPromptView.setVisibility(View.VISIBLE);

		} else {
			friendlyPromptView.setVisibility(View.GONE);
		}
	}

}
