/*
 * Uploads a user's head image and changes the user's nickname through HTTP POST requests,
 * reporting each outcome with a toast and, on some paths, a message to the caller's Handler.
 * saveImage first has saveHead write the bitmap to a local PNG and store it in the shared file
 * field, then sends that file with the uid read from preferences. Its callbacks show a progress
 * dialog with a rotating image while loading, and pass the response to parseJson, which turns it
 * into UPLOAD_SUCCESS or UPLOAD_FAIL. updateUserName posts the id and nickname, and on success
 * stores the nickname in preferences and refreshes through ManagerFramentUtil.
 */
package com.data.panduola.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.PersonCenterActivity;
import com.data.panduola.ui.utils.AnimationRotate;
import com.data.panduola.ui.utils.ManagerFramentUtil;
import com.data.panduola.ui.view.LoadHeadImageDialog;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ShowToast")
public class PersonCenterFragment {
	/**
	 * Codes sent to the caller's Handler: parseJson sends 1 and 2, and updateUserName sends 3.
	 */
	public static final int UPLOAD_SUCCESS = 1;
	public static final int UPLOAD_FAIL = 2;
	public static final int UPDATE_NICK_NAME_SUCCESS = 3;
	/**
	 * May be null; onLoading creates it from activity the first time it is needed.
	 */
	public LoadHeadImageDialog loadHeadImageDialog;
	private ImageView pbloading;
	public PersonCenterActivity activity;
	public PersonCenterFragment(LoadHeadImageDialog loadHeadImageDialog,
			PersonCenterActivity activity) {
		super();
		this.loadHeadImageDialog = loadHeadImageDialog;
		this.activity = activity;
	}

	/**
	 * Leaves loadHeadImageDialog and activity null, so an upload that reaches onLoading needs the
	 * two-argument constructor.
	 */
	public PersonCenterFragment() {
	}

	/**
	 * 解析返回的json数据
	 * 
	 * @param string
	 * @param handler
	 */
	public void parseJson(String string, Handler handler) {
		// Any response whose message is not exactly "false", including one with no message, counts
		// as success: {"message":"true"} sends UPLOAD_SUCCESS and {"message":"false"} sends
		// UPLOAD_FAIL.
		try {
			JSONObject json = JSON.parseObject(string);
			Log.d("---->", json.toString());
			if (json != null) {
				String message = json.getString("message");
				System.out.println("------------->" + message);
				String data = json.getString("data");
				// Checked before message, so a user-not-found data value wins even when message is
				// "false", and the Handler gets no message.
				if (data != null && "该用户不存在!".equals(data)) {
					PromptManager.showToast(PanduolaApplication.appContext,
							"用户不存在！");
				} else if ("false".equals(message)) {
					PromptManager.showToast(PanduolaApplication.appContext,
							"上传失败，请稍候再试！");
					handler.sendEmptyMessage(UPLOAD_FAIL);
				} else {
					PromptManager
							.showToast(PanduolaApplication.appContext,
									"上传成功！");
					// Returned data is refreshed before the Handler hears of the success.
					ManagerFramentUtil.managerFramentUtil.updateReturnData();
					handler.sendEmptyMessage(UPLOAD_SUCCESS);
				}
			} else {
				PromptManager.showToast(PanduolaApplication.appContext,
						"上传失败，请稍候再试！");
			}

		} catch (Exception e) {

			// Malformed JSON ends here with only a toast, so the Handler is never signalled.
			PromptManager.showToast(PanduolaApplication.appContext,
					"上传失败，请稍候再试！");

		}

	}

	/**
	 * Written by saveHead and read by saveImage; it keeps the last file written, or null before
	 * the first write.
	 */
	private File file;

	public void saveImage(final String head_path_uri, Bitmap bitmap,
			final Handler handler) {
		StringBuffer app_product = new StringBuffer(
				"http://backstage.shopapp.example/system/user/upload.action");
		// The "loginstate" preference supplies the user id sent as uid.
		String userid = PreferencesUtils.getString(
				PanduolaApplication.appContext, "loginstate");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("uid", userid));
		// Must run before addBodyParameter so that file refers to this image; if saveHead returns
		// early, file keeps its previous value.
		saveHead(head_path_uri, bitmap);
		RequestParams params = new RequestParams();
		// The uid travels in the query string, while the image goes as the "logo" body part.
		params.addQueryStringParameter(pairs);
		params.addBodyParameter("logo", file);
		HttpUtils utils = new HttpUtils();

		utils.send(HttpRequest.HttpMethod.POST, app_product.toString(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LoggerUtils.i("onStart()-image--PersonCenterActivity");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LoggerUtils.i(">>onLoading()---PersonCenterActivity");
						// onLoading can fire many times per upload; the isShowing check shows the
						// dialog and starts the rotation only once.
						if (loadHeadImageDialog == null)
							loadHeadImageDialog = new LoadHeadImageDialog(
									activity, R.style.dialoglynn);
						if (!loadHeadImageDialog.isShowing()) {
							activity.clickImage(loadHeadImageDialog);
							pbloading = (ImageView) loadHeadImageDialog
									.findViewById(R.id.progressBar1);
							AnimationRotate.rotatebolowImage(pbloading);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils
								.i("------->>onSuccess()" + responseInfo.result);
						// The response is handled before the dialog closes, so the toast and
						// Handler message come first.
						parseJson(responseInfo.result, handler);
						if (loadHeadImageDialog != null)
							loadHeadImageDialog.dismiss();
						if (pbloading != null)
							pbloading.clearAnimation();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showToast(
								PanduolaApplication.appContext, "请求失败，请稍候再试！");
						// Creates a dialog when none exists so that dismiss has a target.
						if (loadHeadImageDialog == null)
							loadHeadImageDialog = new LoadHeadImageDialog(
									activity, R.style.dialoglynn);
						loadHeadImageDialog.dismiss();
						if (pbloading != null)
							pbloading.clearAnimation();
						LoggerUtils
								.i("-->>onFailure()---PersonCenterActivity");
					}
				});
	}

	/**
	 * 保存图片
	 */
	public void saveHead(String filename, Bitmap bm) {
		// A null bitmap or a null or empty path skips writing and leaves file unchanged.
		if (bm == null || filename == null || filename.isEmpty())
			return;
		FileOutputStream out = null;
		try {
			file = new File(filename);
			file.createNewFile();
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			PromptManager.showToast(PanduolaApplication.appContext,
					"缓存图片失败！");
			e.printStackTrace();
		} finally {
			// Flush and close run on success and failure alike, releasing the stream whenever it
			// was opened.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更改昵称
	 * 
	 * @param nickname
	 * @param handler
	 */
	public void updateUserName(final String nickname,final Handler handler) {
		StringBuffer app_product = new StringBuffer(
				"http://android.shopapp.example/client/updateUsername.action");
		String userid = PreferencesUtils.getString(
				PanduolaApplication.appContext, "loginstate");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The id and nickname are sent as query parameters named user.id and user.nickName.
		pairs.add(new BasicNameValuePair("user.id", userid));
		pairs.add(new BasicNameValuePair("user.nickName", nickname));
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(pairs);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, app_product.toString(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LoggerUtils

						.i("--->>onStart()--PersonCenterActivity");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LoggerUtils

						.i("--->>onLoading()--PersonCenterActivity");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils

						.i("----->>" + responseInfo.result);
						JSONObject json;
						// A parse error is treated like a null result and falls through to the
						// request-failed toast.
						try {
							json = JSON.parseObject(responseInfo.result);
						} catch (Exception e) {
							json = null;
						}
						if (json != null) {
							String message = json.getString("message");
							// Only an exact "false" message counts as failure; a missing message
							// is treated as success.
							if ("false".equals(message)) {
								PromptManager.showToast(
										PanduolaApplication.appContext,
										"修改昵称失败！");
							} else {
								handler.sendEmptyMessage(UPDATE_NICK_NAME_SUCCESS);
								PromptManager.showToast(
										PanduolaApplication.appContext,
										"修改昵称成功！");
								// The new nickname is saved under "NICK_NAME" only after the
								// server accepts it.
								PreferencesUtils.putString(
										PanduolaApplication.appContext, "NICK_NAME", nickname);
								ManagerFramentUtil.managerFramentUtil.updateReturnData();
							}
						} else {
							PromptManager.showToast(
									PanduolaApplication.appContext,
									"请求失败，请稍候再试！");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures only show a toast; the Handler gets no message.
						PromptManager.showToast(
								PanduolaApplication.appContext, "请求失败，请稍候再试！");
						LoggerUtils

						.i("--->>onFailure()--PersonCenterActivity");

					}
				});
	}

}
