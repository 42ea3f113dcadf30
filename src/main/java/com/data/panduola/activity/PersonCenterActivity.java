/*
 * Shows and edits the logged-in user's profile: nickname, head image, logout and password change.
 * getData copies the nickname, user name and head image name from preferences into fields, and
 * setUserImage shows the saved head image through ImageUtil, or a default icon. An album or camera
 * image goes to CropActivity; the cropped result is rounded and passed with the handler to
 * PersonCenterFragment.saveImage, and message 1 on that handler shows and saves it. Nickname
 * editing is a two-state toggle kept in the edit icon's tag (1 = view, 0 = editing), submitted
 * through the fragment, with message 3 persisting it. An "updateImage" broadcast reloads the shown
 * head image.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.bean.Users;
import com.data.panduola.net.NetUtils;
import com.data.panduola.ui.fragment.MenuFragment;
import com.data.panduola.ui.fragment.PersonCenterFragment;
import com.data.panduola.ui.utils.ImageUtil;
import com.data.panduola.ui.utils.ManagerFramentUtil;
import com.data.panduola.ui.view.ImageUpdateDialog;
import com.data.panduola.ui.view.LoadHeadImageDialog;
import com.data.panduola.ui.view.RoundCornerImageView;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * 个人资料中心
 * 
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class PersonCenterActivity extends Activity implements View.OnClickListener {

	// 屏幕统计
	private final String PageName = "个人资料中心"; 

	// Rounded version of the cropped image, set in readCropImage and later shown and saved by
	// loadImageSuccess.
	private Bitmap output;

	private Users user;
	private RelativeLayout relativeLayout;
	/** 修改用户头像 */
	private ImageView updateUserImage;
	/** 修改用户头像 */
	private ImageUpdateDialog dialog;
	/** 修改用户名 */
	private ImageView updateUserNameImage;
	/** 加载头像dialog */
	private LoadHeadImageDialog loadHeadImageDialog;

	// Cropped image before rounding, decoded from the crop result URI.
	private Bitmap photo;
	// Head image file name: loaded from preferences by getData, replaced by a timestamp name in
	// readPhoto and by the cropped file's name in loadImageSuccess.
	private String imageName;

	/** 拍照的requestCode */
	public static final int TAKE_PHOTO = 1;

	/** 从相册中选择 */
	public static final int SELECT_PICTURE = 2;

	/** 请求Code */
	public static final int REQ_CODE_PHOTO_CROP = 102;

	@ViewInject(R.id.update_image_id)
	private View updateImageView;

	// Helper that performs the nickname and head image submissions, reporting through the handler
	// it is given.
	private PersonCenterFragment fragment;

	private EditText userNameText;

	/**
	 * 返回退出
	 */
	private ImageView return_image;

	// Reads and saves head bitmaps keyed by user name plus image name.
	private ImageUtil imageUtil = new ImageUtil();

	private String userNickname;
	private String userName;

	// Crop result URI, kept so loadImageSuccess can take the file name from it once the submission
	// reports back.
	private Uri uri;

	// Original text field background, saved so editing mode can show it again while view mode
	// clears it.
	private Drawable background;

	/** 去撤销昵称 */
	private ImageView return_user_name;

	// Static reference to the current instance, set in onCreate.
	public static PersonCenterActivity PersonCenter;

	private RelativeLayout timeTunnelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		setContentView(R.layout.person_conter);
		
		//设置软键试不弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Must run before the text field is filled, since userNickname is read a few lines below.
		getData();

		PersonCenter = this;
		fragment = new PersonCenterFragment(loadHeadImageDialog,
				PersonCenterActivity.this);
		userNameText = (EditText) findViewById(R.id.person_name);
		userNameText.setText(userNickname);
		userNameText.clearFocus();

		// Keep the background before clearing it; the field starts read-only and borderless.
		background = userNameText.getBackground();
		userNameText.setBackgroundDrawable(null);
		userNameText.setEnabled(false);
		userNameText.setOnClickListener(this);
		updateUserNameImage = (ImageView) findViewById(R.id.updata_user_name);
		// Tag 1 marks view state; updateUserImage compares the tag with the boxed value 1.
		updateUserNameImage.setTag(1);
		updateUserNameImage.requestFocus();//光标状态
		updateUserNameImage.setOnClickListener(this);
		
		return_image = (ImageView) findViewById(R.id.return_image);
		return_image.setOnClickListener(this);

		updateUserImage = (ImageView) findViewById(R.id.person_image);
		setUserImage();

		// Registered here and unregistered in onDestroy, so the two calls stay paired per
		// instance.
		registerBoradcastReceiver();

		dialog = new ImageUpdateDialog(PersonCenterActivity.this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);
		updateUserImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickImage(dialog);
			}
		});
		
		//退出
		timeTunnelLayout = (RelativeLayout) findViewById(R.id.time_tunnel);
		timeTunnelLayout.setOnClickListener(this);
		
		//修改密码
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_modifypassword);
		relativeLayout.setOnClickListener(this);
		
		return_user_name = (ImageView) findViewById(R.id.return_user_name);
		return_user_name.setOnClickListener(this);

	}

	/**
	 * 头像更新广播
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String broadCastName = intent.getAction();

			// Only the "updateImage" action is handled; preferences are re-read so a head image
			// saved elsewhere is shown.
			if ("updateImage".equals(broadCastName)) {

				getData();

				setUserImage();
			}
		}
	};

	private void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("updateImage");
		registerReceiver(receiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		
		// Unregister before super.onDestroy so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back returns RESULT_OK, closes with the slide animation and returns true so the default
		// back handling does not run again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, new Intent(PersonCenterActivity.this,
					MenuFragment.class));
			this.finish();
			BaseAnimation.translateFinishActivity(this); 
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	public void setUserImage() {

		getData();

		// Three outcomes: no stored name gives the default icon; a stored name whose file readHead
		// cannot return also gives the default; otherwise the bitmap is shown with corner radius
		// 15.
		if (imageName == null || imageName.isEmpty()) {
			Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
					R.drawable.head_portrait_icon);
			updateUserImage.setImageBitmap(bitMap);

		} else {
			Bitmap headBitmap = imageUtil.readHead(userName, imageName);
			if (headBitmap == null) {
				Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
						R.drawable.head_portrait_icon);
				updateUserImage.setImageBitmap(bitMap);
			} else {
				Bitmap spvHead = RoundCornerImageView.toRoundCorner(headBitmap,
						15);
				updateUserImage.setImageBitmap(spvHead);
			}
		}
	}

	// The keys here must match those written by loadImageSuccess ("userheadimage") and
	// loadNickSuccess ("NICK_NAME") for changes to show up.
	public void getData() {

		userNickname = PreferencesUtils.getString(PanduolaApplication.appContext,
				"NICK_NAME");
		userName = PreferencesUtils.getString(PanduolaApplication.appContext,
				"username");
		imageName = PreferencesUtils.getString(PanduolaApplication.appContext,
				"userheadimage");

	}

	/**
	 * 回退
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			setResult(RESULT_OK);
			this.finish();

			BaseAnimation.translateFinishActivity(this); 
			result = true;
			break;

		default:
			break;
		}

		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		//去退出
		case R.id.time_tunnel:
			// Logout clears the login state and stored password, resets the global user fields,
			// opens LoginActivity and finishes this screen.
			PreferencesUtils.putString(PanduolaApplication.appContext, "loginstate", "");
			GlobalParams.logState = false;
			GlobalParams.userId = "";
			GlobalParams.UserSAccount = "";
			PreferencesUtils.putString(PanduolaApplication.appContext, "userpassword", "");
			startActivity(new Intent(this, LoginActivity.class));
			BaseAnimation.translateBetweenActivity(this);
			finish();
			
			break;
			
		//修改密码
		case R.id.rl_modifypassword:
			
			startActivity(new Intent(this, CountersignPasswordActivity.class));
			BaseAnimation.translateBetweenActivity(this);
		
			break;

		// 返回 至个人中心
		case R.id.return_image:
			setResult(RESULT_OK, new Intent(PersonCenterActivity.this,
					ManagerFramentUtil.class));

			this.finish();
			BaseAnimation.translateFinishActivity(this);
			finish();

			break;

		// 修改用户昵称
		case R.id.person_name:
			updateUserName();
			break;

		// 去撤销修改用户昵称
		case R.id.return_user_name:

			// 设置去掉光标
			userNameText.setBackgroundDrawable(null);

			// Cancel returns to view state (tag 1) and restores the stored nickname, discarding
			// anything typed.
			updateUserNameImage
					.setImageResource(R.drawable.ditanbar_person_center_edit_tow);
			updateUserNameImage.setTag(1);
			userNameText.setEnabled(false);

			userNameText.setText(PreferencesUtils.getString(PanduolaApplication.appContext, "NICK_NAME"));
			userNameText.setTextColor(getResources().getColor(R.color.person_name_orange));
			userNameText.setBackgroundDrawable(null);

			break;

		// 修改用户昵称
		case R.id.updata_user_name:

			// Despite its name, updateUserImage toggles nickname editing or submits the nickname.
			updateUserImage();
			break;

		}
	}

	/**
	 * 显示dialog
	 * 
	 */
	public void clickImage(Dialog dialog) {

		dialog.show();

		Display display = this.getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dialog width is the screen width less 40 pixels, e.g. a 720-pixel display gives 680.
		lp.width = (int) (display.getWidth() - 40); 
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * 修改用户名
	 */
	public void updateUserName() {
		
		// Enables the field, gives it focus and asks the input method to show the keyboard for it.
		userNameText.setFocusable(true);
		userNameText.requestFocus();
		userNameText.setEnabled(true);

		InputMethodManager inputManager = (InputMethodManager) userNameText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(userNameText, 0);
	}

	

	/**
	 * 进入昵称编辑状态，或提交修改后的用户名
	 */
	public void updateUserImage() {

		// In view state switch to editing and set tag 0, with the cursor placed after the last
		// character; in editing state submit instead.
		if (updateUserNameImage.getTag().equals(1)) {
			// 设置光标
			userNameText.setBackgroundDrawable(background);
			
			userNameText.setTextColor(Color.WHITE);

			updateUserNameImage.setImageResource(R.drawable.ditanbar_person_center_submit_tow);
			userNameText.setInputType(InputType.TYPE_CLASS_TEXT);
			return_user_name.setBackgroundResource(R.drawable.return_person_center_edit);

			userNameText.setFocusable(true);
			userNameText.setEnabled(true);

			updateUserNameImage.setTag(0);
			userNameText.setSelection(userNameText.getText().length());

		}else {
			
			updateNickNameSubmit();
		}

	}

	/**
	 * 提交修改后的用户名 调用fragment接口
	 */
	public void updateNickNameSubmit() {
		// 判断网络连接
		if (!NetUtils.checkNetWork(this)) {
			Toast.makeText(PersonCenterActivity.this, "您未连接网络，请检查网络连接！",
					Toast.LENGTH_LONG).show();
		} else {
			// Length is counted in characters: 1 to 5 is submitted, e.g. a 2-character name; 0 and
			// 6 or more are refused with a toast. The check is skipped entirely when there is no
			// network.
			int length = 5;
			int getLength = userNameText.getText().length();
			
			if (getLength <= length) {
				if (getLength > 0) {
					fragment.updateUserName(userNameText.getText().toString(),
							handler);
				} else {
					Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_LONG).show();
					
				}
			} else {
				Toast.makeText(this, "昵称不能超过五个字请重新输入！", Toast.LENGTH_LONG)
				.show();
			}
		}

	}

	// Created as a field, so it uses the looper of the thread building the activity; what 1
	// follows a head image upload, what 3 a nickname change, other values are ignored.
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 加载头像成功
			case 1:

				loadImageSuccess();
				break;

			// 修改昵称成功
			case 3:

				loadNickSuccess();
				break;

			default:

				break;
			}
		}
	};

	@Override
	protected void onResume() {

		super.onResume();
		// 屏幕统计初始化
		StatisticsDatd.statisticsPage(PageName);  
		StatisticsDatd.StatisticsDuration(this);  
	}

	@Override
	protected void onPause() {

		super.onPause();
		// 屏幕统计
		StatisticsDatd.savePage(PageName);  
		StatisticsDatd.saveDuration(this);  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; album and camera results lead to cropping, and only a
		// crop result starts an upload.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				readLocalImage(data);
			}// 裁剪照片
			else if (requestCode == REQ_CODE_PHOTO_CROP) {
				readCropImage(data);
			}// 拍照照片
			else if (requestCode == TAKE_PHOTO) {
				readPhoto(data);
			}

		}
	}

	public void loadNickSuccess() {

		// Persists the text field's nickname, then returns the field and icon to view state (tag
		// 1).
		PreferencesUtils.putString(
				PanduolaApplication.appContext,
				"NICK_NAME",
				userNameText.getText().toString());
		
		//禁用
		userNameText.setEnabled(false);
		userNameText.setTextColor(getResources().getColor(R.color.person_name_orange));
		
		userNameText.setBackgroundDrawable(null);
		return_user_name.setBackgroundDrawable(null);
		
		updateUserNameImage.setImageResource(R.drawable.ditanbar_person_center_edit_tow);
		updateUserNameImage.setTag(1);
		
	}

	public void loadImageSuccess() {

		updateUserImage.setImageBitmap(output);
		// The name is taken after getData, because getData resets imageName from preferences; a
		// path "/a/b/head.jpg" gives point 4 and name "head.jpg".
		int point = uri.getPath().lastIndexOf("/");
		
		getData();
		
		imageName = uri.getPath().substring(point + 1);

		LoggerUtils.i("uri = " + uri + "   imageName = " + imageName);

		// Saving the file and then its name under "userheadimage" lets setUserImage find it on the
		// next load.
		imageUtil.saveHead(userName, imageName, output);
		
		PreferencesUtils.putString(PanduolaApplication.appContext, "userheadimage", imageName);
	}

	/**
	 * 读取裁剪图片
	 */
	public void readCropImage(Intent data) {

		if (data != null) {

			// CropActivity returns its result URI under this extra.
			uri = data.getParcelableExtra("crop_image_uri");

			photo = getBitmap(uri);

			output = RoundCornerImageView.toRoundCorner(photo, 15);

			// 判断网络连接
			if (NetUtils.checkNetWork(this)) {
				// Upload only with a network; otherwise a toast is shown and the image is neither
				// displayed nor saved.
				fragment.saveImage(uri.getPath(), output, handler);
			} else
				PromptManager.showToast(PersonCenterActivity.this,
						"您未连接网络，请检查网络连接");
		}

	}

	/**
	 * 
	 * 输入流，文件不存在时返回null
	 * 
	 * @param mUri
	 * @return
	 * @throws IOException
	 */
	public InputStream getInputStream(Uri mUri) throws IOException {
		InputStream inputStream = null;
		try {
			// "file" URIs open the path directly, anything else goes through the content resolver;
			// a FileNotFoundException is swallowed and null is returned.
			if (mUri.getScheme().equals("file")) {
				inputStream = new FileInputStream(mUri.getPath());
			} else {
				inputStream = getContentResolver().openInputStream(mUri);
			}

		} catch (FileNotFoundException ex) {
		}
		return inputStream;
	}

	/**
	 * 
	 * 裁剪图片
	 * 
	 * @param uri
	 * @param duplicatePath
	 * @param reqCode
	 */
	public void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {

		Intent intent = new Intent(PersonCenterActivity.this, CropActivity.class);
		// The result comes back to onActivityResult with reqCode, REQ_CODE_PHOTO_CROP at both call
		// sites.
		intent.putExtra("image_uri", uri);
		startActivityForResult(intent, reqCode);
	}

	/**
	 * 
	 * 获取bitmap
	 * 
	 * @param uri
	 * @return
	 */
	public Bitmap getBitmap(Uri uri) {

		InputStream bitmapStream = null;
		Bitmap resizeBmp = null;

		try {

			bitmapStream = getInputStream(uri);

			// The result stays null when the stream cannot be decoded.
			resizeBmp = BitmapFactory.decodeStream(bitmapStream);

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			// The stream is closed in finally whether decoding succeeded or not, and a close
			// failure is ignored.
			if (bitmapStream != null) {

				try {

					bitmapStream.close();

				} catch (IOException e) {

				}

			}

		}
		return resizeBmp;
	}

	/**
	 * 
	 * 读取相册图片
	 * 
	 * @param data
	 */
	public void readLocalImage(Intent data) {

		if (data != null) {
			Uri uri = data.getData();
			// Only a non-null album URI is sent on to cropping.
			if (uri != null) {
				// 剪裁图片
				startPhotoCrop(uri, null, REQ_CODE_PHOTO_CROP);
			}
		}
	}

	/**
	 * 
	 * 读取拍照图片
	 */
	public void readPhoto(Intent data) {

		// 检查内存卡是否装载并可以进行读写操作
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			if (data != null) {

				// 获取拍摄时间
				imageName = (DateFormat.format(
						"yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg");

				// The camera result's bitmap is read from the "data" extra and written to a
				// timestamp-named JPEG.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				FileOutputStream fos = null;

				// 保存图无片路径
				String filepath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Appmarket/";

				File file = new File(filepath);

				// Creates the Appmarket folder if needed before the file is opened.
				file.mkdirs();

				try {

					fos = new FileOutputStream(filepath + imageName);

					// 对文件进行压缩
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (FileNotFoundException e) {

					e.printStackTrace();

				} finally {

					// Flush and close in finally so the file is complete before it is handed to
					// cropping.
					if (fos != null) {

						try {

							fos.flush();

							fos.close();

						} catch (IOException e) {

							e.printStackTrace();
						}
					}
				}

				String ImagePath = "file://" + filepath + imageName;

				Uri uri = Uri.parse(ImagePath);

				// 裁剪图片
				startPhotoCrop(uri, filepath + imageName, REQ_CODE_PHOTO_CROP);

			}
		} else {
			// Without mounted storage the photo is dropped and only logged.
			Log.i("TestFile", "SD card is not avaiable/writeable right now.");
		}
	}
}
