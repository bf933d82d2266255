/*
 * Robolectric tests of ScreenService and ScreenActivity. Once the service is started with a target
 * activity, each screen-off broadcast must start that target in a new task, until the service is
 * destroyed or stops itself for want of a target. screenOff sends the broadcast, runs the main
 * looper so the receiver fires, and returns the next started activity or null. The last test
 * checks that only finish(false) leaves a keyguard dismiss callback in ShadowKeyguardManager.
 */
package org.melvivo.android.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melvivo.android.crope.CropeActivity;
import org.melvivo.android.crope.activity.HelpActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The receiver runs on the main looper, so without idling no activity would have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void serviceStartedAsHelpDoesOpensLockScreenOnEveryScreenOff() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        android.view.View flipper = help.findViewById(org.melvivo.android.crope.R.id.help_flipper);
        // After four clicks, the help screen has started the service. Its intent is then taken to
        // start a real ScreenService.
        for (int i = 0; i < 4; i++) {
            help.onClick(flipper);
        }
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class,
                start).create().startCommand(0, 1);

        // Two screen-offs in a row check that the lock screen opens each time, not only once.
        for (int i = 0; i < 2; i++) {
            Intent lock = screenOff();
            assertEquals(CropeActivity.class.getName(), lock.getComponent().getClassName());
            assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }

        // A restart by the system hands no intent: the target is read back.
        service.destroy();
        // Built without an intent and then handed null, this instance must open this app's lock
        // screen from what the first run stored.
        ScreenService restarted = Robolectric.buildService(ScreenService.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        assertEquals(app.getPackageName(), screenOff().getComponent().getPackageName());
    }

    @Test
    public void stoppedServiceStartsNothing() {
        Intent start = new Intent(ScreenService.ACTION_START)
                .putExtra(ScreenService.EXTRA_PACKAGE_NAME, app.getPackageName())
                .putExtra(ScreenService.EXTRA_CLASS_NAME, CropeActivity.class.getName());
        // After destroy, the receiver must no longer answer, so the broadcast that follows starts
        // nothing.
        Robolectric.buildService(ScreenService.class, start).create().startCommand(0, 1)
                .destroy();
        assertNull(screenOff());
    }

    @Test
    public void restartWithoutTargetStopsItself() {
        ScreenService service = Robolectric.buildService(ScreenService.class).create().get();
        // A null intent with no stored target makes the service stop itself, and a later
        // screen-off starts nothing.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(screenOff());
    }

    @Test
    public void onlyRealUnlockDismissesKeyguard() {
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        ScreenActivity preview = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        // The preview is checked first because the callback field is static and the later
        // finish(false) sets it. finish(true) must finish without asking to dismiss the keyguard.
        preview.finish(true);
        assertTrue(preview.isFinishing());
        assertNull(ReflectionHelpers.getStaticField(ShadowKeyguardManager.class, "callback"));

        ScreenActivity unlock = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        // finish(false) is the real unlock, which must both finish and leave a dismiss callback.
        unlock.finish(false);
        assertTrue(unlock.isFinishing());
        assertNotNull(ReflectionHelpers.getStaticField(ShadowKeyguardManager.class, "callback"));
    }
}
