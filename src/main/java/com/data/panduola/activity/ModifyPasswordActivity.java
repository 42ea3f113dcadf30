/*
 * Lets a user set a new password: the confirm button checks the two entries, MD5-hashes the new
 * one, and POSTs it to the change-password URL along with the mobile number from the launching
 * intent. A JSON reply whose message is true clears the stored login state and saves the hash as
 * the remembered password. It then opens the login screen pointed at the person centre and closes
 * this and the earlier account screens. The mobile number and the hash pass through GlobalParams
 * fields that other code shares. Page visits and durations are recorded on resume and pause.
 */
package com.data.panduola.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.net.NetUtils;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.MDFiveEncryption;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.ValuesConfig;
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

public class ModifyPasswordActivity extends SherlockFragmentActivity {


	private ImageView lltyTowReturn;
	private EditText edtText_NewPassword;
	private EditText edtText_AgainPassword;
	private Button btn_SureModify;
	private Button btnGetValidateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manager_modifypassword);
		// getStringExtra returns null when the "mobilePhone" extra is absent, leaving UserSAccount
		// null when it is later sent as user.mobile.
		GlobalParams.UserSAccount=getIntent().getStringExtra("mobilePhone");
		GlobalParams.userId=PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate", "");
		initview();
	}

	private void initview() {
		edtText_NewPassword=(EditText) findViewById(R.id.edtText_before_password);
		edtText_AgainPassword=(EditText) findViewById(R.id.edtText_new_password);
		btn_SureModify=(Button) findViewById(R.id.btn_sure_modify);
		btn_SureModify.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				String NewPassword=edtText_NewPassword.getText().toString().trim();
				String AgainPassword=edtText_AgainPassword.getText().toString().trim();
				
				// Length is checked after trimming and is inclusive: "abcde" (5) fails, "abcdef"
				// (6) passes, and a 19-character entry fails. Only the first field is
				// length-checked; the second only has to match it.
				if(NewPassword.length()<6||NewPassword.length()>18){
					Toast.makeText(ModifyPasswordActivity.this, "亲，你的密码长度不符合",3000).show();
				}else if(!AgainPassword.equals(NewPassword)){
					Toast.makeText(ModifyPasswordActivity.this, "亲，你两次输入的密码不一致",3000).show();;
				}else if(NetUtils.checkNetWork(ModifyPasswordActivity.this)){
					// Hides the soft keyboard, if it is showing, before the request goes out.
					InputMethodManager imm=(InputMethodManager) btn_SureModify.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(btn_SureModify.getApplicationWindowToken(), 0);
					}
					// Hashes the confirm field, which equals the new-password field after the
					// check above. The hash is kept globally because changeLoginState later
					// persists it.
					GlobalParams.newModifyPassword =MDFiveEncryption.getMD5(edtText_AgainPassword.getText()
								.toString().trim());
					StringBuffer Account_register = new StringBuffer(
							ConstantValue.changePassword);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("user.mobile",GlobalParams.UserSAccount));
					list.add(new BasicNameValuePair("user.pwd",GlobalParams.newModifyPassword));
					
					getHttpRequestData(Account_register, list);
				}else{
					Toast.makeText(PanduolaApplication.appContext,
							ValuesConfig
									.getStringConfig(R.string.account_nofoundnet_checknet), Toast.LENGTH_SHORT)
							.show();
				}
				
				
				
				
				
				
			}
		});
		
		lltyTowReturn=(ImageView) findViewById(R.id.llty_tow_return_not);
		lltyTowReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/*网络请求*/
	public void getHttpRequestData(StringBuffer url,List<NameValuePair> list) {
		RequestParams httpParams = new RequestParams();
		httpParams.addBodyParameter(list); // account and password stay out of the URL
		HttpUtils http = new HttpUtils();
		// The request runs asynchronously, so the click handler returns at once, and each further
		// click sends another request.
		http.send(HttpRequest.HttpMethod.POST, url.toString(),
				httpParams, new RequestCallBack<String>() {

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
						JSONObject json =
								JSON.parseObject(responseInfo.result);

						// Success is a "message" field equal to "true", compared
						// case-insensitively; any other value shows the failure toast.
						if(json.getString("message").equalsIgnoreCase("true")){
							Toast.makeText(PanduolaApplication.appContext,
									ValuesConfig
											.getStringConfig(R.string.account_passwordisempty), 4000)
									.show();
							// Clearing the stored login state before opening LoginActivity means
							// the user must sign in again with the new password.
							changeLoginState();
							Intent i = new Intent(ModifyPasswordActivity.this,
									LoginActivity.class);
							// Passes the person centre's class name to the login screen under
							// "nextActivity".
							i.putExtra("nextActivity", PersonCenterActivity.class.getName());
							startActivity(i);
							finish();
							// Finishing these screens through their static references removes them
							// from the back stack along with this one.
							CountersignPasswordActivity.CountersignPassword.finish();
							if (PersonCenterActivity.PersonCenter != null) PersonCenterActivity.PersonCenter.finish();
							BaseAnimation.translateBetweenActivity(ModifyPasswordActivity.this);
						}else{
							Toast.makeText(PanduolaApplication.appContext,
									ValuesConfig
											.getStringConfig(R.string.account_passwor_defeat), 3000)
									.show();
						}
						
						
					}
					// Empties "loginstate", stores the new hash under "userpassword", and copies
					// it into GlobalParams.rememberedUserPwd, so the stored and in-memory copies
					// agree.
					private void changeLoginState(){
						PreferencesUtils.putString(
								PanduolaApplication.appContext,
								"loginstate", "");
						PreferencesUtils.putString(
								PanduolaApplication.appContext,
								"userpassword",
								GlobalParams.newModifyPassword);
						GlobalParams.rememberedUserPwd=
								GlobalParams.newModifyPassword;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure is only logged; no toast appears and the screen stays open for
						// another try.
						LoggerUtils.i("------->>onFailure()");
					}
				});
	}

	/**
	 * onResume and onPause use the same name, so the page start and save records pair up.
	 */
	private final String PageName="密码修改输入新密码页面";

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
	

}
