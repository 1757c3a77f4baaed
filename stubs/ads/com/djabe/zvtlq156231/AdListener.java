// Stand-in for the ad SDK's AdListener, which no registry serves: the callbacks the app implements.
package com.djabe.zvtlq156231;

public interface AdListener {
	enum ErrorType {
	}

	void onError(ErrorType type, String message);

	void onAdLoaded();

	void onAdLoading();

	void onAdExpanded();

	void onAdCached(AdConfig.AdType type);

	void onAdClosed();

	void onAdClicked();
}
