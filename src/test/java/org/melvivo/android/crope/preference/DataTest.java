/*
 * Robolectric tests of the data preferences. A backup followed by a restore after clearing must
 * bring back every value with its type. A restore with no backup must leave the preferences as
 * they were. A reset must empty both the default preferences and the screenlock file. The data
 * helper fetches the backup and restore preferences as CropeSettingActivity creates them.
 */
package org.melvivo.android.crope.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melvivo.android.crope.CropeActivity;
import org.melvivo.android.crope.CropeSettingActivity;
import org.melvivo.android.crope.R;
import org.melvivo.android.crope.ThemePackages;
import org.melvivo.android.crope.activity.GeneralPreferenceActivity;
import org.melvivo.android.crope.theme.ThemeResources;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Backup and restore as the settings screen holds them. */
    @SuppressWarnings("unchecked")
    private <T> T data(int keyId) {
        // The "init" flag is committed before the settings screen is built. In
        // restoreWithoutBackupChangesNothing, the snapshot taken afterwards therefore already
        // holds it.
        prefs.edit().putBoolean("init", true).commit();
        CropeSettingActivity settings = Robolectric.buildActivity(CropeSettingActivity.class)
                .setup().get();
        // The unchecked cast lets the caller pick the type, as in
        // this.<DataBackupPreference>data(...). A wrong type fails with ClassCastException only at
        // the call site.
        return (T) settings.findPreference(app.getString(keyId));
    }

    @Test
    public void backupThenRestoreKeepsTypes() {
        String slide = app.getString(R.string.prefs_key_unlock_slide_distance);
        // One value of each stored type is written: boolean, int and string. The slide distance is
        // added as a string, along with the theme package, which restore must also apply as the
        // default theme.
        prefs.edit().putBoolean("flag", true).putInt("count", 7).putString("name", "crope")
                .putString(slide, "10000").putString(app.getString(R.string.prefs_key_theme_package),
                app.getPackageName()).commit();
        this.<DataBackupPreference>data(R.string.prefs_key_data_backup).onDialogClosed(true);
        // Clearing between backup and restore proves that the values come back from the backup,
        // not from the live preferences.
        prefs.edit().clear().commit();

        this.<DataRestorePreference>data(R.string.prefs_key_data_restore).onDialogClosed(true);
        Map<String, ?> all = prefs.getAll();
        assertEquals(Boolean.TRUE, all.get("flag"));
        assertEquals(7, all.get("count"));
        assertEquals("crope", all.get("name"));
        assertEquals("10000", all.get(slide));
        assertEquals(app.getPackageName(),
                ThemeResources.getDefaultThemeResources().getPackageName());
        // The static default theme is reset here because this class has no @After.
        ThemePackages.resetDefault();

        // The settings and the lock screen still read the slide distance.
        Robolectric.buildActivity(GeneralPreferenceActivity.class).setup();
        CropeActivity lock = Robolectric.buildActivity(CropeActivity.class).setup().get();
        View background = lock.findViewById(R.id.crope_lock_background);
        long now = SystemClock.uptimeMillis();
        // The lock activity finishing after a move to x = 120 shows that both screens still read
        // the restored string value without failing.
        background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0,
                0, 0));
        background.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120,
                0, 0));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void restoreWithoutBackupChangesNothing() {
        DataRestorePreference restore = data(R.string.prefs_key_data_restore);
        Map<String, ?> before = prefs.getAll();
        restore.onDialogClosed(true);
        // Restore with nothing backed up must leave the map equal, key by key and value by value.
        assertEquals(before, prefs.getAll());
    }

    @Test
    public void resetClearsSettingsAndLockTarget() {
        prefs.edit().putString("name", "crope").commit();
        SharedPreferences lock = app.getSharedPreferences("screenlock", Context.MODE_PRIVATE);
        lock.edit().putString("target", "x").commit();
        // A null AttributeSet is enough here because only onDialogClosed(true) is exercised.
        new ResetCropePreference(app, null).onDialogClosed(true);
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(lock.getAll().isEmpty());
        assertFalse(prefs.contains("name"));
    }
}
