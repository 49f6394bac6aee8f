package com.soltavia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.soltavia.mexicoweather.R;

public class Utils {

	/** Arrows for the eight compass sectors of 45 degrees, clockwise from north. */
	private static final int[] WIND_DIRECTIONS = { R.drawable.windirect1, R.drawable.windirect2,
			R.drawable.windirect3, R.drawable.windirect4, R.drawable.windirect5, R.drawable.windirect6,
			R.drawable.windirect7, R.drawable.windirect8 };

	/**
	 * The label of the wind speed, which the screens show in km/h.
	 */
	public static String getWindSpeedUnit(SharedPreferences preferences, Resources resources) {
		// The label is the same whatever the preferences hold. Callers convert m/s to km/h
		// themselves.
		return resources.getString(R.string.wind_speed_unit);
	}

	/**
	 * The picture for an OpenWeatherMap icon code such as "10d", by the group of its first two digits.
	 */
	public static int getResourceForWeatherCondition(String icon) {
		// Codes shorter than two characters are matched whole, so substring cannot throw. The day
		// or night letter is dropped, so 10d and 10n both give rain; unknown groups give
		// weather_na.
		switch (icon.length() < 2 ? icon : icon.substring(0, 2)) {
		case "01":
			return R.drawable.weather_clear;
		case "02":
		case "03":
		case "04":
			return R.drawable.weather_clouds;
		case "09":
		case "10":
			return R.drawable.weather_rain;
		case "11":
			return R.drawable.weather_storm;
		case "13":
			return R.drawable.weather_snow;
		case "50":
			return R.drawable.weather_mist;
		default:
			return R.drawable.weather_na;
		}
	}

	/**
	 * The arrow for a wind direction in degrees: the sector of 45 degrees centred on it, north first.
	 */
	public static int getResourceForWindDirection(String degrees) {
		// This rounds to the nearest sector: 95 / 45 = 2.1 gives 2, the third arrow, and 22.5
		// rounds up to 1. floorMod sends 360 (8) to north and -30 (-1) to 7. Text that is not a
		// number throws NumberFormatException.
		long sector = Math.round(Double.parseDouble(degrees) / 45);
		return WIND_DIRECTIONS[(int) Math.floorMod(sector, 8L)];
	}

	/**
	 * Shows an alert with an OK button on the UI thread, from any thread; status false marks a failure.
	 */
	public static void showAlertDialog(final Context context, final String title, final String message, final Boolean status) {
		// Posting to the main looper lets background threads call this. status must not be null,
		// because it is unboxed when the dialog is built.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
