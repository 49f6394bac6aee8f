package com.soltavia.util;

/**
 * Settings of the app: its service keys and addresses.
 */
public class Constants {

	/** Whether the weather screen offers the air quality screen. */
	public static final boolean aireQualityActive = true;

	/** OpenWeatherMap API key: replace it with your own. */
	public static final String openWeatherMapKey = "YOUR_OPENWEATHERMAP_KEY";

	/** WAQI (aqicn.org) token: replace it with your own. */
	public static final String aqiOpenDataToken = "YOUR_WAQI_TOKEN";

	/** OpenWeatherMap 2.5 address; the system property mexicoweather.weather.url replaces it. */
	public static String weatherBaseUrl() {
		// The property is read on every call, so setting it redirects the next request. Paths are
		// appended directly, so the base must end with a slash.
		return System.getProperty("mexicoweather.weather.url", "https://api.openweathermap.org/data/2.5/");
	}

	/** WAQI address; the system property mexicoweather.waqi.url replaces it. */
	public static String waqiBaseUrl() {
		// The same rule applies: it is read per call and must end with a slash.
		return System.getProperty("mexicoweather.waqi.url", "https://api.waqi.info/");
	}
}
