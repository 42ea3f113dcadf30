/*
 * Shows a dialog listing update log entries that touching outside does not close. The log is split
 * on semicolons into one inflated text row per entry, and a text view in the layout dismisses the
 * dialog. After the dialog is shown, its width is set to the screen width minus 80 pixels.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.panduola.R;

public class UpdateDialogUtils {
	/**
	 * The context must be an Activity because it is cast to one to get the window manager. Any
	 * other Context throws ClassCastException after the dialog is already shown.
	 */
	public static void showLogDialog(Context context,String log) {
		final Dialog dialog =new Dialog(context,R.style.update_dialog_style);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater factoy = LayoutInflater.from(context);
		View view = factoy.inflate(R.layout.update_manage_update_log, null);
		LinearLayout linContent = (LinearLayout) view.findViewById(R.id.update_manage_update_log_lin_content);
		// "a;b;" gives two rows because `String.split` drops trailing empty strings, while "a;;b"
		// gives an empty middle row. A null log, or one without a semicolon, becomes a single row.
		if (log!=null&&log.contains(";")) {
			String[] contentArray = log.split(";");
			for (int i = 0; i < contentArray.length; i++) {
				View mView = LayoutInflater.from(context).inflate(R.layout.update_remind_dialog_content_item, null);
				TextView mTextView_Update_Remind_Dialog_Content = (TextView) mView.findViewById(R.id.update_remind_dialog_text_content);
				mTextView_Update_Remind_Dialog_Content.setText(contentArray[i]);
				linContent.addView(mView);
			}
		}else {
			View mView = LayoutInflater.from(context).inflate(R.layout.update_remind_dialog_content_item, null);
			TextView mTextView_Update_Remind_Dialog_Content = (TextView) mView.findViewById(R.id.update_remind_dialog_text_content);
			mTextView_Update_Remind_Dialog_Content.setText(log);
			linContent.addView(mView);
		}
		view.findViewById(R.id.update_manage_update_log_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		WindowManager manager = ((Activity)context).getWindowManager();
		Display display = manager.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// On a 1080-pixel-wide screen the dialog becomes 1000 pixels wide.
		p.width = display.getWidth()-80; // 宽度设置为屏幕宽度减80
		dialog.getWindow().setAttributes(p);	
	}
}
