/*
 * Displays the about screen: after the base ArrayPreferenceActivity setup runs, it adds the
 * prefs_about preference hierarchy.
 */
package org.melvivo.android.crope.activity;

import android.os.Bundle;

import org.melvivo.android.crope.R;

public class AboutPreferenceActivity extends ArrayPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_about);
    }
}
