/*
 * Robolectric tests of the theme screens. They drive ThemePreferenceActivity, ThemeDetailActivity
 * and UIPreferenceActivity, and register fake theme and veil packages through ThemePackages. They
 * then check the stored preference, the static default ThemeResources and the intents the screens
 * start. Choosing a theme sets that static default, so resetTheme runs after every test.
 */
package org.melvivo.android.crope.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melvivo.android.crope.CropeSettingActivity;
import org.melvivo.android.crope.R;
import org.melvivo.android.crope.Screens;
import org.melvivo.android.crope.ThemePackages;
import org.melvivo.android.crope.theme.ThemeResources;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetTheme() {
        ThemePackages.resetDefault();
    }

    @Test
    public void defaultThemeBannerShowsOwnPreviewAndDescription() {
        ThemePreferenceActivity themes = Robolectric.buildActivity(ThemePreferenceActivity.class)
                .setup().get();
        // Index 0 is this app's own package, which uninstalledThemeIsStoredButNotApplied shows is
        // listed first among the entry values.
        Screens.choose(themes, R.string.prefs_key_theme_package, 0);
        Preference banner = themes.findPreference(app.getString(R.string.prefs_key_theme_banner));
        // getCreatedFromResId tells which resource id the shadow drawable was built from. The
        // banner icon must therefore come from R.drawable.theme_preview.
        assertEquals(R.drawable.theme_preview, shadowOf(banner.getIcon()).getCreatedFromResId());
        assertTrue(banner.getSummary().toString().startsWith("The default theme of Crope"));
        assertEquals(app.getPackageName(),
                ThemeResources.getDefaultThemeResources().getPackageName());

        // The detail screen shows the theme chosen.
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class).setup()
                .get();
        assertEquals("Crope", ((TextView) detail.findViewById(R.id.theme_detail_label))
                .getText().toString());
        // The icon opens the market page of the chosen package. With the default theme, that is
        // this app's own id.
        detail.findViewById(R.id.theme_detail_icon).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        // The home item must start the settings screen, checked by the class name of the next
        // started intent.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(CropeSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uninstalledThemeIsStoredButNotApplied() {
        // Only a resolve info is added, with no PackageInfo and no Resources. The package is
        // therefore listed as a theme but has nothing to load.
        ThemePackages.answer(new Intent("org.adw.launcher.THEMES"), "com.example.gone");
        ThemePreferenceActivity themes = Robolectric.buildActivity(ThemePreferenceActivity.class)
                .setup().get();
        ListPreference list = (ListPreference) themes.findPreference(
                app.getString(R.string.prefs_key_theme_package));
        assertArrayEquals(new CharSequence[] {app.getPackageName(), "com.example.gone"},
                list.getEntryValues());
        // Picking index 1 stores the package name, yet the default ThemeResources reports a null
        // package name because the package is not installed.
        Screens.choose(themes, R.string.prefs_key_theme_package, 1);
        assertEquals("com.example.gone", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.prefs_key_theme_package), null));
        assertEquals(null, ThemeResources.getDefaultThemeResources().getPackageName());

        // With no theme set, the detail screen closes.
        assertTrue(Robolectric.buildActivity(ThemeDetailActivity.class).setup().get()
                .isFinishing());
    }

    @Test
    public void findThemeWithoutMarketGivesToast() {
        ThemePreferenceActivity themes = Robolectric.buildActivity(ThemePreferenceActivity.class)
                .setup().get();
        // With checkActivities(true), starting an activity that nothing resolves throws. The
        // market intent behind the find-theme item therefore fails, and the screen must show a
        // toast instead.
        shadowOf(app).checkActivities(true);
        Screens.click(themes, R.string.prefs_key_find_theme);
        assertEquals(app.getString(R.string.not_found_market), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void veilListHoldsPackagesAnsweringVeilAction() {
        // The veil package is listed after the localized default entry. Its entry reads as the
        // package name because answer sets that as the label.
        ThemePackages.answer(new Intent("org.melvivo.android.ACTION_VEIL"), "com.example.veil");
        UIPreferenceActivity ui = Robolectric.buildActivity(UIPreferenceActivity.class).setup()
                .get();
        ListPreference list = (ListPreference) ui.findPreference(
                app.getString(R.string.prefs_key_veil_package));
        assertArrayEquals(new CharSequence[] {app.getString(R.string._default), "com.example.veil"},
                list.getEntries());
        Screens.choose(ui, R.string.prefs_key_veil_package, 1);
        // After the choice, the summary shows the chosen entry, which here is the package name
        // itself.
        assertEquals("com.example.veil", list.getSummary());
    }
}
