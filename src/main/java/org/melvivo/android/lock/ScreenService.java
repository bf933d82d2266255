/*
 * Background service that remembers which activity to start, keeps it in private preferences and,
 * while running, starts that activity on every ACTION_SCREEN_OFF broadcast. onStartCommand stores
 * a new target when the intent carries ACTION_START, reads the target back, and registers the
 * receiver the first time; onDestroy unregisters it. mTarget doubles as the registration flag: it
 * is null exactly when the receiver is not registered.
 */
package org.melvivo.android.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Starts the lock screen activity it was given each time the screen goes off.
 */
public class ScreenService extends Service {
    public static final String ACTION_START = "org.melvivo.android.lock.action_start";
    /**
     * These extra names double as the preference keys below.
     */
    public static final String EXTRA_PACKAGE_NAME = "org.melvivo.android.lock.extra_package_name";
    public static final String EXTRA_CLASS_NAME = "org.melvivo.android.lock.extra_class_name";

    /**
     * The target is kept here so a restart by the system with no intent still knows it.
     */
    private static final String PREFS_NAME = "screenlock";

    private ComponentName mTarget = null;

    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent();
            lock.setComponent(mTarget);
            // Needed because the activity is started from a service, not from an activity's task.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lock);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            // commit writes synchronously, so the read just below sees the new target.
            prefs.edit().putString(EXTRA_PACKAGE_NAME, intent.getStringExtra(EXTRA_PACKAGE_NAME))
                    .putString(EXTRA_CLASS_NAME, intent.getStringExtra(EXTRA_CLASS_NAME)).commit();
        }
        String packageName = prefs.getString(EXTRA_PACKAGE_NAME, null);
        String className = prefs.getString(EXTRA_CLASS_NAME, null);
        if (packageName == null || className == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (mTarget == null) {
            registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        mTarget = new ComponentName(packageName, className);
        // START_STICKY lets the system restart the service with a null intent; the stored target
        // then rebuilds mTarget.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mTarget != null) {
            unregisterReceiver(mScreenOffReceiver);
            mTarget = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
