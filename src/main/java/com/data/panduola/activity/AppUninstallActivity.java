/*
 * Lists non-system apps read from the PackageManagerImpl database, minus this app itself, so the
 * user can uninstall them, with a tip line giving their count and total size. A receiver for
 * package-removed broadcasts removes the matching entry from the adapter's list, refreshes the tip
 * and the list, and switches to an empty view once nothing is left. The receiver is registered in
 * onResume and unregistered in onDestroy, and page name and duration statistics are sent in
 * onResume and onPause.
 */
package com.data.panduola.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.data.panduola.MainActivity;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.adapter.AppUninstallAdapter;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.receiver.UnInstallReceiver;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.SizeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * @note 应用卸载
 */
@ContentView(R.layout.activity_app_uninstall)
public class AppUninstallActivity extends BaseActionBarActivity {

    @ViewInject(R.id.lv_app_uninstall)
    private ListView lvAppUninstall;
    @ViewInject(R.id.tv_app_tip)
    private TextView tvAppTip;
    @ViewInject(R.id.btn_return_main_page)
    private Button btnReturnMainPage;
    @ViewInject(R.id.ll_no_install)
    private LinearLayout llNoInstall;

    private AppUninstallAdapter adapter;
    private final String PageName = "应用卸载";
    /**
     * Runs for each removal broadcast, receiving the removed package's name.
     */
    private UnInstallReceiver installReceiver = new UnInstallReceiver() {

        @Override
        public void handleReceiver(String packageName) {
            List<InstalledApplication> infos = adapter.getListData();
            for (InstalledApplication info : infos) {
                if (packageName.equals(info.getPackageName())) {
                    // Only the first matching entry is removed; the break right after ends the
                    // for-each so its iterator never steps past the changed list.
                    infos.remove(info);
                    break;
                }
            }
            updateUninstallTip(infos);
            adapter.notifyDataSetChanged();

            if (ListUtils.isEmpty(infos)) {
                showEmptyView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // init data
        List<InstalledApplication> infos = PackageManagerImpl.getInstance().getNonSystemAppFromDb();
        if(infos != null){
            for(InstalledApplication info : infos){
                // Compares against getPackageName() so this app never appears in its own uninstall
                // list.
                if(info.getPackageName().equals(getPackageName())){
                    infos.remove(info);
                    break;
                }
            }
        }
        updateUninstallTip(infos);
        // infos is passed to the adapter; handleReceiver later edits the list returned by the
        // adapter's getListData.
        adapter = new AppUninstallAdapter(getApplicationContext(), infos);
        lvAppUninstall.setAdapter(adapter);
        if (ListUtils.isEmpty(infos)) {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        llNoInstall.setVisibility(View.VISIBLE);
        lvAppUninstall.setVisibility(View.GONE);
        tvAppTip.setVisibility(View.GONE);
    }

    public void updateUninstallTip(List<InstalledApplication> appInfos) {
        if (!ListUtils.isEmpty(appInfos)) {
            String tipStr = getString(R.string.app_uninstall_tip);
            long totalSize = 0;
            for (InstalledApplication info : appInfos) {
                totalSize += info.getFileSize();
            }

            // The tip string takes the count and a size text: three apps of 1, 2 and 3 MB give a
            // count of 3 and SizeUtils.getFileSize of the 6 MB byte total.
            tvAppTip.setText(String.format(tipStr, appInfos.size(), SizeUtils.getFileSize(totalSize)));
        } else {
            // Once hidden here, the tip is not made visible again by any code in this class.
            tvAppTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPackageRemovedReceiver();
        StatisticsDatd.statisticsPage(PageName);
        StatisticsDatd.StatisticsDuration(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsDatd.savePage(PageName);
        StatisticsDatd.saveDuration(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(installReceiver);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getText(R.string.app_uninstall_back);
    }

    @OnClick(R.id.btn_return_main_page)
    public void onReturnMainPage(View view) {
        finish();
        // finish comes first so this screen leaves the back stack while MainActivity starts.
        startActivity(new Intent(this, MainActivity.class));
    }


    /**
     * init the package removed receiver
     */
    private void registerPackageRemovedReceiver() {

        IntentFilter packageRemovedFilter = new IntentFilter();
        packageRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        packageRemovedFilter.addDataScheme("package");
        registerReceiver(installReceiver, packageRemovedFilter);
    }
}
