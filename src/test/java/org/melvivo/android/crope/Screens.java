package org.melvivo.android.crope;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Taps a preference as a user does and hands back the dialog it opens, if any.
 */
public final class Screens {
    private Screens() {
    }

    public static AlertDialog click(PreferenceActivity activity, int keyId) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        Preference preference = activity.findPreference(activity.getString(keyId));
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an item of the list dialog that the preference opens. */
    public static void choose(PreferenceActivity activity, int keyId, int item) {
        shadowOf(click(activity, keyId)).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
