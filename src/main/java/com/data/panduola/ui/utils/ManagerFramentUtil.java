/*
 * Builds and drives the user-centre menu. onCreateView inflates the manager layout, looks up its
 * rows, reads login details from preferences and shows either a logged-out placeholder or the
 * saved nickname, account and avatar. Row clicks go to the host object passed as CurContext.
 * onClick opens the matching activity, some of them for a result, and onActivityResult maps
 * request codes 1, 2 and 10 back to a reload of login data, profile data or the update badge. Two
 * broadcast receivers registered on the host activity refresh the avatar and the pending-update
 * count.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.AppUninstallActivity;
import com.data.panduola.activity.AppUpdateManagerActivity;
import com.data.panduola.activity.CollectActivity;
import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.PersonCenterActivity;
import com.data.panduola.activity.PkgManagerActivity;
import com.data.panduola.activity.SetActivity;
import com.data.panduola.engine.impl.ApkService;
import com.data.panduola.receiver.UpdateNumberChangedReceiver;
import com.data.panduola.ui.view.RoundCornerImageView;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;

public class ManagerFramentUtil {
	Activity CurAct;
	Object CurContext;
	private String userName;
	private ImageUtil imageUtil = new ImageUtil();
	private String imageName;
	private View layout;
	private View my_download;
	private View manager_name;
	private View app_manager;
	private View rlt_app_update;
	private TextView accountText;
	private ImageView personView;
	private Bitmap output;
	private TextView userNameText;
	private String userNickname;
	private String tel;
	private String isLogin;
	private View managerLayout;
	/**
	 * Points at the instance whose onCreateView ran last.
	 */
	public static ManagerFramentUtil managerFramentUtil;
	/**
	 * onClick sets this to true after every click, whatever the view, and nothing in this class
	 * resets it.
	 */
	public boolean keepOpen = false;
	private ApkService apkService;
	private TextView tv_update_num_pop;
	private View rlt_MyLove;
	/**
	 * When an "updateImage" broadcast arrives, this reloads the login preferences and redraws the
	 * name, account and avatar. It is registered on the host activity in
	 * registerBoradcastReceiver.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if ("updateImage".equals(action)) {  
            	updateLoginData();
            }
            
        }  };

	private UpdateNumberChangedReceiver updateNumberChangedReceiver;
	int m_isMenuFrament = 0;

	public ManagerFramentUtil(int _isMenuFrament) {
		m_isMenuFrament = _isMenuFrament;
	}

	/**
	 * The order of these steps matters. The layout must be inflated and initViews run before
	 * setListener and the receivers use the views. getData must fill the nickname and account
	 * before showIsLoginView shows them. startApksUpdateService must create apkService before
	 * showUpdatePop calls it. _CurThis must implement View.OnClickListener.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, Activity act, Object _CurThis) {
		managerFramentUtil = this;
		CurAct= act;
		CurContext = _CurThis;
		startApksUpdateService();
		managerLayout = inflater.inflate(R.layout.manager_layout, container,
				false);
		initViews();// 控件初始化
		getData();// 读取登陆信息
		showIsLoginView();// 展示是否登陆的界面
		setListener();// 设定监听
		registerBoradcastReceiver();
		showUpdatePop();
		return managerLayout;
	}

	/**
	 * Both receivers are registered on CurAct. The update-count receiver is handed
	 * tv_update_num_pop, so initViews must already have run.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("updateImage");  
        CurAct.registerReceiver(receiver, intentFilter);  
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.qxhl.ditanbar.update.number.change");
        updateNumberChangedReceiver = new UpdateNumberChangedReceiver(tv_update_num_pop);
        CurAct.registerReceiver(updateNumberChangedReceiver, updateFilter);
	}

	/**
	 * Only creates the ApkService instance, which must exist before showUpdatePop runs.
	 */
	private void startApksUpdateService() {
		LoggerUtils.i("ApksUpdateService");
		apkService = new ApkService();

	}
	/**
	 * Rereads preferences on every resume, so the header reflects the current stored login state.
	 */
	public void onResume() {
		updateLoginData();
	}

	private void initViews() {
		app_manager = managerLayout.findViewById(R.id.app_manager);
		my_download = managerLayout.findViewById(R.id.rlly_my_downlad);
		rlt_app_update = managerLayout.findViewById(R.id.rlt_app_update);
		tv_update_num_pop = (TextView) managerLayout.findViewById(R.id.tv_update_num_pop);
		accountText = (TextView) managerLayout.findViewById(R.id.manager_account);
		// The default avatar is decoded once here, and updateImage falls back to it whenever no
		// saved head image can be shown.
		output = BitmapFactory.decodeResource(CurAct.getResources(),
				R.drawable.head_portrait_icon);
		personView = (ImageView) managerLayout
				.findViewById(R.id.manager_person_image);
		userNameText = (TextView) managerLayout
				.findViewById(R.id.person_name_manager);
		manager_name = managerLayout.findViewById(R.id.manager_name);
		layout = managerLayout.findViewById(R.id.manager_setting);
		rlt_MyLove = managerLayout.findViewById(R.id.rlt_MyLove);

	}
	public void showUpdatePop() {
		apkService.showUpdatePop(tv_update_num_pop, CurAct);
	}
	
	/**
	 * Unregisters the update-count receiver only if onCreateView has created it.
	 */
	public void onDestroy(){
		 if(updateNumberChangedReceiver != null){
			 CurAct. unregisterReceiver(updateNumberChangedReceiver);
		 }
	};
	/**
	 * 根据是否登陆显示不同的界面
	 */
	private void showIsLoginView() {
		// A null or empty "loginstate" value means logged out, and any other string counts as
		// logged in.
		isLogin = PreferencesUtils.getString(PanduolaApplication.appContext,
				"loginstate");

		if (isLogin == null || isLogin.isEmpty()) {
			userNameText.setText("未登录");
			accountText.setText("");
			personView.setImageResource(R.drawable.head_portrait_icon);
		} else {
			userNameText.setText(userNickname);
			accountText.setText(tel);
			updateImage();
		}
	}

	private void setListener() {
		// This cast throws ClassCastException if the object passed to onCreateView is not a
		// View.OnClickListener. All six rows share that one listener.
		View.OnClickListener l=(View.OnClickListener)CurContext;
		app_manager.setOnClickListener(l);
		my_download.setOnClickListener(l);
		rlt_app_update.setOnClickListener(l);
		manager_name.setOnClickListener(l);
		layout.setOnClickListener(l);
		rlt_MyLove.setOnClickListener(l);

	}

	/**
	 * Only RESULT_OK results are handled, using the codes sent from onClick: 1 from LoginActivity,
	 * 2 from PersonCenterActivity and 10 from AppUpdateManagerActivity. Any other code, or a
	 * cancelled result, changes nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

				if (requestCode == 1) {
					updateLoginData();
				} else if (requestCode == 2) {
					updateReturnData();
				}else if(requestCode == 10){
					showUpdatePop();
				}
		}
	}

	public void updateLoginData() {
		getData();
		showIsLoginView();
	}

	/**
	 * Shows the default bitmap when no image name is stored or when imageUtil returns null for
	 * userName. Otherwise it shows the read image with its corners rounded at radius 15.
	 */
	public void updateImage() {
		if (imageName == null || imageName.isEmpty()) {
			personView.setImageBitmap(output);
		} else {
			Bitmap readHead = imageUtil.readHead(userName, imageName);
			if (readHead == null) {
				personView.setImageBitmap(output);
			} else {
				// This local variable shadows the field, so the default avatar kept in the field
				// is not replaced.
				Bitmap output = RoundCornerImageView.toRoundCorner(readHead, 15);
				personView.setImageBitmap(output);
			}

		}

	}

	/**
	 * Fills the cached login fields from preferences. tel reads the same "username" key as
	 * userName, so the account line shows that value.
	 */
	public void getData() {
		isLogin = PreferencesUtils.getString(PanduolaApplication.appContext,
				"loginstate");
		userName = PreferencesUtils.getString(PanduolaApplication.appContext,
				"username");
		imageName = PreferencesUtils.getString(PanduolaApplication.appContext,
				"userheadimage");
		userNickname = PreferencesUtils.getString(
				PanduolaApplication.appContext, "NICK_NAME");
		tel = PreferencesUtils.getString(
				PanduolaApplication.appContext, "username");
	}
	
	/**
	 * This refresh follows a return from the person centre and updates only the avatar and
	 * nickname, leaving the account text as it was.
	 */
	public void updateReturnData(){
		getData();
		updateImage();
		userNameText.setText(userNickname);
	}	
	/**
	 * Each branch opens an activity from the application context, and every opened activity except
	 * settings gets the slide animation. Rows that need a login check the isLogin value cached by
	 * the last getData.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rlt_app_update:
			CurAct.startActivityForResult(new Intent(PanduolaApplication.appContext,AppUpdateManagerActivity.class), 10);
			BaseAnimation.translateBetweenActivity(CurAct);
			keepOpen = true;

			break;

		// A logged-out user goes to the login screen, where result code 1 reloads login data. A
		// logged-in user goes to the person centre, where code 2 reloads the avatar and nickname.
		case R.id.manager_name:
			if (isLogin == null || isLogin.isEmpty()) {
				CurAct.startActivityForResult(new Intent(PanduolaApplication.appContext,
						LoginActivity.class), 1);
				BaseAnimation.translateBetweenActivity(CurAct);
			} else {
				CurAct.startActivityForResult(new Intent(PanduolaApplication.appContext,
						PersonCenterActivity.class), 2);
				BaseAnimation.translateBetweenActivity(CurAct);
			}
			keepOpen = true;

			break;
		case R.id.rlt_MyLove:
			if (isLogin == null || isLogin.isEmpty()) {
				CurAct.startActivityForResult(new Intent(PanduolaApplication.appContext,
						LoginActivity.class), 1);
				BaseAnimation.translateBetweenActivity(CurAct);
			} else {
				// This activity starts without a result, so returning from it triggers no refresh
				// here.
				CurAct.startActivity(new Intent(PanduolaApplication.appContext,CollectActivity.class));
				BaseAnimation.translateBetweenActivity(CurAct);
			}
			keepOpen = true;

			break;
		case R.id.rlly_my_downlad:
			// The download screen needs a ready SD card, and without one an error dialog asks for
			// the card instead.
			if (PhoneUtils.isSDCardReady()) {
				
				CurAct.startActivity(new Intent(PanduolaApplication.appContext,
						PkgManagerActivity.class));
				BaseAnimation.translateBetweenActivity(CurAct);
			} else {
				PromptManager.showErrorDialog(CurAct, "请插入sd卡！");
			}
			BaseAnimation.translateBetweenActivity(CurAct);
			keepOpen = true;
			break;
		case R.id.app_manager:
			// The same SD card check guards the installed-apps screen.
			if (PhoneUtils.isSDCardReady()) {
				CurAct.startActivity(new Intent(PanduolaApplication.appContext,
						AppUninstallActivity.class));
				BaseAnimation.translateBetweenActivity(CurAct);
			} else {
				PromptManager.showErrorDialog(CurAct, "请插入sd卡！");
			}
			keepOpen = true;
			break;
		case R.id.manager_setting:
			CurAct.startActivity(new Intent(PanduolaApplication.appContext,
					SetActivity.class));
			keepOpen = true;
			break;
		}
		// This runs for every click, including ids that match no case.
		keepOpen = true;
	}
}
