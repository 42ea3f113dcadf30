/*
 * Shows the product introduction layout under a title taken from a string resource, with the
 * remaining screen behaviour left to BaseActionBarActivity.
 */
package com.data.panduola.activity;

import android.os.Bundle;

import com.data.panduola.R;

public class ProductIntroduceActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_product_introduce);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.introduction_back);
    }
}
