/*
 * Runs a login form that can sit inside an activity, a dialog or a popup window. onCreate binds
 * the views from a given root view, prefills account and password from stored preferences and
 * picks a login mode. A login click hashes the password with MD5 where needed and posts the
 * account and password value to the login endpoint. On success it stores the user's fields in
 * preferences and in the shared GlobalParams, starts a head image download and opens the next
 * screen. Messages are shown by moving a Toast's view into a bottom-aligned Dialog, which a
 * single-thread scheduled executor dismisses after two seconds. onCreate must run before any click
 * or request, because the handlers read the view fields it sets.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.CountersignPasswordActivity;
import com.data.panduola.activity.RegisterActivity;
import com.data.panduola.activity.UserCommentActivity;
import com.data.panduola.bean.Users;
import com.data.panduola.net.NetUtils;
import com.data.panduola.ui.view.RoundCornerImageView;
import com.data.panduola.utils.ActivityStartUtil;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.MDFiveEncryption;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each instance is tied to one Activity and to at most one hosting Dialog or PopupWindow; which
 * one depends on the constructor used.
 */
public class LoginActivityUtil {

	/**
	 * The ViewInject annotations name view ids, but onCreate also looks up each view itself with
	 * findViewById, so these fields hold their views once onCreate has run.
	 */
	@ViewInject(R.id.ll_include)
	private LinearLayout inclede_titlebar;

	@ViewInject(R.id.tv_Title)
	private TextView tv_Back;

	@ViewInject(R.id.tv_Title_Bar_Right)
	private TextView tv_more;

	@ViewInject(R.id.tv_Title_Bar_Left)
	private TextView tv_Title_Bar_Left;

	@ViewInject(R.id.rl_back)
	private RelativeLayout goBack;
	@ViewInject(R.id.edtTxt_account)
	private EditText edtText_Account;

	@ViewInject(R.id.edtTxt_password)
	private EditText edtText_Password;

	@ViewInject(R.id.btn_login)
	private Button btn_login;

	@ViewInject(R.id.btn_register)
	private TextView btn_register;

	@ViewInject(R.id.imgRegis)
	private ImageView imgRegis;

	/**
	 * An ImageView used as a checkbox: its picture is swapped to match isChecked.
	 */
	@ViewInject(R.id.ck_remember)
	private ImageView chk_remember;

	@ViewInject(R.id.tv_remember)
	private TextView tv_remember;

	@ViewInject(R.id.txt_loginProblem)
	private TextView txt_loginProblem;

	@ViewInject(R.id.img_loginProblem)
	private ImageView img_loginProblem;

	// 0=初始数量,1=账号1手机登录或者其他，2=作为账号管理新增账号1登录，3=作为账号管理账号2登录
	private int loginType = 0;

	/**
	 * Becomes true once the password field is edited after onCreate; mode 1 reuses the stored hash
	 * unless this is true.
	 */
	private boolean isPasswordChange = false;

	/**
	 * Root view passed to onCreate; showDialogToast builds its Dialog from this view's context.
	 */
	View view;
	/**
	 * Filled from the "data" object of a successful login response.
	 */
	private Users users;

	/**
	 * The remember-password choice, starting as checked; on success it becomes isRemberPassword 1
	 * or 0 and is saved as "rememberPassword".
	 */
	private boolean isChecked = true;

	/**
	 * When true, onCreate gives the root view the dialog-style background drawable.
	 */
	boolean mIsModelDialog = false;
	/**
	 * The Dialog used for the latest toast message; each showDialogToast call creates a new one.
	 */
	private Dialog processDialog;
	/**
	 * Full head image URL built from the server path; imageName below is the part after its last
	 * slash.
	 */
	private String imageUrl;
	private String imageName;
	/**
	 * Bound to the thread that creates this object. Message 1 shows the network-missing text and
	 * message 2 the SD-card text; any other code is ignored. The request callback sends 2 when the
	 * SD card is not ready.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showDialogToast(Toast.makeText(CurAct,
						ValuesConfig.getStringConfig(R.string.netmissing),
						Toast.LENGTH_LONG));
				break;
			case 2:
				showDialogToast(Toast.makeText(CurAct,
						ValuesConfig.getStringConfig(R.string.sdcardunuse),
						Toast.LENGTH_LONG));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * One background thread that runs the delayed dismiss tasks scheduled by show().
	 */
	private ScheduledExecutorService executor = Executors
			.newSingleThreadScheduledExecutor();

	/**
	 * Host activity, used to start intents, read its launch intent and finish.
	 */
	Activity CurAct;

	/**
	 * Hosting dialog, if any; closedDialog cancels it and sets it to null.
	 */
	Dialog dialog;

	/**
	 * Class name of the screen to open after login; getNextActivityName fills it from the intent
	 * only when the constructor left it empty.
	 */
	private String nextActivity;

	PopupWindow mPop;

	/**
	 * Constructor for a form hosted in a Dialog; mPop stays null and the bonus argument is not
	 * stored.
	 */
	public LoginActivityUtil(Activity act, boolean isModeDialog,
			Dialog dlg, String nextActivityName, int bonus) {

		CurAct = act;
		this.mIsModelDialog = isModeDialog;
		this.dialog = dlg;

		this.nextActivity = nextActivityName;

	}

	/**
	 * Constructor for a form hosted in a PopupWindow; dialog stays null, so closedDialog does
	 * nothing for this host.
	 */
	public LoginActivityUtil(Activity act, boolean isModeDialog,
			PopupWindow popWindow, String nextActivityName) {

		CurAct = act;
		this.mIsModelDialog = isModeDialog;
		this.mPop = popWindow;

		this.nextActivity = nextActivityName;
	}

	/**
	 * Must be given the inflated login layout; every later handler depends on the fields set here.
	 */
	public void onCreate(View rootView) {
		view = rootView;
		inclede_titlebar = (LinearLayout) rootView
				.findViewById(R.id.ll_include);
		tv_Back = (TextView) rootView.findViewById(R.id.tv_Title);
		tv_more = (TextView) rootView.findViewById(R.id.tv_Title_Bar_Right);
		tv_Title_Bar_Left = (TextView) rootView
				.findViewById(R.id.tv_Title_Bar_Left);

		// Dialog mode swaps the background and hides the right title button before the steps below
		// set its text and visibility again.
		if (mIsModelDialog) {
			rootView.setBackgroundResource(R.drawable.loginback_tm);
			tv_more.setVisibility(View.INVISIBLE);
		}
		goBack = (RelativeLayout) rootView.findViewById(R.id.rl_back);
		edtText_Account = (EditText) rootView
				.findViewById(R.id.edtTxt_account);
		edtText_Password = (EditText) rootView
				.findViewById(R.id.edtTxt_password);
		btn_login = (Button) rootView.findViewById(R.id.btn_login);
		btn_register = (TextView) rootView.findViewById(R.id.btn_register);
		imgRegis = (ImageView) rootView.findViewById(R.id.imgRegis);

		chk_remember = (ImageView) rootView.findViewById(R.id.ck_remember);
		tv_remember = (TextView) rootView.findViewById(R.id.tv_remember);

		txt_loginProblem = (TextView) rootView
				.findViewById(R.id.txt_loginProblem);
		img_loginProblem = (ImageView) rootView
				.findViewById(R.id.img_loginProblem);

		// One listener routes the login, register, register-image and back clicks into
		// loginOnclick, which dispatches on the view id.
		OnClickListener btnClickList = new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginOnclick(v);
			}
		};
		btn_login.setOnClickListener(btnClickList);
		btn_register.setOnClickListener(btnClickList);
		imgRegis.setOnClickListener(btnClickList);
		goBack.setOnClickListener(btnClickList);
		// Runs before any click can happen, because the success handler reads nextActivity and
		// appId.
		getNextActivityName();
		tv_Back.setText("登录");
		inclede_titlebar.setVisibility(View.VISIBLE);
		tv_more.setText(ValuesConfig.getStringConfig(R.string.otherlogin));
		tv_more.setOnClickListener(new OtherAccountListener());

		tv_more.setVisibility(View.VISIBLE);

		// The image and its label share this listener, so a tap on either flips the same flag and
		// updates the picture.
		OnClickListener chkRememberLis = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked) {
					chk_remember.setImageResource(R.drawable.loginuncheck);
					isChecked = false;
				} else {
					chk_remember.setImageResource(R.drawable.logincheck);
					isChecked = true;
				}
			}
		};

		chk_remember.setOnClickListener(chkRememberLis);
		tv_remember.setOnClickListener(chkRememberLis);

		// Closes the hosting dialog before opening the password screen; a popup host is left as it
		// is.
		OnClickListener problemLis = new OnClickListener() {

			@Override
			public void onClick(View v) {
				closedDialog();
				CurAct.startActivity(new Intent(CurAct,
						CountersignPasswordActivity.class));
				BaseAnimation.translateBetweenActivity(CurAct);
			}
		};
		img_loginProblem.setOnClickListener(problemLis);
		txt_loginProblem.setOnClickListener(problemLis);

		// 查看是否有sim卡
		try {
			// Any exception while reading the SIM state or number shows a can't-read-number toast,
			// and onCreate goes on.
			int simState = PhoneUtils
					.getSimStatus(PanduolaApplication.appContext);

			if (simState == TelephonyManager.SIM_STATE_READY) {
				String phoneNum = PhoneUtils
						.getPhoneNum(PanduolaApplication.appContext);
				// 截取电话后八位
				if (!TextUtils.isEmpty(phoneNum)) {
					phoneNum.substring(3, phoneNum.length());
				}
			}
		} catch (Exception e) {
			Toast.makeText(PanduolaApplication.appContext, ValuesConfig
					.getStringConfig(R.string.cannotreadphonenum),
					Toast.LENGTH_SHORT).show();
		}
		// 读取用上次登录账号和密码，如果存在则显示
		GlobalParams.rememberedUserName = PreferencesUtils.getString(
				PanduolaApplication.appContext, "username", "");
		// The empty-string defaults make the checks below choose the plain branch when nothing has
		// been stored.
		GlobalParams.rememberedUserPwd = PreferencesUtils.getString(
				PanduolaApplication.appContext, "userpassword", "");
		// 是否显示账号和密码
		GlobalParams.isShowAccountAndPassword = PreferencesUtils.getInt(
				PanduolaApplication.appContext, "rememberPassword", 0);
		// Three cases: a stored name and hash with the show flag set gives mode 1; a stored name
		// alone gives mode 2; nothing stored gives mode 3. For example, name "a", an empty hash
		// and flag 1 take the second branch.
		if (!"".equals(GlobalParams.rememberedUserName)
				&& !"".equals(GlobalParams.rememberedUserPwd)
				&& GlobalParams.isShowAccountAndPassword == 1) { // 账号管理登录
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(ValuesConfig.getStringConfig(R.string.accountchange));
			loginType = 1;
			// Shows the stored plain-text password, or "********" if none was saved.
			edtText_Password.setText(PreferencesUtils.getString(
					PanduolaApplication.appContext, "userpasswordmingwen",
					"********"));
			// Reads the remembered account's stored head image. It falls back to a bundled
			// drawable when none can be read, and rounds the corners with radius 15 when one is
			// found.
			String imageName = PreferencesUtils.getString(
					PanduolaApplication.appContext, "showuserheadimage");
			if (!TextUtils.isEmpty(imageName)) {
				String username = PreferencesUtils.getString(
						PanduolaApplication.appContext, "username");
				ImageUtil imageUtil = new ImageUtil();
				Bitmap imageBit = imageUtil.readHead(username, imageName);
				if (imageBit == null) {
					imageBit = BitmapFactory.decodeResource(CurAct.getResources(), R.drawable.ditanbar_manager_headimg);
				}else {
					imageBit = RoundCornerImageView.toRoundCorner(imageBit, 15.0F);
				}
				
			}

			chk_remember.setVisibility(View.VISIBLE);
			btn_register.setVisibility(View.VISIBLE);
			txt_loginProblem.setVisibility(View.VISIBLE);
			txt_loginProblem.setText(ValuesConfig
					.getStringConfig(R.string.account_loginproblem));
		} else if (!"".equals(GlobalParams.rememberedUserName)) {
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(ValuesConfig.getStringConfig(R.string.accountchange));
			// Mode 2 logs in as the remembered name whatever is typed in the account field.
			loginType = 2;
			if (GlobalParams.isShowAccountAndPassword == 1) {
				edtText_Password.setText(PreferencesUtils.getString(
						PanduolaApplication.appContext,
						"userpasswordmingwen", "********"));
			}
			txt_loginProblem.setText(ValuesConfig
					.getStringConfig(R.string.accountmanager_loginproblem));
			btn_register.setVisibility(View.VISIBLE);
			chk_remember.setVisibility(View.VISIBLE);
			txt_loginProblem.setVisibility(View.VISIBLE);
		} else { // 普通登录
			// Mode 3 sends the typed account, so here the field is shown and filled from the last
			// typed account.
			loginType = 3;
			if (GlobalParams.isShowAccountAndPassword == 1) {

				edtText_Account.setText(GlobalParams.UserSAccount);
				edtText_Password.setText(PreferencesUtils.getString(
						PanduolaApplication.appContext,
						"userpasswordmingwen", "********"));
				GlobalParams.isRemberPassword = 0;
			}

			txt_loginProblem.setText(ValuesConfig
					.getStringConfig(R.string.account_loginproblem));
			tv_more.setVisibility(View.GONE);
			edtText_Account.setVisibility(View.VISIBLE);
			btn_register.setVisibility(View.VISIBLE);
			chk_remember.setVisibility(View.VISIBLE);
			txt_loginProblem.setVisibility(View.VISIBLE);
		}
		// 记住密码时保留上面填入的密码和登录方式，并显示记住的账号
		if (GlobalParams.isShowAccountAndPassword == 1 && loginType != 3) {
			// Only with the show flag set and mode 1 or 2 is the remembered name shown.
			edtText_Account.setText(GlobalParams.rememberedUserName);
		} else {
			// Every other case clears the password and falls back to mode 1. A fresh install (flag
			// 0, no name) therefore ends in mode 1 with an empty password, and mode 3 is reached
			// only through OtherAccountListener.
			edtText_Password.setText("");
			loginType = 1;
		}
		// Added after the prefill calls above, so the prefill does not count as a change.
		// afterTextChanged runs last, so any later edit, including the clear done by
		// OtherAccountListener, leaves the flag true.
		edtText_Password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isPasswordChange = true;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				isPasswordChange = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
				isPasswordChange = true;

			}
		});
	}

	/**
	 * Switches to typed-account mode 3 and clears the password, so a fresh hash is computed on
	 * login.
	 */
	public class OtherAccountListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			edtText_Password.setText("");
			edtText_Account.setVisibility(View.VISIBLE);
			loginType = 3;

		}
	}

	/**
	 * A value given to the constructor wins over the "nextActivity" extra. appId is always taken
	 * from the intent and is null when the extra is absent.
	 */
	private void getNextActivityName() {
		Intent intent = CurAct.getIntent();
		if (intent != null) {
			String na = intent.getStringExtra("nextActivity");
			if (StringUtils.isEmpty(nextActivity)) {
				this.nextActivity = na;
			}
			this.appId = intent.getStringExtra("appId");
		}
	}

	private String appId;

	/**
	 * Not used by this class.
	 */
	void txtFocusChange(EditText editText, boolean hasFocus) {
		// Switches the field between the focused and the plain input drawable.
		if (hasFocus) {
			editText.setBackgroundResource(R.drawable.foucusinput);
		} else {
			editText.setBackgroundResource(R.drawable.input);
		}
	}

	/**
	 * Toast display time
	 * 
	 * @param duration
	 *            display time
	 */
	public void show(long duration) {
		// The dismiss runs on the executor thread after duration milliseconds, while show()
		// returns as soon as the dialog is displayed.
		Runnable runner = new Runnable() {
			public void run() {
				// 取消对话显示
				processDialog.dismiss();
			}
		};
		executor.schedule(runner, duration, TimeUnit.MILLISECONDS);
		processDialog.show();
	}

	/**
	 * The Toast itself is never shown; only its view is moved into a new Dialog, so the Toast's
	 * duration argument has no effect and the display time is always 2000 ms.
	 */
	private void showDialogToast(Toast toat) {

		View toastView = toat.getView(); // 获取 Toast 的 View 对象
		processDialog = new Dialog(view.getContext(), R.style.processDialog1);

		processDialog.setContentView(toastView); // 将该 View 设置到 Dialog
													// 中，然后调用 show() 方法。

		processDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		Window dialogWindow = processDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Places the message at the bottom centre, the way a toast would appear.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setAttributes(lp);
		show(2000L);
	}

	/**
	 * Hides the soft keyboard before acting, then dispatches on the clicked view id.
	 */
	@OnClick({ R.id.btn_login, R.id.btn_register, R.id.imgRegis })
	public void loginOnclick(View view) {
		InputMethodManager imm = (InputMethodManager) btn_login.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(btn_login.getApplicationWindowToken(),
					0);
		}
		switch (view.getId()) {
		case R.id.btn_login:
			String acc = edtText_Account.getText().toString();
			String accPwd = edtText_Password.getText().toString();
			// StringUtils.isEmpty does not trim, so a password of "   " passes here; in mode 3 an
			// account of "   " trims to "" and no request is sent.
			if ((StringUtils.isEmpty(acc)) || (StringUtils.isEmpty(accPwd))) {
				Toast toat = Toast.makeText(view.getContext(), ValuesConfig.getStringConfig(R.string.account_passwordcannotempty), 4000);
				showDialogToast(toat);
			} else {
				// Mode 1 sends the typed account with a fresh MD5 of the trimmed password if it
				// was edited, otherwise with the stored hash from preferences.
				if (loginType == 1) { // 手机或除“账号管理之外”的登录
					GlobalParams.isShowAccountAndPassword = 0;
					if (isPasswordChange) {
						GlobalParams.rememberedUserPwd = MDFiveEncryption.getMD5(edtText_Password.getText().toString().trim());
					}
					StringBuffer Account_register = new StringBuffer();
					Account_register.append(ConstantValue.User_login);

					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("user.account", acc));
					list.add(new BasicNameValuePair("user.pwd",GlobalParams.rememberedUserPwd));

					getHttpRequestData(Account_register, list);
				} else if (loginType == 2) { // 账号管理登录
					// Each mode resets the show flag before sending; a successful login then
					// stores the remember choice again.
					GlobalParams.isShowAccountAndPassword = 0;
					GlobalParams.MDFiveUserPwd = MDFiveEncryption.getMD5(edtText_Password.getText().toString().trim());

					StringBuffer Account_register = new StringBuffer();
					Account_register.append(ConstantValue.User_login);

					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("user.account",
							GlobalParams.rememberedUserName));
					list.add(new BasicNameValuePair("user.pwd",
							GlobalParams.MDFiveUserPwd));

					getHttpRequestData(Account_register, list);
				} else if (loginType == 3) { // 普通登录
					GlobalParams.isShowAccountAndPassword = 0;
					StringBuffer Account_register = new StringBuffer();
					Account_register.append(ConstantValue.User_login);

					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// A request is sent only when the trimmed account is non-empty; the block
					// below then shows the blank-account message.
					if (!(edtText_Account.getText().toString().trim()
							.equals(""))) {
						GlobalParams.MDFiveUserPwd = MDFiveEncryption
								.getMD5(edtText_Password.getText().toString()
										.trim());

						GlobalParams.UserSAccount = edtText_Account.getText()
								.toString().trim();
						list.add(new BasicNameValuePair("user.account",
								GlobalParams.UserSAccount));
						list.add(new BasicNameValuePair("user.pwd",
								GlobalParams.MDFiveUserPwd));

						getHttpRequestData(Account_register, list);
					}

				}
				// Runs after the mode dispatch for every mode and adds a warning when the visible
				// account field is blank after trimming.
				if (edtText_Account.getVisibility() == View.VISIBLE) {
					if (edtText_Account.getText().toString().trim()
							.equals("")) {
						Toast.makeText(
								PanduolaApplication.appContext,
								ValuesConfig
										.getStringConfig(R.string.account_accountname_cannotempty),
								4000).show();
					}
				}
			}
			break;
		case R.id.btn_register:
		case R.id.imgRegis:
			registerButtonOnclick(view);
			break;
		// rl_back is registered in onCreate even though the annotation lists only the three other
		// ids.
		case R.id.rl_back:
			rlGoBackOnClick(view);
			break;
		}
	}

	/**
	 * Posts the parameters asynchronously; the result is handled only in the callbacks below.
	 */
	public void getHttpRequestData(StringBuffer url, List<NameValuePair> list) {

		RequestParams httpParams = new RequestParams();
		httpParams.addBodyParameter(list); // account and password stay out of the URL
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url.toString(), httpParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LoggerUtils.i("------->>onStart()");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LoggerUtils.i("------->>onLoading()");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>onSuccess()");

						// A boolean "message" field marks success; if it is false or missing, the
						// failure path clears the password.
						JSONObject json = JSON
								.parseObject(responseInfo.result);
						if (json.getBooleanValue("message")) {
							users = JSON.parseObject(json.getString("data"),
									Users.class);
							// The checkbox state is taken when the response arrives, not when the
							// button was pressed.
							GlobalParams.isRemberPassword = isChecked ? 1 : 0;
							PreferencesUtils.putString(
									PanduolaApplication.appContext, "username",
									users.getAccount());
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"userpassword", users.getPwd());
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"NICK_NAME", users.getNickName());

							// Saves the trimmed typed password, which onCreate later shows back
							// when the remember flag is 1.
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"userpasswordmingwen", edtText_Password
											.getText().toString().trim());

							imageUrl = "http://img.example/Image/"
									+ users.getImageUrl();

							LoggerUtils.info(users.getImageUrl() + "=======");

							// For a server path "u/12/head.png", the URL ends with that path and
							// imageName becomes "head.png".
							int index = imageUrl.lastIndexOf("/");
							imageName = imageUrl.substring(index + 1);
							// 下载圆形头像
							if ((imageUrl != null) || !imageUrl.isEmpty()) {
								// 检测是否有网络
								if (NetUtils.checkNetWork(CurAct)) {
									// The file goes under external storage at
									// appName/<account>/<imageName>, and the broadcast tells
									// listeners to reload the head image.
									if (PhoneUtils.isSDCardReady()) {
										String iMAGE = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/appName/"
												+ users.getAccount()
												+ "/"
												+ imageName;
										LoggerUtils
												.info("iMAGE===" + iMAGE);
										LoggerUtils.info("imageUrl==="
												+ imageUrl);
										new HttpUtils().download(imageUrl,
												iMAGE, true,
												handleDownloadSplashCallback());
										Intent intent = new Intent(
												"updateImage");
										CurAct.getApplicationContext()
												.sendBroadcast(intent);
									} else {
										// Routed through handler so the SD-card message is shown
										// on the handler's thread.
										handler.sendEmptyMessage(2);
									}
								} else {
									// Without a network, the image download is skipped while the
									// rest of the login still goes on.
									showDialogToast(Toast
											.makeText(
													CurAct,
													ValuesConfig
															.getStringConfig(R.string.account_nonet),
													Toast.LENGTH_LONG));
								}

							}

							GlobalParams.rememberedUserImage = imageName;
							LoggerUtils.info(
									"imageName = "
											+ imageName);
							GlobalParams.rememberedNickName = users
									.getChineseName();
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"userheadimage",
									GlobalParams.rememberedUserImage);

							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"showuserheadimage",
									GlobalParams.rememberedUserImage);
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"showusername",
									GlobalParams.rememberedUserImage);
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"NICK_NAME", users.getNickName());
							// The user id saved as "loginstate", together with logState, marks the
							// app as logged in.
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"loginstate", users.getId());
							GlobalParams.logState = true;
							PreferencesUtils.putString(
									PanduolaApplication.appContext,
									"showusername", users.getAccount());

							// Saves the remember choice (1 or 0) that onCreate reads back as
							// "rememberPassword".
							if (GlobalParams.isRemberPassword == 1) {
								PreferencesUtils.putInt(
										PanduolaApplication.appContext,
										"rememberPassword",
										GlobalParams.isRemberPassword);
							} else if (GlobalParams.isRemberPassword == 0) {
								PreferencesUtils.putInt(
										PanduolaApplication.appContext,
										"rememberPassword",
										GlobalParams.isRemberPassword);
							}
							showDialogToast(Toast
									.makeText(
											CurAct,
											ValuesConfig
													.getStringConfig(R.string.account_loginsuccess),
											Toast.LENGTH_LONG));

							// With no target the personal centre opens and the host finishes. The
							// app-details target gets the appId and a flag, the comment screen
							// gets the host's appId, and any other name is started by class name.
							if (nextActivity != null) {
								if (StringUtils
										.equals(
												nextActivity,
												"com.data.panduola.activity.AppDetailsActivity")) {
									Intent intent = new Intent(CurAct,
											AppDetailsActivity.class);
									intent.putExtra(
											"loginToAppDetailsActivity", true);
									intent.putExtra("appId", appId);
									CurAct.startActivity(intent);
									CurAct.finish();
									closedDialog();
								}
								else if (nextActivity
										.endsWith("UserCommentActivity")) {
									// This branch reads appId from the host, so the host must be
									// an AppDetailsActivity; any other host throws
									// ClassCastException here.
									Intent intent = new Intent(CurAct,
											UserCommentActivity.class);
									intent.putExtra("id",
											((AppDetailsActivity) CurAct).appId);
									CurAct.startActivity(intent);
									if (mPop != null && mPop.isShowing()) {
										mPop.dismiss();
									}
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									closedDialog();
								}
								else {
									ActivityStartUtil.start(CurAct, nextActivity);
								}
							} else {
								ActivityStartUtil.start(CurAct, "com.data.panduola.activity.PersonCenterActivity");
								CurAct.finish();
							}

						} else {
							// A rejected login clears the password and both remember flags, so the
							// form is not prefilled on the next onCreate.
							showDialogToast(Toast
									.makeText(
											PanduolaApplication.appContext,
											ValuesConfig
													.getStringConfig(R.string.account_loginerror),
											Toast.LENGTH_LONG));
							edtText_Password.setText("");
							GlobalParams.isShowAccountAndPassword = 0;
							GlobalParams.isRemberPassword = 0;
						}
					}

					// Reached on transport errors, where no response body is parsed.
					@Override
					public void onFailure(HttpException error, String msg) {

						LoggerUtils.i("------->>onFailure()");
						showDialogToast(Toast
								.makeText(
										PanduolaApplication.appContext,
										ValuesConfig
												.getStringConfig(R.string.account_failurelogin_checknet),
										Toast.LENGTH_LONG));
					}

				});

	}

	/**
	 * Sends the same update broadcast once the file has been written; download failures are only
	 * logged.
	 */
	private RequestCallBack<File> handleDownloadSplashCallback() {
		return new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LoggerUtils
						.d("CurAct==handleDownloadSplashCallback==onLoading");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LoggerUtils
						.d("CurAct==handleDownloadSplashCallback==onSuccess");
				LoggerUtils.d("responseInfo==" + responseInfo);
				Intent intent = new Intent("updateImage");
				CurAct.getApplicationContext().sendBroadcast(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils
						.d("CurAct==handleDownloadSplashCallback==onFailure");

			}
		};
	}

	// 忘记密码的实现
	public void loginProblem(View v) {

		// A simple dialog whose OK button has no listener, so pressing it only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(CurAct);
		builder.setTitle(ValuesConfig.getStringConfig(R.string.account_loginproblem));
		builder.setMessage(ValuesConfig.getStringConfig(R.string.account_customer_service));

		builder.setPositiveButton(ValuesConfig.getStringConfig(R.string.account_sure), null);

		builder.create().show();

	}

	// 注册
	public void registerButtonOnclick(View v) {
		// The register screen starts before the hosting dialog closes, then the screen-change
		// animation runs.
		CurAct.startActivity(new Intent(CurAct, RegisterActivity.class));
		closedDialog();
		BaseAnimation.translateBetweenActivity(CurAct);

	}

	/**
	 * Setting the field to null makes repeated calls do nothing.
	 */
	public void closedDialog() {
		if (this.dialog != null) {
			this.dialog.cancel();
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	// 返回
	public void rlGoBackOnClick(View v) {
		// Finishes the host activity and also closes any hosting dialog.
		CurAct.finish();
		closedDialog();
		BaseAnimation.translateFinishActivity(this);
	}
}
