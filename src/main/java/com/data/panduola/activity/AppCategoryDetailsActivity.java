/*
 * Shows a paged list of apps or games for one category, loading ten items per request and adding
 * more when the list asks for them. The sign and ColumnName extras configure the shared
 * CommonListAdapter. Every load goes through startHttp, which packs the adapter, list view, data
 * list, paging state and handler into a ParameterFragmentActivityBean for FragmentActivityUtils.
 * Those helpers report back through the handler, which marks the end of data, loads the next page
 * or advances pageIndex. A retry click, a network-settings click with the network up, or a real
 * network change resets paging to page 1 and reloads.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.adapter.CommonListAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterFragmentActivityBean;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseSherlockFragmentActivityTow;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用分类，游戏分类详情
 */
@ContentView(R.layout.drop_listview)
public class AppCategoryDetailsActivity extends BaseSherlockFragmentActivityTow implements
        View.OnClickListener {
    /**
     * Injected by ViewUtils.inject in onCreate, so it is null until then.
     */
    @ViewInject(R.id.list_view)
    private DropDownListView listView;

    /**
     * Parsed from the string extra "sign" and mapped by getAppOrGameSign before it reaches the
     * adapter.
     */
    private int sign;
    private String ColumnName;
    private FriendlyPromptViewUtils promptHolder;
    //是否已加载到最后一页
    private boolean isLastData = false;
    private int pageIndex = 1;
    /**
     * The same list instance is given to the adapter and to each request bean, so items loaded
     * into it show through the adapter.
     */
    private List<AppResourceBean> dataList;
    private CommonListAdapter adapter;
    private ParameterFragmentActivityBean parameterBean;
    IntentFilterUtils m_IntentFilterUtils;

    /**
     * Passed to the request and load-more helpers so they can post these codes: 1 marks the list
     * as showing its last data, 2 fetches the next page, 3 records that no more pages exist, and 4
     * advances the page counter.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    FragmentActivityUtils.setIsLastData(listView);
                    break;
                case 2:
                    // false marks this as a continuation load, not a first load.
                    startHttp(false);
                    break;
                case 3:
                    isLastData = true;
                    break;
                case 4:
                    pageIndex++;
                    break;
            }
            return true;
        }
    });

    /**
     * 刷新适配器
     */
    @Override
    public void onResume() {
        // Refreshes the adapter or the network prompt before the base class resumes.
        FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
        super.onResume();
    }

    @Override
    public CharSequence getActivityTitle() {
        // defaultString turns a missing "name" extra into an empty title rather than null.
        return StringUtils.defaultString(getIntent().getStringExtra("name"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Integer.parseInt throws if the extra is missing or not a number, so callers must supply
        // "sign" as a numeric string.
        sign = Integer.parseInt(getIntent().getStringExtra("sign"));
        ColumnName = getIntent().getStringExtra("ColumnName");
        // initContent must run before startHttp, because the request bean carries the adapter,
        // data list and prompt holder that it creates.
        initContent(getLayoutInflater());
        startHttp(true);
        registerNetChangedRecervier();
    }
    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate so the receiver does not outlive the activity.
        m_IntentFilterUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * 当网络状态改变的时候，应用程序完成相应的操作
     */
    private void registerNetChangedRecervier() {
        // The null check keeps a second call from registering another receiver.
        if (m_IntentFilterUtils == null) {
            m_IntentFilterUtils = new IntentFilterUtils() {
                @Override
                public NetStateChangedReceiver getNetStateChangedReceiver() {
                    return new NetStateChangedReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Broadcasts that leave the state unchanged, whether connected or
                            // disconnected, are ignored, so only a real change triggers a reload.
                            if (m_IntentFilterUtils.getChangeState(AppCategoryDetailsActivity.this) == IntentFilterUtils.ConNoChange ||
                                    m_IntentFilterUtils.getChangeState(AppCategoryDetailsActivity.this) == IntentFilterUtils.DisConNoChange) {//未发生改变
                                return;
                            }
                            handleOnNetStateChanged();
                        }

                        @Override
                        public void handleOnNetStateChanged() {
                            // A network change reloads from the first page, with the start-load
                            // flag set.
                            isLastData = false;
                            pageIndex = 1;
                            startHttp(true);
                        }
                    };
                }
            };
            m_IntentFilterUtils.getChangeState(this);
            m_IntentFilterUtils.register(this);
        }
    }
    /**
     * 初始化控件等数据加载
     */
    private void initContent(LayoutInflater inflater) {
        pageIndex = 1;
        // This activity is passed as both arguments; its onClick handles the prompt view's retry
        // and settings ids.
        promptHolder = FriendlyPromptViewUtils.initPromptView(this, this);
        initAdapter();
        listViewListener();
    }
    /**
     * 设置适配器
     */
    private void initAdapter() {
        // Pull-to-refresh is turned off; new data arrives only through load-more and the reload
        // paths.
        listView.setCanRefresh(false);
        dataList = new ArrayList<AppResourceBean>();
        adapter = new CommonListAdapter(this, dataList, getAppOrGameSign(sign), ColumnName, listView);
        listView.setAdapter(adapter);
    }
    /**
     * 获取软件还是游戏类型
     */
    private int getAppOrGameSign(int sign) {
        int newsign;
        // Example: sign 0 gives 10, sign 1 gives 11, and any other value gives 999.
        switch (sign) {
            case 0:
                newsign = 10;
                break;
            case 1:
                newsign = 11;
                break;
            default:
                newsign = 999;
                break;
        }
        return newsign;
    }

    /**
     * 设置加载更多监听
     */
    public void listViewListener() {
        listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // isLastData is passed by value, so the helper sees the flag as it stands when the
                // list asks for more.
                FragmentActivityUtils.setLoadMore(handler, isLastData);
            }
        });
    }

    /**
     * 发送网络请求
     */
    private void startHttp(boolean isStartLoad) {
        // The query list is rebuilt here, so it carries the pageIndex current at call time.
        parameterBean = new ParameterFragmentActivityBean(adapter, listView, dataList, promptHolder, isLastData, ConstantValue.APP_AND_GAME_CATEGROY_DETAILS, isStartLoad, setNameValuePair(), pageIndex, handler);
        // isStartLoad is true for the first load and for every reset, and false when the handler
        // fetches a further page.
        FragmentActivityUtils.startHttp(parameterBean);
    }

    /**
     * 初始化查询的参数
     */
    private List<NameValuePair> setNameValuePair() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // 装入参数
        list.add(new BasicNameValuePair("pageSize", "10"));
        list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
        list.add(new BasicNameValuePair("categoryId", id));
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friendly_prompt_view:
                //点击提示页重新加载
                isLastData = false;
                pageIndex = 1;
                startHttp(true);
                break;
            case R.id.setting_network:
                if (PhoneUtils.isNetworkOk(this)) {
                    isLastData = false;
                    pageIndex = 1;
                    startHttp(true);
                } else {
                    // With no network, the prompt opens the settings screen instead of retrying.
                    promptHolder.goToSettings(this);
                }
                break;
        }
    }

}
