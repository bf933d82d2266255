/*
 * Lets the user pick a theme package and shows a banner for it. Each onResume lists the activities
 * that answer the theme action, puts this app first as the default entry, and fills the theme list
 * preference. Choosing an entry updates its summary and makes that package the default
 * ThemeResources. It then refreshes the banner's description and preview from the new theme.
 * Tapping the find-theme entry opens a market search, or shows a toast when no app can handle it.
 */
package org.melvivo.android.crope.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.melvivo.android.crope.R;
import org.melvivo.android.crope.preference.ThemeBannerPreference;
import org.melvivo.android.crope.theme.ThemeResources;

public class ThemePreferenceActivity extends ArrayPreferenceActivity {
    /**
     * Intent action that theme packages declare. It is used to discover installed themes.
     */
    private static final String THEME_FILTER_ACTION = "org.adw.launcher.THEMES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_theme);

        ListPreference prefs = (ListPreference) findPreference(getString(R.string.prefs_key_theme_package));

        // The listener always returns true, so the new value is saved even when the package cannot
        // be loaded.
        prefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (null != newValue) {
                    // entry title
                    preference.setSummary(getEntryLabel((ListPreference)preference, (String) newValue).toString());

                    try {
                        // On a missing package the stack trace is printed and the banner keeps
                        // showing the previous theme.
                        ThemeResources.setDefaultThemeResources(ThemePreferenceActivity.this, (String) newValue);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        return true;
                    }
                    initThemeBannerPreference();
                }
                return true;
            }
        });

        // entry title
        prefs.setSummary(prefs.getEntry());
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Rebuilt on every resume so that themes installed or removed while paused show up. The
        // summary is reset afterwards because the entries may have changed.
        initSelectThemePreference();
        initThemeBannerPreference();

        // initialize summary
        ListPreference prefs = (ListPreference) findPreference(getString(R.string.prefs_key_theme_package));
        prefs.setSummary(prefs.getEntry());
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getKey().equals(getString(R.string.prefs_key_find_theme))){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.static_search_theme)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.not_found_market), Toast.LENGTH_SHORT).show();
            }
        }
        // The find-theme case also falls through to the base handling.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void initSelectThemePreference(){
        Intent intent = new Intent();
        intent.setAction(ThemePreferenceActivity.THEME_FILTER_ACTION);
        initSelectPackagePreference(intent, R.string.prefs_key_theme_package);
    }

    private void initSelectPackagePreference(Intent intent, int prefId){
        // Example: two matching activities give entries [default label, A, B] and values [own
        // package, package A, package B]. The default is inserted at index 0 after the loop.
        List<ResolveInfo> listInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<CharSequence> entries, entryValues;
        // A null query result still yields a one-item list that holds only the default entry.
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

    private void initThemeBannerPreference(){
        ThemeResources themeResources = ThemeResources.getDefaultThemeResources();

        ThemeBannerPreference prefs = (ThemeBannerPreference) findPreference(getString(R.string.prefs_key_theme_banner));

        // A null description leaves the previous summary in place, while the preview drawable is
        // applied exactly as returned.
        String description = themeResources.getResourceString("theme_description");
        if(description != null){
            prefs.setSummary(Html.fromHtml(description));
        }

        Drawable preview = themeResources.getResourceDrawable("theme_preview");
        prefs.setIcon(preview);
    }
}
