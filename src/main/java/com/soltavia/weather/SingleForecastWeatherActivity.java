/*
 * Fills the one-day forecast screen from string extras of the intent that started it. Most are
 * read through extra, so a missing one shows "--"; the date and the condition icon code are read
 * directly. Wind speed and direction also become a km/h figure and an arrow picture, each step
 * skipped for the placeholder, and Up in the action bar closes the screen.
 */
package com.soltavia.weather;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavia.mexicoweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.util.Utils;

/**
 * Shows one forecast day of a city, with the values that the city's weather screen hands on as extras.
 */
public class SingleForecastWeatherActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_forecast_weather);

		// The name may carry the country suffix used by the forecast query; removing it turns
		// "Monterrey,MX" into "Monterrey".
		setText(R.id.weather_city_name, extra("city_name").replace(WeatherListActivity.CountryCode, ""));
		setText(R.id.weather_date, getIntent().getStringExtra("weather_forecast_selected_date"));
		setText(R.id.weather_temperature, extra("temperature"));
		setText(R.id.weather_description, extra("status_description"));
		setText(R.id.weather_description_temperature_max, extra("status_temperature_max"));
		setText(R.id.weather_description_temperature_min, extra("status_temperature_min"));
		setText(R.id.weather_description_humidity, extra("status_humidity") + "%");

		// Read without extra, so a missing code leaves the layout's own picture rather than the
		// not-available one that "--" would map to.
		String condition = getIntent().getStringExtra("weather_list_elements_element_status_pic");
		if (condition != null) {
			((ImageView) findViewById(R.id.weather_status_pic)).setImageResource(Utils.getResourceForWeatherCondition(condition));
		}

		// Wind speed comes in m/s and is shown in km/h
		String wind_speed = extra("status_wind_speed");
		String wind_speed_unit = Utils.getWindSpeedUnit(PreferenceManager.getDefaultSharedPreferences(this), getResources());
		// Metres per second times 3.6 is km/h, cut to a whole number: 2.5 m/s gives 9.0 and shows
		// "9 km/h". The placeholder check comes first because parsing "--" as a number would
		// throw.
		setText(R.id.weather_description_wind, wind_speed.equals("--") ? " --- " + wind_speed_unit
				: String.valueOf((int) (Double.valueOf(wind_speed) * 3.6)) + " " + wind_speed_unit);

		String wind_direction = extra("status_wind_direction");
		setText(R.id.weather_description_wind_direction, wind_direction + getResources().getString(R.string.wind_direction_unit));
		// The arrow needs a number, so for the placeholder the layout's picture stays.
		if (!wind_direction.equals("--")) {
			((ImageView) findViewById(R.id.weather_winddirection_pic)).setImageResource(Utils.getResourceForWindDirection(wind_direction));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/** The extra weather_list_elements_element_NAME, or the placeholder "--" when it is missing. */
	private String extra(String name) {
		String value = getIntent().getStringExtra("weather_list_elements_element_" + name);
		return value == null ? "--" : value;
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up only finishes this screen, going back to whichever screen started it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
