/*
 * Robolectric tests of the lock screen activity. Each test writes settings into the default shared
 * preferences, builds a fresh CropeActivity, and checks the resulting views, the intents it
 * starts, or whether it finishes. The helpers turn key/value pairs into preference writes, read
 * back drawable resource ids, click dock slots and inject raw touch events. Preferences are not
 * cleared between lock calls inside one test, so a later call keeps every earlier setting it does
 * not overwrite. ThemePackages.resetDefault runs after every test.
 */
package org.melvivo.android.crope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melvivo.android.crope.activity.GeneralPreferenceActivity;
import org.melvivo.android.crope.activity.UIPreferenceActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CropeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void resetTheme() {
        ThemePackages.resetDefault();
    }

    /**
     * Takes alternating pairs: a string resource id naming the key, then its value. The value's
     * runtime type picks the setter, and anything neither Boolean nor Integer is cast to String.
     * For example, lock(R.string.prefs_key_widget_id, 7) stores the int 7 under the widget id key.
     * An odd number of arguments fails with an index error at settings[i + 1].
     */
    private CropeActivity lock(Object... settings) {
        SharedPreferences.Editor edit = prefs.edit();
        for (int i = 0; i < settings.length; i += 2) {
            String key = app.getString((Integer) settings[i]);
            Object value = settings[i + 1];
            if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, (Integer) value);
            } else {
                edit.putString(key, (String) value);
            }
        }
        // commit finishes the write before the activity below is built.
        edit.commit();
        // Builds a new activity on every call, so a test can compare several settings one after
        // another.
        return Robolectric.buildActivity(CropeActivity.class).setup().visible().get();
    }

    /**
     * Robolectric records the resource a drawable was loaded from; comparing ids avoids comparing
     * drawable instances.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static Drawable background(CropeActivity activity) {
        // The background container's first child is expected to be the wallpaper ImageView.
        ViewGroup movie = (ViewGroup) activity.findViewById(R.id.crope_lock_background);
        return ((ImageView) movie.getChildAt(0)).getDrawable();
    }

    private static ImageView slot(CropeActivity activity, int id) {
        return (ImageView) activity.findViewById(id);
    }

    private Intent click(CropeActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A class name starting with a dot is expanded with the package name, so
     * "com.example.notes/.Main" becomes class com.example.notes.Main. Registering it lets the
     * package manager resolve the component.
     */
    private static ComponentName installApp(String flat) {
        ComponentName name = ComponentName.unflattenFromString(flat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(name);
        return name;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the coordinates are relative to the view
        // receiving the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void backgroundIsDefaultThemedOrTransparent() {
        CropeActivity activity = lock();
        // With no theme package, the built-in wallpaper and dock bar background are expected.
        assertEquals(R.drawable.default_wallpaper, resId(background(activity)));
        assertEquals(R.drawable.dockbar_bg,
                resId(activity.findViewById(R.id.content).getBackground()));

        // The theme supplies drawables under the names theme_wallpaper and dockbar_bg, which must
        // replace both defaults.
        ThemePackages.install("com.example.theme", Map.of("theme_wallpaper",
                R.drawable.theme_preview, "dockbar_bg", R.drawable.help_dock));
        activity = lock(R.string.prefs_key_theme_package, "com.example.theme");
        assertEquals(R.drawable.theme_preview, resId(background(activity)));
        assertEquals(R.drawable.help_dock,
                resId(activity.findViewById(R.id.content).getBackground()));

        // The theme package from the previous call is still set, yet the transparent setting must
        // leave no wallpaper drawable.
        assertNull(background(lock(R.string.prefs_key_wallpaper_transparent, true)));
    }

    @Test
    public void dockShowModeChoosesLayout() {
        CropeActivity drawer = lock();
        View dock = drawer.findViewById(R.id.content);
        // The default mode shows a handle. Clicking it and idling one second of looper time lets
        // any delayed opening finish.
        drawer.findViewById(R.id.handle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dock.isShown());
        // The open dock is 64 dp, rounded to pixels: at a density of 1.5 that is 96 px.
        assertEquals(Math.round(64 * app.getResources().getDisplayMetrics().density),
                dock.getHeight());
        drawer.findViewById(R.id.handle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dock.isShown());
        // always_show has no handle and a visible slot; always_hide must not build the slots at
        // all.
        CropeActivity shown = lock(R.string.prefs_key_dock_show_mode, "always_show");
        assertNull(shown.findViewById(R.id.handle));
        assertTrue(shown.findViewById(R.id.crope_lock_app1).isShown());
        assertNull(lock(R.string.prefs_key_dock_show_mode, "always_hide")
                .findViewById(R.id.crope_lock_app1));
    }

    @Test
    public void unconfiguredDockStartsCameraBrowserAndMessaging() {
        CropeActivity activity = lock();
        // Slots 1 to 3 have defaults; slots 4 and 5 stay gone until configured.
        assertEquals(R.drawable.ic_launcher_camera, shadowOf(slot(activity,
                R.id.crope_lock_app1).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_launcher_browser, shadowOf(slot(activity,
                R.id.crope_lock_app2).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_launcher_smsmms, shadowOf(slot(activity,
                R.id.crope_lock_app3).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, slot(activity, R.id.crope_lock_app4).getVisibility());
        assertEquals(View.GONE, slot(activity, R.id.crope_lock_app5).getVisibility());

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, click(activity, R.id.crope_lock_app1)
                .getAction());
        // The browser default is a view intent on an http address.
        Intent browser = click(activity, R.id.crope_lock_app2);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
        assertEquals("com.android.mms", click(activity, R.id.crope_lock_app3).getComponent()
                .getPackageName());
    }

    @Test
    public void configuredSlotsShowAndStartTheirApp() {
        ComponentName notes = installApp("com.example.notes/.Main");
        // Slot 2 overrides its browser default; slot 5 is set while slot 4 stays empty.
        CropeActivity activity = lock(R.string.prefs_key_dock_launcher2, notes.flattenToString(),
                R.string.prefs_key_dock_launcher5, notes.flattenToString());
        assertEquals(View.VISIBLE, slot(activity, R.id.crope_lock_app2).getVisibility());
        assertEquals(View.GONE, slot(activity, R.id.crope_lock_app4).getVisibility());
        assertEquals(View.VISIBLE, slot(activity, R.id.crope_lock_app5).getVisibility());
        assertEquals(notes, click(activity, R.id.crope_lock_app2).getComponent());
        // Slot 5 configured without slot 4.
        assertEquals(notes, click(activity, R.id.crope_lock_app5).getComponent());
    }

    @Test
    public void uninstalledTargetGivesToastAndLongPressOpensSettings() {
        // A target that cannot be resolved hides its slot.
        CropeActivity activity = lock(R.string.prefs_key_dock_launcher4, "com.example.gone/.Main");
        assertEquals(View.GONE, slot(activity, R.id.crope_lock_app4).getVisibility());
        // From here, an unresolvable start throws inside Robolectric. Clicking slot 3's messaging
        // default, whose app is not installed, must therefore end in the not-found toast.
        shadowOf(app).checkActivities(true);
        activity.onDockAppClick(activity.findViewById(R.id.crope_lock_app3));
        assertEquals(app.getString(R.string.not_found_app), ShadowToast.getTextOfLatestToast());

        // A long press on a dock slot opens the general settings.
        slot(activity, R.id.crope_lock_app1).performLongClick();
        assertEquals(GeneralPreferenceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeIconsReplaceDockIconsWhenEnabled() {
        ComponentName notes = installApp("com.example.notes/com.example.notes.Main");
        // Icon names in the theme are derived from each slot's activity, as these two keys show
        // for the notes app and the camera default.
        ThemePackages.install("com.example.theme", Map.of("com_example_notes_main",
                R.drawable.help_widget, "com_android_camera_camera", R.drawable.help_unlock));
        CropeActivity activity = lock(R.string.prefs_key_theme_package, "com.example.theme",
                R.string.prefs_key_theme_icon, true,
                R.string.prefs_key_dock_launcher2, notes.flattenToString());
        assertEquals(R.drawable.help_unlock, resId(slot(activity,
                R.id.crope_lock_app1).getDrawable()));
        assertEquals(R.drawable.help_widget, resId(slot(activity,
                R.id.crope_lock_app2).getDrawable()));

        // The theme package and slot 2 from the previous call remain; only switching theme icons
        // off must bring back the default camera icon.
        activity = lock(R.string.prefs_key_theme_icon, false);
        assertEquals(R.drawable.ic_launcher_camera, resId(slot(activity,
                R.id.crope_lock_app1).getDrawable()));
    }

    @Test
    public void veilFollowsModeTransparencyAndVeilPackage() {
        // Transparency is stored as a string; "64" must become the veil drawable's alpha on the 0
        // to 255 scale.
        CropeActivity activity = lock(R.string.prefs_key_veil_mode, "always_show",
                R.string.prefs_key_veil_transparency, "64");
        ImageView veil = (ImageView) activity.findViewById(R.id.crope_lock_veil);
        assertEquals(View.VISIBLE, veil.getVisibility());
        assertEquals(64, veil.getBackground().getAlpha());
        assertEquals(R.drawable.default_veil, resId(veil.getBackground()));

        // A veil package provides its own drawable named veil.
        ThemePackages.install("com.example.veil", Map.of("veil", R.drawable.help_dock));
        activity = lock(R.string.prefs_key_veil_mode, "touch_on_screen",
                R.string.prefs_key_veil_package, "com.example.veil");
        veil = (ImageView) activity.findViewById(R.id.crope_lock_veil);
        assertEquals(R.drawable.help_dock, resId(veil.getBackground()));
        View background = activity.findViewById(R.id.crope_lock_background);
        // touch_on_screen keeps the veil hidden until a finger is down and hides it again on
        // release.
        assertEquals(View.INVISIBLE, veil.getVisibility());
        touch(background, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, veil.getVisibility());
        touch(background, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.INVISIBLE, veil.getVisibility());

        // A veil package that is gone falls back to the default veil.
        veil = (ImageView) lock(R.string.prefs_key_veil_mode, "always_hide",
                R.string.prefs_key_veil_package, "com.example.gone")
                .findViewById(R.id.crope_lock_veil);
        // always_hide leaves the veil invisible but still assigns its background.
        assertEquals(View.INVISIBLE, veil.getVisibility());
        assertEquals(R.drawable.default_veil, resId(veil.getBackground()));
    }

    @Test
    public void dragPastSlideDistanceUnlocksAndReleaseSnapsBack() {
        // The first drag moves 60 px on each axis and the second 100 px; with the slide distance
        // set to 10000, only the second must unlock.
        CropeActivity activity = lock(R.string.prefs_key_unlock_slide_distance, "10000");
        View background = activity.findViewById(R.id.crope_lock_background);
        MarginLayoutParams veil = (MarginLayoutParams) activity
                .findViewById(R.id.crope_lock_veil).getLayoutParams();
        touch(background, MotionEvent.ACTION_DOWN, 100, 100);
        touch(background, MotionEvent.ACTION_MOVE, 160, 160);
        // The veil follows the finger: its left margin equals the 60 px horizontal move.
        assertEquals(60, veil.leftMargin);
        assertFalse(activity.isFinishing());
        touch(background, MotionEvent.ACTION_UP, 160, 160);
        // Releasing before the unlock point snaps the veil back to its origin.
        assertEquals(0, veil.leftMargin);
        assertEquals(0, veil.topMargin);

        touch(background, MotionEvent.ACTION_DOWN, 100, 100);
        touch(background, MotionEvent.ACTION_MOVE, 200, 200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gesturesUnlockOnlyWithTheirProcess() {
        CropeActivity activity = lock(R.string.prefs_key_unlock_process, "long_tap");
        View background = activity.findViewById(R.id.crope_lock_background);
        touch(background, MotionEvent.ACTION_DOWN, 50, 50);
        // Two seconds of looper time is well past the long-press delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());

        activity = lock(R.string.prefs_key_unlock_process, "double_click");
        background = activity.findViewById(R.id.crope_lock_background);
        touch(background, MotionEvent.ACTION_DOWN, 50, 50);
        touch(background, MotionEvent.ACTION_UP, 50, 50);
        // The second down comes 100 ms after the first release, short enough to count as a double
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(background, MotionEvent.ACTION_DOWN, 50, 50);
        assertTrue(activity.isFinishing());

        // Dragging only: a long press does not unlock.
        activity = lock(R.string.prefs_key_unlock_process, "slide");
        touch(activity.findViewById(R.id.crope_lock_background), MotionEvent.ACTION_DOWN, 50, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void widgetAreaShowsClockChosenWidgetOrNoData() {
        // No widget id is stored here, so the area must hold the built-in analog clock, aligned by
        // the chosen position.
        ViewGroup area = (ViewGroup) lock(R.string.prefs_key_widget_position, "left")
                .findViewById(R.id.crope_lock_widget_layout);
        assertTrue(area.getChildAt(0) instanceof AnalogClock);
        assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) area.getLayoutParams()).gravity);
        area.performLongClick();
        assertEquals(UIPreferenceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.Provider");
        info.minWidth = 120;
        info.minHeight = 60;
        // Binds widget id 7 to a provider of 120 by 60 dp in the shadow widget manager.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);
        area = (ViewGroup) lock(R.string.prefs_key_widget_id, 7)
                .findViewById(R.id.crope_lock_widget_layout);
        AppWidgetHostView host = (AppWidgetHostView) area.getChildAt(0);
        float density = app.getResources().getDisplayMetrics().density;
        // Sizes are dp times density, truncated to int: at density 1.5 that is 180 by 90 px.
        assertEquals((int) (120 * density), host.getLayoutParams().width);
        assertEquals((int) (60 * density), host.getLayoutParams().height);

        // Widget 8 has no provider any more.
        area = (ViewGroup) lock(R.string.prefs_key_widget_id, 8)
                .findViewById(R.id.crope_lock_widget_layout);
        // The fallback is a TextView with the no_data string, placed as the area's first child.
        assertEquals(app.getString(R.string.no_data), ((TextView) area.getChildAt(0)).getText());

        // Widget id 8 is still stored, yet disabling the widget must leave the area empty.
        area = (ViewGroup) lock(R.string.prefs_key_widget_enabled, false)
                .findViewById(R.id.crope_lock_widget_layout);
        assertEquals(0, area.getChildCount());
    }

    @Test
    public void previewFromSettingsLeavesKeyguard() {
        // The keyguard is locked, so a real unlock would have to dismiss it.
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        // CATEGORY_TEST marks the start as a preview from settings.
        Intent preview = new Intent(app, CropeActivity.class).addCategory(Intent.CATEGORY_TEST);
        CropeActivity activity = Robolectric.buildActivity(CropeActivity.class, preview).setup()
                .get();
        View background = activity.findViewById(R.id.crope_lock_background);
        touch(background, MotionEvent.ACTION_DOWN, 0, 0);
        // A drag of 300 by 400 px, 500 px long, is expected to unlock with the default slide
        // distance.
        touch(background, MotionEvent.ACTION_MOVE, 300, 400);
        assertTrue(activity.isFinishing());
        // No dismiss callback was handed to the keyguard, matching the preview branch of
        // ScreenActivity.finish, which skips requestDismissKeyguard.
        assertNull(ReflectionHelpers.getStaticField(ShadowKeyguardManager.class, "callback"));
    }
}
