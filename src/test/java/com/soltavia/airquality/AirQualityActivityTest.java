/*
 * Tests the air quality screen against the local WeatherServiceStub, started before and stopped
 * after each test. Tests build AirQualityActivity either with a city name and coordinates as
 * extras or through the weather screen's air quality picture, then wait with AppStart.settle so
 * the fetch and what it posted are done before views are read. Other tests point the WAQI address
 * at a slow local server, stop the stub to make the fetch fail, and remove the network to check
 * the alert and the process exit.
 */
package com.soltavia.airquality;

import static com.soltavia.search.SearchSingleWeatherActivityTest.open;
import static com.soltavia.search.SearchSingleWeatherActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.soltavia.AppStart;
import com.soltavia.mexicoweather.R;
import com.soltavia.search.SearchSingleWeatherActivity;
import com.soltavia.stubs.WeatherServiceStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AirQualityActivityTest {

    private WeatherServiceStub stub;

    @Before
    public void startStub() throws Exception {
        stub = WeatherServiceStub.start();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /**
     * The coordinates go as string extras beside the city name; settle is called before returning
     * so the data fetch has finished.
     */
    private static AirQualityActivity openPuebla() throws Exception {
        Intent intent = new Intent()
                .putExtra("weather_list_elements_element_city_name", "Puebla")
                .putExtra("weather_list_elements_element_city_longitude", "-98.2062")
                .putExtra("weather_list_elements_element_city_latitude", "19.0413");
        AirQualityActivity activity = Robolectric.buildActivity(AirQualityActivity.class, intent).setup().get();
        AppStart.settle();
        return activity;
    }

    @Test
    public void showsTheAirQualityOfTheCity() throws Exception {
        // Going through the weather screen means the extras come from the intent that screen
        // really sends.
        SearchSingleWeatherActivity weather = open("Puebla");
        AppStart.tap(weather, "air_quality_pic");
        AirQualityActivity activity = Robolectric.buildActivity(AirQualityActivity.class,
                shadowOf(weather).getNextStartedActivity()).setup().get();
        AppStart.settle();

        assertEquals("Puebla", text(activity, R.id.air_quality_city_name));
        // Readings print as Java doubles, so a whole value shows with ".0".
        assertEquals("61.0", text(activity, R.id.o3));
        assertEquals("Moderate", text(activity, R.id.o3_desc));
        assertEquals("5.0", text(activity, R.id.co2));
        assertEquals("Good", text(activity, R.id.co2_desc));
        assertEquals("Good", text(activity, R.id.so2_desc));
        assertEquals("21.0", text(activity, R.id.no2));
        assertEquals("Moderate", text(activity, R.id.pm25_desc));
        assertEquals("1018.4", text(activity, R.id.pressure));
        assertEquals("2026-12-12 09:00:00", text(activity, R.id.date));
        // Index 2 of the long descriptions is the moderate band of the AQI scale.
        assertEquals(activity.getResources().getStringArray(R.array.aqi_long_descriptions)[2],
                text(activity, R.id.air_quality_description));

        // A single touch-down anywhere is enough to finish the screen.
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReplySlowerThanFourAndAHalfSecondsIsStillShown() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the address.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // The reply is held for five seconds, so 74.0 only appears if the screen's request
                // waits longer than four and a half seconds.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
            byte[] body = "{\"status\":\"ok\",\"data\":{\"iaqi\":{\"pm25\":{\"v\":74}},\"time\":{}}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // Constants.waqiBaseUrl reads this property on every call, so the screen's request goes to
        // the slow server.
        System.setProperty("mexicoweather.waqi.url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
        try {
            // settle inside openPuebla waits up to 30 seconds, which outlasts the delay.
            assertEquals("74.0", text(openPuebla(), R.id.pm25));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void anUnreachableServiceShowsTheErrorDialog() throws Exception {
        // With the stub stopped nothing answers, so the fetch fails before the screen is built.
        stub.stop();
        AirQualityActivity activity = openPuebla();

        // The error dialog fragment is looked up by its tag, error_dialog.
        DialogFragment error = (DialogFragment) activity.getFragmentManager().findFragmentByTag("error_dialog");
        assertTrue(error.getDialog().isShowing());
        assertEquals(activity.getString(R.string.error_message), shadowOf((AlertDialog) error.getDialog()).getMessage());
        assertEquals(activity.getString(R.string.air_quality_no_data), text(activity, R.id.air_quality_description));
    }

    @Test
    public void withoutANetworkItAlertsThenEndsTheProcess() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionDetector report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicInteger exitStatus = new AtomicInteger(-1);
        SecurityManager before = System.getSecurityManager();
        // This security manager permits everything except System.exit, whose status it records
        // before refusing, so the test's JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus.set(status);
                throw new SecurityException("The test keeps its JVM");
            }
        });
        try {
            openPuebla();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection_title), shadowOf(alert).getTitle());
            // The exit comes after the alert, so the test polls up to 50 times at 100 ms, five
            // seconds in all.
            for (int i = 0; i < 50 && exitStatus.get() < 0; i++) {
                Thread.sleep(100);
            }
            // A status still at -1 would mean no exit was attempted in that time.
            assertEquals(0, exitStatus.get());
        } finally {
            // The previous security manager is restored even when an assertion fails.
            System.setSecurityManager(before);
        }
    }
}
