/*
 * Robolectric tests of the settings side: the first-start help and its result, the lock checkbox
 * driving ScreenService, list summaries, preference dependencies, the app-widget pick and
 * configure flow, and picking or clearing a dock slot. Preferences are tapped through Screens,
 * results are fed back with receiveResult, and stored values are read from the default shared
 * preferences.
 */
package org.melvivo.android.crope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melvivo.android.crope.activity.GeneralPreferenceActivity;
import org.melvivo.android.crope.activity.HelpActivity;
import org.melvivo.android.crope.activity.UIPreferenceActivity;
import org.melvivo.android.crope.widget.IntentQueryListView;
import org.melvivo.android.lock.ScreenService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void firstStartOpensHelpAndBackOnItsFirstPageClosesSettings() {
        // No init flag is stored, so creating the settings must start the help for a result.
        CropeSettingActivity settings = Robolectric.buildActivity(CropeSettingActivity.class)
                .setup().get();
        IntentForResult help = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), help.intent.getComponent().getClassName());

        // The help is built on its own; its result code is read from the shadow and passed back by
        // hand.
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        helpActivity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 16 is the code CropeSettingActivity treats as Back leaving the help's first page.
        assertEquals(16, shadowOf(helpActivity).getResultCode());
        shadowOf(settings).receiveResult(help.intent, 16, null);
        assertTrue(settings.isFinishing());

        // With init set, a new settings screen starts nothing for a result.
        prefs.edit().putBoolean("init", true).commit();
        settings = Robolectric.buildActivity(CropeSettingActivity.class).setup().get();
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void helpStepsOnAndBackAndLastTapStoresInit() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewFlipper flipper = (ViewFlipper) help.findViewById(R.id.help_flipper);
        // Four pages: three clicks reach the last one, index 3.
        assertEquals(4, flipper.getChildCount());
        for (int i = 0; i < 3; i++) {
            flipper.performClick();
        }
        assertEquals(3, flipper.getDisplayedChild());
        help.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back steps one page back instead of finishing.
        assertEquals(2, flipper.getDisplayedChild());
        assertFalse(help.isFinishing());
        // From page 2, the first click returns to the last page; the click on the last page stores
        // init and finishes.
        flipper.performClick();
        flipper.performClick();
        assertTrue(prefs.getBoolean("init", false));
        assertTrue(help.isFinishing());
    }

    @Test
    public void lockCheckboxStartsAndStopsService() {
        prefs.edit().putBoolean("init", true).commit();
        CropeSettingActivity settings = Robolectric.buildActivity(CropeSettingActivity.class)
                .setup().get();
        // The checkbox starts checked, so the first tap unchecks it and stops the service.
        Screens.click(settings, R.string.prefs_key_lock_enabled);
        assertEquals(ScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The default of true in this read makes the check fail unless false was actually stored.
        assertFalse(prefs.getBoolean(app.getString(R.string.prefs_key_lock_enabled), true));

        // Tapping again checks it and starts the service with the lock activity as its target.
        Screens.click(settings, R.string.prefs_key_lock_enabled);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.ACTION_START, start.getAction());
        assertEquals(CropeActivity.class.getName(),
                start.getStringExtra(ScreenService.EXTRA_CLASS_NAME));
    }

    @Test
    public void listChoiceBecomesSummary() {
        GeneralPreferenceActivity general = Robolectric.buildActivity(
                GeneralPreferenceActivity.class).setup().get();
        Preference process = general.findPreference(app.getString(
                R.string.prefs_key_unlock_process));
        // The initial summary is the label of the default entry, set in onCreate.
        assertEquals("Drag only", process.getSummary());
        // Item 1 of the list dialog: its value long_tap is stored and its label becomes the
        // summary.
        Screens.choose(general, R.string.prefs_key_unlock_process, 1);
        assertEquals("Long tap", process.getSummary());
        assertEquals("long_tap", prefs.getString(app.getString(R.string.prefs_key_unlock_process),
                null));
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void widgetSwitchAndHiddenVeilGreyTheirDependants() {
        UIPreferenceActivity ui = Robolectric.buildActivity(UIPreferenceActivity.class).setup()
                .get();
        Preference widgetId = ui.findPreference(app.getString(R.string.prefs_key_widget_id));
        Preference transparency = ui.findPreference(app.getString(
                R.string.prefs_key_veil_transparency));
        assertTrue(widgetId.isEnabled());
        // Tapping the widget switch turns it off, which must disable the widget id and position
        // entries that depend on it.
        Screens.click(ui, R.string.prefs_key_widget_enabled);
        assertFalse(widgetId.isEnabled());
        assertFalse(ui.findPreference(app.getString(R.string.prefs_key_widget_position))
                .isEnabled());

        assertTrue(transparency.isEnabled());
        // Item 2 of the transparency list stores the value "128" and shows entry 2 as the summary.
        Screens.choose(ui, R.string.prefs_key_veil_transparency, 2);
        assertEquals("128", prefs.getString(app.getString(R.string.prefs_key_veil_transparency),
                null));
        assertEquals(ui.getResources().getStringArray(R.array.veil_transparency_entries)[2],
                transparency.getSummary());
        // Item 2 of the veil mode list must disable the transparency setting.
        Screens.choose(ui, R.string.prefs_key_veil_mode, 2);
        assertFalse(transparency.isEnabled());
    }

    /**
     * Taps the widget id preference and returns the widget-pick request so its result can be
     * answered.
     */
    private IntentForResult pickWidget(UIPreferenceActivity ui) {
        Screens.click(ui, R.string.prefs_key_widget_id);
        IntentForResult pick = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        return pick;
    }

    /**
     * Result data carrying just the widget id, as a pick or configure activity returns it.
     */
    private static Intent widget(int id) {
        return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    @Test
    public void widgetPickStoresIdDirectlyOrAfterConfigure() {
        AppWidgetProviderInfo plain = new AppWidgetProviderInfo();
        plain.label = "Clock";
        AppWidgetProviderInfo configured = new AppWidgetProviderInfo();
        configured.label = "Weather";
        configured.configure = new ComponentName("com.example.weather", "com.example.Setup");
        // Widget 5 has no configure activity; widget 6 has one.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(5, plain);
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(6, configured);
        UIPreferenceActivity ui = Robolectric.buildActivity(UIPreferenceActivity.class).setup()
                .get();
        String key = app.getString(R.string.prefs_key_widget_id);

        // A pick of 5 is stored at once, and its provider label becomes the summary.
        shadowOf(ui).receiveResult(pickWidget(ui).intent, Activity.RESULT_OK, widget(5));
        assertEquals(5, prefs.getInt(key, -1));
        assertEquals("Clock", ui.findPreference(key).getSummary());

        shadowOf(ui).receiveResult(pickWidget(ui).intent, Activity.RESULT_OK, widget(6));
        // Picking 6 starts its configure activity instead, and the stored id stays 5 until that
        // activity returns OK.
        IntentForResult configure = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(configured.configure, configure.intent.getComponent());
        assertEquals(5, prefs.getInt(key, -1));
        shadowOf(ui).receiveResult(configure.intent, Activity.RESULT_OK, widget(6));
        assertEquals(6, prefs.getInt(key, -1));
        assertEquals("Weather", ui.findPreference(key).getSummary());

        // A configure activity that finishes with no result data.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, configured);
        // Widget 7 is configured too; its configure result carries no data, yet the picked id must
        // still be stored.
        shadowOf(ui).receiveResult(pickWidget(ui).intent, Activity.RESULT_OK, widget(7));
        shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        assertEquals(7, prefs.getInt(key, -1));
    }

    @Test
    public void cancelledWidgetPickKeepsStoredId() {
        prefs.edit().putInt(app.getString(R.string.prefs_key_widget_id), 3).commit();
        UIPreferenceActivity ui = Robolectric.buildActivity(UIPreferenceActivity.class).setup()
                .get();
        // A cancelled pick must ignore the id in its data and keep the stored 3.
        shadowOf(ui).receiveResult(pickWidget(ui).intent, Activity.RESULT_CANCELED, widget(9));
        assertEquals(3, prefs.getInt(app.getString(R.string.prefs_key_widget_id), -1));
    }

    @Test
    public void dockSlotPickAndClear() {
        // Makes the launcher query answer with one app, com.example.notes.
        ThemePackages.answer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                "com.example.notes");
        GeneralPreferenceActivity general = Robolectric.buildActivity(
                GeneralPreferenceActivity.class).setup().get();
        String key = app.getString(R.string.prefs_key_dock_launcher1);

        // The slot dialog lists a clear entry first, then the launchable activities.
        AlertDialog dialog = Screens.click(general, R.string.prefs_key_dock_launcher1);
        IntentQueryListView list = (IntentQueryListView) shadowOf(dialog).getView();
        assertSame(IntentQueryListView.CLEAR_RESOLVE_INFO, list.getItemAtPosition(0));
        assertEquals("com.example.notes.Main",
                ((ResolveInfo) list.getItemAtPosition(1)).activityInfo.name);
        // Choosing position 1 stores the flattened component and titles the slot
        // com.example.notes.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.notes/com.example.notes.Main", prefs.getString(key, null));
        assertEquals("com.example.notes", general.findPreference(key).getTitle());

        list = (IntentQueryListView) shadowOf(Screens.click(general,
                R.string.prefs_key_dock_launcher1)).getView();
        // Position 0 clears the slot: the key is removed and the title falls back to the default
        // slot name.
        list.performItemClick(null, 0, 0);
        assertNull(prefs.getString(key, null));
        assertEquals(app.getString(R.string.application1), general.findPreference(key).getTitle());
    }
}
