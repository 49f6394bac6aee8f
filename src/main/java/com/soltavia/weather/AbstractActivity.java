package com.soltavia.weather;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's weather screens: an AppCompat activity, with its support action bar.
 */
public abstract class AbstractActivity extends AppCompatActivity {
}
