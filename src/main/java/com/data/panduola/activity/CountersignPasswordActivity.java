/*
 * First step of a password change: the user requests an SMS verification code for their phone
 * number and submits it for checking before moving on to ModifyPasswordActivity. onCreate loads
 * the saved account and user id into GlobalParams and pre-fills the phone field. The get-code
 * button validates the number and asks GetValidateCodeUIUtil for a code, setting boll; the modify
 * button requires boll, the helper's isGetValidateCode flag and a non-empty code, then
 * HttpPostTask posts mobile and vcode off the main thread. A "false" message reports a wrong code
 * and any other message opens the next screen.
 */
package com.data.panduola.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.ui.utils.GetValidateCodeUIUtil;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.HttpUtil;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ValuesConfig;
import com.data.panduola.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取验证码界面  
 */
public class CountersignPasswordActivity extends SherlockFragmentActivity {
	/**
	 * Points to the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static CountersignPasswordActivity	CountersignPassword;

	
    private final String PageName="密码修改获取验证码页面";
    private ImageView recomposeReturm;
    private EditText mobilePhone,again_password;
    private Button btnGetValidateCode,btnModify; 
    GetValidateCodeUIUtil m_GetValidateCodeUIUtil;
    /**
     * True after a code request was started from this screen; the modify button refuses to submit
     * until it is set, and a successful check clears it.
     */
    boolean boll = false;
    RegisterActivity.MyHandler mMyHandler = null;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState) ;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_manager_modifypassword_tow);
			this.CountersignPassword = CountersignPasswordActivity.this;
			// 获取缓存设置中的账号和登陆状态
			GlobalParams.UserSAccount = PreferencesUtils.getString(PanduolaApplication.appContext, "username", "");
			GlobalParams.userId = PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate", "");
			initView();
			
		}

		private void initView() {
			mobilePhone = (EditText) findViewById(R.id.edtText_mobile_phone);
			mobilePhone.setText(GlobalParams.UserSAccount);
			
			again_password = (EditText) findViewById(R.id.edtText_again_password);
			 btnGetValidateCode = (Button) findViewById(R.id.btnGetValidateCode);
			 btnGetValidateCode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String strPhoneNum = mobilePhone.getText().toString();
					// The number is checked before any helper is created, so an invalid number
					// never starts a request.
					boolean isPhone = VerifyUtils.isMobile(strPhoneNum);
					if (!isPhone) {
						Toast.makeText(PanduolaApplication.appContext, "请输入正确的手机号", 4000).show();
						return;
					}
					// The helper is created once and reused, so later taps share the same instance
					// and its isGetValidateCode flag.
					if (m_GetValidateCodeUIUtil == null)
						m_GetValidateCodeUIUtil = new GetValidateCodeUIUtil(btnGetValidateCode);
					 m_GetValidateCodeUIUtil.getValidatecode(strPhoneNum,1);
					 boll = true;
				}
			});
			 
			 btnModify = (Button) findViewById(R.id.btn_mobile_modify);
			 btnModify.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!boll) {
							Toast.makeText(PanduolaApplication.appContext, "请 先获取验证码", 4000).show();
							return;
						}
						// boll is set only after the helper exists, so it is non-null here; the
						// helper's flag must also report a received code.
						if((m_GetValidateCodeUIUtil.isGetValidateCode==false)) {
							Toast.makeText(PanduolaApplication.appContext, "请 先获取验证码", 4000).show();
							return;					
						}
						if(TextUtils.isEmpty(again_password.getText())){
							Toast.makeText(PanduolaApplication.appContext, "请输入验证码", 4000).show();
							return;
						}
							if (!TextUtils.isEmpty(again_password.getText())) {								
							    // 验证码
								StringBuffer Account_register = getUrl();
								// The phone number is read again from the field at submit time, so
								// it can differ from the number the code was sent to.
								regist(mobilePhone.getText().toString(), Account_register,again_password.getText().toString());
							}
							else 
							{
								Toast.makeText(PanduolaApplication.appContext, ValuesConfig.getStringConfig(R.string.account_accountname_cannotempty), 4000).show();
							}
							
					}
			 });
		
		
		    recomposeReturm = (ImageView) findViewById(R.id.recompose_returm);
		    recomposeReturm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					}
		    });
		}
		
		private void regist(String mobilePhone, StringBuffer url, String again_password){
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// 手机号码
			list.add(new BasicNameValuePair("mobile",mobilePhone));
			// 验证码
			list.add(new BasicNameValuePair("vcode",again_password));
			HttpPostTask _HttpPostTask = new HttpPostTask(url.toString(),list);
			_HttpPostTask.execute();
				
		}
	   class HttpPostTask extends AsyncTask<String, Void, String> {

			String url = "", str;
			List<NameValuePair> list = null;

			public HttpPostTask(String _url, List<NameValuePair> _list) {
				url = _url;
			
				list = _list;
			}

			/**
			 * 在子线程中运行，进行任务的执行
			 */
			@Override
			protected String doInBackground(String... params) {
				try {
					// Any failure in the post, the JSON parse or a missing message key leaves str
					// null, which onPostExecute reports as a network failure.
					String jsonstr = HttpUtil.doPost(url, list);
					JSONObject json = new JSONObject(jsonstr);
					str = json.getString("message");
										
				} catch (Exception e) {
					e.printStackTrace();

				}
				return str;
			}

			/**
			 * 此方法是在doInBackground执行完毕以后执行
			 */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// 请求失败时在主线程提示
				if (result == null) {
					Toast.makeText(PanduolaApplication.appContext, ValuesConfig.getStringConfig(R.string.account_registerfailure_checknetsetting), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Log.d("------>", result.toString()) ;
				// Only the message text "false", in any letter case, counts as a wrong code; every
				// other non-null message is taken as success.
				if (result.equalsIgnoreCase("false")) {
					PromptManager.showToast(PanduolaApplication.appContext, "验证密码错误！");
				} else {
					Intent intent = new Intent(CountersignPasswordActivity.this, ModifyPasswordActivity.class);
				    // Passes the number currently in the activity's EditText, not the value that
				    // was submitted.
				    intent.putExtra("mobilePhone", mobilePhone.getText().toString());
					startActivity(intent);
					BaseAnimation.translateBetweenActivity(CountersignPasswordActivity.this);
					// Cleared so that, back on this screen, a new code must be requested before
					// submitting again.
					boll = false;
					
				}
		}
		}

	
	  /**
	   * 持续时间统计
	   */
	       @Override
	    	protected void onResume() {
	    		super.onResume();

	    		// PageName keys the statistics; onPause saves the page and duration under the same
	    		// name.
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
	      * 接口
	      * @return
	      */
	       private StringBuffer getUrl() {
	     		return new StringBuffer(
	     				"http://android.app-market.example/client/verifycode.action");
	     	}
}
