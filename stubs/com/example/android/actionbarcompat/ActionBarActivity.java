/*
 * Stand-in for the ActionBarCompat sample's ActionBarActivity, which no registry serves. It adds
 * nothing: the platform's own action bar does the work.
 */
package com.example.android.actionbarcompat;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
