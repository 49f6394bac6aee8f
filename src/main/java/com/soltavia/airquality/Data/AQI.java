package com.soltavia.airquality.Data;

import android.content.Context;
import android.content.res.TypedArray;

import com.soltavia.mexicoweather.R;

/**
 * Air quality index on the US EPA scale. WAQI's readings are already AQI sub-indices for each
 * pollutant, so the index is the EPA band of the value: 1 good, 2 moderate, 3 unhealthy for
 * sensitive groups, 4 unhealthy, 5 very unhealthy, 6 hazardous; 0 is no index.
 */
public class AQI {

    // The highest value of bands 1 to 5; above the last one is band 6
    private static final double[] BAND_TOPS = {50, 100, 150, 200, 300};

    public static int calculateIndex(double value, String pollutant) {
        // Written as !(value >= 0) so that NaN, as well as a negative value, gives 0, no index.
        if (!(value >= 0)) {
            return 0;
        }
        int index = 1;
        // A band's top belongs to that band: 50 gives 1, 50.5 gives 2, 300 gives 5 and 301 gives
        // 6.
        while (index <= BAND_TOPS.length && value > BAND_TOPS[index - 1]) {
            index++;
        }
        return index;
    }

    public static int getColor(int index, Context context) {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.aqi_colors);
        // The array is read at the index itself, so it needs an entry for each of 0 to 6.
        int color = colors.getColor(index, 0);
        // Read the color before this line; recycle hands the TypedArray back.
        colors.recycle();
        return color;
    }

    public static String getDescription(int index, Context context) {
        return context.getResources().getStringArray(R.array.aqi_descriptions)[index];
    }

    public static String getLongDescription(int index, Context context) {
        return context.getResources().getStringArray(R.array.aqi_long_descriptions)[index];
    }
}
