/*
 * Wipes the settings when the dialog is confirmed. It clears both the default shared preferences
 * and the private "screenlock" preferences, committing each synchronously, and ends the process
 * with System.exit if the context is an Activity.
 */
package org.melvivo.android.crope.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

public class ResetCropePreference extends DialogPreference {
	public ResetCropePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected void onDialogClosed(boolean positiveResult) {
		if(positiveResult) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			// commit blocks until it is written, so both stores are cleared before the exit below.
			pref.edit().clear().commit();
			pref = this.getContext().getSharedPreferences("screenlock", Context.MODE_PRIVATE);
			pref.edit().clear().commit();
			if(this.getContext() instanceof Activity) {
				System.exit(0);
			}
		}
	}

}
