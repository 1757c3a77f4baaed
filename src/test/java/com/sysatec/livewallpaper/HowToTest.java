/*
 * Robolectric tests of the HowTo screen. With the server reachable, three app rows must match
 * served apps, each row must open its store page, and the cached overlay ad must be logged. With
 * an unreachable address, the list must stay empty.
 */
package com.sysatec.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysatec.livewallpaper.frostwolf.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HowToTest {
	@Rule
	public AppServer appServer = new AppServer();

	@Test
	public void showsThreeAppsFromTheServerAndTheAds() throws Exception {
		HowTo howTo = Robolectric.buildActivity(HowTo.class).setup().get();
		// Served apps are indexed by title, so rows are matched by title rather than by position.
		Map<String, JSONObject> byTitle = new HashMap<>();
		JSONArray apps = AppServer.apps();
		for (int i = 0; i < apps.length(); i++) {
			byTitle.put(apps.getJSONObject(i).getJSONObject("app").getString("title"), apps.getJSONObject(i).getJSONObject("app"));
		}

		LinearLayout list = howTo.findViewById(R.id.howto_apps);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			// Each row is expected to hold an icon, a title and a description, in that order. A
			// wrong view type fails the cast, and the icon must carry a decoded bitmap.
			assertNotNull(((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());
			// A title that is not among the served apps gives null, and the next line then fails
			// with NullPointerException.
			JSONObject app = byTitle.get(((TextView) row.getChildAt(1)).getText().toString());
			assertEquals(app.getString("desc"), ((TextView) row.getChildAt(2)).getText().toString());

			row.performClick();
			Intent intent = shadowOf(howTo).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=" + app.getString("package"), intent.getDataString());
		}
		assertTrue(ShadowLog.getLogsForTag("AdStub").stream().anyMatch(log -> log.msg.equals("show cached overlay ad")));
	}

	@Test
	public void opensWithNoAppsWhenTheServerIsUnreachable() {
		// This is set after the rule's before(), so it overrides the served address for this test
		// only, since after() clears it.
		System.setProperty("apps.server", "http://127.0.0.1:1");
		HowTo howTo = Robolectric.buildActivity(HowTo.class).setup().get();
		assertEquals(0, ((LinearLayout) howTo.findViewById(R.id.howto_apps)).getChildCount());
	}
}
