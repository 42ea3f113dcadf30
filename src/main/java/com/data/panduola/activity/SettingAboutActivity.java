/*
 * Shows the About screen, with a label made of a string resource followed by the installed app's
 * version name and a back image that finishes the activity; page and duration statistics start on
 * resume and are saved on pause.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;

/**
 * 设置中的《关于界面》
 */
@SuppressLint("ShowToast")
public class SettingAboutActivity extends Activity {
    private final String PageName = "关于界面";
    private ImageView llty_return;
    private TextView versions_mark;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_about);
        versions_mark = (TextView) findViewById(R.id.versions_mark);
        // If the version lookup throws, the stack trace is printed and the label keeps its text
        // from the layout.
        try {
            versions_mark.setText(getResources().getString(
                    R.string.splendid_app)
                    + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        llty_return = (ImageView) findViewById(R.id.llty_return);
        llty_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking starts here and is saved in onPause under the same page name.
        StatisticsDatd.statisticsPage(PageName);
        StatisticsDatd.StatisticsDuration(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsDatd.savePage(PageName);
        StatisticsDatd.saveDuration(this);
    }

    /**
     * Reads versionName from this app's own PackageInfo; a failed lookup propagates to the catch
     * in onCreate.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        String version = packInfo.versionName;
        return version;
    }
}
