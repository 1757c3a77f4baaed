/*
 * Sets up an ad listener on create and, once a subclass calls initAds, configures the ad library
 * from Config, starts banner and overlay interstitial ads through a Main instance, and fills a
 * layout with up to three promoted apps. The app list is fetched as JSON on a background
 * AsyncTask, and each chosen app's icon is downloaded there too. showApp then builds that app's
 * row on the UI thread. readUrl and getBitmapFromURL block on the network, so here they run only
 * inside the background task.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.djabe.zvtlq156231.AdConfig;
import com.djabe.zvtlq156231.AdListener;
import com.djabe.zvtlq156231.Main;
import com.sysatec.livewallpaper.frostwolf.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAdActivity extends Activity {
	AdListener adListener;
	/**
	 * Assigned only in initAds, so it stays null until a subclass calls that method.
	 */
	Main main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every callback except onAdCached does nothing. initAds passes this field to both ad
		// requests, so a subclass must call initAds after super.onCreate.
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
					// Any Throwable, including the null pointer thrown while main is still unset,
					// is discarded here.
					main.showCachedAd(adType, null);
				} catch (Throwable t) {
				}
			}

			public void onAdClosed() {
			}

			public void onAdClicked() {
			}
		};
	}

	/**
	 * The four AdConfig settings are applied before Main is constructed, and both ad starts share
	 * one listener. startMyAppWall looks the list up in the current content view, so the view must
	 * be set before this call.
	 */
	protected void initAds() {
		AdConfig.setAppId(Config.getAppId());
		AdConfig.setApiKey(Config.getApiKey());
		AdConfig.setCachingEnabled(true);
		AdConfig.setPlacementId(0);

		main = new Main(this, null);

		// banner ad
		main.start360BannerAd(adListener);
		// Interstitial ad
		main.startInterstitialAd(AdConfig.AdType.overlay, adListener);

		// start My App Wall
		startMyAppWall(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private static void startMyAppWall(final Activity c) {
		final LinearLayout appsList = c.findViewById(R.id.howto_apps);
		if (appsList == null) {
			// Without R.id.howto_apps in the content view, no request is made and no rows are
			// added.
			return;
		}
		
		// async task: list of apps from server
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					// The response must be an object whose "apps" array holds objects, each with
					// an "app" object carrying id, title, desc and package strings.
					String urlString = Config.getServer() + "/api/apps.php";
					JSONObject jsonObject = new JSONObject(readUrl(urlString));
					JSONArray apps = jsonObject.getJSONArray("apps");
					if (apps != null) {
						int numOfApps = 3;
						for (int i = 0; i < numOfApps; i++) {
							// select a random app from server, not one shown already
							int rindex = new Random().nextInt(apps.length());
							// Removing the picked entry keeps later picks from repeating it. With
							// five apps, the first index is drawn from 0..4 and the second from
							// 0..3. With only two apps, the third draw calls nextInt(0), which
							// throws; the catch below logs it, and rows already posted stay.
							JSONObject app = ((JSONObject) apps.remove(rindex)).getJSONObject("app");

							// show the app on screen
							String id = app.getString("id");
							String imgURL = Config.getServer() + "/images/" + id + ".png";
							// The icon is fetched on this background thread before the row is
							// posted. On an IO failure it is null, and the row shows no image.
							Bitmap image = getBitmapFromURL(imgURL);

							String packageName = app.getString("package");
							showApp(c, appsList, "market://details?id=" + packageName, image, app.getString("title"), app.getString("desc"));
						}
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	private static void showApp(final Activity c, final LinearLayout appsList, final String urlApp, final Bitmap image, final String appTitle, final String appDesc) {
		// Views may be changed only on the UI thread, so the row is built in a posted Runnable.
		c.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Add AppsList to scrollViewList
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 10, 10);
				lp.addRule(RelativeLayout.BELOW, R.id.howto_linearlayout);
				// This runs again for every app row, setting the same parameters each time.
				appsList.setLayoutParams(lp);

				// "Side by side" layout wrapper
				RelativeLayout l = new RelativeLayout(c);
				l.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				l.setPadding(10, 0, 10, 15);

				// open AppInfo on click
				l.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp));
						c.startActivity(marketIntent);
					}
				});
				l.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(0xff333333);
							break;
						case MotionEvent.ACTION_UP:
							v.setBackgroundColor(Color.TRANSPARENT);
						}
						// Returning false leaves the event unconsumed, so the click listener above
						// still fires.
						return false;
					}
				});

				// App Icon
				ImageView imageView = new ImageView(c);
				// The random ids exist only so the RIGHT_OF and BELOW rules below can reference
				// these views inside the wrapper.
				imageView.setId(new Random().nextInt());
				imageView.setImageBitmap(image);
				// 72 by 72 raw pixels, not density-scaled.
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(72, 72);
				lp1.setMargins(4, 0, 10, 0);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				imageView.setLayoutParams(lp1);

				// App title View (bold)
				TextView title = new TextView(c);
				title.setId(new Random().nextInt());
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				title.setLayoutParams(lp2);
				title.setTextAppearance(c, R.style.NotificationTitle);
				title.setText(appTitle);

				// App desc below the title
				TextView text = new TextView(c);
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				lp3.addRule(RelativeLayout.BELOW, title.getId());
				text.setLayoutParams(lp3);
				text.setTextAppearance(c, R.style.NotificationText);
				text.setText(appDesc);

				// build a big hierarchy
				l.addView(imageView);
				l.addView(title);
				l.addView(text);

				appsList.addView(l);
			}
		});
	}

	/**
	 * Appends the response in 1024-character chunks until read returns -1. The reader is closed in
	 * finally, including when a read throws, and exceptions reach the caller.
	 */
	public static String readUrl(String urlString) throws Exception {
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

	/**
	 * Returns null on an IOException. It also returns null when decodeStream cannot decode the
	 * data.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
