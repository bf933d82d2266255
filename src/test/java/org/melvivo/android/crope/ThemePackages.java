/*
 * Test helper that fakes other packages in Robolectric's package manager. install registers a
 * package whose Resources resolve names through a given map while reading this app's assets,
 * answer makes a package's activity resolve an intent, and resetDefault puts the static default
 * theme back to ThemeResources.EMPTY so that one test's choice does not reach the next.
 */
package org.melvivo.android.crope;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import java.util.Map;

import org.melvivo.android.crope.theme.ThemeResources;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs a package whose resources answer the given names with resources of this app.
 */
public final class ThemePackages {
    private ThemePackages() {
    }

    /**
     * The package is registered with the shadow package manager, then its Resources are put into
     * the static ShadowPackageManager.resources map keyed by package name. For example, named
     * {"icon" -> R.drawable.theme_preview} makes getIdentifier("icon", ...) answer that id, and
     * the id then loads from this app.
     */
    public static void install(String packageName, final Map<String, Integer> named) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources own = app.getResources();
        // The subclass shares this app's assets, metrics and configuration, so any id it hands out
        // is one of this app's resources.
        ShadowPackageManager.resources.put(packageName, new Resources(own.getAssets(),
                own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // Only getIdentifier is overridden, and it ignores type and defPackage. A name
                // missing from the map answers 0, the platform's value for "no such resource".
                Integer id = named.get(name);
                return id == null ? 0 : id;
            }
        });
    }

    /**
     * Lets the package's activity, labelled with the package name, answer the intent.
     */
    public static void answer(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is the package name plus ".Main", e.g. com.example.gone.Main.
        // nonLocalizedLabel gives the label without a resource lookup.
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, info);
    }

    /** The default theme is static state that outlives a test. */
    public static void resetDefault() {
        // The private static field is written by reflection, so renaming sDefaultThemeResources
        // breaks this helper at run time rather than at compile time.
        ReflectionHelpers.setStaticField(ThemeResources.class, "sDefaultThemeResources",
                ThemeResources.EMPTY);
    }
}
