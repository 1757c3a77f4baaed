// Stand-in for the ad SDK's Main, which no registry serves: it shows no ad, it logs each ad it
// would show and calls the listener back as an ad SDK does.
package com.djabe.zvtlq156231;

import android.app.Activity;
import android.util.Log;

public class Main {
	static final String TAG = "AdStub";

	public Main(Activity activity, AdListener listener) {
		Log.i(TAG, "app " + AdConfig.appId + ", placement " + AdConfig.placementId + " in " + activity.getClass().getSimpleName());
	}

	public void start360BannerAd(AdListener listener) {
		listener.onAdLoading();
		Log.i(TAG, "show banner ad");
		listener.onAdLoaded();
	}

	public void startInterstitialAd(AdConfig.AdType type, AdListener listener) {
		listener.onAdLoading();
		if (AdConfig.cachingEnabled) {
			listener.onAdCached(type);
		} else {
			Log.i(TAG, "show " + type + " ad");
			listener.onAdLoaded();
		}
	}

	public void showCachedAd(AdConfig.AdType type, AdListener listener) {
		Log.i(TAG, "show cached " + type + " ad");
		if (listener != null) {
			listener.onAdLoaded();
		}
	}
}
