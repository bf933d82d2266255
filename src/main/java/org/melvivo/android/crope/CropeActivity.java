/*
 * A lock screen activity that rebuilds its whole screen from shared preferences on every resume.
 * It picks one of three layouts by dock mode, draws a wallpaper with a draggable veil, fills up to
 * five dock slots with launch intents, and optionally hosts an app widget or a clock. The screen
 * unlocks through finish(), which runs when the veil is dragged far enough, or on a long press or
 * double tap, depending on the chosen unlock process. initDockApps fills mIntentList, which
 * onDockAppClick reads by index. buildUnlockView creates mGestureDetector, which the background
 * touch listener feeds. getWidgetView starts mAppWidgetHost, and onPause stops it.
 */
package org.melvivo.android.crope;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.melvivo.android.crope.activity.GeneralPreferenceActivity;
import org.melvivo.android.crope.activity.UIPreferenceActivity;
import org.melvivo.android.crope.theme.ThemeResources;
import org.melvivo.android.crope.widget.CropeAppWidgetHost;
import org.melvivo.android.crope.widget.Movie;
import org.melvivo.android.crope.widget.MovieView;
import org.melvivo.android.lock.ScreenActivity;

/**
 * Lock screen for this package.
 * 
 * @see ScreenActivity
 */
public class CropeActivity extends ScreenActivity {

    /**
     * Preferences.
     */
    private SharedPreferences mPrefs = null;

    /**
     * Slots 1 to 3 always add one intent each, in slot order. Slot 4 adds null when not
     * configured, so slot 5 stays at index 4; slot 5 adds one only when configured.
     * onDockAppClick reads this list by fixed index, so it holds 4 or 5 entries and the
     * positions follow the add order in initDockApps.
     */
    private List<Intent> mIntentList = new ArrayList<Intent>();

    /**
     * Gesture detector
     */
    private GestureDetector mGestureDetector;

    /**
     * Theme.
     */
    private ThemeResources mThemeRes = null;
    /**
     * Veil image source. It is kept across resumes and reloaded only when the veil package
     * preference names a different package; it falls back to EMPTY when no package is set or
     * loading fails.
     */
    private ThemeResources mVeilRes = null;

    /**
     * Set to true when the launching intent carries the test category and handed to the base
     * class's finish(boolean); nothing in this class resets it to false.
     */
    private boolean mPreviewMode;

    /**
     * Widget host listening while the lock screen shows; each resume starts a new one.
     */
    private AppWidgetHost mAppWidgetHost = null;

    /**
     * Only installs the static default theme here; all views are built later in onResume, so
     * preference changes made while the activity is paused show up on the next resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // 初始换主题包
        String themePkg = PreferenceManager.getDefaultSharedPreferences(this).getString(
                getString(R.string.prefs_key_theme_package), null);
        // When no theme package is stored, whatever ThemeResources already holds as its default
        // stays in place.
        if (themePkg != null) {
            try {
                // initContentView reads this static default through getDefaultThemeResources on
                // each resume, so it has to be set before the first resume.
                ThemeResources.setDefaultThemeResources(this, themePkg);
            } catch (NameNotFoundException e) {
                // An uninstalled or unknown theme package is only logged, and the previous default
                // theme stays in effect.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getCategories returns null when the intent has no categories, hence the null check
        // before looping.
        Set<String> categories = this.getIntent().getCategories();
        if (categories != null) {
            for (String category : categories) {
                if (category.equals(Intent.CATEGORY_TEST)) {
                    mPreviewMode = true;
                    break;
                }
            }
        }

        // Calls setContentView again, so every view, listener, dock intent and widget host is
        // recreated from the current preferences on each resume.
        initContentView();

        // start movie
        MovieView movieView = (MovieView) this.findViewById(R.id.crope_lock_background);
        // Looked up after initContentView because setContentView replaced the previous background
        // view; starting the old instance would not animate the visible one.
        if (movieView != null) {
            movieView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop movie
        MovieView movieView = (MovieView) this.findViewById(R.id.crope_lock_background);
        // Matches the start in onResume, so the movie only runs while the lock screen is in front.
        if (movieView != null) {
            movieView.stop();
        }

        // stop widget updates
        if (mAppWidgetHost != null) {
            // Ends widget updates for this host; the field is cleared because getWidgetView
            // creates and starts a fresh host on the next resume.
            mAppWidgetHost.stopListening();
            mAppWidgetHost = null;
        }
    }

    @Override
    public void finish() {
        // Clears the background touch listener after finishing so no further drag or gesture
        // events can reach the unlock logic and call finish again.
        super.finish(mPreviewMode);

        // end touch event for wallpaper
        findViewById(R.id.crope_lock_background).setOnTouchListener(null);
        // Passing 0 for both animations removes the exit transition, so the lock screen disappears
        // at once.
        overridePendingTransition(0, 0);
    }

    /**
     * Maps each dock view id to a fixed index in mIntentList: app1 to 0 and so on up to app5 to 4.
     * The order must match the order in which initDockApps adds the intents.
     */
    public void onDockAppClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.crope_lock_app1:
                intent = mIntentList.get(0);
                break;
            case R.id.crope_lock_app2:
                intent = mIntentList.get(1);
                break;
            case R.id.crope_lock_app3:
                intent = mIntentList.get(2);
                break;
            case R.id.crope_lock_app4:
                intent = mIntentList.get(3);
                break;
            case R.id.crope_lock_app5:
                intent = mIntentList.get(4);
                break;
            default:
                break;
        }
        // A null intent comes from an unconfigured slot 4, or from a view id that matches no case,
        // and is ignored silently.
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Raised when the stored component or the default intent has no matching installed
                // activity; the user only sees a short toast.
                Toast.makeText(this, getString(R.string.not_found_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared long-press handler for every dock icon. FLAG_IGNORE_GLOBAL_SETTING makes the
     * vibration happen even when haptic feedback is turned off system-wide.
     */
    public void onDockAppLongClick(View v) {

        // feedback
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        // The settings screen opens on top of the lock screen instead of unlocking it.
        Intent it = new Intent(this, GeneralPreferenceActivity.class);
        startActivity(it);
    }

    /**
     * 初始化DOCK栏各程序快捷方式 <br>
     * 初始化背景渐变 <br>
     * 初始化手势
     */
    private void initContentView() {

        // theme
        mThemeRes = ThemeResources.getDefaultThemeResources();
        // No veil package stored means the EMPTY resources, so setWallpaperTouchEvent falls back
        // to the bundled default veil.
        String veilPkg = mPrefs.getString(getString(R.string.prefs_key_veil_package), null);
        if (veilPkg == null) {
            mVeilRes = ThemeResources.EMPTY;
        } else if (mVeilRes == null || !veilPkg.equals(mVeilRes.getPackageName())) {
            // A new ThemeResources is built only when the package differs from the one already
            // loaded, which avoids reloading it on every resume.
            try {
                mVeilRes = new ThemeResources(this, veilPkg);
            } catch (NameNotFoundException e) {
                // 防止出错
                mVeilRes = ThemeResources.EMPTY;
            }
        }

        // 界面
        initLayout();

        // 初始化背景图
        initBackground();

        // 初始化Dock快捷方式
        initDockApps();

        // 初始化解锁
        buildUnlockView();

        // 初始化小部件
        buildWidgetView();
    }

    /**
     * The stored dock mode selects the layout; any value other than the two named ones, including
     * the default resource value if it matches neither, gives the standard crope_lock layout.
     */
    private void initLayout() {
        String dockShowMode = mPrefs.getString(getString(R.string.prefs_key_dock_show_mode),
                getString(R.string.dock_show_mode_default_value));
        // All three layouts must provide the same view ids, such as the background, veil, dock
        // slots and widget container, because the init methods look them up by id without checking
        // which layout is loaded.
        if (dockShowMode.equals("always_show")) {
            setContentView(R.layout.crope_lock_always_show);
        } else if (dockShowMode.equals("always_hide")) {
            setContentView(R.layout.crope_lock_always_hide);
        } else {
            setContentView(R.layout.crope_lock);
        }
    }

    /**
     * Fills the background view and dock bar, then installs the veil and touch handling. It must
     * run after mThemeRes and mVeilRes are set in initContentView.
     */
    private void initBackground() {
        MovieView movieView = (MovieView) findViewById(R.id.crope_lock_background);
        // The default comes from a string resource: Boolean.parseBoolean yields true only for
        // "true" in any letter case and false for anything else.
        if (mPrefs.getBoolean(getString(R.string.prefs_key_wallpaper_transparent),
                Boolean.parseBoolean(getString(R.string.wallpaper_transparent_default_value)))) {
            // 透明背景
            movieView.setDrawable(null);
        } else {
            // A theme drawable named theme_wallpaper takes priority; the bundled default wallpaper
            // is used only when the theme has none.
            Drawable drawable = mThemeRes.getResourceDrawable("theme_wallpaper");
            if (drawable != null) {
                movieView.setDrawable(drawable);
            } else {
                movieView.setDrawable(getResources().getDrawable(R.drawable.default_wallpaper));
            }
        }

        // Also attaches the background touch listener, which calls mGestureDetector; that detector
        // is created later in buildUnlockView, before any touch can arrive.
        setWallpaperTouchEvent();

        // dockbar background
        Drawable drawable = mThemeRes.getResourceDrawable("dockbar_bg");
        // findViewById returns null when the current layout has no such view, and in that case the
        // dock bar background is left untouched.
        View backView = findViewById(R.id.content);
        if (backView != null) {
            if (drawable != null) {
                backView.setBackgroundDrawable(drawable);
            } else {
                backView.setBackgroundResource(R.drawable.dockbar_bg);
            }
        }
    }

    /**
     * Configures the five dock slots in order, and each slot adds at most one entry to
     * mIntentList. A configured slot gets an explicit launcher intent for the stored component. An
     * unconfigured slot 1, 2 or 3 gets a built-in default instead: camera capture, browser, or the
     * messaging conversation list.
     */
    private void initDockApps() {
        // Cleared because this runs on every resume; without it the new intents would append after
        // the old ones and the fixed indices would point at stale entries.
        mIntentList.clear();

        // 初始化第一个快捷方式
        ComponentName compName = null;
        // The theme-icon preference decides whether icons come from the theme package before the
        // app's own icon is used.
        boolean useTheme = mPrefs.getBoolean(getString(R.string.prefs_key_theme_icon), false);
        Drawable drawable = null;
        // A null result means the slot is unset or its stored string could not be parsed, and the
        // slot then uses the camera default below.
        compName = getComponentName(R.string.prefs_key_dock_launcher1);
        if (compName != null) {
            if (useTheme) {
                // 尝试获取主题中的Drawable
                try {
                    ActivityInfo actInfo = getPackageManager().getActivityInfo(compName, 0);
                    // The theme icon name is the activity class name, lowercased, with dots turned
                    // into underscores. For example, com.example.app.MainActivity becomes
                    // com_example_app_mainactivity.
                    drawable = mThemeRes.getResourceDrawable(actInfo.name.toLowerCase().replace(".",
                            "_"));
                } catch (NameNotFoundException e) {
                }
            }
            // drawable stays null when theme icons are off, the theme has no matching icon, or the
            // activity lookup failed. In those cases the app's own icon is loaded through the
            // ComponentName overload.
            if (drawable != null) {
                setDockApp(drawable, R.id.crope_lock_app1);
            } else {
                setDockApp(compName, R.id.crope_lock_app1);
            }
            // NEW_TASK starts the target in its own task rather than stacking it on the lock
            // screen's task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(compName);
            mIntentList.add(intent);
        } else {
            // 拍照
            // The camera icon used when no app is configured.
            drawable = mThemeRes.getResourceDrawable("com_android_camera_camera");
            // The theme icon is fetched whether or not theme icons are on, so useTheme has to be
            // checked here as well before the themed icon is used.
            if (useTheme && drawable != null) {
                // 如果使用主题图标并且的确有图标
                setDockApp(drawable, R.id.crope_lock_app1);
            } else {
                // 使用默认主题
                setDockApp(R.drawable.ic_launcher_camera, R.id.crope_lock_app1);
            }
            // The default slot 1 action is an image capture request, with no explicit component,
            // resolved by whichever camera app handles it.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntentList.add(intent);
        }

        // 初始化第二个快捷方式
        // 浏览器
        drawable = null;
        // drawable was reset to null just above, so a theme icon fetched for slot 1 cannot satisfy
        // the null check for this slot.
        compName = getComponentName(R.string.prefs_key_dock_launcher2);
        if (compName != null) {
            // 如果setting中指定了应用
            if (useTheme) {
                // 尝试获取主题中的Drawable
                try {
                    ActivityInfo actInfo = getPackageManager().getActivityInfo(compName, 0);
                    drawable = mThemeRes.getResourceDrawable(actInfo.name.toLowerCase().replace(".",
                            "_"));
                } catch (NameNotFoundException e) {
                }
            }
            if (drawable != null) {
                setDockApp(drawable, R.id.crope_lock_app2);
            } else {
                setDockApp(compName, R.id.crope_lock_app2);
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(compName);
            mIntentList.add(intent);
        } else {
            // The default browser icon is looked up in the theme under a fixed name shaped like
            // the class-name rule used for configured apps.
            drawable = mThemeRes.getResourceDrawable("com_android_browser_browseractivity");
            if (useTheme && drawable != null) {
                // 如果使用主题图标并且的确有图标
                setDockApp(drawable, R.id.crope_lock_app2);
            } else {
                // 使用默认主题
                setDockApp(R.drawable.ic_launcher_browser, R.id.crope_lock_app2);
            }
            // The browser default is a VIEW intent for a fixed web address with the BROWSABLE
            // category, so any installed browser can handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://www.google.com/"));
            mIntentList.add(intent);
        }

        // 初始化第三个快捷方式
        // 短信彩信
        drawable = null;
        compName = getComponentName(R.string.prefs_key_dock_launcher3);
        if (compName != null) {
            // 如果setting中指定了应用
            if (useTheme) {
                // 尝试获取主题中的Drawable
                try {
                    ActivityInfo actInfo = getPackageManager().getActivityInfo(compName, 0);
                    drawable = mThemeRes.getResourceDrawable(actInfo.name.toLowerCase().replace(".",
                            "_"));
                } catch (NameNotFoundException e) {
                }
            }
            if (drawable != null) {
                setDockApp(drawable, R.id.crope_lock_app3);
            } else {
                setDockApp(compName, R.id.crope_lock_app3);
            }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(compName);
            mIntentList.add(intent);
        } else {
            // Theme icon name for the default messaging slot, following the same
            // lowercase-underscore rule.
            drawable = mThemeRes.getResourceDrawable("com_android_mms_ui_conversationlist");
            if (useTheme && drawable != null) {
                // 如果使用主题图标并且的确有图标
                setDockApp(drawable, R.id.crope_lock_app3);
            } else {
                // 使用默认主题
                setDockApp(R.drawable.ic_launcher_smsmms, R.id.crope_lock_app3);
            }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // unflattenFromString parses the package/class form, where a leading dot in the class
            // part is prefixed with the package name.
            intent.setComponent(ComponentName
                    .unflattenFromString("com.android.mms/.ui.ConversationList"));
            mIntentList.add(intent);
        }

        // 初始化第四个快捷方式
        drawable = null;
        // Slot 4 has no built-in default, so when it is unset its view keeps whatever the layout
        // declared.
        compName = getComponentName(R.string.prefs_key_dock_launcher4);
        if (compName != null) {
            // 如果setting中指定了应用
            if (useTheme) {
                // 尝试获取主题中的Drawable
                try {
                    ActivityInfo actInfo = getPackageManager().getActivityInfo(compName, 0);
                    drawable = mThemeRes.getResourceDrawable(actInfo.name.toLowerCase().replace(".",
                            "_"));
                } catch (NameNotFoundException e) {
                }
            }
            if (drawable != null) {
                setDockApp(drawable, R.id.crope_lock_app4);
            } else {
                setDockApp(compName, R.id.crope_lock_app4);
            }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(compName);
            mIntentList.add(intent);
        } else {
            // Adds a null placeholder so that slot 5's intent, when present, still sits at index
            // 4.
            mIntentList.add(null);
        }

        // 第五个快捷方式
        drawable = null;
        // Slot 5 adds nothing when unset, which leaves mIntentList with four entries in that case.
        compName = getComponentName(R.string.prefs_key_dock_launcher5);
        if (compName != null) {
            // 如果setting中指定了应用
            if (useTheme) {
                // 尝试获取主题中的Drawable
                try {
                    ActivityInfo actInfo = getPackageManager().getActivityInfo(compName, 0);
                    drawable = mThemeRes.getResourceDrawable(actInfo.name.toLowerCase().replace(".",
                            "_"));
                } catch (NameNotFoundException e) {
                }
            }
            if (drawable != null) {
                setDockApp(drawable, R.id.crope_lock_app5);
            } else {
                setDockApp(compName, R.id.crope_lock_app5);
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(compName);
            mIntentList.add(intent);
        }
    }

    /**
     * Reads a dock slot preference that stores a flattened component string such as package/class.
     * A missing key returns null, which means use the default. unflattenFromString also returns
     * null for a string with no slash.
     */
    private ComponentName getComponentName(int key) {
        String cmpName = mPrefs.getString(getString(key), null);
        ComponentName comp = null;
        if (cmpName == null) {
            comp = null;
        } else if (cmpName.length() == 0) {
            comp = new ComponentName("", "");
        } else {
            comp = ComponentName.unflattenFromString(cmpName);
        }
        return comp;
    }

    /**
     * Shows a built-in drawable resource in the dock slot, makes it visible, and attaches the
     * long-press settings handler. A missing view id is skipped.
     */
    private void setDockApp(int resId, int viewId) {

        ImageView view = (ImageView) findViewById(viewId);
        if (view != null) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
            view.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    CropeActivity.this.onDockAppLongClick(v);
                    // Returning false leaves the long click unconsumed by this listener.
                    return false;
                }
            });
        }
    }

    /**
     * Same as the resource overload, but takes a drawable already resolved from the theme package.
     */
    private void setDockApp(Drawable drawable, int viewId) {

        ImageView view = (ImageView) findViewById(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
            view.setVisibility(View.VISIBLE);
            view.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    CropeActivity.this.onDockAppLongClick(v);
                    return false;
                }
            });
        }
    }

    /**
     * Shows the installed activity's own icon. The slot view is hidden when the component is null
     * or the package manager cannot find the activity, but the launch intent is still added by the
     * caller.
     */
    private void setDockApp(ComponentName cmpName, int viewId) {

        ImageView view = (ImageView) findViewById(viewId);
        if (view != null) {
            if (cmpName == null) {
                view.setVisibility(View.GONE);
            } else {
                ActivityInfo actInfo = null;
                try {
                    actInfo = getPackageManager().getActivityInfo(cmpName, 0);
                } catch (NameNotFoundException e) {
                    view.setVisibility(View.GONE);
                    return;
                }
                // Both branches load the same icon from ActivityInfo, so the preference does not
                // change the result here.
                if (mPrefs.getBoolean(getString(R.string.prefs_key_theme_icon), false)) {
                    // 默认图标，需要更换加载方法
                    view.setImageDrawable(actInfo.loadIcon(getPackageManager()));
                } else {
                    // 当前APP应用提供的图标
                    view.setImageDrawable(actInfo.loadIcon(getPackageManager()));
                }
                view.setVisibility(View.VISIBLE);
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        CropeActivity.this.onDockAppLongClick(v);
                        return false;
                    }
                });
            }
        }
    }

    @SuppressWarnings("unused")
    private void setDefaultBackground() {
        InputStream is = null;
        try {
            is = getResources().openRawResource(R.raw.default_wallpaper);
            Movie gif = Movie.decodeStream(is);
            MovieView movieView = (MovieView) findViewById(R.id.crope_lock_background);
            movieView.setMovie(gif);
            movieView.setFrameRate(50);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the widget container's gravity from the position preference; any unrecognised value
     * keeps CENTER. When widgets are enabled, it adds either the configured app widget, an analog
     * clock, or a placeholder view.
     */
    private void buildWidgetView() {

        // 位置设置
        String position = mPrefs.getString(getString(R.string.prefs_key_widget_position),
                getString(R.string.widget_position_default_value));
        int gravity = Gravity.CENTER;
        if (position.equals("center")) {
            gravity = Gravity.CENTER;
        } else if (position.equals("left")) {
            gravity = Gravity.LEFT;
        } else if (position.equals("right")) {
            gravity = Gravity.RIGHT;
        }

        // 小部件
        boolean widgetEnabled = mPrefs.getBoolean(getString(R.string.prefs_key_widget_enabled),
                Boolean.valueOf(getString(R.string.display_widget_default_value)));
        // When widgets are disabled, getWidgetView is never called, so no widget host is started
        // and onPause finds mAppWidgetHost null.
        if (widgetEnabled) {
            // 获取要显示的部件ID
            int widgetId = mPrefs.getInt(getString(R.string.prefs_key_widget_id), -1);

            // 获取部件
            ViewGroup widgetLayout = (ViewGroup) findViewById(R.id.crope_lock_widget_layout);
            // The cast needs the widget container's parent to be a LinearLayout in every layout
            // variant, or a ClassCastException is thrown here.
            LinearLayout.LayoutParams widgetLayoutParam = (LinearLayout.LayoutParams) widgetLayout
                    .getLayoutParams();
            widgetLayoutParam.gravity = gravity;
            // The container was newly inflated by setContentView on this resume, so repeated
            // resumes do not stack widget views inside it.
            widgetLayout.addView(getWidgetView(widgetId));

            // 设置小部件的长按弹出设置框
            widgetLayout.setLongClickable(true);
            // A long press on the widget area opens the UI preferences; returning false leaves the
            // event unconsumed.
            widgetLayout.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Intent it = new Intent(getApplicationContext(), UIPreferenceActivity.class);
                    startActivity(it);
                    return false;
                }
            });
        }
    }

    /**
     * Builds the view for the widget slot. It also creates and starts a new widget host and stores
     * it in mAppWidgetHost so onPause can stop it. The host is started before the id is checked,
     * so it is also running when a clock or placeholder is shown.
     */
    private View getWidgetView(int widgetId) {
        int APPWIDGET_HOST_ID = 1206;
        View view = null;
        AppWidgetHost appWidgetHost = new CropeAppWidgetHost(this, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
        mAppWidgetHost = appWidgetHost;
        // The stored id defaults to -1 when no widget was chosen, and any negative id gives a
        // plain analog clock instead of a hosted widget.
        if (widgetId < 0) {
            view = new AnalogClock(this);
        } else {
            AppWidgetProviderInfo appWidget = AppWidgetManager.getInstance(this).getAppWidgetInfo(
                    widgetId);
            // getAppWidgetInfo returns null when the id no longer refers to a bound widget, and an
            // inflated placeholder layout is shown instead.
            if (appWidget != null) {

                // The widget's minimum size is scaled by density, then capped at the display size.
                // For example, minWidth 294 at density 1.5 gives 441, which is kept on a 480-wide
                // display; minHeight 400 at density 2.0 gives 800, which is cut to 640 on a
                // 640-tall display.
                float d = getResources().getDisplayMetrics().density;
                // 得到密度

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // 得到高度限制
                int height = Math.min((int) (appWidget.minHeight * d), wm
                        .getDefaultDisplay().getHeight());
                // 得到宽度限制
                int width = Math.min((int) (appWidget.minWidth * d), wm.getDefaultDisplay()
                        .getWidth());

                // createView builds the host view for this id through the host started above,
                // which then delivers the widget's updates to it.
                AppWidgetHostView host = appWidgetHost.createView(this, widgetId, appWidget);
                host.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                host.setAppWidget(widgetId, appWidget);

                // 比较关键的地方就是这一个长按事件，返回值一定要设置
                // true 不回向下冒泡;false 会继续冒泡，也就是如果父布局会有长按事件或者touch事件时，
                // 将会一起被执行

                host.setLongClickable(true);
                // This listener does not consume the long press, so it continues to the enclosing
                // widget layout's long-press handler as the existing note describes.
                host.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });

                view = host;
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.widget_nodata, null);
            }
        }
        return view;
    }

    // 递归设置视图及其所有子视图是否可点击
    @SuppressWarnings("unused")
    private void setWidgetClickable(View view, boolean clickable) {
        view.setClickable(clickable);
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                setWidgetClickable(((ViewGroup) view).getChildAt(i), clickable);
            }
        }
    }

    /**
     * Sets up the veil image, its alpha and its starting visibility, then installs the background
     * touch listener. The listener drags the veil with the finger, unlocks when the veil moves far
     * enough from the origin, and passes every event to the gesture detector.
     */
    private void setWallpaperTouchEvent() {
        final ImageView veil = (ImageView) findViewById(R.id.crope_lock_veil);
        // The veil image comes from the veil package when it has one; otherwise the bundled
        // default_veil is used.
        Drawable drawable = mVeilRes.getResourceDrawable("veil");
        if (drawable != null) {
            veil.setBackgroundDrawable(drawable);
        } else {
            veil.setBackgroundResource(R.drawable.default_veil);
        }

        // 设置透明度
        veil.getBackground().setAlpha(
                Integer.parseInt(mPrefs.getString(getString(R.string.prefs_key_veil_transparency),
                        getString(R.string.veil_transparency_default_value))));

        // 设置初始的visibility
        final String veilMode = mPrefs.getString(getString(R.string.prefs_key_veil_mode),
                getString(R.string.veil_mode_default_value));
        // The veil mode takes one of three paths: always_show keeps the veil visible,
        // touch_on_screen shows it only while a finger is down, and any other value keeps it
        // hidden even while it is dragged.
        if (!veilMode.equals("always_show")) {
            veil.setVisibility(View.INVISIBLE);
        }

        View background = findViewById(R.id.crope_lock_background);
        // The listener captures veil and veilMode as final locals, so it keeps using the values
        // read on this resume until the next rebuild.
        background.setOnTouchListener(new OnTouchListener() {

            // Finger position in raw screen coordinates and veil margins, recorded at ACTION_DOWN
            // so that each move is computed relative to where the drag began.
            private float mDownX;
            private float mDownY;
            private int mDownTopMargin;
            private int mDownLeftMargin;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The layout params are changed in place and veil.layout is called directly, which
                // moves the veil at once without waiting for a new layout pass.
                MarginLayoutParams parms = (MarginLayoutParams) veil.getLayoutParams();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mDownLeftMargin = parms.leftMargin;
                        mDownTopMargin = parms.topMargin;

                        // 设置一堆显示样式
                        if (veilMode.equals("touch_on_screen")) {
                            veil.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // On release the veil snaps back to the origin, whether or not the drag
                        // reached the unlock distance.
                        parms.leftMargin = 0;
                        parms.topMargin = 0;
                        veil.layout(parms.leftMargin, parms.topMargin,
                                parms.leftMargin + veil.getWidth(), parms.topMargin
                                        + veil.getHeight());
                        if (veilMode.equals("touch_on_screen")) {
                            veil.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new margin is the starting margin plus how far the finger has moved.
                        // For example, a down at x=100 with margin 0 and a move to x=160 gives
                        // leftMargin 60.
                        parms.leftMargin = mDownLeftMargin + (int) (event.getRawX() - mDownX);
                        parms.topMargin = mDownTopMargin + (int) (event.getRawY() - mDownY);
                        veil.layout(parms.leftMargin, parms.topMargin, parms.leftMargin
                                + veil.getWidth(), parms.topMargin + veil.getHeight());

                        // The squared distance from the origin is divided once by density. For
                        // example, margins 30 and 40 give 900 + 1600 = 2500, which becomes 1250 at
                        // density 2.0. That value is compared with the slide-distance preference.
                        float diff = parms.leftMargin * parms.leftMargin + parms.topMargin
                                * parms.topMargin;
                        diff = diff / getResources().getDisplayMetrics().density;
                        // The threshold is parsed from a string preference on every move, and a
                        // non-numeric value throws NumberFormatException.
                        if (diff > Integer.parseInt(mPrefs.getString(
                                getString(R.string.prefs_key_unlock_slide_distance),
                                getString(R.string.unlock_slide_distance_default_value)))) {
                            // exit lock
                            finish();
                        }
                        break;
                    default:
                        break;
                }

                // 同时启动动作监听，用来监听是否是解锁动作
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes the whole touch stream, so the background keeps
                // receiving move and up events after the down.
                return true;
            }
        });
    }

    /**
     * Creates the gesture detector fed by the background touch listener. The unlock process
     * preference, read once per resume, decides whether a long press or a double tap calls finish.
     * Every other callback does nothing and returns false.
     */
    private void buildUnlockView() {

        final String unlockProcess = mPrefs.getString(getString(R.string.prefs_key_unlock_process),
                getString(R.string.unlock_process_default_value));

        mGestureDetector = new GestureDetector(this, new OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            // GestureDetector reports a long press when the finger stays down without moving far,
            // so it can fire during a short drag as well.
            @Override
            public void onLongPress(MotionEvent e) {
                // 匹配长按
                if ("long_tap".equals(unlockProcess)) {

                    finish();
                }

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {

                return false;
            }
        });
        // Double-tap callbacks are attached separately because the plain gesture listener does not
        // receive double taps.
        mGestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With any other unlock process, a double tap does nothing, and only the veil drag
                // or a long press can unlock.
                if ("double_click".equals(unlockProcess)) {

                    finish();
                }
                return false;
            }
        });
    }
}
