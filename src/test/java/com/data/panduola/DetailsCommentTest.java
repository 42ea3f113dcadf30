/*
 * Covers the details page's comment tab: the rating summary and paged list, writing a comment
 * after logging in through the page's dialog, the install-first prompt, and the comment screen's
 * input checks. DetailsBase sends the sticky connectivity broadcast before each test and opens
 * AppDetailsActivity with an app id and package. comment() seeds other users' comments over HTTP
 * and installed() makes a package appear installed, both before the page opens.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.UserCommentActivity;

/** Read comments, write a comment with stars behind the login gate (the details page's login dialog). */
public class DetailsCommentTest extends DetailsBase {

	@Test
	public void commentsTabShowsRatingSummaryAndPagesToTheEnd() throws Exception {
		// Eleven new comments join the app's existing ones, making the 13 the summary counts.
		for (int i = 1; i <= 11; i++) {
			comment("a06", "第" + i + "条", 3);
		}
		AppDetailsActivity details = details("a06", "org.demo.chat");
		tap(details, "评论");
		waitText(details, "13人");
		final ListView list = (ListView) details.findViewById(R.id.list_view);
		assertTrue(texts(list).containsAll(Arrays.asList("3.2", "13人", "5星", "4星", "3星", "11")));
		assertEquals(10, rows(list).size());
		assertTrue(rows(list).get(0).toString(), rows(list).get(0).containsAll(Arrays.asList("游客", "机型：X1")));

		// The footer is drawn with getView on the last position and clicked, which asks for the
		// next page; 3 more rows arrive.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == 13;
			}
		});
		assertTrue(rows(list).get(12).toString(), rows(list).get(12).containsAll(Arrays.asList("阿杰", "聊天很流畅", "2014-05-08")));

		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		idle();
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getFooterViewsCount());
		// Only that one load-more reached the paged comment request; the last tap only toasts and
		// removes the footer.
		assertEquals(1, server.received("productDetailGetProductCommentPage").size());
	}

	@Test
	public void installedAppWritesCommentAfterLoginDialogAndSeesItInList() throws Exception {
		// The page offers writing a comment only for an installed app, whose button reads the run
		// state.
		installed("org.demo.weather");
		ActivityController<AppDetailsActivity> controller = controller("a01", "org.demo.weather");
		AppDetailsActivity details = controller.get();
		waitText(details, "运行");
		tap(details, "评论");
		waitText(details, "写评论");
		tap(details, "写评论");

		// No user is logged in, so tapping write opens the login dialog.
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.edtTxt_account)).setText("demo");
		((EditText) login.findViewById(R.id.edtTxt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		final AppDetailsActivity page = details;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place so follow() can still take
				// it.
				return shadowOf(page).peekNextStartedActivity() != null;
			}
		});
		assertEquals("a01", shadowOf(details).peekNextStartedActivity().getStringExtra("id"));
		assertFalse(login.isShowing());
		assertFalse(details.isFinishing());
		// Pausing puts the details page in the background, as starting the comment screen would.
		controller.pause();
		final UserCommentActivity write = follow(details);
		((EditText) write.findViewById(R.id.edtTxt_comment)).setText("好用，推荐");
		((RatingBar) write.findViewById(R.id.ratBar_score)).setRating(4);
		write.findViewById(R.id.btn_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return write.isFinishing();
			}
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.received("submitIssueEvaluate").get(0);
		assertEquals("a01", sent.get("comment.baseId"));
		assertEquals("u1", sent.get("comment.suid"));
		assertEquals("4.0", sent.get("comment.comStar"));

		// Resuming reloads the comments: the count reaches 4 and the new comment, under the
		// nickname the login stored, comes first.
		controller.resume();
		waitText(details, "4人");
		ListView list = (ListView) details.findViewById(R.id.list_view);
		assertTrue(rows(list).get(0).toString(), rows(list).get(0).containsAll(Arrays.asList("演示用户", "好用，推荐")));
	}

	@Test
	public void uninstalledAppWithoutCommentsAsksToInstallFirst() throws Exception {
		AppDetailsActivity details = details("a02", "org.demo.ledger");
		tap(details, "评论");
		waitText(details, "下载安装后才能评论哟~");
		assertTrue(find(details, "写评论") == null);
	}

	@Test
	public void emptyCommentIsRefusedAndNoStarsGoOutAsZero() throws Exception {
		loggedIn();
		// loggedIn() writes the stored login state directly, so the comment screen opens with no
		// dialog.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCommentActivity.class).putExtra("id", "a01");
		final UserCommentActivity write = Robolectric.buildActivity(UserCommentActivity.class, intent).setup().get();
		((EditText) write.findViewById(R.id.edtTxt_comment)).setText("   ");
		write.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		((EditText) write.findViewById(R.id.edtTxt_comment)).setText("一般");
		((RatingBar) write.findViewById(R.id.ratBar_score)).setRating(0);
		write.findViewById(R.id.btn_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return write.isFinishing();
			}
		});
		assertEquals(1, server.received("submitIssueEvaluate").size());
		// A zero rating is still sent, as 0.0.
		assertEquals("0.0", server.received("submitIssueEvaluate").get(0).get("comment.comStar"));
	}

	/** The texts of each comment row as the list draws it. */
	static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			// getView with no recycled view draws every row, including ones off screen.
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The package installs: the package manager knows it and the system announces it. */
	static void installed(String pkg) throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
		// An empty file gives the package's source paths a file that exists on disk.
		apk.createNewFile();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
	}

	/** Another user's comment, sent to the store as the client sends it. */
	private void comment(String appId, String text, int stars) throws Exception {
		// Sends an HTTP GET to the store's submit action with the query keys the client uses, a
		// fixed model X1 and the stars as a decimal, then closes the response unread.
		InputStream in = new URL("http://android.app-store.example/client/submitIssueEvaluate.action?comment.baseId=" + appId
				+ "&comment.userContent=" + URLEncoder.encode(text, "UTF-8") + "&comment.comStar=" + stars + ".0&comment.mobileType=X1").openStream();
		in.close();
	}
}
