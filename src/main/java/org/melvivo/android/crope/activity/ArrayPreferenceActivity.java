package org.melvivo.android.crope.activity;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Preference screen base with helpers for list preferences that show their chosen entry as the
 * summary.
 */
public class ArrayPreferenceActivity extends PreferenceActivity {

    /**
     * The label of the entry whose value is the given one.
     */
    protected CharSequence getEntryLabel(ListPreference prefs, String value) {
        return prefs.getEntries()[prefs.findIndexOfValue(value)];
    }

    /**
     * Sets the summary to the new value's label and lets the change be saved.
     */
    protected Preference.OnPreferenceChangeListener buildOnPreferenceChangeListener(
            final ListPreference prefs) {
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (null != newValue) { // entry title
                    prefs.setSummary(getEntryLabel(prefs, (String) newValue).toString());
                }
                return true;
            }
        };
    }
}
