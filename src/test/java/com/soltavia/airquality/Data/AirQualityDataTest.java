/*
 * Tests parsing of WAQI replies, the AQI bands and the Parcel round trip of Position, without
 * opening any screen; Robolectric supplies the Android JSONObject and Parcel. Readings come back
 * from Position as strings in Java's double form, so 6 reads as "6.0".
 */
package com.soltavia.airquality.Data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirQualityDataTest {

    @Test
    public void converterReadsEveryReadingOfAFullReply() throws Exception {
        // A reply holding every iaqi reading and a time string, each checked against one getter
        // below.
        Position p = new Interpreter_WAQI().converter(new JSONObject("{\"status\":\"ok\",\"data\":{\"iaqi\":{"
                + "\"co\":{\"v\":6},\"h\":{\"v\":41},\"no2\":{\"v\":17},\"o3\":{\"v\":22},\"p\":{\"v\":1019.5},"
                + "\"pm10\":{\"v\":41},\"pm25\":{\"v\":68},\"r\":{\"v\":0.2},\"so2\":{\"v\":4},\"t\":{\"v\":24.6},"
                + "\"w\":{\"v\":3.6}},\"time\":{\"s\":\"2026-12-12 09:00:00\"}}}"));

        // The co reading is what getCo2 returns.
        assertEquals("6.0", p.getCo2());
        assertEquals("41.0", p.getHumidity());
        assertEquals("17.0", p.getNo2());
        assertEquals("22.0", p.getO3());
        assertEquals("1019.5", p.getPressure());
        assertEquals("41.0", p.getPM10());
        assertEquals("68.0", p.getPM25());
        assertEquals("0.2", p.getRr());
        assertEquals("4.0", p.getSo2());
        assertEquals("24.6", p.getTemperature());
        assertEquals("3.6", p.getW());
        assertEquals("2026-12-12 09:00:00", p.getDetectionTime());
    }

    @Test
    public void converterGivesZeroForMissingReadingsAndNothingForAnError() throws Exception {
        // Inside an ok reply, a key absent from iaqi reads "0.0" and a missing time string reads
        // as empty; a reply whose status is error leaves every reading empty instead.
        Position partial = new Interpreter_WAQI().converter(new JSONObject(
                "{\"status\":\"ok\",\"data\":{\"iaqi\":{\"pm25\":{\"v\":30}},\"time\":{}}}"));
        assertEquals("30.0", partial.getPM25());
        assertEquals("0.0", partial.getO3());
        assertEquals("0.0", partial.getCo2());
        assertEquals("", partial.getDetectionTime());

        // Here data is a string rather than an object, yet converter still returns a Position.
        Position error = new Interpreter_WAQI().converter(new JSONObject("{\"status\":\"error\",\"data\":\"Invalid key\"}"));
        assertEquals("", error.getPM25());
        assertEquals("", error.getO3());
        assertEquals("", error.getPressure());
    }

    @Test
    public void indexIsTheEpaBandOfTheValue() {
        // Each pair tests a band top and the value just past it: 50 is band 1 but 50.5 is band 2,
        // because a band includes its top; -1 is below the scale and gives 0, and 301 and 500,
        // past 300, give 6.
        double[] values = {-1, 0, 50, 50.5, 100, 101, 150, 151, 200, 201, 300, 301, 500};
        int[] bands = {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};
        for (int i = 0; i < values.length; i++) {
            assertEquals("value " + values[i], bands[i], AQI.calculateIndex(values[i], "PM25"));
        }
    }

    @Test
    public void positionCrossesAParcelWithItsReadingsAndDetectionTime() {
        Position p = new Position();
        p.setLocationId(7);
        p.setDistance(3);
        p.addPM10Value(41);
        p.addPM25Value(68);
        p.addHumidity(52);
        p.addTemperature(19.9);
        p.addO3(61);
        p.addCo2(5);
        p.addPressure(1018.4);
        p.addDetectionTime("2026-12-12 09:00:00");
        // The read position goes back to 0 after writing so createFromParcel reads from the start.
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Position back = Position.CREATOR.createFromParcel(parcel);
        assertEquals(7, back.getLocationId());
        assertEquals(3, back.getDistance());
        assertEquals("41.0", back.getPM10());
        assertEquals("68.0", back.getPM25());
        assertEquals("52.0", back.getHumidity());
        assertEquals("19.9", back.getTemperature());
        assertEquals("61.0", back.getO3());
        assertEquals("5.0", back.getCo2());
        assertEquals("1018.4", back.getPressure());
        assertEquals("2026-12-12 09:00:00", back.getDetectionTime());
        // Returns the parcel to its pool once all reads are done.
        parcel.recycle();
    }
}
