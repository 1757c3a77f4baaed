/*
 * Robolectric tests of the Settings screen against the local app server. They check the default
 * frame rate, the Rate Us entry and its store link, and that a chosen rate reaches LWPainting.fps.
 * They also check the logged cached overlay ad, and that the six app entries in targetCategory
 * match the served list and open their store pages. Further tests confirm those entries appear
 * only once the main looper runs, and that the category stays empty when the server cannot be
 * reached.
 */
package com.sysatec.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.sysatec.livewallpaper.frostwolf.LWPainting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public AppServer appServer = new AppServer();

	private static Settings open() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	// a tap on the preference's row
	private static Intent click(Settings settings, Preference preference) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void opensWithItsPreferencesAndRateUs() {
		Settings settings = open();
		assertEquals("55", ((ListPreference) settings.findPreference("preference_fps")).getValue());
		assertNotNull(settings.findPreference("targetCategory"));
		Preference rateUs = ((PreferenceCategory) settings.findPreference("rateCategory")).getPreference(0);
		assertEquals("Rate Us", rateUs.getTitle());
		assertNotNull(rateUs.getIcon());

		Intent intent = click(settings, rateUs);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.sysatec.livewallpaper.frostwolf", intent.getDataString());
	}

	@Test
	public void choosingAFrameRateSetsThePaintingsRate() {
		((ListPreference) open().findPreference("preference_fps")).setValue("25");
		// This holds only if the screen reacts to the value change by setting the static rate,
		// which is parsed from "25".
		assertEquals(25, LWPainting.fps);
	}

	@Test
	public void showsTheCachedOverlayAd() {
		open();
		assertTrue(ShadowLog.getLogsForTag("AdStub").stream().anyMatch(log -> log.msg.equals("show cached overlay ad")));
	}

	@Test
	public void showsSixAppsFromTheServer() throws Exception {
		Settings settings = open();
		PreferenceCategory target = (PreferenceCategory) settings.findPreference("targetCategory");
		JSONArray apps = AppServer.apps();
		// Entries here follow the served order, so entry i is compared with app i.
		assertEquals(6, target.getPreferenceCount());
		for (int i = 0; i < 6; i++) {
			JSONObject app = apps.getJSONObject(i).getJSONObject("app");
			assertEquals(app.getString("title"), target.getPreference(i).getTitle());
			assertEquals(app.getString("desc"), target.getPreference(i).getSummary());
			assertNotNull(((BitmapDrawable) target.getPreference(i).getIcon()).getBitmap());
		}

		Intent intent = click(settings, target.getPreference(2));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + apps.getJSONObject(2).getJSONObject("app").getString("package"), intent.getDataString());
	}

	@Test
	public void addsTheAppsOnTheUiThread() throws Exception {
		List<Runnable> tasks = new ArrayList<>();
		// Queueing the task instead of running it lets the test run the background work on its own
		// thread. Direct execution is then restored for anything started later.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		PreferenceCategory target = (PreferenceCategory) open().findPreference("targetCategory");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Thread worker = new Thread(tasks.get(0));
		worker.start();
		worker.join();
		// The worker has finished, yet the category is still empty. Its result waits on the main
		// looper, and only idling that looper adds the six entries.
		assertEquals(0, target.getPreferenceCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, target.getPreferenceCount());
	}

	@Test
	public void opensWithNoAppsWhenTheServerIsUnreachable() {
		// Set after the rule's before(), this overrides the served address for this test only.
		System.setProperty("apps.server", "http://127.0.0.1:1");
		assertEquals(0, ((PreferenceCategory) open().findPreference("targetCategory")).getPreferenceCount());
	}
}
