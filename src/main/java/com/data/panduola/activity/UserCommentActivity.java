/*
 * Lets the user write a review of an app and send it. onCreate reads the target id from the
 * launching intent, starts the rating at 5 stars, and attaches a text watcher that shows the
 * characters left from 200. submitOnclick checks that the comment is not blank and builds the form
 * fields. getHttpRequestData posts them and keeps the submit button disabled while the request
 * runs. A success toasts and closes the screen; a failure leaves it open for another try.
 */
package com.data.panduola.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.bean.CommentConent;
import com.data.panduola.ui.utils.TitlebarUtil;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 用户添加评论页
 *
 */
public class UserCommentActivity extends Activity {
	
	@ViewInject(R.id.edtTxt_comment)
	private EditText edtTxt_comment;
	
	@ViewInject(R.id.txt_remain)
	private TextView remainText;
	
	
	@ViewInject(R.id.ratBar_score)
	private RatingBar ratingBarScore;
	
	@ViewInject(R.id.txt_noname)
	private TextView  txt_noname;
	
	@ViewInject(R.id.cb_noname)
	private CheckBox  cb_noname;
	
	private String id = "";
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;  
	private String appPackage = "";
	/**
	 * Back closes the screen with the same exit animation used after a successful submit, and
	 * returns true so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			 BaseAnimation.translateFinishActivity(UserCommentActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usercomment);
		
		new TitlebarUtil(getResources().getString(
				R.string.publish_comment),
				TitlebarUtil.Style_white, this);
		// The app id sent as comment.baseId comes from the "id" extra of the launching intent.
		id =  getIntent().getStringExtra("id");
		appPackage = getIntent().getStringExtra("appPackage");
		ViewUtils.inject(this);
		ratingBarScore.setRating(5.0f);
		remainText.setText(Html.fromHtml(ValuesConfig.getStringConfig(R.string.account_before_lasttext)));
		edtTxt_comment.addTextChangedListener(textWatcher); // 输入字符显示剩余条数
		String userNickname  = PreferencesUtils.getString(
				PanduolaApplication.appContext,
				"NICK_NAME");
		// The anonymous option is shown only when a nickname is stored in preferences.
		if (!StringUtils.isEmpty(userNickname)) {
			txt_noname.setVisibility(View.VISIBLE);
			cb_noname.setVisibility(View.VISIBLE);
		}
		
		//评论焦点
		edtTxt_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				switch (v.getId()) {
				case R.id.edtTxt_comment: // 评论框
					// On focus the hint is saved in the view's tag and cleared. On blur it is read
					// back, so this relies on a focus gain setting the tag before any loss.
					if (hasFocus) {
						String accounthintText = edtTxt_comment.getHint()
								.toString();
						textView.setTag(accounthintText);
						edtTxt_comment.setHint("");
					} else {
						String accounthintText = textView.getTag()
								.toString();
						edtTxt_comment.setHint(accounthintText);
					}
					break;
				}
			}
		});
	}

	/**
	 * Turns the current text length into a "remaining" message shown under the input box.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		// 剩余字符条数
		private  int remainSize;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// There is no clamping here: 230 characters gives -30.
			remainSize = 200 - temp.length();
			SpannableStringBuilder style = new SpannableStringBuilder(
					new StringBuilder(
							ValuesConfig
									.getStringConfig(R.string.account_lastinput))
							.append(remainSize)
							.append(ValuesConfig
									.getStringConfig(R.string.account_last_text))
							.toString());
			// The red span runs from index 5 to length()-2 (length-7+5). For a 20-character
			// message it colors indices 5 to 17.
			style.setSpan(new ForegroundColorSpan(Color.RED), 5,
					style.length() - 7 + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			remainText.setText(style);
		}
	};
	
	//提交用户评论;
	public	 void submitOnclick(View view){
		 // Only the trimmed text must be non-empty; the untrimmed text is what gets sent.
		 if (!TextUtils.isEmpty(edtTxt_comment.getText().toString().trim())) {
			 // Refreshes the shared user id from preferences, with "" when nobody is logged in.
			 GlobalParams.userId = PreferencesUtils.getString(
					 PanduolaApplication.appContext,
					 "loginstate", "");
			 String phoneModel = PhoneUtils.getOsModel(PanduolaApplication.appContext);
			 String comment_content = edtTxt_comment.getText().toString();
			 float ratingBar_score = ratingBarScore.getRating();
			 final StringBuffer Account_register=new StringBuffer(ConstantValue.submitIssueEvaluate);
			 List<NameValuePair> requestList = new ArrayList<NameValuePair>();
			 //应用ID
			 requestList.add(new BasicNameValuePair("comment.baseId", id));
			 //标题名字;
			 requestList.add(new BasicNameValuePair("comment.name", "应用评论标题"));
			 //评论内容;
			 requestList.add(new BasicNameValuePair("comment.userContent",comment_content));
			 //用户Id;
			 if(!TextUtils.isEmpty(GlobalParams.userId)){
			 requestList.add(new BasicNameValuePair("comment.suid", GlobalParams.userId));
			 }
			 //评论来源;
			 requestList.add(new BasicNameValuePair("comment.source", "1"));
			 //手机型号;
			 requestList.add(new BasicNameValuePair("comment.mobileType", phoneModel));
			 //星级；
			 Double startlevel = (double)ratingBar_score;
			 requestList.add(new BasicNameValuePair("comment.comStar",startlevel+""));
			 LogUtils.i("xxx"+id+"suid:"+GlobalParams.userId);
			 LoggerUtils.i("requestList"+requestList.toString());
			 getHttpRequestData(Account_register,requestList);
		 }else{
			 Toast.makeText(PanduolaApplication.appContext,
						ValuesConfig.getStringConfig(R.string.accont_entercommentcontent), Toast.LENGTH_SHORT)
						.show(); 
		 }
		
	}
	//网络请求；
	public	void  getHttpRequestData(StringBuffer url, List<NameValuePair> requestList) {
			     RequestParams params = new RequestParams();
			    params.addQueryStringParameter(requestList);
				HttpUtils httpUtils = new HttpUtils();
				LoggerUtils.i("UserComment=="+url.toString()+params.getQueryStringParams());
				httpUtils.send(HttpRequest.HttpMethod.POST,
						 url.toString(),
						 params,
						new RequestCallBack<String>() {
							// Starts as an empty bean, so a parse exception below leaves a usable
							// object for the isMessage check.
							CommentConent  json = new CommentConent();
							@Override
							public void onStart() {
               				LoggerUtils.i("------->>onStart()");
		                       	// Disabling the button stops repeat submits while the request is
		                       	// in flight; the success and failure callbacks enable it again.
		                       	btn_submit.setClickable(false);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
		                		LoggerUtils.i("------->>onLoading()");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
                		        LoggerUtils.i("------->>onSuccess()"+responseInfo.result);
                		        try {
									json = JSON.parseObject(responseInfo.result, CommentConent.class);
									// A null parse result is replaced with an empty bean so the
									// isMessage call cannot fail.
									if (json == null) {
										json = new CommentConent();
									}
								} catch (Exception e) {
								}
                		        if (json.isMessage()) {
                		        	Toast.makeText(PanduolaApplication.appContext,ValuesConfig.getStringConfig(R.string.account_commentsuccessful),
											Toast.LENGTH_SHORT).show();
                		        	UserCommentActivity.this.finish();
		                			 BaseAnimation.translateFinishActivity(UserCommentActivity.this);
								}else if (!json.isMessage()) {
	                		        Toast.makeText(PanduolaApplication.appContext,ValuesConfig.getStringConfig(R.string.account_commentfailure),
												Toast.LENGTH_SHORT).show();
	        						LoggerUtils.i("-------"+responseInfo.result);
	        						
								}
	                		  
	                		    	// Runs after both outcomes; after a success the activity is
	                		    	// already finishing.
	                		    	btn_submit.setClickable(true);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
		                		LoggerUtils.i("------->>onFailure()");
		                		 System.out.println("onFailure*************8");
		                		 btn_submit.setClickable(true);
							}		

							
						});

		}
	@Override
	protected void onResume() {
		super.onResume();
		// Page and duration statistics start here and are saved in onPause, so the two calls
		// bracket the time the screen is visible.
		StatisticsDatd.statisticsPage("用户评论界面");
		StatisticsDatd.StatisticsDuration(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsDatd.savePage("用户评论界面");
		StatisticsDatd.saveDuration(this);
	}
}
