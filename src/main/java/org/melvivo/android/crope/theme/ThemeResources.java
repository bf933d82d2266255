/*
 * Wraps another installed package's Resources so drawables and strings can be fetched by name, and
 * also gives that package's icon and label through the PackageManager. One process-wide default
 * instance starts as EMPTY and is replaced by setDefaultThemeResources. Name lookups on EMPTY give
 * null because its Resources is null, which getIdentifier turns into id 0.
 */
package org.melvivo.android.crope.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Drawables and strings of a theme package, looked up by name in that package's own resources.
 */
public class ThemeResources {
    /**
     * The theme of no package: every lookup gives null.
     */
    public static final ThemeResources EMPTY = new ThemeResources();

    /**
     * Static, so it outlives any single activity and is shared by all callers in the process.
     */
    private static ThemeResources sDefaultThemeResources = EMPTY;

    private final String mPackageName;
    private final PackageManager mPackageManager;
    private final Resources mResources;

    private ThemeResources() {
        mPackageName = null;
        mPackageManager = null;
        mResources = null;
    }

    public ThemeResources(Context context, String packageName) throws NameNotFoundException {
        mPackageName = packageName;
        mPackageManager = context.getPackageManager();
        mResources = mPackageManager.getResourcesForApplication(packageName);
    }

    /**
     * If the package is missing, the constructor throws before the assignment, so the previous
     * default stays in place.
     */
    public static void setDefaultThemeResources(Context context, String packageName)
            throws NameNotFoundException {
        sDefaultThemeResources = new ThemeResources(context, packageName);
    }

    public static ThemeResources getDefaultThemeResources() {
        return sDefaultThemeResources;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Null when the package has no drawable of that name.
     */
    public Drawable getResourceDrawable(String name) {
        int id = getIdentifier(name, "drawable");
        // Resources.getIdentifier returns 0 for an unknown name, which is why 0 means absent here.
        return id == 0 ? null : mResources.getDrawable(id);
    }

    /**
     * Null when the package has no string of that name.
     */
    public String getResourceString(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? null : mResources.getString(id);
    }

    /**
     * Icon and label ask the PackageManager by package name, so a package removed after
     * construction gives null rather than an exception.
     */
    public Drawable getApplicationIcon() {
        try {
            return mPackageManager.getApplicationIcon(mPackageName);
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    public CharSequence getApplicationLabel() {
        try {
            return mPackageManager.getApplicationLabel(
                    mPackageManager.getApplicationInfo(mPackageName, 0));
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    private int getIdentifier(String name, String type) {
        return mResources == null ? 0 : mResources.getIdentifier(name, type, mPackageName);
    }
}
