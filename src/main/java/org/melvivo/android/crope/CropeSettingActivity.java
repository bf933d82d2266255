/*
 * Settings entry screen. It loads two preference resources, starts or stops ScreenService when the
 * lock checkbox changes, and, when no "init" flag is stored, opens HelpActivity for a result. It
 * closes itself if the help reports that Back left its first page.
 */
package org.melvivo.android.crope;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.melvivo.android.crope.activity.HelpActivity;
import org.melvivo.android.lock.ScreenService;

/**
 * Main settings screen, started by the launcher.
 */
public class CropeSettingActivity extends PreferenceActivity {

    /**
     * Request code matched in onActivityResult; the help is the only activity started for a result
     * here.
     */
    private static final int REQUEST_HELP = 0;

    /**
     * HelpActivity hands this back when Back leaves its first page.
     */
    private static final int RESULT_HELP_LEFT = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_main);
        addPreferencesFromResource(R.xml.prefs_data);

        // The listener returns true, so the checkbox stores the new value after the service call.
        findPreference(getString(R.string.prefs_key_lock_enabled)).setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Both branches use the same explicit intent. stopService needs only its
                        // component; the action and extras matter only when starting.
                        Intent service = new Intent(ScreenService.ACTION_START);
                        service.setClass(CropeSettingActivity.this, ScreenService.class);
                        if ((Boolean) newValue) {
                            // The extras name this app's lock activity, which the service stores
                            // and starts on each screen-off.
                            service.putExtra(ScreenService.EXTRA_PACKAGE_NAME, getPackageName());
                            service.putExtra(ScreenService.EXTRA_CLASS_NAME,
                                    CropeActivity.class.getName());
                            startService(service);
                        } else {
                            stopService(service);
                        }
                        return true;
                    }
                });

        // First start: the help walks through the lock screen and starts the service.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("init", false)) {
            startActivityForResult(new Intent(this, HelpActivity.class), REQUEST_HELP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the settings open.
        if (requestCode == REQUEST_HELP && resultCode == RESULT_HELP_LEFT) {
            finish();
        }
    }
}
