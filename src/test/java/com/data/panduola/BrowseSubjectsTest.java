/*
 * Covers the boutique subject screens. From home the subjects list opens; its top header leads to
 * the newest subject and each row's head to an older one. A subject can also open straight from a
 * push intent. Each step waits for server-filled text, then checks the specialTopicId requests in
 * the order the server received them.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.data.panduola.activity.BoutiqueSubjectDetailsActivity;

/** The subjects list with today's subject on top, and a subject's apps. */
public class BrowseSubjectsTest extends BrowseBase {

	@Test
	public void todaysSubjectAndOlderOnesOpenTheirApps() throws Exception {
		MainActivity main = home();
		row(find(main, "精品专题")).performClick();
		Activity subjects = follow(main);
		waitText(subjects, "出行必备");
		ListView list = (ListView) subjects.findViewById(R.id.list_view);
		// The subjects list shows five rows.
		assertEquals(5, BrowseHomeTest.rows(list));
		// The top header, outside the list rows, opens subject s1.
		subjects.findViewById(R.id.rrly_top_head).performClick();
		Activity today = follow(subjects);
		assertEquals(BoutiqueSubjectDetailsActivity.class, today.getClass());
		waitText(today, "地图导航");
		assertEquals("s1", server.received("oneMenuProductGetTopicsDetails").get(0).get("specialTopicId"));
		assertEquals(4, BrowseHomeTest.rows((ListView) today.findViewById(R.id.list_view)));
		assertEquals(today.getString(R.string.subject_details), BrowseCategoriesTest.title(today));

		// Only the rlly_head area inside the row opens a subject, so the click goes there rather
		// than to the row itself.
		row(find(subjects, "影音娱乐周")).findViewById(R.id.rlly_head).performClick();
		Activity older = follow(subjects);
		waitText(older, "乐听音乐");
		// Index 1 is the second detail request, the older subject s2.
		assertEquals("s2", server.received("oneMenuProductGetTopicsDetails").get(1).get("specialTopicId"));
		closeLeavesNoNetworkReceiver(older, today, subjects, main);
	}

	@Test
	public void aPushedSubjectOpensWithoutASign() throws Exception {
		// Built directly from an intent with id and pushId extras, as a push would open it.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), BoutiqueSubjectDetailsActivity.class);
		push.putExtra("id", "s3");
		push.putExtra("pushId", "p9");
		Activity subject = Robolectric.buildActivity(BoutiqueSubjectDetailsActivity.class, push).setup().get();
		waitText(subject, "欢乐斗地主");
		// The push report is sent in the background after loading, so it is polled; pushId arrives
		// as cpId.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.received("msgPushReport").isEmpty();
			}
		});
		assertEquals("p9", server.received("msgPushReport").get(0).get("cpId"));
	}
}
