/*
 * Robolectric tests for the personal centre, run end to end. They log in and open the centre from
 * the main screen's side menu, edit the nickname and check its length limits, log out, and replace
 * the head image from the gallery or the camera through the crop screen. They use AccountTestBase
 * for the test server and its helpers, and AccountLoginTest.logIn to sign in as demo. Server round
 * trips are awaited with waitFor, which polls a condition.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.CropActivity;
import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.PersonCenterActivity;
import com.data.panduola.ui.view.mslidingmenu.SimpleSlidingMenu;
import com.data.panduola.utils.PreferencesUtils;

/** Personal centre (profile, nickname, log out) and head image (gallery or camera, crop, upload). */
public class AccountCentreTest extends AccountTestBase {

	@Test
	public void centreFromMenuEditsNicknameAndLogsOut() throws Exception {
		final MainActivity main = loggedInMain();
		main.findViewById(R.id.manager_name).performClick();
		PersonCenterActivity centre = follow(main);
		assertEquals("演示用户", text(centre, R.id.person_name));
		// The first click on the edit button unlocks the nickname field; the second click, after
		// typing, submits the change.
		centre.findViewById(R.id.updata_user_name).performClick();
		assertTrue(centre.findViewById(R.id.person_name).isEnabled());
		type(centre, R.id.person_name, "小明");
		centre.findViewById(R.id.updata_user_name).performClick();
		// The main screen's menu header updates asynchronously once the server accepts the change,
		// so the test polls for it instead of asserting at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "小明".equals(text(main, R.id.person_name_manager));
			}
		});
		assertEquals("小明", server.user("demo").getString("nickName"));
		assertEquals("修改昵称成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(centre.findViewById(R.id.person_name).isEnabled());

		// Logging out sets the stored login state to an empty string rather than removing it,
		// closes the centre and opens the login screen.
		centre.findViewById(R.id.time_tunnel).performClick();
		assertEquals("", PreferencesUtils.getString(centre, "loginstate"));
		assertTrue(centre.isFinishing());
		assertTrue(follow(centre) instanceof LoginActivity);
		openMenu(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "未登录".equals(text(main, R.id.person_name_manager));
			}
		});
	}

	@Test
	public void nicknameMustBeOneToFiveCharacters() throws Exception {
		PersonCenterActivity centre = AccountLoginTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				"demo", "123456");
		centre.findViewById(R.id.updata_user_name).performClick();
		// An empty name and a six-character name are each rejected with their own toast, so five
		// characters is the upper limit.
		type(centre, R.id.person_name, "");
		centre.findViewById(R.id.updata_user_name).performClick();
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		type(centre, R.id.person_name, "一二三四五六");
		centre.findViewById(R.id.updata_user_name).performClick();
		assertEquals("昵称不能超过五个字请重新输入！", ShadowToast.getTextOfLatestToast());
		centre.findViewById(R.id.return_user_name).performClick();
		assertEquals("演示用户", text(centre, R.id.person_name));
		assertFalse(centre.findViewById(R.id.person_name).isEnabled());
		// Neither the rejected inputs nor the cancel may reach the server, so the updateUsername
		// request list stays empty.
		assertTrue(server.received("updateUsername").isEmpty());
	}

	@Test
	public void galleryPictureIsCroppedUploadedAndShownInCentreAndMenu() throws Exception {
		final MainActivity main = loggedInMain();
		main.findViewById(R.id.manager_name).performClick();
		final PersonCenterActivity centre = follow(main);
		// A 300x200 PNG is written where the gallery answer will point, so the crop screen has a
		// real image to load.
		File picture = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/pic.png"));
		assertEquals("96x96", shownSize(centre, R.id.person_image));
		centre.findViewById(R.id.person_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_picture).performClick();
		// Choosing the gallery must start an ACTION_PICK on external images for a result. The test
		// answers it with the file's URI, as if the user had picked that file.
		IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		crop(centre);
		// The crop is handled asynchronously; the cropped file's name appearing in preferences
		// marks that this work has finished.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "pic_crop_image.png".equals(PreferencesUtils.getString(centre, "userheadimage"));
			}
		});
		assertEquals("u1", server.received("upload").get(0).get("uid"));
		assertEquals("head/u1.png", server.user("demo").getString("imageUrl"));
		File head = new File(Environment.getExternalStorageDirectory(), "appName/demo/pic_crop_image.png");
		BitmapFactory.Options saved = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the width and height, without allocating the bitmap.
		saved.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(head.getPath(), saved);
		final String size = saved.outWidth + "x" + saved.outHeight;
		assertEquals(size, shownSize(centre, R.id.person_image));
		openMenu(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return size.equals(shownSize(main, R.id.manager_person_image));
			}
		});
	}

	@Test
	public void cameraPhotoIsSavedAndCropped() throws Exception {
		PersonCenterActivity centre = AccountLoginTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				"demo", "123456");
		centre.findViewById(R.id.person_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		IntentForResult take = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// The camera returns only a 120x90 thumbnail in the data extra, and the centre must save
		// it to a file before cropping.
		Bitmap thumbnail = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(Color.RED);
		shadowOf(centre).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		// peek does not consume the crop request, so crop below can still take it with
		// getNextStartedActivityForResult.
		IntentForResult crop = shadowOf(centre).peekNextStartedActivityForResult();
		Uri photo = crop.intent.getParcelableExtra("image_uri");
		// The saved photo must lie under Appmarket on external storage and must not be empty; on
		// failure the path serves as the assertion message.
		assertTrue(photo.getPath(), photo.getPath().startsWith(Environment.getExternalStorageDirectory() + "/Appmarket/"));
		assertTrue(new File(photo.getPath()).length() > 0);
		crop(centre);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.received("upload").isEmpty();
			}
		});
	}

	/** Follows the centre to the crop screen, saves the crop and hands the result back. */
	private static void crop(PersonCenterActivity centre) throws Exception {
		IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(PersonCenterActivity.REQ_CODE_PHOTO_CROP, request.requestCode);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
		crop.findViewById(R.id.save).performClick();
		// idle lets the queued work from the save click run before the crop screen is expected to
		// be finishing.
		idle();
		assertTrue(crop.isFinishing());
		// The crop screen's result code and intent are handed back to the centre in the same way
		// onActivityResult would receive them.
		shadowOf(centre).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private MainActivity loggedInMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.manager_name).performClick();
		AccountLoginTest.logIn((LoginActivity) follow(main), "demo", "123456");
		return main;
	}

	private static void openMenu(MainActivity main) {
		((SimpleSlidingMenu) main.findViewById(R.id.container)).toggle();
	}

	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

}
