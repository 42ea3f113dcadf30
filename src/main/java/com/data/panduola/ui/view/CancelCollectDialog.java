/*
 * Confirmation dialog for removing a collected app. It shows a prompt, and on confirm it dismisses
 * itself and passes the app bean and the caller's handler to a new CancelCollectFragment, whose
 * initHttp call sends the request. Cancel only dismisses the dialog. The bean, handler and prompt
 * are set only by the five-argument constructor, so they must be supplied there before the dialog
 * is shown.
 */
package com.data.panduola.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.activity.CollectActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.fragment.CancelCollectFragment;
import com.data.panduola.utils.ValuesConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * 取消收藏弹出框
 *
 */
public class CancelCollectDialog extends Dialog {

	/**
	 * Stays null unless the context is a CollectActivity.
	 */
	Activity activity;  
	  
	private AppResourceBean cn;
	Handler handler;
	private String prompt;
    /** 
     * 构造方法 
     * @param context 
     * @param theme 
     */  
    public CancelCollectDialog(Context context, AppResourceBean cn, Handler handler,int theme, String prompt) {  
        super(context,theme);
        if(context instanceof CollectActivity){
        	activity = (Activity) context;  
        }
        this.cn = cn;
        this.handler = handler;
        this.prompt = prompt;
    }  
      
    /**
     * Leaves the bean, handler and prompt null, so the dialog shows the default prompt text.
     */
    public CancelCollectDialog(Context context, int theme) {  
        super(context, theme);  
        if(context instanceof CollectActivity){
        	activity = (Activity) context;  
        }
    }
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
    	
        super.onCreate(savedInstanceState);  
  
        this.setContentView(R.layout.cancel_collect);  
        TextView promptTv=(TextView)findViewById(R.id.prompt);
        // A null or empty prompt falls back to the configured is_cancel_collect string.
        promptTv.setText(StringUtils.isEmpty(prompt)?ValuesConfig.getStringConfig(R.string.is_cancel_collect):prompt);
        findViewById(R.id.submit_success).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CancelCollectDialog.this.dismiss();
				CancelCollectFragment cc=new CancelCollectFragment(cn, handler);
				cc.initHttp();
			}
		});
        findViewById(R.id.submit_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CancelCollectDialog.this.dismiss();
			}
		});

    }
}
