package com.soltavia.airquality.Data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interpreter for the WAQI API. <br>
 * The 'iaqi' object holds one object per measured value, each with the value under 'v':
 * 'co' holds a value for the CO pollution
 * 'h' holds the value for humidity
 * 'no2' holds a value for the NO2 pollution
 * 'p' holds a value for the pressure
 * 'pm10' holds a value for the PM10 particle concentration
 * 'pm25' holds a value for the PM2.5 particle concentration
 * 'r' holds a value for the rain
 * 'so2' holds a value for the SO2 pollution
 * 't' holds a value for the Temperature
 * 'o3' holds a value for the O3 pollution
 * 'w' holds a value for the wind
 * 'time' <br>
 * --> 's' holds the time of the values as String
 */
public class Interpreter_WAQI {
    public static final String TAG = Interpreter_WAQI.class.getSimpleName();

    /**
     * Parses one WAQI response into a Position. Any JSONException is logged and the Position built
     * so far is returned, so callers can get an object with some or all fields unset.
     */
    public Position converter(JSONObject json) {
        Log.v(TAG, "Started converting WAQI-Data");

        Position p = new Position();

        try {
            // "data", "iaqi" and "time" are required; if any is missing the method stops here and
            // no value is stored in the Position.
            JSONObject data = json.getJSONObject("data");
            JSONObject iaqi = data.getJSONObject("iaqi");
            JSONObject time = data.getJSONObject("time");


            // Each value stays 0.0 when its key is absent, so a missing reading cannot be told
            // apart from a real zero.
            double co=0,h=0,no2=0,p_value=0,pm10=0,pm25=0,r=0,so2=0,t=0,o3=0,w=0;
            String timestamp = new String();

            //check for the given key. If it exists, use it. If it doesn't exists,
            //the standard value 0.0 is used.
            if(iaqi.has("co")){
                JSONObject obj = iaqi.getJSONObject("co");
                co=obj.getDouble("v");
            }

            if(iaqi.has("h")){
                JSONObject obj = iaqi.getJSONObject("h");
                // getDouble also throws when "v" is missing or not numeric, which skips every step
                // after it, including the uploads below.
                h=obj.getDouble("v");
            }

            if(iaqi.has("no2")){
                JSONObject obj = iaqi.getJSONObject("no2");
                no2=obj.getDouble("v");
            }

            if(iaqi.has("p")){
                JSONObject obj = iaqi.getJSONObject("p");
                p_value=obj.getDouble("v");
            }

            if(iaqi.has("pm10")){
                JSONObject obj = iaqi.getJSONObject("pm10");
                pm10=obj.getDouble("v");
            }

            if(iaqi.has("pm25")){
                JSONObject obj = iaqi.getJSONObject("pm25");
                pm25=obj.getDouble("v");
            }

            if(iaqi.has("r")){
                JSONObject obj = iaqi.getJSONObject("r");
                r=obj.getDouble("v");
            }

            if(iaqi.has("so2")){
                JSONObject obj = iaqi.getJSONObject("so2");
                so2=obj.getDouble("v");
            }

            if(iaqi.has("t")){
                JSONObject obj = iaqi.getJSONObject("t");
                t=obj.getDouble("v");
            }

            if(iaqi.has("o3")){
                JSONObject obj = iaqi.getJSONObject("o3");
                o3=obj.getDouble("v");
            }


            if(iaqi.has("w")){
                JSONObject obj = iaqi.getJSONObject("w");
                w=obj.getDouble("v");
            }


            // Without "s" the timestamp stays an empty string.
            if(time.has("s")){
                timestamp = time.getString("s");
            }

            //upload values to position
            p.addHumidity(h);
            p.addPM10Value(pm10);
            p.addPM25Value(pm25);
            p.addDetectionTime(timestamp);
            p.addTemperature(t);
            p.addCo2(co);
            p.addNo2(no2);
            p.addO3(o3);
            p.addSo2(so2);
            p.addPressure(p_value);
            p.addRr(r);
            p.addW(w);


        } catch (JSONException e) {
            Log.e(TAG, "ERROR: " + e);
        }

        return p;
    }
}
