package com;

/**
 * Ad credentials and the apps server base. Callers append paths starting with "/", so the base
 * must not end with a slash.
 */
public class Config {

	final public static int APP_ID = 0;
	final public static String API_KEY = "YOUR_API_KEY";
	final public static String SERVER = "http://203.0.113.10";

	public static int getAppId() {
		return APP_ID;
	}

	public static String getApiKey() {
		return API_KEY;
	}

	// the apps server: the system property apps.server when set
	public static String getServer() {
		return System.getProperty("apps.server", SERVER);
	}

}
