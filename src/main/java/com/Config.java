package com;

public class Config {

	final public static int APP_ID = 0;
	final public static String API_KEY = "YOUR_API_KEY";

	public static int getAppId() {
		return APP_ID;
	}

	public static String getApiKey() {
		return API_KEY;
	}

}
