/*
 * Shows the current air quality for one city: onCreate reads theme preferences and the city's name
 * and coordinates from the launching intent, then starts CurrentAirQualityInfo. The task's
 * background thread enqueues an OkHttp request for the WAQI geo feed at latitude;longitude and
 * blocks on a latch until the callback has parsed the JSON into the activity's position field.
 * onPostExecute then fills the pollutant views with raw values, per-pollutant AQI descriptions and
 * an overall description taken from the highest index. Without a connection, an alert is shown and
 * the process exits after 4.5 seconds.
 */
package com.soltavia.airquality;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavia.airquality.Data.AQI;
import com.soltavia.airquality.Data.Interpreter_WAQI;
import com.soltavia.airquality.Data.Position;
import com.soltavia.airquality.UI.AlertDialogFragment;
import com.soltavia.mexicoweather.R;
import com.soltavia.util.ConnectionDetector;
import com.soltavia.util.Constants;
import com.soltavia.util.Utils;
import com.soltavia.weather.WeatherUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds the state shared between the UI thread and the task: the static coordinates, position
 * written on the OkHttp callback thread, and isInternetPresent written on the task's background
 * thread.
 */
public class AirQualityActivity extends Activity {


    public static final String TAG = AirQualityActivity.class.getSimpleName();


    /*********************************Global Variable**********************************/
    // Preferences
    protected SharedPreferences preferences;
    // Data provider

    protected WeatherUtil mapUtil = null;

    // Other application variables*
    public String cityname = null;
    public String cityname_op = null;
    public String date = null;

    // Current selected unit for display the temperature
    protected String unit;

    private ArrayList<HashMap<String, String>> cityAirQuality;

    protected ProgressDialog progressDialog = null;
    /**
     * Stays false until pullFromServer checks connectivity, so onPostExecute skips all view
     * updates when no connection was found.
     */
    private Boolean isInternetPresent = false;

    ////////////////
    //  Position
    public Position position;
    /**
     * Static, so these coordinates outlive the instance and are shared by every instance; onCreate
     * overwrites them from the extras before the task reads them to build the request URL.
     */
    public static String longitude = null;
    public static String latitude = null;
    ////////////////

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_quality);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        unit = preferences.getString("swa_temp_unit", getResources().getString(R.string.default_unit));
        String background = preferences.getString("select_theme", getResources().getString(R.string.default_background));

        // Any theme other than the default swaps the header and body backgrounds for the
        // translucent colours; the default theme keeps the layout's own backgrounds.
        if (!background.equals(getResources().getString(R.string.default_background))) {

            LinearLayout weather_header = (LinearLayout) findViewById(R.id.air_quality_header);
            LinearLayout weather_body = (LinearLayout) findViewById(R.id.air_quality_body);

            weather_header.setBackgroundResource(R.color.day4_color_trasparent);
            weather_body.setBackgroundResource(R.color.day2_color_trasparent);
        }

        TextView air_quality_city_name = (TextView) findViewById(R.id.air_quality_city_name);
        TextView air_quality_date = (TextView) findViewById(R.id.air_quality_date);

        // Read the selected city from the intent extras and start loading its air quality
        Bundle extras = getIntent().getExtras();
        // Without extras no task is started, so the pollutant views keep their layout text and
        // only the date line is filled below.
        if (extras != null) {
            cityname = extras.getString("weather_list_elements_element_city_name");
            cityname_op = extras.getString("weather_list_elements_element_city_name_op");
            longitude = extras.getString("weather_list_elements_element_city_longitude");
            latitude = extras.getString("weather_list_elements_element_city_latitude");
            cityAirQuality = new ArrayList<HashMap<String, String>>();
            final AirQualityActivity.CurrentAirQualityInfo currentAirQualityInfoTask = new AirQualityActivity.CurrentAirQualityInfo();
            // The task must start after latitude and longitude are assigned above, because
            // doInBackground reads the static fields directly.
            currentAirQualityInfoTask.execute();
        }
        // The pattern gives a four-digit year, two-digit month and two-digit day separated by
        // slashes, formatted in the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        date = formatter.format(new Date());
        air_quality_city_name.setText(cityname);
        air_quality_date.setText(date);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any touch closes the current activity
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }


    /*******************************Error handling***********************************/



    private void alertUserAboutError() {
        // Called from the OkHttp background thread, so the dialog is shown on the UI thread
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.show(getFragmentManager(), "error_dialog");
            }
        });
    }

    /**
     * Returns a Position to onPostExecute; the execute() arguments are not read, since the URL
     * comes from the static coordinates.
     */
    public class CurrentAirQualityInfo extends AsyncTask<String, Void, Position> {

        // Counted down once the enqueued request has answered or failed
        private final CountDownLatch replied = new CountDownLatch(1);

        @Override
        protected void onPreExecute() {

        }

        /**
         * With latitude 19.4 and longitude -99.1, the path appended to the WAQI base URL is
         * feed/geo:19.4;-99.1/?token= followed by the configured token.
         */
        @Override
        protected Position doInBackground(String... args) {

            // The request runs asynchronously via enqueue, so this method waits below until the
            // response has been handled before it returns position.
            pullFromServer(Constants.waqiBaseUrl() + "feed/geo:" + latitude + ";" + longitude + "/?token=" + Constants.aqiOpenDataToken, "WAQI");


            try {
                // Waits until the enqueued request has completed and assigned position; with no
                // connection nothing was enqueued. The InterruptedException is swallowed, so an
                // interrupt just shortens the wait.
                if (isInternetPresent) {
                    replied.await();
                }
            } catch (Exception e) {
            }
            // Read from the activity field written on the OkHttp callback thread, which the latch
            // makes visible here; it is null if the response failed or was not successful.
            return position;
        }

        /**
         * Returns as soon as the request is enqueued or the no-connection path has started its
         * exit timer; results reach doInBackground only through the position field and the latch.
         */
        private void pullFromServer(final String url, final String service) {

            ConnectionDetector cd;
            cd = new ConnectionDetector(getApplicationContext());

            // Must be assigned before this method returns, because doInBackground reads it right
            // afterwards to decide whether to wait on the latch.
            isInternetPresent = cd.isConnectingToInternet();

            if (isInternetPresent) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = client.newCall(request);
                // enqueue runs the callback on OkHttp's own threads; every path through both
                // callbacks counts the latch down, otherwise doInBackground would block
                // indefinitely.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed call leaves position unchanged, so the task result is whatever
                        // position already held.
                        alertUserAboutError();
                        replied.countDown();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        String jsonData = "";

                        try {
                            // The body is read before the status check, so the raw text is logged
                            // even for error responses; string() consumes the whole body and may
                            // throw IOException.
                            jsonData = response.body().string();
                            Log.v(TAG, jsonData);
                            // A non-success status is only logged: no alert is shown and position
                            // keeps its previous value.
                            if (response.isSuccessful()) {
                                extractDataForService(service, jsonData);
                            } else {
                                Log.e(TAG, "Error: Received invalid data!");
                            }
                        } catch (IOException e) {
                            Log.e(TAG, getString(R.string.no_connection_title), e);
                            alertUserAboutError();
                        } catch (JSONException e) {
                            Log.e(TAG, getString(R.string.no_connection_title), e);
                            alertUserAboutError();
                        } finally {
                            // Running in finally releases the waiting task even if parsing throws
                            // an unchecked exception.
                            replied.countDown();
                        }
                    }
                });


            } else {
                //Internet Connection is Not present
                Utils.showAlertDialog(AirQualityActivity.this, getResources().getString(R.string.no_connection_title),
                        getResources().getString(R.string.no_connection_description), false);

                // The 4500 ms sleep leaves the no-connection alert on screen before System.exit(0)
                // ends the whole process, not just this activity.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(4500);
                        } catch (Exception e) {
                        }
                        // Close the app after the alert has been shown
                        System.exit(0);

                    }
                }).start();
                // With no connection, position is never set, so doInBackground returns whatever
                // position already holds without waiting.
                return;
            }

        }


        /**
         * Only the "WAQI" service name is handled; any other name leaves position untouched. A
         * JSONException from building the JSONObject propagates to onResponse, which logs it and
         * alerts the user.
         */
        private void extractDataForService(String service, String data) throws JSONException {
            if (service == "WAQI") {
                Interpreter_WAQI extract = new Interpreter_WAQI();
                // Because this assignment runs before the JSON is parsed on the next line, a parse
                // or conversion failure leaves position holding this fresh empty Position rather
                // than its earlier value.
                position = new Position();
                position = extract.converter(new JSONObject(data));
            }
        }


        /**
         * Runs on the UI thread after doInBackground returns; when no connection was found nothing
         * is updated, since the process is already scheduled to exit.
         */
        @Override
        protected void onPostExecute(Position currentInfo) {


            if (isInternetPresent) {


                TextView air_quality_description = (TextView) findViewById(R.id.air_quality_description);
                TextView O3 = (TextView) findViewById(R.id.o3);
                TextView CO2 = (TextView) findViewById(R.id.co2);
                TextView SO2 = (TextView) findViewById(R.id.so2);
                TextView NO2 = (TextView) findViewById(R.id.no2);
                TextView PM10 = (TextView) findViewById(R.id.pm10);
                TextView PM25 = (TextView) findViewById(R.id.pm25);
                TextView pressure = (TextView) findViewById(R.id.pressure);
                TextView detection_time = (TextView) findViewById(R.id.date);
                TextView O3_desc = (TextView) findViewById(R.id.o3_desc);
                TextView CO2_desc = (TextView) findViewById(R.id.co2_desc);
                TextView SO2_desc = (TextView) findViewById(R.id.so2_desc);
                TextView NO2_desc = (TextView) findViewById(R.id.no2_desc);
                TextView PM10_desc = (TextView) findViewById(R.id.pm10_desc);
                TextView PM25_desc = (TextView) findViewById(R.id.pm25_desc);

                // currentInfo is a parameter and is not reassigned in the loop, so a null result
                // stays null; the loop only delays for up to 11 sleeps of 200 ms, 2.2 seconds,
                // before continuing.
                int counter;
                counter = 0;
                while (currentInfo == null) {
                    counter++;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (counter >= 11)
                        break;
                }

                // Index per pollutant: O3, CO, NO2, SO2, PM10, PM25
                int[] index_array = {0, 0, 0, 0, 0, 0};

                // A null result leaves every pollutant, pressure and time view at its layout text.
                if (currentInfo != null) {

                    Context appContext = getApplicationContext();

                    // An empty string marks a missing reading: its view is left alone and its slot
                    // in index_array stays 0. A non-empty value that is not numeric makes
                    // Double.valueOf throw NumberFormatException, which is not caught here.
                    if (!(currentInfo.getO3().equals(""))) {
                        O3.setText(currentInfo.getO3());
                        double means_o3 = Double.valueOf(currentInfo.getO3());
                        // Each pollutant writes its index into a fixed slot, so the array can be
                        // sorted later without knowing which readings were present.
                        index_array[0] = AQI.calculateIndex(means_o3, "O3");
                        int calculated_o3color = AQI.getColor(index_array[0], appContext);
                        String o3desc = AQI.getDescription(index_array[0], appContext);
                        O3_desc.setText(o3desc);
                    }
                    if (!(currentInfo.getCo2().equals(""))) {
                        CO2.setText(currentInfo.getCo2());
                        double means_co2 = Double.valueOf(currentInfo.getCo2());
                        index_array[1] = AQI.calculateIndex(means_co2, "CO");
                        int calculated_co2color = AQI.getColor(index_array[1], appContext);
                        String co2desc = AQI.getDescription(index_array[1], appContext);
                        CO2_desc.setText(co2desc);
                    }

                    if (!(currentInfo.getNo2().equals(""))) {
                        NO2.setText(currentInfo.getNo2());
                        double means_no2 = Double.valueOf(currentInfo.getNo2());
                        index_array[2] = AQI.calculateIndex(means_no2, "NO2");
                        int calculated_no2color = AQI.getColor(index_array[2], appContext);
                        String no2desc = AQI.getDescription(index_array[2], appContext);
                        NO2_desc.setText(no2desc);
                    }

                    if (!(currentInfo.getSo2().equals(""))) {
                        SO2.setText(currentInfo.getSo2());
                        double means_so2 = Double.valueOf(currentInfo.getSo2());
                        index_array[3] = AQI.calculateIndex(means_so2, "SO2");
                        int calculated_so2color = AQI.getColor(index_array[3], appContext);
                        String so2desc = AQI.getDescription(index_array[3], appContext);
                        SO2_desc.setText(so2desc);
                    }
                    if (!(currentInfo.getPM10().equals(""))) {
                        PM10.setText(currentInfo.getPM10());
                        double means_pm10 = Double.valueOf(currentInfo.getPM10());
                        index_array[4] = AQI.calculateIndex(means_pm10, "PM10");
                        int calculated_pm10color = AQI.getColor(index_array[4], appContext);
                        String pm10desc = AQI.getDescription(index_array[4], appContext);
                        PM10_desc.setText(pm10desc);
                    }
                    if (!(currentInfo.getPM25().equals(""))) {
                        PM25.setText(currentInfo.getPM25());
                        double means_pm25 = Double.valueOf(currentInfo.getPM25());
                        index_array[5] = AQI.calculateIndex(means_pm25, "PM25");
                        int calculated_pm25color = AQI.getColor(index_array[5], appContext);
                        String pm25desc = AQI.getDescription(index_array[5], appContext);
                        PM25_desc.setText(pm25desc);
                    }

                    // Pressure and detection time are shown as received, with no index
                    // calculation.
                    if (!(currentInfo.getPressure().equals(""))) {
                        pressure.setText(currentInfo.getPressure());
                    }
                    if (!(currentInfo.getDetectionTime().equals(""))) {
                        detection_time.setText(currentInfo.getDetectionTime());
                    }



                    // The highest pollutant index describes the overall air quality
                    Arrays.sort(index_array);

                    // After the ascending sort the last slot holds the highest index: {12, 0, 40,
                    // 0, 75, 30} sorts to {0, 0, 12, 30, 40, 75}, giving 75. If every reading was
                    // missing, the maximum is 0 and the description view is left unchanged. The
                    // sort also loses which pollutant each slot belonged to, so per-pollutant
                    // values must be read before this point.
                    if (!(index_array[index_array.length - 1] == 0)) {
                        String description = AQI.getLongDescription(index_array[index_array.length - 1], appContext);
                        air_quality_description.setText(description);
                    }

                }
                // Only the connected branch reaches this return; both branches end the method
                // without a result, as onPostExecute returns void.
                return;


            }
        }
    }
}
