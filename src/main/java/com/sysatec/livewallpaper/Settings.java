/*
 * A preference screen that loads the settings XML and updates LWPainting.fps whenever any
 * preference changes. It adds a rate link and up to six promoted apps, and starts banner and
 * overlay ads as the base activity does. FetchAppsListTask reads the app list off the UI thread
 * and posts each row to the UI thread. Each row's icon then loads in its own AsyncTask through
 * setImageAsync. The change listener registered in onCreate is unregistered in onDestroy.
 */
package com.sysatec.livewallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.Config;
import com.djabe.zvtlq156231.AdConfig;
import com.djabe.zvtlq156231.AdListener;
import com.djabe.zvtlq156231.Main;
import com.sysatec.livewallpaper.frostwolf.LWPainting;
import com.sysatec.livewallpaper.frostwolf.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Settings extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	AdListener adListener;
	Main main = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		addPreferencesFromResource(R.xml.settings);
		// Paired with the unregister call in onDestroy.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// fetch apps list
		new FetchAppsListTask().execute();

		// The category comes from the settings XML by key, and the rate link is added to it below.
		PreferenceCategory rateCategory = (PreferenceCategory) findPreference("rateCategory");

		// add rate link
		final IconPreferenceScreen item = new IconPreferenceScreen(getApplicationContext(), null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The setIcon(int) call is made only on Honeycomb or later, so older devices show the
			// row without an icon.
			item.setIcon(R.drawable.rate);
		}
		item.setTitle("Rate Us");
		item.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A store details link for this app's own package.
				String uri = "market://details?id=" + getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				return true;
			}
		});

		rateCategory.addPreference(item);

		// Only onAdCached acts. It reads main, which is assigned further down in this method.
		adListener = new AdListener() {
			public void onError(ErrorType errorType, String message) {
			}

			public void onAdLoaded() {
			}

			public void onAdLoading() {
			}

			public void onAdExpanded() {
			}

			public void onAdCached(AdConfig.AdType adType) {
				try {
					main.showCachedAd(adType, null);
				} catch (Throwable t) {
				}
			}

			public void onAdClosed() {
			}

			public void onAdClicked() {
			}
		};

		// enable ads
		AdConfig.setAppId(Config.getAppId());
		AdConfig.setApiKey(Config.getApiKey());
		AdConfig.setCachingEnabled(true);
		AdConfig.setPlacementId(0);

		main = new Main(this, null);

		// banner ad
		main.start360BannerAd(adListener);
		// Interstitial ad
		main.startInterstitialAd(AdConfig.AdType.overlay, adListener);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, mirroring the registration in onCreate.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	// when any setting value changes
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is ignored and the value is re-read through the preference manager, so a change
		// to any key recomputes fps. An unset value gives 55, and a non-numeric string throws
		// NumberFormatException.
		LWPainting.fps = Integer.parseInt(getPreferenceManager().getSharedPreferences().getString("preference_fps", "55"));
	}

	private class FetchAppsListTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// async task: list of apps from server
			final PreferenceCategory targetCategory = (PreferenceCategory) findPreference("targetCategory");

			try {
				JSONArray apps = fetchAppsList();
				if (apps != null) {
					// The first six entries are used in order, not picked at random. With four
					// apps, getJSONObject(4) throws JSONException; the catch logs it, and the four
					// rows already posted stay.
					int numOfApps = 6;
					for (int i = 0; i < numOfApps; i++) {
						final IconPreferenceScreen item = new IconPreferenceScreen(getApplicationContext(), null);

						JSONObject app = apps.getJSONObject(i).getJSONObject("app");

						item.setTitle(app.getString("title"));
						item.setSummary(app.getString("desc"));
						String id = app.getString("id");
						String imgURL = Config.getServer() + "/images/" + id + ".png";
						// The row is added without an icon, and the icon arrives later from a
						// separate task.
						setImageAsync(item, imgURL);
						// Kept final so the click listener can capture it.
						final String packageName = app.getString("package");
						item.setOnPreferenceClickListener(new OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(Preference preference) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
								return true;
							}
						});

						// add the row on the UI thread, which owns the preference list
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Each row is queued separately, so rows appear as the loop
								// reaches them.
								targetCategory.addPreference(item);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Reads the whole response in 1024-character chunks and closes the reader in finally. Any
	 * exception propagates to fetchAppsList.
	 */
	private static String readUrl(String urlString) throws Exception {
		BufferedReader reader = null;
		try {
			URL url = new URL(urlString);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer buffer = new StringBuffer();
			int read;
			char[] chars = new char[1024];
			while ((read = reader.read(chars)) != -1)
				buffer.append(chars, 0, read);

			return buffer.toString();
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	private JSONArray fetchAppsList() throws Exception {
		String urlString = Config.getServer() + "/api/apps.php";
		JSONObject jsonObject = new JSONObject(readUrl(urlString));
		// Throws JSONException if the response has no "apps" array.
		return jsonObject.getJSONArray("apps");
	}

	public void setImageAsync(final IconPreferenceScreen item, final String imageUrl) {
		new AsyncTask<String, Integer, Drawable>() {
			@Override
			protected void onPreExecute() {
			};

			@Override
			protected Drawable doInBackground(String... param) {
				// The download runs off the UI thread, and onPostExecute receives its result on
				// the UI thread.
				return loadFromInternet(imageUrl);
			}

			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Drawable result) {
				// A null result leaves the row without an icon.
				if (result != null) {
					// set icon
					item.setIcon(result);

					// force refresh of the row showing this item
					ListView list = getListView();
					// Only rows currently on screen are checked. Child index i maps to adapter
					// position getFirstVisiblePosition() + i, so with position 4 at the top, child
					// 2 is position 6. A match is invalidated so the new icon is drawn.
					for (int i = 0; i < list.getChildCount(); i++) {
						if (list.getItemAtPosition(list.getFirstVisiblePosition() + i).equals(item)) {
							list.getChildAt(i).invalidate();
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * Returns null on a malformed URL or an IO failure. If the data does not decode, the bitmap is
	 * null but a BitmapDrawable is still returned.
	 */
	private Drawable loadFromInternet(String url) {
		try {
			InputStream input = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return new BitmapDrawable(getResources(), bitmap);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
