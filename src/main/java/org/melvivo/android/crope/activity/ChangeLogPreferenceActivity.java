/*
 * Displays the change log screen by adding the prefs_changelog preference hierarchy after the base
 * ArrayPreferenceActivity setup runs.
 */
package org.melvivo.android.crope.activity;

import android.os.Bundle;

import org.melvivo.android.crope.R;

public class ChangeLogPreferenceActivity extends ArrayPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_changelog);
    }
}
