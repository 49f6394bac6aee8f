/*
 * Builds OpenWeatherMap request URLs for the current weather and the daily forecast and sends both
 * through fetch, which adds metric units and the API key, runs the call synchronously on the
 * calling thread and maps the JSON body onto the given class with Gson. An unsuccessful status, an
 * I/O failure or unparsable JSON each give null, so callers must check for it.
 */
package com.soltavia.weather;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.soltavia.util.Constants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the weather from OpenWeatherMap, in metric units. The calls block, so they run in the
 * background; a failed request or an error answer gives null.
 */
public class WeatherUtil {

	public static final String TAG = WeatherUtil.class.getSimpleName();

	private final OkHttpClient client = new OkHttpClient();

	public WeatherUtil(Context context) {
	}

	public WeatherInfo getCurrentWeatherByCityName(Context context, String city) {
		// HttpUrl percent-encodes the city, so a name with spaces or the ",MX" suffix stays one
		// query value.
		return fetch(HttpUrl.get(Constants.weatherBaseUrl() + "weather").newBuilder().addQueryParameter("q", city), WeatherInfo.class);
	}

	public WeatherForecastInfo getForecastWeatherByCityName(Context context, String city, String cnt) {
		return fetch(HttpUrl.get(Constants.weatherBaseUrl() + "forecast/daily").newBuilder().addQueryParameter("q", city)
				.addQueryParameter("cnt", cnt), WeatherForecastInfo.class);
	}

	private <T> T fetch(HttpUrl.Builder url, Class<T> type) {
		url.addQueryParameter("units", "metric").addQueryParameter("appid", Constants.openWeatherMapKey);
		try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
			return response.isSuccessful() ? new Gson().fromJson(response.body().string(), type) : null;
		} catch (IOException | JsonParseException e) {
			Log.e(TAG, "Weather request failed", e);
			return null;
		}
	}
}
