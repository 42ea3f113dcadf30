/*
 * Loads a remote image into a view through BitmapHelp's loader with the given placeholder, failure
 * image and callback, prefixing a fixed host; does nothing when isLoaingImag is false.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class AsyncLoadImageUtils {
	
	public static void load(Context appContext,String imgeUrl,int loadingImage,int failedImage,boolean isLoaingImag,View container,BitmapLoadCallBack<View> callBack){
		if(isLoaingImag){
			BitmapHelp.getBitmapUtils(
					appContext, 
					loadingImage, failedImage).display(container,
					
					"http://image.appstore.example/Image/"+imgeUrl,callBack);
		}
	}

}
