/*
 * Dialog that lets the user pick a new picture from the device gallery or take one with the
 * camera, by starting the matching system activity for a result on the hosting activity. The
 * request codes differ, 2 for the gallery and 1 for the camera, so the host's result handler can
 * tell them apart. Every button dismisses the dialog, and if either activity fails to start, a
 * toast is shown instead.
 */
package com.data.panduola.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.data.panduola.R;
import com.data.panduola.activity.PersonCenterActivity;

@SuppressLint("ShowToast")
public class ImageUpdateDialog extends Dialog {

	/**
	 * Set only when the context is a PersonCenterActivity; both picker buttons start their
	 * activities through it.
	 */
	Activity activity;  
	  
	
    /** 
     * 构造方法 
     * @param context 
     * @param theme 
     */  
    public ImageUpdateDialog(Context context, int theme) {  
        super(context,theme);
        if(context instanceof PersonCenterActivity){
        	activity = (Activity) context;  
        }
    }  
    
    public ImageUpdateDialog(Context context) {  
        super(context);  
        if(context instanceof PersonCenterActivity){
        	activity = (Activity) context;  
        }
    }
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
    	
        super.onCreate(savedInstanceState);  
  
        this.setContentView(R.layout.shape_main);
        
        findViewById(R.id.select_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择本地图片
				try{
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			        // The constructor already set the data URI. setDataAndType sets it again
			        // together with the type, because setType alone would clear the data.
			        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png;image/jpg;image/bmp");
			        activity.startActivityForResult(intent, 2);
			        ImageUpdateDialog.this.dismiss(); 
				}catch(Exception  ex){
					Toast.makeText(activity, "该系统不支持此操作！", Toast.LENGTH_LONG).show();
					ImageUpdateDialog.this.dismiss();
				}
			       
			}
		});
        
        findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try{
					//选择照相
				        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				        activity.startActivityForResult(intent, 1);
				        ImageUpdateDialog.this.dismiss();
				 }catch(Exception  ex){
					Toast.makeText(activity, "该系统不支持此操作！", Toast.LENGTH_LONG).show();
					ImageUpdateDialog.this.dismiss();
				}
			}
		});
        
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUpdateDialog.this.dismiss();
			}
		});

    }
}
