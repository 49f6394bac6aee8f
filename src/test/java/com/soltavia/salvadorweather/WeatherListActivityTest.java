/*
 * Checks that tapping a city row starts the weather screen with that city's name as an extra;
 * AppStart.tap clicks the row through the list's item click.
 */
package com.soltavia.salvadorweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soltavia.AppStart;
import com.soltavia.search.SearchSingleWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherListActivityTest {

	@Test
	public void tappingACityOpensItsWeather() throws Exception {
		WeatherListActivity list = Robolectric.buildActivity(WeatherListActivity.class).setup().get();
		AppStart.settle();
		// Oaxaca must be among the cities and visible without scrolling, since tap finds only
		// shown views.
		AppStart.tap(list, "Oaxaca");

		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchSingleWeatherActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Oaxaca", started.getStringExtra("weather_list_elements_element_city_name"));
	}
}
