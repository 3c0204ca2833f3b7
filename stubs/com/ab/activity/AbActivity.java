/*
 * Stand-in for AbActivity of the AndBase library, which no registry serves: the base class of
 * the app's activities. The app calls nothing on it beyond android.app.Activity.
 */
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
