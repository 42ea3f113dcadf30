/*
 * Shows the registration agreement layout under a fixed title.
 */
package com.data.panduola.activity;

import android.os.Bundle;

import com.data.panduola.R;

public class UseDeclare extends BaseActionBarActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerargument);
	}

	@Override
	public CharSequence getActivityTitle() {
		return "注册协议";
	}

}
