/*
 * Runs a "get verification code" button. getValidatecode disables the button, picks the SMS
 * endpoint from flag and starts a Timer that sends the request on its first tick and posts a
 * message every second. MyHandler counts the button text down from 60 and, at zero, restores the
 * saved title, background and enabled state, cancels the timer and resets the counters for the
 * next request. The fields i and _timer are shared between the Timer thread and the handler.
 */
package com.data.panduola.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.utils.HttpUtil;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class GetValidateCodeUIUtil
{
	Button btnGetValidateCode;							
	/**
	 * Seconds left in the countdown. MyHandler shows and decrements it, then sets it back to 60
	 * when it reaches zero.
	 */
	private int DurRetGetCode=60;	
	
	String GetCodeBtnTitle = "";
	
	public GetValidateCodeUIUtil(Button _btn)
	{
		this.btnGetValidateCode = _btn;
	}
	MyHandler myHander;
	public boolean isGetValidateCode = false;
	/**
	 * flag 1 selects getpswsmscode and any other value selects getsmscode. The button's current
	 * text is saved first so it can be restored when the countdown ends.
	 */
	public void getValidatecode(String phoneNum ,int flag)
	{		
		GetCodeBtnTitle = btnGetValidateCode.getText().toString();
		btnGetValidateCode.setText(String.valueOf(DurRetGetCode));
		btnGetValidateCode.setEnabled(false);	
		new HttpUtils();
		String _action = "getsmscode";
		if(flag==1)
			_action = "getpswsmscode";
		 url =  "http://android.appstore.example/client/"+_action+".action?mobile="+phoneNum;
		 isGetValidateCode = true;
		 btnGetValidateCode.setBackgroundColor(0x808080);
		 if(myHander==null)
		 {
			 // MyHandler uses the no-argument Handler constructor, so it is bound to the looper of
			 // the thread that first calls this method, and the button updates run on that thread.
			 myHander = new MyHandler();
		 }
		 _timer = new Timer();
		 // The first run comes after 100 ms, then one every 1000 ms. Only the run that sees i == 0
		 // posts the request, and it does so on the Timer's background thread.
		 _timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(i==0)
				{
					try {
						HttpUtil.doPost(url, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				i++;
				Message msg = new Message();
				
				myHander.sendMessage(msg);
				
			}
		 }, 100,1000);
	}
	Timer _timer;
	/**
	 * Tick counter for the timer: 0 means the request has not yet been sent in this round, and
	 * MyHandler sets it back to 0 when the countdown finishes.
	 */
	int i=0;//第一次请求获取校验码
	String url="";
	private RequestCallBack<String> getValidateCodeCallBack(){
		
		return new RequestCallBack<String>() {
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
				LoggerUtils.d("获取验证码"+responseInfo.result);
				JSONObject json = JSON.parseObject(responseInfo.result);
				Header[] _headers = responseInfo.getHeaders("Cookie");
				String sessionid = "";
				for (int i = 0; i < _headers.length; i++) {
					Header _header = _headers[i];
					sessionid+=_header.getName()+" "+_header.getValue();
				}
				sessionid +=" over";
				boolean isSuccess =  json.getBooleanValue("message");
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("------->>onFailure()");
				Toast.makeText(PanduolaApplication.appContext, "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	class MyHandler extends Handler
	{
		public MyHandler() {
		}
		public MyHandler(Looper L) {
            super(L);
    }
		
		@Override
		public void handleMessage(Message msg) 
		{
			
			// Shows the value, then decrements it. Starting from 60, the first tick shows 60秒 and
			// the sixtieth shows 1秒 and leaves 0, which triggers the reset below in the same call.
			btnGetValidateCode.setText(String.valueOf(DurRetGetCode--)+"秒");			
			if(DurRetGetCode == 0)
			{
				btnGetValidateCode.setText(GetCodeBtnTitle);
				btnGetValidateCode.setBackgroundResource(R.drawable.regisphone);
				btnGetValidateCode.setEnabled(true);	
				_timer.cancel();
				DurRetGetCode = 60;
				i=0;
				
			}
			
		}
	}

}
