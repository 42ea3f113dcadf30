/*
 * Drives a sign-up screen: after view injection it fills the account box with the device's phone
 * number when the SIM is ready, and hides each field's hint while that field has focus. The code
 * button checks the phone and password format before asking GetValidateCodeUIUtil for a code. The
 * register button then requires that a code was requested and entered. HttpPostTask posts the form
 * as name/value pairs on a worker thread and hands the raw reply to MyHandler. A successful reply
 * is stored in the database, GlobalParams and preferences before the person center screen opens
 * and this one finishes.
 */
package com.data.panduola.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.bean.Users;
import com.data.panduola.ui.utils.GetValidateCodeUIUtil;
import com.data.panduola.utils.ActivityStartUtil;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.HttpUtil;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.MDFiveEncryption;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ValuesConfig;
import com.data.panduola.utils.VerifyUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_account_regis2)
public class RegisterActivity extends Activity {
	/**
	 * Page name passed to the statistics calls in onResume and onPause, so both report the same
	 * page.
	 */
	private final String PageName = "注册页面";
	@ViewInject(R.id.edtTxt_account)
	private EditText edtText_Account;
	@ViewInject(R.id.edtTxt_password)
	private EditText edtText_Password;
	@ViewInject(R.id.edtTxt_surepassword)
	private EditText edtText_SurePassword;
	@ViewInject(R.id.rl_back)
	private LinearLayout goBack;
	@ViewInject(R.id.ll_include)
	private LinearLayout ll_showTitle;
	@ViewInject(R.id.tv_Title)
	private TextView txt_showLeftBack;
	@ViewInject(R.id.tv_Title_Bar_Right)
	private TextView txt_showRightPopwindow;
	@ViewInject(R.id.btn_login)
	private Button loginButton;
	@ViewInject(R.id.txt_loginProblem)
	private TextView txt_loginProblem;
	@ViewInject(R.id.btnGetValidateCode)
	private Button btnGetValidateCode;
	/**
	 * Selects the request path in regist: 1 posts the account as a mobile number and 3 as a plain
	 * account. onCreate sets 1, and a failure while reading the SIM switches it to 3.
	 */
	private int registerType = 0;
	/**
	 * Set only by accountChangeListener when the account box is clicked.
	 */
	private boolean isAccountChanged = false;
	/**
	 * Created once in initView around the code button; its isGetValidateCode flag gates the
	 * register button.
	 */
	GetValidateCodeUIUtil m_GetValidateCodeUIUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Injection must run before any annotated view field is touched below, or those fields are
		// still null.
		ViewUtils.inject(this);

		// 点击账号输入框时记录账号已被改动
		edtText_Account.setOnClickListener(new accountChangeListener());
		ll_showTitle.setVisibility(View.VISIBLE);
		txt_showRightPopwindow.setVisibility(View.GONE);
		// initView also creates the code helper that onClick relies on.
		initView();
		// Phone-number registration is the default; switchRegisteType may change it to 3.
		registerType = 1;
		switchRegisteType();
		setFocusChangeListener();
	}

	/**
	 * 设置获取焦点时文本变换的监听器
	 */
	private void setFocusChangeListener() {
		setAccountEditTextFocusChangeListener(); // 获取焦点时隐藏提示文字，失去焦点时恢复
		setPasswordEditTextFocusChangeListener();
		setSurePasswordEditTextFocusChangeListener();
	}

	/**
	 * SIM卡就绪时把本机号码填入账号输入框<br>
	 * 出错时切换为账号注册
	 */
	private void switchRegisteType() {

		try {
			// Only a SIM in the ready state is read. Any exception from the phone queries lands in
			// the catch and falls back to account registration.
			if (PhoneUtils.getSimStatus(PanduolaApplication.appContext)
					.intValue() == TelephonyManager.SIM_STATE_READY) {
				// 1.判断手机的状态
				if (!TextUtils.isEmpty(PhoneUtils.getPhoneNum(RegisterActivity.this))) {
					// 2.get电话号码
					edtText_Account.setText(PhoneUtils
							.getPhoneNum(RegisterActivity.this));
					String strPhonenum=edtText_Account.getText().toString();
					if (!StringUtils.isEmpty(strPhonenum)) {
						// 仅取出手机号(后11位)
						if (strPhonenum.length() > 11) {
							// A number with a country prefix is cut to its last 11 characters, so
							// a 14-character number keeps its final 11.
							strPhonenum = strPhonenum.substring(strPhonenum
									.length() - 11);
							edtText_Account.setText(strPhonenum);
						}
						
						
					}
				}
			}
		} catch (Exception e) {
				// registerType becomes 3, so regist sends user.account instead of user.mobile.
				changeToAccountRegistType();
				LoggerUtils.info(RegisterActivity.class, "phoneNum regist error!");
		}
		
	}

	private void setPasswordEditTextFocusChangeListener() {

		edtText_Password
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						switchFocusStateShow(hasFocus, (EditText) v,
								R.id.edtTxt_password);
					}
				});

	}

	private void setSurePasswordEditTextFocusChangeListener() {

		edtText_SurePassword
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						switchFocusStateShow(hasFocus, (EditText) v,
								R.id.edtTxt_surepassword);
					}
				});

	}

	/**
	 * Acts only when the view's id equals res. On focus the hint moves into the view tag, and on
	 * blur it comes back from there.
	 */
	private void switchFocusStateShow(boolean hasFocus, EditText v, int res) {
		if (v.getId() == res) {
			if (hasFocus) {
				setFocusView(v);
			} else {
				setNotFocusView(v);
			}
		}
	}

	private void setNotFocusView(EditText editText) {
		// A null tag means the field never gained focus, so the current hint is left alone.
		if (editText.getTag() != null)
			editText.setHint(editText.getTag().toString());
	}

	private void setFocusView(EditText editText) {
		// While the field is focused, the tag holds the only copy of the hint; setNotFocusView
		// reads it back.
		editText.setTag(editText.getHint().toString());
		editText.setHint("");
	}

	private void setAccountEditTextFocusChangeListener() {
		edtText_Account
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						switchFocusStateShow(hasFocus, (EditText) v,
								R.id.edtTxt_account);
					}
				});

	}

	/**
	 * Switches to phone registration: stores the local number for later preference writes and
	 * relabels the title.
	 */
	private void changeToPhoneNumberRegistType() {
		registerType = 1;
		setPoneNumBack(PhoneUtils.getPhoneNum(RegisterActivity.this));
		initPhoneNumberText();
		txt_showLeftBack
				.setText(ValuesConfig
						.getStringConfig(R.string.account_registertype_phone));
	}

	private void changeToAccountRegistType() {
		registerType = 3;
		initAccountText();
		txt_showLeftBack
				.setText(ValuesConfig
						.getStringConfig(R.string.account_registertype_account));
	}

	/**
	 * A 14-character number is kept without its first three characters, and an 11-character number
	 * is kept as is. Any other length leaves rememberedUserPhone unchanged. The value is later
	 * written to preferences under userphone.
	 */
	private void setPoneNumBack(String phoneNum) {
		if (!TextUtils.isEmpty(phoneNum)) {
			if (phoneNum.length() == 14) {
				GlobalParams.rememberedUserPhone = phoneNum.substring(
						3, phoneNum.length());
			} else if (phoneNum.length() == 11) {
				GlobalParams.rememberedUserPhone = phoneNum;
			}
		}
	}

	private void initPhoneNumberText() {

	}

	/**
	 * Empties both fields and restores any hint saved in their tags.
	 */
	private void clearText() {
		edtText_Account.setText("");
		edtText_Password.setText("");
		setNotFocusView(edtText_Account);
		setNotFocusView(edtText_Password);
	}

	private void initAccountText() {
	}

	/**
	 * Shows the fields and the code button used for phone sign-up. The code helper is built only
	 * when it does not exist yet, so a repeat call keeps its state.
	 */
	private void initView() {
		edtText_Account.setVisibility(View.VISIBLE);
		edtText_Account.setHint("手机号");
		loginButton
				.setText(ValuesConfig
						.getStringConfig(R.string.account_registerbutton_register));

		edtText_SurePassword.setVisibility(View.VISIBLE);
		edtText_Password.setVisibility(View.VISIBLE);
		btnGetValidateCode.setVisibility(View.VISIBLE);
		txt_showLeftBack.setText("注册");
		
		if (m_GetValidateCodeUIUtil == null) {
			m_GetValidateCodeUIUtil=new GetValidateCodeUIUtil(btnGetValidateCode);
		}
		

	}

	/**
	 * 标题返回按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_back)
	public void rlGoBackOnClick(View v) {
		// Closes the screen and plays the exit transition from BaseAnimation.
		finish();
		BaseAnimation.translateFinishActivity(RegisterActivity.this);
	}

	@OnClick({ R.id.btn_login, R.id.btnGetValidateCode })
	/**
	 * 注册按钮与获取验证码按钮
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Registration is refused until the helper reports a code request; the empty branch
			// just continues to the checks below.
			if (m_GetValidateCodeUIUtil.isGetValidateCode){
				
			} 
			else {
				Toast.makeText(PanduolaApplication.appContext, "请 先获取验证码",
						4 * 1000).show();
				break;
			}
			// This field's text is sent as vcode in initSendData, so it must hold the received
			// code.
			if(TextUtils
					.isEmpty(edtText_SurePassword.getText())) {
				Toast.makeText(PanduolaApplication.appContext, "请输入验证码",
						4 * 1000).show();
				break;
			}
			
			String userName = edtText_Account.getText()
					.toString().trim();
			
			if (!TextUtils.isEmpty(userName)) {
				if (!TextUtils.isEmpty(edtText_Password.getText().toString()
						.trim())) {
					// The list starts empty; initSendData fills it before the post.
					StringBuffer Account_register = getUrl();
					List<NameValuePair> list = getParamsList(); // 准备好发送后台的数据

					regist(userName, Account_register, list);
				} else
					// 密码是空的
					Toast.makeText(
							PanduolaApplication.appContext,
							ValuesConfig
									.getStringConfig(R.string.account_passwordcannotempty),
									4 * 1000).show();
			} else {
				Toast.makeText(
						PanduolaApplication.appContext,
						ValuesConfig
								.getStringConfig(R.string.account_accountname_cannotempty),
						4 * 1000).show();
			}
			break;
		case R.id.btnGetValidateCode:
			String strPhoneNum = edtText_Account.getText().toString();
			String strPwd = edtText_Password.getText().toString();
			// Checks run before any code is requested: the number must be a valid mobile number,
			// and the password needs at least six characters and no space. For example, "abc12"
			// fails on length and "abc 123" fails on the space.
			if (!VerifyUtils.isMobile(strPhoneNum)) {
				Toast.makeText(PanduolaApplication.appContext, "请输入正确的手机号",
						4 * 1000).show();
			} else if (strPwd.length() < 6 || strPwd.contains(" ")) {
				Toast.makeText(PanduolaApplication.appContext,
						"密码不对：至少六个字符，且不能含有空格", 4 * 1000).show();
			} else {
				m_GetValidateCodeUIUtil.getValidatecode(strPhoneNum, 0);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 注册接口地址
	 * 
	 * @return
	 */
	private StringBuffer getUrl() {

		StringBuffer strBuf = new StringBuffer("http://android.appstore.example/client/useRegester.action");
		return strBuf;
	}

	/**
	 * 配置需要发送的数据<br>
	 * 
	 * @return
	 */
	private ArrayList<NameValuePair> getParamsList() {
		// Returned empty; addParamsToList and initSendData append every field.
		ArrayList<NameValuePair> loginlist = new ArrayList<NameValuePair>();
		return loginlist;
	}

	/**
	 * Maps the screen type to the server's regestType. Type 1 goes to phoneNumberRegist with 2,
	 * and type 3 goes to accountRegist with 3. Any other value sends nothing.
	 */
	public void regist(String userName, StringBuffer Account_register,
			List<NameValuePair> list) {

		if (registerType == 1) {
			phoneNumberRegist(userName, Account_register, list, 2);
		} 
		else if (registerType == 3) {
			accountRegist(userName, Account_register, list, 3);
		}
	}

	private void accountRegist(String userName, StringBuffer Account_register,
			List<NameValuePair> list, int regestType) {
		// Both the account and the trimmed password must pass VerifyUtils; otherwise only a toast
		// is shown.
		if (isUserName(userName) && isPassword()) {
			sendRegistRequest(userName, Account_register, list, regestType);

		} else {
			Toast.makeText(
					RegisterActivity.this,
					ValuesConfig
							.getStringConfig(R.string.account_accountorpassword_nofit_norm),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void phoneNumberRegist(String userName,
			StringBuffer Account_register, List<NameValuePair> list,
			int regestType) {
		// Only exactly 11 characters are accepted; the account text was already trimmed in
		// onClick.
		if (userName.length() != 11) {
			LoggerUtils.d("rememberedUserPhone=="
					+ GlobalParams.rememberedUserPhone);
			Toast.makeText(
					PanduolaApplication.appContext,

					ValuesConfig
							.getStringConfig(R.string.account_phonenum_wrong),
					Toast.LENGTH_SHORT).show();
		} else {
			sendRegistRequest(userName, Account_register, list, regestType);
		}
	}


	private void sendRegistRequest(String userName,
			StringBuffer Account_register, List<NameValuePair> list,
			int regestType) {
		// Parameters are appended to the shared list before the request is built from it, so these
		// two calls must stay in this order.
		initSendData(userName, list, regestType);
		sendRequest(Account_register, list);
	}

	private boolean isUserName(String userName) {
		return VerifyUtils.isUserName(userName);
	}

	private boolean isPassword() {
		return VerifyUtils.isPassword(edtText_Password.getText().toString()
				.trim());
	}

	private void initSendData(String userName, List<NameValuePair> list,
			int regestType) {
		try {
			addParamsToList(userName, list, regestType);
			// The code field is appended after the account, password and type fields.
			list.add(new BasicNameValuePair(
					"vcode",edtText_SurePassword.getText().toString()
					));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			PromptManager
					.showToast(
							RegisterActivity.this,
							ValuesConfig
									.getStringConfig(R.string.account_register_failure));
		}
	}

	/**
	 * 按注册类型配置需要发送的数据
	 * 
	 * @param userName
	 * @param list
	 * @param regestType
	 * @throws NoSuchAlgorithmException
	 */
	private void addParamsToList(String userName, List<NameValuePair> list,
			int regestType) throws NoSuchAlgorithmException {
		// Only one of the two account keys is added, chosen by regestType. The password is sent as
		// an MD5 digest, and the type is sent as its decimal text, e.g. "2".
		if (regestType == 2)
			list.add(new BasicNameValuePair("user.mobile", userName));
		if (regestType == 3)
			list.add(new BasicNameValuePair("user.account", userName));
		list.add(new BasicNameValuePair("user.pwd", getMD5PSW()));
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"userpasswordmingwen",
				edtText_Password.getText().toString().trim());
		list.add(new BasicNameValuePair("regestType", regestType + ""));
	}

	/**
	 * 密码加密
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private String getMD5PSW() throws NoSuchAlgorithmException {
		// The digest is also kept in GlobalParams; saveToSharePreference later replaces it with
		// the password from the server reply.
		GlobalParams.MDFiveUserPwd = MDFiveEncryption
				.getMD5(edtText_Password.getText().toString().trim());
		return GlobalParams.MDFiveUserPwd;
	}

	public void sendRequest(StringBuffer url, List<NameValuePair> list) {
		RequestParams httpParams = new RequestParams();
		httpParams.addBodyParameter(list); // account and password stay out of the URL
		new HttpUtils();

		LoggerUtils.d("phoneNum regist" + url.toString());

		// The task posts the list on a worker thread and reports back through mMyHandler.
		HttpPostTask axcTask = new HttpPostTask(url.toString(), list);
		// The handler is built here on the calling main thread, so it binds to the main looper and
		// its handleMessage can touch views. It must exist before execute, because doInBackground
		// posts to it.
		if (mMyHandler == null)
			mMyHandler = new MyHandler();
		axcTask.execute();

	}

	/**
	 * Parses a reply the same way MyHandler does. A true message field leads to handleSuccess, a
	 * data value equal to the account-exists text shows a specific toast, and anything else shows
	 * a generic failure toast.
	 */
	private RequestCallBack<String> getRegistCallBack() {
		RequestCallBack<String> reCallBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				LoggerUtils.i("------->>onStart()");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LoggerUtils.i("------->>onLoading()");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("------->>onSuccess()");
				LoggerUtils.d("registerActivity" + responseInfo.result);
				JSONObject json = JSON.parseObject(responseInfo.result);
				if(json.getBooleanValue("message")){
					handleSuccess(json);
				}else if(json.get("data").equals(ValuesConfig.getStringConfig(R.string.account_accountname_exist))){
					Toast.makeText(
							PanduolaApplication.appContext,
							ValuesConfig
									.getStringConfig(R.string.account_theuse_exist),
							Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(
							PanduolaApplication.appContext,
							ValuesConfig
									.getStringConfig(R.string.account_register_failure),
							Toast.LENGTH_LONG).show();
				}

			}

			

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("------->>onFailure()");
				Toast.makeText(
						PanduolaApplication.appContext,
						ValuesConfig
								.getStringConfig(R.string.account_registerfailure_checknetsetting),
						Toast.LENGTH_SHORT).show();
			}
		};
		return reCallBack;
	}

	/**
	 * Expects data to be JSON text that maps onto Users. The user is saved before the screen
	 * changes, since changeToPersonCenter finishes this activity.
	 */
	public void handleSuccess(JSONObject json) {
		Toast.makeText(
				PanduolaApplication.appContext,
				ValuesConfig
						.getStringConfig(R.string.account_registersuccessful),
				3000).show();
		saveAccountInfo(JSON.parseObject(json.getString("data"), Users.class));
		changeToPersonCenter();
	}

	private void changeToPersonCenter() {
		ActivityStartUtil.start(RegisterActivity.this,
				"com.data.panduola.activity.PersonCenterActivity");
		// Finishing removes the sign-up screen, so back does not return to it.
		finish();
	}

	/**
	 * Writes to the database first, then to GlobalParams and preferences. A database error is only
	 * printed, and the preferences are still written.
	 */
	private void saveAccountInfo(Users users) {

		// 存入数据库
		saveUserInfoToDb(users);

		saveToSharePreference(users);

	}

	private void saveToSharePreference(Users users) {

		// GlobalParams are set first because the preference writes below read from them.
		GlobalParams.UserSAccount = users.getAccount();
		GlobalParams.MDFiveUserPwd = users.getPwd();
		GlobalParams.rememberedUserImage = users.getImageUrl();
		GlobalParams.rememberedNickName = users.getNickName();
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"username", GlobalParams.UserSAccount);
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"userpassword", GlobalParams.MDFiveUserPwd);
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"userheadimage", GlobalParams.rememberedUserImage);
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"NICK_NAME", GlobalParams.rememberedNickName);
		// userphone comes from whatever setPoneNumBack stored earlier, not from the reply.
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"userphone", GlobalParams.rememberedUserPhone);
		// The user id from the reply is stored under loginstate.
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"loginstate", users.getId());

		// 显示用户名showusername
		PreferencesUtils.putString(PanduolaApplication.appContext,
				"showusername", users.getAccount());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the save calls in onPause, so the page and its duration are recorded for
		// each visit.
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
	 * Opens the usage statement screen with the forward transition. It has the signature Android
	 * requires of a layout onClick handler.
	 */
	public void useDeclare(View v) {
		Intent intent = new Intent(RegisterActivity.this, UseDeclare.class);
		startActivity(intent);
		BaseAnimation.translateBetweenActivity(RegisterActivity.this);
	}

	public class accountChangeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			isAccountChanged = true;
		}
	}

	public void edtTxtAccountOnclickListener(View view) {

	}

	private void saveUserInfoToDb(Users users) {
		try {
			// A DbException from creating or saving is printed and otherwise ignored.
			DbUtils db = DbUtils.create(getApplicationContext());
			db.save(users);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs an inflater factory that changes the background of icon menu items. An inflater
	 * accepts only one factory, so this must run before any other factory is set.
	 */
	public void setMenuBackground(Context context, final Menu menu) {
		((Activity) context).getLayoutInflater().setFactory(
				new LayoutInflater.Factory() {
					@Override
					public View onCreateView(String name, Context context,
							AttributeSet attrs) {

						// Only the internal icon menu item view is intercepted. Returning null for
						// other names, or after an exception, lets the inflater create the view as
						// usual.
						if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
							try {
								LayoutInflater f = ((Activity) context)
										.getLayoutInflater();
								final View itemView = f.createView(name, null,
										attrs);

								
										// The background is set in a posted runnable, so it runs
										// after the inflater has finished with the item view.
										new Handler().post(new Runnable() {
											public void run() {
												// 设置菜单背景
												itemView.setBackgroundResource(R.drawable.ditanbar_hotspotshare_record_selector);
											}
										});
								
								return itemView;
							} catch (Exception e) {
							}
						}
						return null;
					}

					
				});
	}

	/**
	 * Receives the task's result on the looper it was created on. A what of 2 means the post
	 * threw; any other value carries the reply under regisinfo.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI

			if (msg.what == 2) {
				Toast.makeText(
						PanduolaApplication.appContext,
						ValuesConfig
								.getStringConfig(R.string.account_registerfailure_checknetsetting),
						Toast.LENGTH_SHORT).show();
			} else {
				Bundle b = msg.getData();
				String jsonInfo = b.getString("regisinfo");
				JSONObject json = JSON.parseObject(jsonInfo);
				if (json.getBooleanValue("message")) {
					handleSuccess(json);
				} else if (json.get("data").equals(
						ValuesConfig
								.getStringConfig(R.string.account_accountname_exist))) {
					Toast.makeText(
							PanduolaApplication.appContext,
							ValuesConfig
									.getStringConfig(R.string.account_theuse_exist),
							Toast.LENGTH_LONG).show();
				} else {
					// A non-empty data text from the server is shown as is; otherwise the generic
					// failure text is used.
					String strTip = json.getString("data");
					if (!StringUtils.isEmpty(strTip))
						Toast.makeText(PanduolaApplication.appContext, strTip, Toast.LENGTH_LONG).show();
					else
						Toast.makeText(
								PanduolaApplication.appContext,
								ValuesConfig
										.getStringConfig(R.string.account_register_failure),
								Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Created lazily in sendRequest and reused for later requests.
	 */
	MyHandler mMyHandler = null;

	/**
	 * Holds the url and parameter list given at construction and posts them once when executed.
	 */
	class HttpPostTask extends AsyncTask<Void, Void, Void> {
		String url = "";
		List<NameValuePair> list = null;

		public HttpPostTask(String requestUrl, List<NameValuePair> params) {
			super();
			url = requestUrl;
			list = params;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Runs off the main thread. Any exception, from the post or from building the
				// message, is reported as what 2.
				String jsonStr = HttpUtil.doPost(url, list);

				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("regisinfo", jsonStr);
				msg.setData(bundle);
				mMyHandler.sendMessage(msg);

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 2;
				mMyHandler.sendMessage(msg);
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
