package com.data.panduola.activity;

import android.app.Activity;

/**
 * 图片截取页面的基类：不带 ActionBar 的普通 Activity，子类覆盖生命周期方法
 */
public class MonitoredActivity extends Activity {

}
