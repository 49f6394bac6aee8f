/*
 * Checks the two lookups in Utils that turn weather data into drawable resources: wind bearings in
 * degrees passed as strings, and icon codes with a day or night suffix.
 */
package com.soltavia.util;

import static org.junit.Assert.assertEquals;

import com.soltavia.mexicoweather.R;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void windDirectionsFallInSectorsOf45DegreesFromNorth() {
		// Each sector spans 45 degrees, and the boundaries are pinned on both sides: 22 stays in
		// sector 1 while 22.5 starts sector 2, and 337 is sector 8 while 338 is back in sector 1.
		assertEquals(R.drawable.windirect1, Utils.getResourceForWindDirection("0"));
		assertEquals(R.drawable.windirect1, Utils.getResourceForWindDirection("22"));
		assertEquals(R.drawable.windirect2, Utils.getResourceForWindDirection("22.5"));
		assertEquals(R.drawable.windirect3, Utils.getResourceForWindDirection("90"));
		assertEquals(R.drawable.windirect5, Utils.getResourceForWindDirection("180"));
		assertEquals(R.drawable.windirect8, Utils.getResourceForWindDirection("337"));
		assertEquals(R.drawable.windirect1, Utils.getResourceForWindDirection("338"));
		// 360 wraps round to the same north sector as 0.
		assertEquals(R.drawable.windirect1, Utils.getResourceForWindDirection("360"));
	}

	@Test
	public void iconCodesMapToTheirGroupsAndUnknownOnesToNotAvailable() {
		// The d or n suffix never changes the group; 02 and 04 both give clouds, 09 and 10 both
		// give rain.
		assertEquals(R.drawable.weather_clear, Utils.getResourceForWeatherCondition("01d"));
		assertEquals(R.drawable.weather_clouds, Utils.getResourceForWeatherCondition("02n"));
		assertEquals(R.drawable.weather_clouds, Utils.getResourceForWeatherCondition("04d"));
		assertEquals(R.drawable.weather_rain, Utils.getResourceForWeatherCondition("09d"));
		assertEquals(R.drawable.weather_rain, Utils.getResourceForWeatherCondition("10n"));
		assertEquals(R.drawable.weather_storm, Utils.getResourceForWeatherCondition("11d"));
		assertEquals(R.drawable.weather_snow, Utils.getResourceForWeatherCondition("13d"));
		assertEquals(R.drawable.weather_mist, Utils.getResourceForWeatherCondition("50n"));
		// An unlisted code, a code without its suffix and the empty string all give weather_na
		// rather than failing.
		assertEquals(R.drawable.weather_na, Utils.getResourceForWeatherCondition("05d"));
		assertEquals(R.drawable.weather_na, Utils.getResourceForWeatherCondition("1"));
		assertEquals(R.drawable.weather_na, Utils.getResourceForWeatherCondition(""));
	}
}
