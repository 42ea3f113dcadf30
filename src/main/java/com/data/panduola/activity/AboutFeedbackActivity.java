/*
 * Collects a feedback message plus a QQ number, phone number or email address, checks both, and
 * posts them to the feedback endpoint. onCreate builds the screen in a fixed order: first the
 * views, then the length filters and hint handling, then the click listeners. A submit click runs
 * submitFeedback, which checks for empty fields and then calls patternNumber to classify the
 * contact into the type and text fields. startHttp checks the network, and initHttp turns those
 * fields into request pairs for addFeedback. The asynchronous reply goes to parseJSON, which
 * closes the screen only on the exact success reply.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.net.NetUtils;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.VerifyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
@SuppressLint("ShowToast")
public class AboutFeedbackActivity extends SherlockFragmentActivity implements View.OnClickListener {
    /**
     * Contact kinds stored in type; initHttp switches on the literals 0, 1 and 2, which must stay
     * equal to these values.
     */
    private static final int QQ = 0;
    private static final int TELEPHONE = 1;
    private static final int EMAIL = 2;
    /**
     * Set by patternNumber and read later by initHttp; type starts at 0, so it only reflects the
     * contact once patternNumber has returned true.
     */
    private int type;
    private String text;
    private EditText emailText;
    private ImageView suggestions_return;
    private EditText feedbackText;
    private Button submitButton;
    /**
     * Key for page statistics, started in onResume and saved in onPause.
     */
    private final String PageName = "意见反馈";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_about_feedback);
        // The order matters: initView assigns feedbackText, which setTextFilters and
        // setOnClickListerner then use, and setTextFilters is where emailText is looked up.
        setInputMode();
        initView();
        setTextFilters();
        setOnClickListerner();
    }

    /**
     * 设置点击事件
     */
    private void setOnClickListerner() {
        feedbackText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 设置EditText字符长度
     */
    private void setTextFilters() {
        // Caps the feedback at 200 characters and the contact at 20; characters beyond the limit
        // are dropped as they are typed.
        feedbackText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        emailText = (EditText) findViewById(R.id.setting_about_number);
        emailText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Same hint swap as feedbackText in initView: on focus the hint is stashed in the view tag
        // and cleared, and on blur it is read back from the tag.
        emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean child) {
                EditText textView = (EditText) v;
                switch (v.getId()) {
                    case R.id.setting_about_number:
                        if (child) {
                            String accounthintText = emailText.getHint().toString();
                            textView.setTag(accounthintText);
                            emailText.setHint("");
                        } else {
                            // The tag is only set when focus is gained, so this relies on the
                            // field having gained focus before it loses it.
                            String accounthintText = textView.getTag().toString();
                            emailText.setHint(accounthintText);
                        }
                        break;
                }

            }
        });


    }

    /**
     * 初始化View
     */
    private void initView() {
        feedbackText = (EditText) findViewById(R.id.suggestions_and_feedback);
        suggestions_return = (ImageView) findViewById(R.id.suggestions_llty_return);
        suggestions_return.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        feedbackText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean child) {
                EditText textView = (EditText) v;
                switch (v.getId()) {
                    case R.id.suggestions_and_feedback:
                        if (child) {
                            String accounthintText = feedbackText.getHint().toString();
                            textView.setTag(accounthintText);
                            feedbackText.setHint("");
                        } else {
                            String accounthintText = textView.getTag().toString();
                            feedbackText.setHint(accounthintText);
                        }
                        break;
                }

            }
        });


    }

    /**
     * 设置输入框方式
     */
    private void setInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed here so that finish is followed by the exit animation; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            BaseAnimation.translateFinishActivity(this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggestions_llty_return:
                // The return icon finishes without the exit animation used by the back key.
                finish();
                break;
            case R.id.feedback_submit:
                submitFeedback();
                break;

            default:
                break;
        }
    }

    /**
     * 提交反馈
     */
    public void submitFeedback() {
        String feedback = feedbackText.getText().toString().trim();
        String number = emailText.getText().toString().trim();
        // Both-empty is tested first so the user gets one message naming both fields; emptiness is
        // judged on trimmed text, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(feedback) && TextUtils.isEmpty(number)) {
            Toast.makeText(this, "反馈信息和QQ/邮箱/手机号不能为空!", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(this, "反馈信息不能为空!", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "QQ/邮箱/手机号不能为空!", Toast.LENGTH_LONG).show();
        } else {
            if (patternNumber()) {
                startHttp();
            }
        }
    }

    /**
     * 校验QQ/邮箱/手机号的格式并记录其类型
     */
    public boolean patternNumber() {
        // Checks run in the order QQ, phone, length guard, email, and the first match sets type;
        // every failure shows the same format toast and returns false, so submitFeedback sends
        // nothing.
        boolean flag = true;
        text = emailText.getText().toString().trim();
        if (VerifyUtils.isQq(text)) {
            type = QQ;
        } else if (VerifyUtils.isTel(text)) {
            type = TELEPHONE;
        } else if (text.length() > 12 && !text.contains("@")) {
            Toast.makeText(AboutFeedbackActivity.this, "QQ/邮箱/手机号格式不正确!", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (VerifyUtils.isEmail(text)) {
            type = EMAIL;
        } else {
            Toast.makeText(AboutFeedbackActivity.this, "QQ/邮箱/手机号格式不正确!", Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

    /**
     * 组装反馈参数并提交
     */
    public void initHttp() {
        // Kept as a StringBuffer and turned into a String only inside addFeedback.
        StringBuffer app_product = new StringBuffer("http://api.example/client/userBehaviorStatisticUserFeedback.action");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Exactly one contact field is sent, named after the kind patternNumber detected.
        switch (type) {
            case 0:
                list.add(new BasicNameValuePair("feedBack.qq", text));
                break;
            case 1:
                list.add(new BasicNameValuePair("feedBack.telphone", text));
                break;
            case 2:
                list.add(new BasicNameValuePair("feedBack.email", text));
                break;
        }
        String userId = PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate");
        // The owner id is sent only when the stored login state is non-null and non-empty, so
        // feedback from a logged-out user omits the field.
        if (userId != null && !userId.isEmpty()) {
            list.add(new BasicNameValuePair("feedBack.ownerId", userId));
        }
        // The device identifier from TelephonyManager is sent as the imei field; reading it needs
        // the phone-state permission.
        String deviceId = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        list.add(new BasicNameValuePair("feedBack.imei", deviceId));
        // Unlike the emptiness check, the contents are sent untrimmed.
        list.add(new BasicNameValuePair("feedBack.contents", feedbackText.getText().toString()));
        addFeedback(app_product, list);

    }

    /**
     * http请求
     */
    private void startHttp() {
        // Without a connection nothing is sent, and the user is told to check the network
        // settings.
        if (NetUtils.checkNetWork(this)) {
            initHttp();
        } else {
            Toast.makeText(this, "提交失败，请检查您的网络设置", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 发起网络请求-意见请求
     */
    public void addFeedback(StringBuffer app_product, List<NameValuePair> list) {
        RequestParams httpParams = new RequestParams();
        // The pairs are added as query-string parameters, so they travel in the URL even though
        // the method is POST.
        httpParams.addQueryStringParameter(list);
        HttpUtils http = new HttpUtils();
        // The request is asynchronous: submitFeedback returns before any callback runs, and the
        // outcome is reported only through onSuccess or onFailure.
        http.send(
                HttpRequest.HttpMethod.POST,
                app_product.toString(),
                httpParams, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        LoggerUtils.i("onStart()--------aboutFeedback");

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        LoggerUtils.i("onLoading()--------aboutFeedback");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LoggerUtils.i("onSuccess()--------aboutFeedback" + responseInfo.result);
                        // The body is handed to parseJSON, which decides between success and
                        // failure from its content rather than from the HTTP status.
                        parseJSON(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        // A transport failure only shows a toast; the screen stays open so the
                        // user can retry.
                        Toast.makeText(AboutFeedbackActivity.this, "请求失败，请稍候再试！", Toast.LENGTH_LONG).show();
                        LoggerUtils.i("onFailure()-------aboutFeedback");
                    }
                });
    }

    /**
     * 解析返回的JSON数据
     */
    @SuppressLint("ShowToast")
    public void parseJSON(String value) {
        try {
            JSONObject json = JSON.parseObject(value);
            // A null parse result gets the generic failure toast; malformed text throws and is
            // caught below with the same toast.
            if (json != null) {
                String message = json.getString("message");
                String data = json.getString("data");
                // Success needs both exact strings; a reply whose message is "true" but whose data
                // differs still counts as a failure.
                if ("true".equals(message) && "反馈成功".equals(data)) {
                    Toast.makeText(this, "已收录，感谢您的反馈!", Toast.LENGTH_LONG).show();
                    // Finishing here leaves the screen after a confirmed submission, with the same
                    // exit animation as the back key.
                    finish();
                    BaseAnimation.translateFinishActivity(this);
                } else {
                    Toast.makeText(this, "提交失败，请检查网络!", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "请求失败，请稍候再试!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "请求失败，请稍候再试!", Toast.LENGTH_LONG).show();
            LoggerUtils.info(e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and duration tracking start on every resume and are saved in onPause, so each
        // visible period is recorded once.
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
