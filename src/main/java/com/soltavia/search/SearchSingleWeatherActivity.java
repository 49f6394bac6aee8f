/*
 * Shows the current weather and a four-day forecast for one city whose name arrives as an intent
 * extra. onCreate sets up the layout, theme background, ad banner and a progress dialog, then
 * starts two background tasks. One task fetches current conditions and the other fetches the
 * forecast; each flattens its result into string maps held in a list field, which its
 * onPostExecute reads back on the UI thread to fill the views. The forecast task also wires the
 * four footer day panels to a detail screen and is the only task that closes the dialog; onDestroy
 * closes it too if it is still showing.
 */
package com.soltavia.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soltavia.airquality.AirQualityActivity;
import com.soltavia.mexicoweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.util.Constants;
import com.soltavia.util.Utils;
import com.soltavia.weather.AbstractActivity;
import com.soltavia.weather.SingleForecastWeatherActivity;
import com.soltavia.weather.WeatherForecastInfo;
import com.soltavia.weather.WeatherInfo;
import com.soltavia.weather.WeatherUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen for a searched city, built from two independent loads that share the activity's fields
 * rather than passing results to each other.
 */
public class SearchSingleWeatherActivity extends AbstractActivity {

	/**
	 * Extra key under which each footer panel click passes its forecast date, formatted
	 * yyyy/MM/dd, to the detail screen.
	 */
	static final String SELECTED_FORECAST_WEATHER_DATE = "weather_forecast_selected_date";

	/**
	 * Instance of the map util to get weather informations.
	 */
	protected WeatherUtil mapUtil = null;
	/**
	 * Forecast result, replaced in the forecast task's doInBackground and only read there.
	 */
	private WeatherForecastInfo model = null;
	/**
	 * Current-weather result; the instance created in onCreate is overwritten by the background
	 * fetch before anything reads it.
	 */
	private WeatherInfo modelInfo = null;
	/**
	 * CurrentWeatherInfos gets exactly one map from the current-weather task, read at index 0;
	 * SelectedCity gets one map per forecast day, where index 0 is tomorrow and index 3 is four
	 * days ahead.
	 */
	private ArrayList<HashMap<String, String>> CurrentWeatherInfos,SelectedCity;

	/**
	 * Shared preferences.
	 */
	protected SharedPreferences preferences;

	/**
	 * Suffix appended to every temperature string, read from preferences before either task
	 * starts.
	 */
	protected String unit;
	/**
	 * Both come from the launching intent; without extras they stay null. cityname drives both
	 * lookups, and cityname_op, when non-empty, is shown after " - ".
	 */
	public String cityname=null,cityname_op=null;

	/**
	 * Shown in onCreate and set back to null once the forecast task dismisses it, so onDestroy can
	 * tell whether it is still open.
	 */
	protected ProgressDialog progressDialog = null;

	/**
	 * Banner whose pause, resume and destroy calls follow this activity's lifecycle.
	 */
	private AdView adView;

	
	/**
	 * Builds the screen, then starts both fetches last, because their background code reads unit,
	 * cityname and the two list fields set up here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the content view
		setContentView(R.layout.single_weather);
		
		// Hide the air quality picture when the feature is inactive
		if (!Constants.aireQualityActive) {
			// INVISIBLE rather than GONE keeps the picture's space in the layout, so the
			// surrounding views do not shift.
			ImageView aire = (ImageView) findViewById(R.id.air_quality_pic);
			aire.setVisibility(ImageView.INVISIBLE);
		}
		
	   	// Opened before the tasks start so it covers both loads; only the forecast task's
	   	// completion or onDestroy closes it.
	   	progressDialog = ProgressDialog.show(this, getResources().getString(R.string.connexion_in_progress_title),
	   			getResources().getString(R.string.connexion_in_progress_description));

	   	// Get shared preferences
	   	preferences = PreferenceManager.getDefaultSharedPreferences(this);
	   	// Get the temperature unit
	   	unit = preferences.getString("swa_temp_unit", getResources().getString(R.string.default_unit));

	   	//Set the background image
	   	ScrollView scrollView=(ScrollView) findViewById(R.id.scroll_current_location_weather);
		// The preference stores a drawable name that is resolved by name at runtime; an unknown
		// name makes getIdentifier return 0, and setBackgroundResource(0) leaves the view with no
		// background.
		String background=preferences.getString("select_theme", getResources().getString(R.string.default_background));
		scrollView.setBackgroundResource(this.getResources().getIdentifier(background,"drawable", getPackageName()));
		// Only a non-default theme recolours the four footer day panels; with the default theme
		// they keep the colours from the layout.
		if(!background.equals(getResources().getString(R.string.default_background))){
			LinearLayout linearlday2 = (LinearLayout) findViewById(R.id.weather_footer_day2);
			LinearLayout linearlday3 = (LinearLayout) findViewById(R.id.weather_footer_day3);
			LinearLayout linearlday4 = (LinearLayout) findViewById(R.id.weather_footer_day4);
			LinearLayout linearlday5 = (LinearLayout) findViewById(R.id.weather_footer_day5);
			linearlday2.setBackgroundResource(R.color.day1_color_trasparent);
			linearlday3.setBackgroundResource(R.color.day2_color_trasparent);
			linearlday4.setBackgroundResource(R.color.day3_color_trasparent);
			linearlday5.setBackgroundResource(R.color.day4_color_trasparent);
		}
		// ADS
		// Create ad for this activity
		adView = (AdView) this.findViewById(R.id.adsLayout);
		// Set layout
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		// The bottom rule is added to the params object read from the view, which is the one
		// applied at the end.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// These LinearLayout params are replaced by the next call, so the banner ends up with the
		// params read from the layout plus the bottom rule.
		adView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adView.setLayoutParams(params);

		// Create an ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		// Add a test device id
		adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

		// The built request is used once, for the load below.
		AdRequest adRequest = adRequestBuilder.build();
		// Load the Google view.
		adView.loadAd(adRequest);
	  	
	   	// Extras are read before the tasks are created because doInBackground uses cityname
	   	// directly.
	   	Bundle extras = getIntent().getExtras();
		modelInfo = new WeatherInfo();
		if(extras != null) {
			cityname = extras.getString("weather_list_elements_element_city_name");
			cityname_op = extras.getString("weather_list_elements_element_city_name_op");
		}
		// The lists are created before execute, since the background code adds to them rather than
		// creating its own.
		CurrentWeatherInfos = new ArrayList<HashMap<String, String>>();
		CurrentWeatherCityInfo CurrentWeatherCityInfoTask = new CurrentWeatherCityInfo();
		// Fetches current conditions for cityname exactly as passed in, without the country code
		// that the forecast request appends.
		CurrentWeatherCityInfoTask.execute();
		SelectedCity = new ArrayList<HashMap<String, String>>();
		ForecastWeatherSelectedCity ForecastSelectedCityTask = new ForecastWeatherSelectedCity();
		// Started right after the current-weather task; nothing here orders the two results, and
		// each onPostExecute fills only its own views.
		ForecastSelectedCityTask.execute();
		// Add the up icon on the action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true when the up arrow is handled here; any other item defers to the superclass
		// result.
		boolean returnValue = true;

		// Handle item selection
		switch (item.getItemId()) {
		// The up arrow simply finishes this activity, returning to whatever screen is below it in
		// the back stack.
		case android.R.id.home:
			// Finish the activity
			finish();
			break;
		default:
			// Other menu items keep the superclass handling and its return value.
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}
	
    /**
	 * Called when activity becomes invisible.
	 */
	@Override
	public void onPause() {
		// Pause the adview
		adView.pause();
		// The ad is paused before the superclass call, the reverse of the order used in onResume.
		super.onPause();
	}

	@Override
	public void onResume() {
		// The superclass resumes first, then the ad.
		super.onResume();
		// Resume the adview
		adView.resume();
	}

	/**
	 * Called before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Destroy the adview
		adView.destroy();
		// Close the progress dialog when the screen goes before the forecast task has finished
		if ((progressDialog != null) && progressDialog.isShowing()) {
			// Prevents the dialog from outliving its window when the activity ends before the
			// forecast has arrived.
			progressDialog.dismiss();
		}
		// The ad and the dialog are released before the superclass tears the activity down.
		super.onDestroy();
	}

	/**
	 * Fetches current conditions off the UI thread, copies them into one string map, then fills
	 * the top half of the screen and wires the air quality picture.
	 */
	private class CurrentWeatherCityInfo extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>>{

		@Override
		protected void onPreExecute(){}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... URLFeed) {

			// Both tasks assign this shared field; each uses the instance it just created only
			// within its own doInBackground.
			mapUtil = new WeatherUtil(getBaseContext());
			// The returned object replaces modelInfo, and every read below goes through it, so a
			// null result is caught by the try block.
			modelInfo=mapUtil.getCurrentWeatherByCityName(SearchSingleWeatherActivity.this, cityname);

		
			// Every field starts null, so the first failing getter leaves that field and all later
			// ones null in the map.
			String temp=null;
			String condition=null;
			String description=null;
			String sunrise=null;
			String sunset=null;
			String longitude= null;
			String latitude=null;
			String temp_min=null;
			String temp_max=null; 
			String wind_speed=null;
			String wind_direction=null;
			String humidity=null;
			
			// One try covers the whole extraction, so extraction stops at the first exception
			// while values read before it stay set.
			try{
				
				// Keeps the whole degrees, so the shown temperature is truncated and never rounded:
				// 23.7 gives "23", -5.2 gives "-5", 7.4 gives "7" and -12.5 gives "-12".
				temp = String.valueOf(modelInfo.getMain().getTemp().intValue())+unit;	
				// Only the first weather entry is used; its icon code is later mapped to a
				// drawable in onPostExecute.
				condition = modelInfo.getWeather().get(0).getIcon();
				description = modelInfo.getWeather().get(0).getDescription();
				// The max and min are compared on their full values. When max is not strictly
				// greater, or is null, the else branch swaps the two labels, so the shown max is
				// never below the shown min.
				if ( (modelInfo.getMain().getTemp_max()!=null) && (modelInfo.getMain().getTemp_max() > modelInfo.getMain().getTemp_min()) ){
					temp_max = String.valueOf(modelInfo.getMain().getTemp_max().intValue())+unit;
					temp_min = String.valueOf(modelInfo.getMain().getTemp_min().intValue())+unit;
				}
				else{
					// This branch is also reached when the max is null. Reading it then throws,
					// and the catch below leaves temp_max, temp_min and every later field still
					// null.
					temp_max = String.valueOf(modelInfo.getMain().getTemp_min().intValue())+unit;
					temp_min = String.valueOf(modelInfo.getMain().getTemp_max().intValue())+unit;
				}
					
				// Kept as raw strings; onPostExecute parses them as whole seconds since the epoch.
				sunrise = modelInfo.getSys().getSunrise().toString();
				sunset = modelInfo.getSys().getSunset().toString();	
				// Stored unconverted; onPostExecute applies the 3.6 factor when displaying it.
				wind_speed = modelInfo.getWind().getSpeed().toString();
				wind_direction= modelInfo.getWind().getDeg().toString();
				if (modelInfo.getMain().getHumidity().toString()!= ""){
					humidity = modelInfo.getMain().getHumidity().toString();
				}
				else {
					humidity = "--";
				}
				// Coordinates are kept only for the air quality screen launched from the picture
				// click.
				longitude=modelInfo.getCoord().getLon().toString();
				latitude=modelInfo.getCoord().getLat().toString();
			}
			catch(Exception e){
				// Only the city name is logged, not the exception.
				Log.i("Error for City name : ", cityname);	
			}


			// The map is built and added even when extraction failed, so
			// CurrentWeatherInfos.get(0) in onPostExecute always finds an entry, possibly full of
			// nulls.
			HashMap<String, String> map = new HashMap<String, String>();
			try{
				map.put("weather_list_first_city_name", cityname);
				map.put("weather_list_first_city_name_op", cityname_op);
				map.put("weather_list_first_city_temperature", temp);
				map.put("weather_list_first_city_status_pic", condition);
				map.put("weather_list_elements_element_status_description", description);
				map.put("weather_list_elements_element_status_temperature_max", temp_max);
				map.put("weather_list_elements_element_status_temperature_min", temp_min);
				map.put("weather_list_elements_element_status_sunrise", sunrise);
				map.put("weather_list_elements_element_status_sunset", sunset);	
				map.put("weather_list_elements_element_status_wind_speed",wind_speed);
				map.put("weather_list_elements_element_status_wind_direction",wind_direction);
				map.put("weather_list_elements_element_status_humidity", humidity);		
				map.put("weather_list_elements_element_city_longitude", longitude);
				map.put("weather_list_elements_element_city_latitude", latitude);
			}
			catch(Exception e){ 
				Log.i("Error for the","CurrentWeatherCity class doInBackground function" );
			}
			// Adds to the shared field; the returned list is that same field, which onPostExecute
			// reads directly instead of its parameter.
			CurrentWeatherInfos.add(map);

			return CurrentWeatherInfos;
		}

		/**
		 * Runs on the UI thread after doInBackground, so all view updates for current weather
		 * happen here.
		 */
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> FirstCity){		

			//Set the Current Weather Informations
			TextView current_temperature = (TextView) findViewById(R.id.weather_temperature);
			TextView city_name = (TextView) findViewById(R.id.weather_city_name);
			TextView current_date = (TextView) findViewById(R.id.weather_date);
			ImageView weather_status = (ImageView) findViewById(R.id.weather_status_pic);
			// Description
			TextView weather_description = (TextView) findViewById(R.id.weather_description);
			TextView weather_temperature_max = (TextView) findViewById(R.id.weather_description_temperature_max);
			TextView weather_temperature_min = (TextView) findViewById(R.id.weather_description_temperature_min);
			TextView weather_sunrise_sunset = (TextView) findViewById(R.id.weather_description_sunrise_sunset);	
			TextView weather_wind = (TextView) findViewById(R.id.weather_description_wind);
			TextView weather_wind_direction = (TextView) findViewById(R.id.weather_description_wind_direction);
			ImageView weather_wind_direction_pic = (ImageView) findViewById(R.id.weather_winddirection_pic);
			TextView Humidity = (TextView) findViewById(R.id.weather_description_humidity);

			// Temperature
			if(CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature")!= null)
				current_temperature.setText((CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature").equals("-0"+unit))?"0"+unit:(CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature")));
			// City name
			if(((cityname_op == null) || cityname_op.equals("")))
				city_name.setText(cityname.replace(WeatherListActivity.CountryCode, "")); 
			else
				city_name.setText(cityname.replace(WeatherListActivity.CountryCode, "")+" - "+cityname_op); 
			// Date
           	String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
				// The date is today's on the device clock, formatted yyyy/MM/dd, not a value taken
				// from the fetched data.
				current_date.setText(date);
			// Description, Temp_max and Temp_min
			weather_description.setText(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_description"));
			weather_temperature_max.setText(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_temperature_max"));
			weather_temperature_min.setText(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_temperature_min"));
			
			// Seconds are multiplied by 1000 to make milliseconds and shown as HH:mm in the device
			// time zone. A null value makes Long.parseLong throw NumberFormatException, a subclass
			// of IllegalArgumentException, so the second catch handles it and the text keeps its
			// layout default.
			try{
				String lsunrise=new SimpleDateFormat("HH:mm").format( new Date (Long.parseLong(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_sunrise"))*1000));
				String lsunset=new SimpleDateFormat("HH:mm").format( new Date (Long.parseLong(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_sunset"))*1000));
				// Sunrise, Sunset
				weather_sunrise_sunset.setText(lsunrise + " / " + lsunset);
			}
			catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Wind speed
			String wind_speed = CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_wind_speed");
			// The unit label comes from preferences through Utils.
			String wind_speed_unit = Utils.getWindSpeedUnit(preferences, getResources());
			// Null or empty speeds show " --- " with the unit. Otherwise the value is multiplied
			// by 3.6, the m/s to km/h factor, and truncated by the int cast: 4.2 gives 15.12,
			// shown as "15".
			if((wind_speed == null) || (wind_speed.equals("")))
				weather_wind.setText(" --- " + wind_speed_unit);	
			else
				weather_wind.setText(String.valueOf((int) ((Double.valueOf(wind_speed))*3.6)) + " " + wind_speed_unit);
			
			// Wind direction
			String wind_direction = (CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_wind_direction"));
			// A missing direction reads "--" followed by the degree unit string, and leaves the
			// default arrow in place.
			if(wind_direction==null) {
				wind_direction="--";
			}
			weather_wind_direction.setText(wind_direction + getResources().getString(R.string.wind_direction_unit));	
			// Default arrow image, replaced only when a real degree string is present.
			int wind_direction_pic = R.drawable.windirect1;
			if((wind_direction != null) && !wind_direction.equals("--")) {
				wind_direction_pic = Utils.getResourceForWindDirection(wind_direction);
			}
			weather_wind_direction_pic.setImageResource(wind_direction_pic);
			
			// Humidity
			Humidity.setText(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_humidity")+"%");
			// Current weather of city
			String condition = CurrentWeatherInfos.get(0).get("weather_list_first_city_status_pic");
			
			// Get the appropriate resource for the weather condition
			int condPic = R.drawable.weather_na;
			// A missing icon code keeps the not-available picture.
			if (condition != null) {
				condPic = Utils.getResourceForWeatherCondition(condition);	
			}
			weather_status.setImageResource(condPic);
			
			// The listener is set only after data has arrived, so a click reads coordinates from
			// the fetched map; if the fetch failed they are passed as null.
			ImageView air_quality_pic = (ImageView) findViewById(R.id.air_quality_pic);
			air_quality_pic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The air quality screen gets the city name plus the longitude and latitude
					// strings saved by doInBackground.
					Intent inte = new Intent(SearchSingleWeatherActivity.this,AirQualityActivity.class);

					try{
						inte.putExtra("weather_list_elements_element_city_name", cityname);
						inte.putExtra("weather_list_elements_element_city_longitude", CurrentWeatherInfos.get(0).get("weather_list_elements_element_city_longitude"));
						inte.putExtra("weather_list_elements_element_city_latitude", CurrentWeatherInfos.get(0).get("weather_list_elements_element_city_latitude"));
					}
					catch(Exception e){
						Log.i("Error air quality for: ",cityname);
					}
					SearchSingleWeatherActivity.this.startActivity(inte);
				}});
		}
	}
	
	/**
	 * Fetches the forecast for cityname with the country code appended and builds one map per day,
	 * filling SelectedCity in the same order as the footer panels day2 to day5.
	 */
	private class ForecastWeatherSelectedCity extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>>{

		static final String	KEY_SELECTED_TEMPERATURE = "weather_list_selected_city_temperature";
		static final String	KEY_SELECTED_WEATHER_STAT = "weather_list_selected_city_status_pic";
		static final String	KEY_SELECTED_WEATHER_DESC = "weather_list_selected_city_status_desc";
		static final String	KEY_SELECTED_WEATHER_TEMP_MAX = "weather_list_selected_city_status_temp_max";
		static final String	KEY_SELECTED_WEATHER_TEMP_MIN = "weather_list_selected_city_status_temp_min";
		static final String	KEY_SELECTED_WEATHER_HUMIDITY= "weather_list_selected_city_status_humidity";
		static final String	KEY_SELECTED_WEATHER_WIND_SPEED = "weather_list_selected_city_status_wind_speed";
		static final String	KEY_SELECTED_WEATHER_WIND_DIRECTION = "weather_list_selected_city_status_wind_direction";

		/**
		 * Loop counter shared by doInBackground and onPostExecute; it runs 2 to 5 to match the
		 * footer view ids, while i-2 indexes the list from 0 to 3.
		 */
		public int i;
		/**
		 * Sent as the requested day count and parsed for the loop bound: parseInt("5") + 1 = 6, so
		 * i takes 2, 3, 4, 5, which uses four entries.
		 */
		String cnt="5";

		@Override
		protected void onPreExecute(){}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... URLFeed) {

			// Placeholder that the fetch result replaces on the next call.
			model = new WeatherForecastInfo();

			mapUtil = new WeatherUtil(getBaseContext());
			// Unlike the current-weather lookup, this one appends WeatherListActivity.CountryCode
			// to the city name.
			model=mapUtil.getForecastWeatherByCityName(SearchSingleWeatherActivity.this, cityname+WeatherListActivity.CountryCode, cnt);


			i=2;
			// Each pass reads list entry i-2, so entry 0 is the first forecast day shown in panel
			// day2.
			while(i<(Integer.parseInt(cnt)+1)){
				HashMap<String, String> map = new HashMap<String, String>();
				// A failure is caught per day. Fewer than four entries, or a null model, throws
				// inside the try and leaves that day's map partly or fully empty, but the map is
				// still added.
				try{
					// The day temperature is truncated to whole degrees, as for the current
					// temperature.
					map.put(KEY_SELECTED_TEMPERATURE, String.valueOf(model.getList().get(i-2).getTemp().getDay().intValue())+unit);
					map.put(KEY_SELECTED_WEATHER_STAT, model.getList().get(i-2).getWeather().get(0).getIcon());
					map.put(KEY_SELECTED_WEATHER_DESC, model.getList().get(i-2).getWeather().get(0).getDescription());
					Double tmp_max = model.getList().get(i-2).getTemp().getMax();
					Double tmp_min = model.getList().get(i-2).getTemp().getMin();

					// Unboxing throws on a null max or min, which the per-day catch absorbs. When
					// max is not greater, the labels swap: max 18.2 and min 25.9 show max "25" and
					// min "18"; equal values give the same label twice.
					if (tmp_max>tmp_min){
						map.put(KEY_SELECTED_WEATHER_TEMP_MAX,String.valueOf(tmp_max.intValue())+unit);
						map.put(KEY_SELECTED_WEATHER_TEMP_MIN,String.valueOf(tmp_min.intValue())+unit);
					}
					else{ 
						map.put(KEY_SELECTED_WEATHER_TEMP_MAX,String.valueOf(tmp_min.intValue())+unit);
						map.put(KEY_SELECTED_WEATHER_TEMP_MIN,String.valueOf(tmp_max.intValue())+unit);}
					// Speed is stored raw; this screen never displays it, and the detail screen
					// receives it through the click extras.
					map.put(KEY_SELECTED_WEATHER_WIND_SPEED,model.getList().get(i-2).getSpeed().toString());
					map.put(KEY_SELECTED_WEATHER_WIND_DIRECTION,model.getList().get(i-2).getDeg().toString());
					map.put(KEY_SELECTED_WEATHER_HUMIDITY,model.getList().get(i-2).getHumidity().toString());

				}catch(Exception e){ Log.i("Error for City name : ",cityname);}

				// Every day's map is added, even an empty one, so index i-2 always lines up with
				// panel day i.
				SelectedCity.add(map);

				i=i+1;
			}

			return SelectedCity;
		}

		/**
		 * Fills the four footer panels, attaches their click listeners and finally closes the
		 * progress dialog.
		 */
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> FirstCity){
			// Weather condition picture, kept from the previous day when a day has none
			int condPic = R.drawable.weather_na;
			// Fill forecast table
			i=2;
			while(i<(Integer.parseInt(cnt)+1)){
				TextView current_temperature_of_day;
				//Current Temperature
				int temperature_day_id = getResources().getIdentifier("weather_footer_day"+String.valueOf(i)+"_temperature","id",getPackageName());
				current_temperature_of_day = (TextView) findViewById(temperature_day_id);
				if(SelectedCity.get(i-2).get(KEY_SELECTED_TEMPERATURE)!= null)
					current_temperature_of_day.setText((SelectedCity.get(i-2).get(KEY_SELECTED_TEMPERATURE).equals("-0"+unit))?"0"+unit:(SelectedCity.get(i-2).get(KEY_SELECTED_TEMPERATURE)));

				// Current date
				TextView current_datename_of_day;
				// Weekday names follow the default locale.
				DateFormatSymbols symbols = new DateFormatSymbols();
				final Calendar c = Calendar.getInstance();
				// Today plus i-1 days: i=2 gives tomorrow and i=5 gives four days ahead, matching
				// the list entry i-2.
				c.add(Calendar.DATE, (i-1));
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, which directly indexes getShortWeekdays,
				// whose element 0 is unused.
				int day = c.get(Calendar.DAY_OF_WEEK);
				int date_day_id = getResources().getIdentifier("weather_footer_day"+String.valueOf(i)+"_date","id",getPackageName());
				current_datename_of_day = (TextView) findViewById(date_day_id);
				current_datename_of_day.setText(symbols.getShortWeekdays()[day]);

				// Current weather of day
				String condition = SelectedCity.get(i-2).get(KEY_SELECTED_WEATHER_STAT);

				// Get the appropriate resource for the weather condition
				if (condition != null) {
					// The first panel falls back to the not-available picture when its icon is
					// missing, because condPic starts there.
					condPic = Utils.getResourceForWeatherCondition(condition);
				}
				int date_day_id_pic = getResources().getIdentifier("weather_footer_day"+String.valueOf(i)+"_date","id",getPackageName());
				ImageView current_weatherstat_of_day;
				// The status picture id uses the same name pattern with the _status_pic suffix.
				int pic_day_id = getResources().getIdentifier("weather_footer_day"+String.valueOf(i)+"_status_pic","id",getPackageName());
				current_weatherstat_of_day = (ImageView) findViewById(pic_day_id);
					current_weatherstat_of_day.setImageResource(condPic);

				i=i+1;
			}
			// Set the listener on the selected day 1
			LinearLayout selected_day1;
			// Panel day2 shows list entry 0, so its click sends entry 0 and a date one day ahead.
			int day_id = getResources().getIdentifier("weather_footer_day"+String.valueOf(2),"id",getPackageName());
			selected_day1 = (LinearLayout) findViewById(day_id);
			selected_day1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent inte = new Intent(SearchSingleWeatherActivity.this, SingleForecastWeatherActivity.class);
					try{
						inte.putExtra("weather_list_elements_element_city_name", cityname);
						Date today=new Date();
						// 86400000 ms is 24 hours, so the date sent is tomorrow as read on the
						// device clock.
						inte.putExtra(SELECTED_FORECAST_WEATHER_DATE, new SimpleDateFormat("yyyy/MM/dd").format(today.getTime()+86400000));
						// Each value is read at click time from SelectedCity, so an empty day map
						// sends null extras rather than failing.
						inte.putExtra("weather_list_elements_element_temperature", SelectedCity.get(0).get(KEY_SELECTED_TEMPERATURE));	
						inte.putExtra("weather_list_elements_element_status_pic", SelectedCity.get(0).get(KEY_SELECTED_WEATHER_STAT));
						inte.putExtra("weather_list_elements_element_status_description", SelectedCity.get(0).get(KEY_SELECTED_WEATHER_DESC));
						inte.putExtra("weather_list_elements_element_status_temperature_max",SelectedCity.get(0).get(KEY_SELECTED_WEATHER_TEMP_MAX));
						inte.putExtra("weather_list_elements_element_status_temperature_min", SelectedCity.get(0).get(KEY_SELECTED_WEATHER_TEMP_MIN));
						inte.putExtra("weather_list_elements_element_status_wind_speed", SelectedCity.get(0).get(KEY_SELECTED_WEATHER_WIND_SPEED));
						inte.putExtra("weather_list_elements_element_status_wind_direction", SelectedCity.get(0).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
						inte.putExtra("weather_list_elements_element_status_humidity", SelectedCity.get(0).get(KEY_SELECTED_WEATHER_HUMIDITY));

					}catch(Exception e){ Log.i("Error for City name : ",cityname);}
					SearchSingleWeatherActivity.this.startActivity(inte);	
				}
			});
			// Set the listener on the selected day 2
			LinearLayout selected_day2;
			// Panel day3 maps to list entry 1.
			day_id = getResources().getIdentifier("weather_footer_day"+String.valueOf(3),"id",getPackageName());
			selected_day2 = (LinearLayout) findViewById(day_id);
			selected_day2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent inte = new Intent(SearchSingleWeatherActivity.this, SingleForecastWeatherActivity.class);
					try{
						inte.putExtra("weather_list_elements_element_city_name", cityname);
						Date today=new Date();
						// 172800000 ms is 2 × 86400000, so the date is two days ahead.
						inte.putExtra(SELECTED_FORECAST_WEATHER_DATE, new SimpleDateFormat("yyyy/MM/dd").format(today.getTime()+172800000));
						inte.putExtra("weather_list_elements_element_temperature", SelectedCity.get(1).get(KEY_SELECTED_TEMPERATURE));	
						inte.putExtra("weather_list_elements_element_status_pic", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_STAT));
						inte.putExtra("weather_list_elements_element_status_description", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_DESC));
						inte.putExtra("weather_list_elements_element_status_temperature_max",SelectedCity.get(1).get(KEY_SELECTED_WEATHER_TEMP_MAX));
						inte.putExtra("weather_list_elements_element_status_temperature_min", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_TEMP_MIN));
						inte.putExtra("weather_list_elements_element_status_wind_speed", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_WIND_SPEED));
						inte.putExtra("weather_list_elements_element_status_wind_direction", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
						inte.putExtra("weather_list_elements_element_status_humidity", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_HUMIDITY));
					}catch(Exception e){ Log.i("Error for City name : ",cityname);}

					SearchSingleWeatherActivity.this.startActivity(inte);
				}
			});
			// Set the listener on the selected day 3
			LinearLayout selected_day3;
			// Panel day4 maps to list entry 2.
			day_id = getResources().getIdentifier("weather_footer_day"+String.valueOf(4),"id",getPackageName());
			selected_day3 = (LinearLayout) findViewById(day_id);
			selected_day3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent inte = new Intent(SearchSingleWeatherActivity.this, SingleForecastWeatherActivity.class);
					try{
						inte.putExtra("weather_list_elements_element_city_name", cityname);
						Date today=new Date();
						// 259200000 ms is three days ahead.
						inte.putExtra(SELECTED_FORECAST_WEATHER_DATE, new SimpleDateFormat("yyyy/MM/dd").format(today.getTime()+259200000));
						inte.putExtra("weather_list_elements_element_temperature", SelectedCity.get(2).get(KEY_SELECTED_TEMPERATURE));	
						inte.putExtra("weather_list_elements_element_status_pic", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_STAT));
						inte.putExtra("weather_list_elements_element_status_description", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_DESC));
						inte.putExtra("weather_list_elements_element_status_temperature_max",SelectedCity.get(2).get(KEY_SELECTED_WEATHER_TEMP_MAX));
						inte.putExtra("weather_list_elements_element_status_temperature_min", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_TEMP_MIN));
						inte.putExtra("weather_list_elements_element_status_wind_speed", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_WIND_SPEED));
						inte.putExtra("weather_list_elements_element_status_wind_direction", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
						inte.putExtra("weather_list_elements_element_status_humidity", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_HUMIDITY));
					}catch(Exception e){ Log.i("Error for City name : ",cityname);}

					SearchSingleWeatherActivity.this.startActivity(inte);
				}
			});
			// Set the listener on the selected day 4
			LinearLayout selected_day4;
			// Panel day5 maps to list entry 3.
			day_id = getResources().getIdentifier("weather_footer_day"+String.valueOf(5),"id",getPackageName());
			selected_day4 = (LinearLayout) findViewById(day_id);
			selected_day4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent inte = new Intent(SearchSingleWeatherActivity.this, SingleForecastWeatherActivity.class);
					try{
						inte.putExtra("weather_list_elements_element_city_name", cityname);
						Date today=new Date();
						// 345600000 ms is four days ahead, matching the weekday label computed for
						// i=5.
						inte.putExtra(SELECTED_FORECAST_WEATHER_DATE, new SimpleDateFormat("yyyy/MM/dd").format(today.getTime()+345600000));
						inte.putExtra("weather_list_elements_element_temperature", SelectedCity.get(3).get(KEY_SELECTED_TEMPERATURE));	
						inte.putExtra("weather_list_elements_element_status_pic", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_STAT));
						inte.putExtra("weather_list_elements_element_status_description", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_DESC));
						inte.putExtra("weather_list_elements_element_status_temperature_max",SelectedCity.get(3).get(KEY_SELECTED_WEATHER_TEMP_MAX));
						inte.putExtra("weather_list_elements_element_status_temperature_min", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_TEMP_MIN));
						inte.putExtra("weather_list_elements_element_status_wind_speed", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_WIND_SPEED));
						inte.putExtra("weather_list_elements_element_status_wind_direction", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
						inte.putExtra("weather_list_elements_element_status_humidity", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_HUMIDITY));
					}catch(Exception e){ Log.i("Error for City name : ",cityname);}
					SearchSingleWeatherActivity.this.startActivity(inte);
				}
			});
			// Clears the indeterminate progress indicator as well as the dialog below.
			SearchSingleWeatherActivity.this.setProgressBarIndeterminateVisibility(false);
			// Setting the field to null after dismissing it stops onDestroy from touching this
			// dialog again.
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}
}
