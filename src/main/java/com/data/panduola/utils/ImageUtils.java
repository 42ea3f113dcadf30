/*
 * Image helpers for Android views: loading a URL into an ImageView through xUtils BitmapUtils,
 * setting fixed placeholder drawables, stretching a bitmap to the screen size, saving a bitmap as
 * a JPEG file, and building StateListDrawable selectors. No state is shared between methods. In
 * the nested ImageSelector, each newSelector turns its inputs into drawables and addState
 * registers them in priority order.
 */
package com.data.panduola.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageUtils {
	
	
	/**
	 * Creates a new object on each call; nothing is cached.
	 */
	public static ImageUtils getInstance() {
		return new ImageUtils();
	}
	
	public void loadingImg(ImageView view , String url){
		// A new BitmapUtils built on the application context is made for each call.
		new BitmapUtils(PanduolaApplication.appContext).display(view, url);
	}
	
	private void showDefaultImg(ImageView view , int defaultImg) {
		// Zero falls back to R.drawable.icon; any other value is used as a drawable resource id.
		switch (defaultImg) {
		case 0:
			view.setImageResource(R.drawable.icon);
			break;
		default:
			view.setImageResource(defaultImg);
			break;
		} 
	}
	
	/**
	 * 设置公用的app默认小图标
	 */
	public static void setDefaultAppIcon(ImageView icon){
		icon.setImageResource(R.drawable.ditanbar_app_default_icon);
	}
	
	/**
	 * 设置公用的banner宽图片 靠例如滚动图来缺省显示
	 */
	public static void setDefaultBannerIcon(ImageView icon){
		icon.setImageResource(R.drawable.ditanbar_public_empty);
	}
	
	/**
	 *　设置用户头像默认图标
	 */
	public static void setDefaultUserHeadIcon(ImageView icon){
		icon.setImageResource(R.drawable.ditanbar_manager_headimg);
	}

	/*
	 * 动态缩放适配当前屏幕的图片
	 */
	public Bitmap scaleBitmap(Activity context, Bitmap bitmap) {

		// 动态适配当前屏幕图片（在不同手机上显示可能不同）
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int densityDPI = dm.densityDpi; // 屏幕密度（每寸像素：120/160/240/320, 1寸=2.5cm）
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		LoggerUtils.i("  DisplayMetrics:xdpi=" + xdpi + "; ydpi=" + ydpi);
		LoggerUtils.i("  DisplayMetrics:density=" + density + "; densityDPI="
				+ densityDPI);
		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
		LoggerUtils.i("  DisplayMetrics:screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);

		Bitmap scaledBitmap = null;
		try {

			// Stretches to the full screen size without keeping the aspect ratio, e.g. 200x100
			// becomes 480x800 on a 480x800 screen.
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight,
					false);

		} catch (java.lang.OutOfMemoryError e) {

		}
		// Null when scaling ran out of memory, so callers must check.
		return scaledBitmap;
	}

	/*
	 * 保存图片到指定路径
	 */
	public static void savePic(String path, String saveName, Bitmap bitmap) {

		try {
			FileOutputStream out = new FileOutputStream(new File(
					getFullName(path, saveName)));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Errors are only printed; the caller is not told that nothing was saved.
			e.printStackTrace();
		}
	}

	// 通过该方法指定图片名字
	private static String getFullName(String path, String saveName) {
		// Example: "/sdcard/pics" and "a" give "/sdcard/pics/a.jpg".
		return path + "/" + saveName + ".jpg";
	}

	static class ImageSelector {

		public static StateListDrawable newSelector(Context context,
				int idNormal, int idPressed, int idFocused, int idUnable) {
			StateListDrawable bg = getStateListDrawable();

			// An id of -1 leaves that state with a null drawable.
			addState(bg, getStateDrawable(context, idNormal),
					getStateDrawable(context, idPressed),
					getStateDrawable(context, idFocused),
					getStateDrawable(context, idUnable));
			return bg;
		}

		public static StateListDrawable newSelector(Bitmap idNormal,
				Bitmap idPressed, Bitmap idFocused, Bitmap idUnable) {
			StateListDrawable bg = getStateListDrawable();

			// A null bitmap likewise gives a null drawable for its state.
			addState(bg, getStateDrawable(idNormal),
					getStateDrawable(idPressed), getStateDrawable(idFocused),
					getStateDrawable(idUnable));
			return bg;
		}

		/**
		 * StateListDrawable uses the first entry whose states all match, so the pressed and
		 * focused sets with enabled must come before plain enabled, and the empty set last catches
		 * the rest with normal. The unable image thus shows only for a view that is not enabled
		 * and not focused but whose window has focus.
		 */
		private static void addState(StateListDrawable bg, Drawable normal,
				Drawable pressed, Drawable focused, Drawable unable) {
			// View.PRESSED_ENABLED_STATE_SET
			bg.addState(new int[] { android.R.attr.state_pressed,
					android.R.attr.state_enabled }, pressed);
			// View.ENABLED_FOCUSED_STATE_SET
			bg.addState(new int[] { android.R.attr.state_enabled,
					android.R.attr.state_focused }, focused);
			// View.ENABLED_STATE_SET
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			// View.FOCUSED_STATE_SET
			bg.addState(new int[] { android.R.attr.state_focused }, focused);
			// View.WINDOW_FOCUSED_STATE_SET
			bg.addState(new int[] { android.R.attr.state_window_focused },
					unable);
			// View.EMPTY_STATE_SET
			bg.addState(new int[] {}, normal);
		}

		private static StateListDrawable getStateListDrawable() {
			return new StateListDrawable();
		}

		private static Drawable getStateDrawable(Context context, int stateRes) {
			// -1 marks a state with no image and skips the resource lookup.
			return stateRes == -1 ? null : context.getResources().getDrawable(
					stateRes);
		}

		private static Drawable getStateDrawable(Bitmap stateBitmap) {
			return stateBitmap == null ? null : new BitmapDrawable(stateBitmap);
		}
	}

}
