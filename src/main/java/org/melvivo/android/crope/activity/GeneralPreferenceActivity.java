/*
 * Builds the general preference screen from its resource and wires three list preferences so each
 * shows its chosen entry as its summary and updates it on change.
 */
package org.melvivo.android.crope.activity;

import android.os.Bundle;
import android.preference.ListPreference;

import org.melvivo.android.crope.R;

/**
 * Unlock process, slide distance, dock show mode, the dock slots and the wallpaper.
 */
public class GeneralPreferenceActivity extends ArrayPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_general);

        int[] listKeys = {
                R.string.prefs_key_unlock_process, R.string.prefs_key_unlock_slide_distance,
                R.string.prefs_key_dock_show_mode
        };
        for (int key : listKeys) {
            ListPreference prefs = (ListPreference) findPreference(getString(key));
            prefs.setOnPreferenceChangeListener(buildOnPreferenceChangeListener(prefs));
            // Sets the starting summary; the listener only updates it on later changes.
            prefs.setSummary(prefs.getEntry());
        }
    }
}
