package org.melvivo.android.lock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Full-screen activity shown over the system keyguard.
 */
public class ScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Ends the lock screen. A real unlock also dismisses the system keyguard; a preview leaves it.
     */
    public void finish(boolean preview) {
        if (!preview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguard.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
            });
        }
        // Activity.finish itself: this.finish() would come back to the subclass's finish().
        super.finish();
    }
}
