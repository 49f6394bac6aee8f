package com.soltavia.salvadorweather;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soltavia.mexicoweather.R;
import com.soltavia.search.SearchSingleWeatherActivity;

/**
 * The app's start: the list of cities; a tap on one opens its weather.
 */
public class WeatherListActivity extends ListActivity {

	/** Country suffix that the forecast query appends to a city name and the titles strip. */
	public static final String CountryCode = ",MX";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rows are the names in R.array.cities, in their order.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.cities)));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent intent = new Intent(this, SearchSingleWeatherActivity.class);
		// The extra key is the one the weather screen reads. The tapped text goes as it is shown,
		// without CountryCode.
		intent.putExtra("weather_list_elements_element_city_name", (String) list.getItemAtPosition(position));
		startActivity(intent);
	}
}
