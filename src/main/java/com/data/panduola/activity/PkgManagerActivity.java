/*
 * Scans external storage for APK files in a background task, then lists them in an expandable list
 * with two groups: packages not installed and packages already installed, along with their
 * combined size. While the scan runs, the search utility reports progress through ScanApkProcess
 * to a Handler on the UI thread, which updates the size and path text; a Timer posts ticks to that
 * Handler to rotate the scan icon until the scan ends. Long-pressing an entry opens a popup that
 * deletes the file or, for uninstalled entries, launches the installer, and check boxes feed a
 * batch delete. The shared position and isSetupedList fields tell these actions which list and
 * entry to use, and a package-added receiver moves newly installed entries into the installed
 * group.
 */
package com.data.panduola.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.adapter.PkgManagerAdapter;
import com.data.panduola.bean.AppListviewBar;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.tool.ApkSearchUtils;
import com.data.panduola.ui.fragment.ManagerFragment;
import com.data.panduola.ui.utils.PopupWindowHolder;
import com.data.panduola.ui.utils.SendBroadcastUtils;
import com.data.panduola.ui.utils.TitlebarUtil;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PkgManagerActivity extends Activity {

    /**
     * Page key passed to the statistics calls in onResume and onPause.
     */
    private final String PageName = "安装包管理";

    private ExpandableListView lv_app_pkgmanager;
    private PkgManagerAdapter pkgManagerAdapter;

    private CheckBox cb_selectedAll;
    private View llt_update_empty;

    TextView tv_tip, tvSelectAll, tvImg;
    ImageView iv_scan;
    LinearLayout ll_temp_deletell;
    PopupWindow mPop_del;
    View popupView_del;
    TextView tv_delete_packages;
    int updateClickCount = 0;
    int ignoreClickCount = 0;

    private PkgManagerActivity CurActivity;

    private static final int NEED_UPDATE = 1, IGNORE_UPDATE = 2;
    Thread processThrd = null;
    /**
     * Initial tip text, later replaced by scan path messages or by the nothing-found message.
     */
    String LocalApkPath = "正在扫描安装包...";
    MyHandler myHandler = null;
    private List<AppResourceBean> pkgList;
    /**
     * True when the pending popup or delete targets the installed group; set by the long click,
     * toggled by the batch delete, and read by delePkg.
     */
    boolean isSetupedList = false;
    private List<AppResourceBean> pkg_SetupedList;

    /**
     * These match the message codes that ScanApkProcess and the timer send and MyHandler handles:
     * 1 is size, 2 is path and 3 is an icon rotation tick.
     */
    final int ShowSizeProgress = 1;
    final int ShowPathProgress = 2;
    final int ShowScanImgRotate = 3;

    private PopupWindow mPop;
    private View popupView;
    private UpdateBootListenerReceiver bootListenerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pkgmanager2);
        new TitlebarUtil(getResources().getString(R.string.pkgManager),
                TitlebarUtil.Style_white, this);

        initView();
        // The no-argument constructor binds the Handler to the looper of the calling thread, which
        // is the UI thread here, so messages posted from the scan thread update views safely.
        myHandler = new MyHandler();
        tv_tip.setText(LocalApkPath);
        setClickListener();
        handlePopupWindow();


        //注册监听程序
        bootListenerReceiver = new UpdateBootListenerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //定义接收的BroadcastReceiver的类型
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("package");
        // Unregistered in onDestroy, which keeps the register and unregister calls paired.
        registerReceiver(bootListenerReceiver, intentFilter);

        // The empty view stays visible during the scan until initUpdateData decides between the
        // list and the empty message.
        llt_update_empty.setVisibility(View.VISIBLE);

        // Assigned before the task starts because doInBackground passes this activity to
        // ApkSearchUtils.
        CurActivity = this;
        new ReadAPPTask().execute();
    }


    /**
     * 处理popup
     *
     */
    private void handlePopupWindow() {
        //安装包管理页面 未安装列表 弹出的pop(多了个安装按钮)
        popupView = PopupWindowHolder.getPopLayout(R.layout.popup_window_setup_del);
        // Popup for the uninstalled group; its layout holds both a delete button and an install
        // button.
        mPop = PopupWindowHolder.getPopupWindow(getResources(), popupView);

        //安装包管理页面 已安装列表 弹出的pop
        popupView_del = PopupWindowHolder.getPopLayout(R.layout.popup_window_del);
        mPop_del = PopupWindowHolder.getPopupWindow(getResources(), popupView_del);

        popupView.findViewById(R.id.bt_delpkg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delePkg();

            }
        });

        popupView.findViewById(R.id.bt_setuppkg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPop.dismiss();
                // The position field was set by the long click on the uninstalled group, so the
                // entry is always read from pkgList here.
                AppResourceBean bean = pkgList.get(position);
                Intent i = new Intent(Intent.ACTION_VIEW);
                // An ACTION_VIEW intent with the APK MIME type opens the system installer; when
                // installation finishes, the package-added receiver moves the entry to the
                // installed group.
                i.setDataAndType(Uri.fromFile(new File(bean.getFileSavePath())),
                        "application/vnd.android.package-archive");
                startActivity(i);
            }
        });

        // The installed-group popup only offers delete, so it shares the same delePkg path as the
        // other popup.
        popupView_del.findViewById(R.id.bt_delpkg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delePkg();
            }
        });

    }


    /**
     * 删除安装包
     *
     */
    void delePkg() {
        // Dismisses whichever popup belongs to the current list; during a batch delete no popup is
        // showing.
        if (isSetupedList) {
            mPop_del.dismiss();
        } else {
            mPop.dismiss();
        }

        AppResourceBean bean;
        // Reads the entry at the shared position from the list chosen by isSetupedList; callers
        // must set both fields before calling this.
        if (isSetupedList) {
            bean = pkg_SetupedList.get(position);
        } else {
            bean = pkgList.get(position);
        }

        File _file = new File(bean.getFileSavePath());
        boolean isDel = _file.delete();

        // The lists and totals change only if the file was actually removed, so a failed delete
        // leaves the entry in place.
        if (isDel) {
            AfterDelApk(position, bean);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean blRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns RESULT_OK to the caller, then finishes with the shared exit animation and
            // consumes the back key.
            setResult(RESULT_OK, new Intent(PkgManagerActivity.this,
                    ManagerFragment.class));
            finish();
            BaseAnimation.translateFinishActivity(this);
            blRet = true;
        } else {
            blRet = super.onKeyDown(keyCode, event);
        }
        return blRet;
    }

    private void initView() {
        llt_update_empty = findViewById(R.id.llt_pkgmanager_empty);
        lv_app_pkgmanager = (ExpandableListView) findViewById(R.id.lv_app_pkgmanager);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        iv_scan = (ImageView) findViewById(R.id.iv_Scan);
        cb_selectedAll = (CheckBox) findViewById(R.id.cb_noname);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        ll_temp_deletell = (LinearLayout) findViewById(R.id.ll_temp_deletell);
        tv_delete_packages = (TextView) findViewById(R.id.tv_delete_packages);

        //初始隐藏全选按钮,删除文本框
        cb_selectedAll.setVisibility(View.INVISIBLE);
        tvSelectAll.setVisibility(View.INVISIBLE);

        tvImg = (TextView) findViewById(R.id.tvImg);
        tvImg.setVisibility(View.GONE);


        HideListView(View.GONE);
    }

    /**
     * 各种点击事件
     */
    private void setClickListener() {
        View.OnClickListener _OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = cb_selectedAll.isChecked();
                selectAllItem(isChecked);
            }
        };

        // The check box and its label share one listener, and both read the box's state, so a tap
        // on either applies the same value.
        cb_selectedAll.setOnClickListener(_OnClickListener);
        tvSelectAll.setOnClickListener(_OnClickListener);

        tv_delete_packages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //处理已安装列表
                isSetupedList = true;
                deletePkgList(pkg_SetupedList);

                //处理未安装列表
                isSetupedList = false;
                deletePkgList(pkgList);

                //刷新一键删除文本
                showAllDeleteInfo();
            }
        });

    }


    /**
     * 删除安装包
     *
     * @param applist List<AppResourceBean> 安装包列表
     */
    private void deletePkgList(List<AppResourceBean> applist) {

        for (int i = 0; i < applist.size(); i++) {
            AppResourceBean pkgitem = applist.get(i);
            // delePkg reads the entry index from the field, not from a parameter, so it must be
            // updated for every item.
            this.position = i;
            if (pkgitem.getIsCheck()) {
                int sizeBefore = applist.size();
                delePkg();
                // 只有真正从列表移除后才回退下标
                if (applist.size() < sizeBefore) {
                    i--;
                }
            }
        }

    }


    /**
     * 全选、全不选
     *
     * @param isChecked
     */
    private void selectAllItem(boolean isChecked) {
        // Both lists must already be built, which initUpdateData does before it makes these
        // controls visible.
        for (AppResourceBean pkgitem : pkg_SetupedList) {
            pkgitem.setCheck(isChecked);
        }

        for (AppResourceBean pkgitem : pkgList) {
            pkgitem.setCheck(isChecked);
        }

        // One refresh covers both groups, because the adapter holds the same list objects.
        pkgManagerAdapter.notifyDataSetChanged();

        //刷新一键删除文本
        showAllDeleteInfo();
    }


    /**
     * 刷新一键删除文本，获取要删除的所有程序
     *
     * @return list 返回要删除的所有程序
     */
    public ArrayList<AppResourceBean> showAllDeleteInfo() {

        // Collects checked entries from both groups, sums their sizes and writes a label such as
        // 一键删除(3个,<total size>) on the batch-delete button. The returned list is the same set that
        // a batch delete would remove.
        long sumSize = 0;

        ArrayList<AppResourceBean> pkgCheckedList = new ArrayList<AppResourceBean>();

        for (AppResourceBean pkgitem : pkg_SetupedList) {
            if (pkgitem.getIsCheck()) {
                pkgCheckedList.add(pkgitem);
            }
        }

        for (AppResourceBean pkgitem : pkgList) {
            if (pkgitem.getIsCheck()) {
                pkgCheckedList.add(pkgitem);
            }
        }

        for (AppResourceBean pkgItem : pkgCheckedList) {
            sumSize += pkgItem.getSize();
        }

        int sum = pkgCheckedList.size();

        // 改变已选择的视图上的文字
        StringBuffer sb = new StringBuffer("一键删除");
        sb.append("(").append(sum).append("个").append(",")
                .append(SizeUtils.getFileSize(sumSize)).append(")");
        tv_delete_packages.setText(sb.toString());

        // The delete row is hidden when nothing is checked, so the batch delete can only be
        // reached while at least one entry is selected.
        if (pkgCheckedList == null || pkgCheckedList.size() == 0) {
            ll_temp_deletell.setVisibility(View.INVISIBLE);
        } else {
            ll_temp_deletell.setVisibility(View.VISIBLE);
        }
        return pkgCheckedList;
    }


    /**
     * Index of the entry the popup or delete acts on, within the list chosen by isSetupedList;
     * written by HandleLVLongClick and deletePkgList.
     */
    private int position;

    /**
     * 长按事件,
     *
     * @param parent
     * @param view
     * @param position item位置
     * @param id
     * @param _issetupedlist 是否是已安装列表
     * @return
     */
    public boolean HandleLVLongClick(AdapterView<?> parent, final View view,
                                     int position, long id, boolean _issetupedlist) {

        int[] location = new int[2];
        view.getLocationInWindow(location);  //获取控件在界面的位置
        // Stores the index and group for the popup buttons, which fire later and read these fields
        // rather than the arguments.
        this.position = position;
        isSetupedList = _issetupedlist;
        PopupWindow _pop;
        if (_issetupedlist) {
            _pop = mPop_del;
        } else {
            _pop = mPop;
        }
        View _popview;
        if (_issetupedlist) {
            _popview = popupView_del;
        } else {
            _popview = popupView;
        }

        //如果popupwindow显示了,消失
        if (mPop.isShowing()) {
            mPop.dismiss();
        } else {
            //显示pop
            _pop.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 200, location[1] + 100);
            //设置它的动画效果
            startPopAnimation(_popview);
        }

        return false;
    }

    /**
     * PopupWindow一些动画的设置，或者可以使用styles定义。
     */
    private void startPopAnimation(View contentView) {

        // 透明度变化
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(200);// 动画时间
        // 放大
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(200);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        contentView.startAnimation(set);
    }

    private ApkSearchUtils m_ApkSearchUtil;
    Timer m_timer;

    private void initUpdateData() {
        try {
            // Argument -1 is used here to fetch the full result for the empty check; the two
            // groups are then fetched separately with UNINSTALLED and INSTALLED.
            ArrayList<AppResourceBean> allApkList = m_ApkSearchUtil.getAppResourceBeans(-1);

            // Stopping the timer ends the icon rotation ticks. MyHandler only restarts it while
            // its counter is still 1, so it does not come back after the scan.
            if (m_timer != null) {
                m_timer.cancel();
                m_timer = null;
            }

            iv_scan.setImageResource(R.drawable.scanover);
            if (!ListUtils.isEmpty(allApkList)) {

                cb_selectedAll.setVisibility(View.VISIBLE);
                tvSelectAll.setVisibility(View.VISIBLE);

                llt_update_empty.setVisibility(View.GONE);
                HideListView(View.VISIBLE);

                AppListviewBar _appBar;

                // The uninstalled group is added first, so it becomes group 0 and the installed
                // group becomes group 1.
                pkgList = new ArrayList<AppResourceBean>();
                pkgList.addAll(m_ApkSearchUtil.getAppResourceBeans(ApkSearchUtils.UNINSTALLED));
                long sumSize = ComputePkgSize(pkgList);

                List<AppListviewBar> list = new ArrayList<AppListviewBar>();

                _appBar = new AppListviewBar();
                _appBar.childs = pkgList;
                list.add(_appBar);

                pkg_SetupedList = new ArrayList<AppResourceBean>();

                pkg_SetupedList.addAll(m_ApkSearchUtil.getAppResourceBeans(ApkSearchUtils.INSTALLED));
                // Holds the uninstalled total before sumSize is reused for the installed group;
                // the label shows the sum of both.
                long allSumSize = sumSize;
                sumSize = ComputePkgSize(pkg_SetupedList);
                _appBar = new AppListviewBar();
                _appBar.childs = pkg_SetupedList;
                list.add(_appBar);

                pkgManagerAdapter = new PkgManagerAdapter(this, list);

                lv_app_pkgmanager.setVisibility(View.VISIBLE);
                lv_app_pkgmanager.setGroupIndicator(null);
                lv_app_pkgmanager.setAdapter(pkgManagerAdapter);
                // Expands every group so both lists show without a tap.
                int groupCount = lv_app_pkgmanager.getCount();
                for (int i = 0; i < groupCount; i++) {
                    lv_app_pkgmanager.expandGroup(i);
                }
                pkgManagerAdapter.notifyDataSetChanged();

                TextView tv_PkesumSize = (TextView) findViewById(R.id.tv_pkgSumSize);

                tv_PkesumSize.setText(SizeUtils.getFileSize(allSumSize + sumSize));

            } else {
                llt_update_empty.setVisibility(View.VISIBLE);
                lv_app_pkgmanager.setVisibility(View.GONE);
                tv_tip.setText("主银，你是爱干净的人，一个都没找到");
                tvImg.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将未安装的立即安装的APK记录移动到 已安装的列表
     *
     * @param post 在未安装列表的位置
     */
    private void AfterSetupApk(int post) {
        // Removes the entry from the uninstalled group by index and appends it to the installed
        // group with its state updated, so the adapter shows it under the other header.
        AppResourceBean apkUpdate = pkgList.remove(post);
        apkUpdate.InstallState = ApkSearchUtils.INSTALLED;
        pkg_SetupedList.add(apkUpdate);

        pkgManagerAdapter.notifyDataSetChanged();
    }


    /**
     * 删除后列表页面刷新
     *
     * @param bean apk
     */
    public void AfterDelApk(int post, AppResourceBean bean) {
        //从列表中删除，刷新列表
        if (bean.InstallState == ApkSearchUtils.INSTALLED
                || bean.InstallState == ApkSearchUtils.INSTALLED_UPDATE) {
            pkg_SetupedList.remove(post);
            pkgManagerAdapter.notifyDataSetChanged();
        } else {
            pkgList.remove(post);
        }
        pkgManagerAdapter.notifyDataSetChanged();

        // NEED_UPDATE only recomputes the total size label; the install state is left unchanged.
        refreshChangeData(bean, NEED_UPDATE);

    }


    private void refreshChangeData(AppResourceBean apkUpdate, int actFlag) {
        long sumSize = ComputePkgSize(pkgList);
        long sumSizeSetuped = ComputePkgSize(pkg_SetupedList);

        TextView tv_pkgSumSize = (TextView) findViewById(R.id.tv_pkgSumSize);
        tv_pkgSumSize.setText(SizeUtils.getFileSize(sumSizeSetuped + sumSize));

        // Only IGNORE_UPDATE marks the entry as installed.
        if (actFlag == IGNORE_UPDATE) {
            apkUpdate.InstallState = ApkSearchUtils.INSTALLED;
        }

        pkgManagerAdapter.notifyDataSetChanged();
    }

    /*
     * 扫描Apk过程中的回调提示
     */
    public void ScanApkProcess(long size, String path) {
        // 发送扫描进度消息
        Message msg = new Message();
        // A zero size means a path update (code 2) and any other size means a size update (code
        // 1); the path is sent with both, but MyHandler displays it only for code 2.
        msg.what = size == 0 ? 2 : 1;
        Bundle data = new Bundle();
        data.putString("path", path);
        if (size != 0) {
            data.putLong("size", size);
        }
        msg.setData(data);
        myHandler.sendMessage(msg);
    }

    class MyHandler extends Handler {
        /**
         * i counts rotation ticks and also decides whether the timer may start: it is 1 only
         * before the first tick.
         */
        int i = 1;
        int rotateY = 1;
        private TextView tv_pkgSumSize;

        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            // The first message of any kind starts a Timer that posts code 3 after 10 ms and then
            // every 250 ms; TimerTask runs on its own thread, so it sends a message rather than
            // touching the view.
            if (m_timer == null && i == 1) {
                m_timer = new Timer();
                m_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 3;
                        MyHandler.this.sendMessage(msg);
                    }
                }, 10, 250);
            }
            Bundle b = msg.getData();
            switch (msg.what) {
                case 1:
                    if (tv_pkgSumSize == null) {
                        tv_pkgSumSize = (TextView) findViewById(R.id.tv_pkgSumSize);
                    }
                    tv_pkgSumSize.setText(SizeUtils.getFileSize(b.getLong("size")));
                    break;
                case 2:
                    String path = b.getString("path");
                    tv_tip.setText("正在扫描:" + path);
                    break;

                case 3:
                    // Example: i goes 1, 2, 3, 4, 5, so the icon rotates to 90, 180, 270, 0, 90
                    // degrees, stepping a quarter turn each tick.
                    int rotate = ((i++) % 4) * 90;
                    iv_scan.setRotation(rotate);

                    break;

            }
        }
    }

    class ReadAPPTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the full external-storage scan off the UI thread; the activity is passed in so
            // the utility can report progress.
            m_ApkSearchUtil = new ApkSearchUtils(getApplicationContext(), CurActivity);
            m_ApkSearchUtil.FindAllAPKFile(Environment.getExternalStorageDirectory());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so initUpdateData can build the adapter and
            // views directly.
            initUpdateData();
        }

    }

    /**
     * 计算pkgList所有包的大小
     *
     * @return long 总大小
     */
    public long ComputePkgSize(List<AppResourceBean> listApk) {
        long ret = 0;
        // Returns 0 for a null or empty list, so callers need no null check before the first scan
        // result exists.
        if (listApk == null || listApk.size() == 0) {
            return ret;
        }

        for (AppResourceBean appResourceBean : listApk) {
            ret += appResourceBean.getSize();
        }

        return ret;
    }


    private void HideListView(int isVisible) {
        lv_app_pkgmanager.setVisibility(isVisible);
    }

    /**
     * 广播接收安装后的PKG名称
     *
     */
    class UpdateBootListenerReceiver extends BroadcastReceiver {

        public UpdateBootListenerReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form package:<name>, and the 8 characters of package: are
            // dropped to leave the bare package name.
            String packageName = intent.getDataString().substring(8);
            try {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    int pos = 0;
                    for (AppResourceBean _pkg : pkgList) {
                        if (packageName.equalsIgnoreCase(_pkg.getAppPackage())) {
                            // Returns right after moving the entry, because AfterSetupApk removes
                            // it from pkgList and continuing the for-each loop would then fail.
                            AfterSetupApk(pos);
                            return;
                        }
                        pos++;
                    }
                    pkgManagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void onDestroy() {
        // 通知更新数量变化
        SendBroadcastUtils.updateNumChanged();

        unregisterReceiver(bootListenerReceiver);
        super.onDestroy();
    }

}
