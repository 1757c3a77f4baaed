// Stand-in for the ad SDK's AdConfig, which no registry serves: it keeps what the app sets.
package com.djabe.zvtlq156231;

public class AdConfig {
	public enum AdType {
		overlay
	}

	static int appId;
	static String apiKey;
	static boolean cachingEnabled;
	static int placementId;

	public static void setAppId(int id) {
		appId = id;
	}

	public static void setApiKey(String key) {
		apiKey = key;
	}

	public static void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public static void setPlacementId(int id) {
		placementId = id;
	}
}
