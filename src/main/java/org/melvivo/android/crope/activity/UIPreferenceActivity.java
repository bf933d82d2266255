/*
 * Manages widget and veil preferences. At creation it wires change listeners that keep summaries
 * current and enable or disable dependent entries. The widget id, position and clickable entries
 * follow the widget checkbox, and the transparency entry follows the veil mode. Picking a widget
 * goes through WidgetHostManager's dialog and comes back in onActivityResult, where the new id
 * replaces the stored one. Each onResume rebuilds the veil package list from the activities that
 * answer the veil action.
 */
package org.melvivo.android.crope.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.melvivo.android.crope.R;
import org.melvivo.android.crope.widget.WidgetHostManager;

public class UIPreferenceActivity extends ArrayPreferenceActivity {
    /**
     * Intent action that veil packages declare. It is used to list the installed veil choices.
     */
    private static final String VEIL_FILTER_ACTION = "org.melvivo.android.ACTION_VEIL";

    /**
     * Created in onCreate. It is used for the widget dialog, result handling, widget labels and
     * deleting replaced widget ids.
     */
    private WidgetHostManager mWidgetHostManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_ui);

        mWidgetHostManager = new WidgetHostManager(this, 1206);
        ListPreference prefs = (ListPreference)findPreference(getString(R.string.prefs_key_widget_position));
        prefs.setOnPreferenceChangeListener(buildOnPreferenceChangeListener(prefs));
        prefs.setSummary(prefs.getEntry());

        CheckBoxPreference enableWidgetPref = (CheckBoxPreference)findPreference(
                getString(R.string.prefs_key_widget_enabled));
        // The checkbox entry is optional in the XML. When present, its current state sets the
        // initial enable state of the widget entries.
        if (enableWidgetPref != null) {
            enableWidgetPref.setOnPreferenceChangeListener(buildEnableWidgetOnPreferenceChangeListener());
            updateWidgetPreferenceEnable(enableWidgetPref.isChecked());
        }
        Preference widgetIdPref = findPreference(getString(R.string.prefs_key_widget_id));
        // -1 is the fallback when no widget id has been stored yet.
        widgetIdPref.setSummary(mWidgetHostManager.getAppWidgetLabel(PreferenceManager
                .getDefaultSharedPreferences(this).getInt(getString(R.string.prefs_key_widget_id), -1)));

        ListPreference veilModePrefs = (ListPreference)findPreference(getString(R.string.prefs_key_veil_mode));
        veilModePrefs.setSummary(veilModePrefs.getEntry());
        veilModePrefs.setOnPreferenceChangeListener(buildEnableVeilOnPreferenceChangeListener(veilModePrefs));
        // Applies the stored mode at startup, so transparency is already disabled on first display
        // when the mode is always_hide.
        updateVeilPreferenceEnable(veilModePrefs.getValue());

        ListPreference veilTransparencyPrefs = (ListPreference)findPreference(getString(R.string.prefs_key_veil_transparency));
        veilTransparencyPrefs.setOnPreferenceChangeListener(buildOnPreferenceChangeListener(veilTransparencyPrefs));
        veilTransparencyPrefs.setSummary(veilTransparencyPrefs.getEntry());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so that newly installed veil packages appear. The listener and
        // summary are set again afterwards for the refreshed list.
        initSelectVeilPreference();
        ListPreference prefs = (ListPreference)findPreference(getString(R.string.prefs_key_veil_package));
        prefs.setOnPreferenceChangeListener(buildOnPreferenceChangeListener(prefs));
        prefs.setSummary(prefs.getEntry());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The manager sees every result first. Only results it recognises as a widget pick have
        // their id saved.
        mWidgetHostManager.onActivityResult(requestCode, resultCode, data);

        if (mWidgetHostManager.isWidgetHostResult(requestCode, resultCode, data)) {
            saveWidgetId(mWidgetHostManager.getAppWidgetId());
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Each branch matches the clicked key. The find entries open market searches and show a
        // toast when no app can handle the link, and every click still reaches the base handler.
        if (preference.getKey().equals(getString(R.string.prefs_key_widget_id))) {
            mWidgetHostManager.showWidgetDialog();
        } else if (preference.getKey().equals(getString(R.string.prefs_key_find_veil))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.static_search_veil)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.not_found_market), Toast.LENGTH_SHORT).show();
            }
        } else if(preference.getKey().equals(getString(R.string.prefs_key_find_widget))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.static_search_widget)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.not_found_market), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private Preference.OnPreferenceChangeListener buildEnableVeilOnPreferenceChangeListener(final ListPreference prefs) {
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the new mode be saved after the summary and the transparency
                // entry are updated.
                if (null != newValue) { // entry title
                    prefs.setSummary(getEntryLabel(prefs, (String) newValue).toString());
                }
                updateVeilPreferenceEnable((String) newValue);
                return true;
            }
        };
    }

    private void updateVeilPreferenceEnable(String mode) {
        // Only the always_hide mode disables the transparency entry. Any other value, including
        // null, enables it.
        findPreference(getString(R.string.prefs_key_veil_transparency)).setEnabled(!"always_hide".equals(mode));
    }

    private Preference.OnPreferenceChangeListener buildEnableWidgetOnPreferenceChangeListener() {
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The checkbox passes its new state as a Boolean before the value is saved, so the
                // dependent entries follow the click at once.
                updateWidgetPreferenceEnable((Boolean) newValue);
                return true;
            }
        };
    }
    private void updateWidgetPreferenceEnable(boolean enabled) {
        Preference pref = findPreference(getString(R.string.prefs_key_widget_id));
        pref.setEnabled(enabled);
        pref = findPreference(getString(R.string.prefs_key_widget_position));
        pref.setEnabled(enabled);
        // The clickable entry may be absent, so it is the only one that is null-checked.
        pref = findPreference(getString(R.string.prefs_key_widget_clickable));
        if(pref != null)pref.setEnabled(enabled);
    }

    private void saveWidgetId(int widgetId) {
        // Negative ids are ignored, leaving the stored id and the summary unchanged.
        if (widgetId >= 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();

            int oldWidgetId = prefs.getInt(getString(R.string.prefs_key_widget_id), -1);
            // The replaced widget id is released only when it is above zero, so the -1 default
            // never reaches deleteAppWidgetId.
            if (oldWidgetId > 0) mWidgetHostManager.deleteAppWidgetId(oldWidgetId);
            edit.putInt(getString(R.string.prefs_key_widget_id), widgetId);
            // commit writes synchronously, so the id is stored before the summary is refreshed.
            edit.commit();

            Preference widgetIdPref = findPreference(getString(R.string.prefs_key_widget_id));
            widgetIdPref.setSummary(mWidgetHostManager.getAppWidgetLabel(widgetId));
        }
    }

    private void initSelectVeilPreference(){
        Intent intent = new Intent();
        intent.setAction(UIPreferenceActivity.VEIL_FILTER_ACTION);
        initSelectPackagePreference(intent, R.string.prefs_key_veil_package);
    }

    /**
     * Works like the theme screen's listing. For example, one veil app gives entries [default
     * label, that app] and values [own package, its package], and a null query result leaves just
     * the default.
     */
    private void initSelectPackagePreference(Intent intent, int prefId){
        List<ResolveInfo> listInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<CharSequence> entries, entryValues;
        if (listInfo == null){
            entries = new ArrayList<CharSequence>(1);
            entryValues = new ArrayList<CharSequence>(1);
        } else {
            entries = new ArrayList<CharSequence>(listInfo.size() + 1);
            entryValues = new ArrayList<CharSequence>(listInfo.size() + 1);
            for(ResolveInfo info : listInfo){
                entries.add(info.loadLabel(getPackageManager()));
                entryValues.add(info.activityInfo.applicationInfo.packageName);
            }
        }
        entries.add(0, getString(R.string._default));
        entryValues.add(0, getApplication().getApplicationInfo().packageName);

        ListPreference prefs = (ListPreference) findPreference(getString(prefId));
        prefs.setEntries(entries.toArray(new CharSequence[entries.size()]));
        prefs.setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));
    }
}
