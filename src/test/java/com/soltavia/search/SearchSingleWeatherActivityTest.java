/*
 * Tests the city weather screen against the local WeatherServiceStub, restarted around each test.
 * open builds the screen with only a city name extra and settles its background fetch; text reads
 * a TextView's string and picture the resource id an ImageView's drawable was made from, and the
 * air quality tests reuse open and text. The cities chosen cover a full reply, negative and
 * single-digit values, and a city the service does not know.
 */
package com.soltavia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavia.AppStart;
import com.soltavia.mexicoweather.R;
import com.soltavia.stubs.WeatherServiceStub;
import com.soltavia.weather.SingleForecastWeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SearchSingleWeatherActivityTest {

	private WeatherServiceStub stub;

	@Before
	public void startStub() throws Exception {
		stub = WeatherServiceStub.start();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	public static SearchSingleWeatherActivity open(String city) throws Exception {
		Intent intent = new Intent().putExtra("weather_list_elements_element_city_name", city);
		SearchSingleWeatherActivity activity = Robolectric.buildActivity(SearchSingleWeatherActivity.class, intent).setup().get();
		AppStart.settle();
		return activity;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int picture(Activity activity, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so pictures are
		// compared by resource id.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheCurrentWeatherAndTheForecast() throws Exception {
		SearchSingleWeatherActivity activity = open("Monterrey");

		assertEquals("Monterrey", text(activity, R.id.weather_city_name));
		// The date shown is today's in the yyyy/MM/dd pattern.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(activity, R.id.weather_date));
		assertEquals("18°C", text(activity, R.id.weather_temperature));
		assertEquals("overcast clouds", text(activity, R.id.weather_description));
		assertEquals("21°C", text(activity, R.id.weather_description_temperature_max));
		assertEquals("15°C", text(activity, R.id.weather_description_temperature_min));
		// Sunrise and sunset depend on the time zone, so only the HH:mm / HH:mm shape is checked.
		assertTrue(text(activity, R.id.weather_description_sunrise_sunset).matches("\\d\\d:\\d\\d / \\d\\d:\\d\\d"));
		// Wind in km/h is the m/s value times 3.6, cut to a whole number.
		assertEquals("20 km/h", text(activity, R.id.weather_description_wind));
		assertEquals("95°", text(activity, R.id.weather_description_wind_direction));
		// 95 degrees over 45 is 2.11, which rounds to sector 2, the third arrow, windirect3.
		assertEquals(R.drawable.windirect3, picture(activity, R.id.weather_winddirection_pic));
		assertEquals("63%", text(activity, R.id.weather_description_humidity));
		assertEquals(R.drawable.weather_clouds, picture(activity, R.id.weather_status_pic));
		assertEquals("19°C", text(activity, R.id.weather_footer_day2_temperature));
		assertEquals("14°C", text(activity, R.id.weather_footer_day4_temperature));
		assertEquals(R.drawable.weather_storm, picture(activity, R.id.weather_footer_day4_status_pic));
		// A null field means no progress dialog is left once loading has ended.
		assertNull(activity.progressDialog);

		// home is the action bar's Up, which finishes this screen.
		AppStart.tap(activity, "home");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void temperaturesAndWindShowTheirWholeNumbersAtAnyLength() throws Exception {
		SearchSingleWeatherActivity activity = open("Creel");

		// Negative values keep their sign and single-digit ones are neither padded nor cut.
		assertEquals("-10°C", text(activity, R.id.weather_temperature));
		assertEquals("-5°C", text(activity, R.id.weather_description_temperature_max));
		assertEquals("-12°C", text(activity, R.id.weather_description_temperature_min));
		assertEquals("7 km/h", text(activity, R.id.weather_description_wind));
		assertEquals("8°C", text(activity, R.id.weather_footer_day2_temperature));

		AppStart.tap(activity, "weather_footer_day2");
		// The footer day's intent is built into the one-day screen, whose wind uses the same m/s
		// to km/h step.
		SingleForecastWeatherActivity day = Robolectric.buildActivity(SingleForecastWeatherActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("9 km/h", text(day, R.id.weather_description_wind));
	}

	@Test
	public void anUnknownCityKeepsThePlaceholders() throws Exception {
		// A city the service does not know keeps every placeholder: " --- km/h", "--°" and the
		// weather_na picture.
		SearchSingleWeatherActivity activity = open("Atlantis");

		assertEquals("Atlantis", text(activity, R.id.weather_city_name));
		assertEquals(" --- km/h", text(activity, R.id.weather_description_wind));
		assertEquals("--°", text(activity, R.id.weather_description_wind_direction));
		assertEquals(R.drawable.weather_na, picture(activity, R.id.weather_status_pic));
		// Without a forecast, footer temperatures stay empty.
		assertEquals("", text(activity, R.id.weather_footer_day2_temperature));
		assertNull(activity.progressDialog);
	}

	@Test
	public void aFooterDayOpensThatDaysForecast() throws Exception {
		SearchSingleWeatherActivity activity = open("Monterrey");
		AppStart.tap(activity, "weather_footer_day3");
		Intent started = shadowOf(activity).getNextStartedActivity();
		SingleForecastWeatherActivity day = Robolectric.buildActivity(SingleForecastWeatherActivity.class, started).setup().get();

		// Footer day 3 is two days after today, so its date is today plus two.
		Calendar inTwoDays = Calendar.getInstance();
		inTwoDays.add(Calendar.DATE, 2);
		assertEquals("Monterrey", text(day, R.id.weather_city_name));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(inTwoDays.getTime()), text(day, R.id.weather_date));
		assertEquals("16°C", text(day, R.id.weather_temperature));
		assertEquals(R.drawable.weather_rain, picture(day, R.id.weather_status_pic));
		assertEquals("moderate rain", text(day, R.id.weather_description));
		assertEquals("18°C", text(day, R.id.weather_description_temperature_max));
		assertEquals("10°C", text(day, R.id.weather_description_temperature_min));
		assertEquals("23 km/h", text(day, R.id.weather_description_wind));
		assertEquals("45°", text(day, R.id.weather_description_wind_direction));
		// 45 degrees over 45 is sector 1, the second arrow, windirect2.
		assertEquals(R.drawable.windirect2, picture(day, R.id.weather_winddirection_pic));
		assertEquals("77%", text(day, R.id.weather_description_humidity));
	}
}
