/*
 * Login screen that inflates the account-manager layout through PopupWindowHolder and hands its
 * root view to LoginActivityUtil, which carries the login behaviour. The back key closes it with
 * the exit animation, and page statistics start on resume and are saved on pause.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.ui.utils.LoginActivityUtil;
import com.data.panduola.ui.utils.PopupWindowHolder;
import com.data.panduola.utils.BaseAnimation;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class LoginActivity extends Activity{

	private final String PageName = "登录页面";

	public LoginActivityUtil mLoginActivityUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = PopupWindowHolder.getPopLayout(R.layout.activity_account_manager2);
		setContentView(rootView);
		// Creates and starts the helper only once per activity instance.
		if (null == mLoginActivityUtil) {
			mLoginActivityUtil = new LoginActivityUtil(this, false, null, null);
			mLoginActivityUtil.onCreate(rootView);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// Back is consumed here so the exit animation runs; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键关闭页面
			finish();
			BaseAnimation.translateFinishActivity(LoginActivity.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		StatisticsDatd.statisticsPage(PageName);
		StatisticsDatd.StatisticsDuration(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		StatisticsDatd.savePage(PageName);
		StatisticsDatd.saveDuration(this);
	}
	
}
