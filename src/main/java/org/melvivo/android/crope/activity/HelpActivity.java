/*
 * Walks the user through a multi-page help flipper. Each tap advances one page until the fourth or
 * a later page is showing. The next tap then stores the init flag, starts ScreenService with
 * CropeActivity as its target, and closes the screen. Back steps to the previous page, and it
 * leaves the activity only from the first page.
 */
package org.melvivo.android.crope.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import org.melvivo.android.crope.CropeActivity;
import org.melvivo.android.crope.R;
import org.melvivo.android.lock.ScreenService;

public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewFlipper flipper = (ViewFlipper) findViewById(R.id.help_flipper);
            // On the first page Back exits with result code 16. On later pages it only flips back
            // and reports the key as unhandled.
            if (flipper.getDisplayedChild() == 0) {
                setResult(16);
                result = super.onKeyDown(keyCode, event);
            } else {
                flipper.showPrevious();
                result = false;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The clicked view is cast straight to ViewFlipper, so this handler must be bound to the
     * flipper itself.
     */
    public void onClick(View v) {
        ViewFlipper flipper = (ViewFlipper) v;
        // An index above 2 means the fourth child or a later one is showing. Earlier pages just
        // advance.
        if (flipper.getDisplayedChild() > 2) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPrefs.edit().putBoolean("init", true).commit();

            Intent startService = new Intent(ScreenService.ACTION_START);
            startService.setClass(this, ScreenService.class);
            startService.putExtra(ScreenService.EXTRA_PACKAGE_NAME, getPackageName());
            startService.putExtra(ScreenService.EXTRA_CLASS_NAME,
                    CropeActivity.class.getName());
            startService(startService);

            finish();
        } else {
            flipper.showNext();
        }
    }
}
