/*
 * Backs up the app's settings when the dialog is confirmed. Every entry of the default shared
 * preferences is copied into an ObjectProperty, which turns each value into a string. The set is
 * then written as XML to DATA_FILE_NAME in the external storage root, the file
 * DataRestorePreference reads back.
 */
package org.melvivo.android.crope.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

public class DataBackupPreference extends DataPreference {
	public DataBackupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected void onDialogClosed(boolean positiveResult) {
		if(positiveResult) {
			Properties prop = new ObjectProperty();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			for(Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
				prop.put(entry.getKey(), entry.getValue());
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), DATA_FILE_NAME));
				prop.storeToXML(out, null);
			}
			catch(IOException e) {
				e.printStackTrace();
			}
			finally {
				// out is still null if the FileOutputStream constructor threw, so close is
				// skipped.
				if(out != null) {
					try {
						out.close();
					}
					catch(IOException e) {}
				}
			}
		}
	}
}
