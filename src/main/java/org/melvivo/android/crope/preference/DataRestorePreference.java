/*
 * Restores the settings when the dialog is confirmed. It reads the XML file written by
 * DataBackupPreference from external storage and puts each entry back into the default shared
 * preferences, choosing a type for each value because the file holds only strings. After all
 * entries are stored, the saved theme package is applied again through ThemeResources. If the file
 * cannot be read, the failure is logged and the preferences are left unchanged.
 */
package org.melvivo.android.crope.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.melvivo.android.crope.R;
import org.melvivo.android.crope.theme.ThemeResources;

public class DataRestorePreference extends DataPreference {
	public DataRestorePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected void onDialogClosed(boolean positiveResult) {
		if(positiveResult) {
			Properties prop = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), DATA_FILE_NAME));
				prop.loadFromXML(in);
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
				SharedPreferences.Editor edit = pref.edit();
				Set<Object> set = prop.keySet();
				// Guess each stored string's type: boolean, then int, then long, else string.
				for( Object key : set ) {
					Object value = prop.get(key);
					// Only exact lowercase matches count, so "True" falls through to the numeric
					// checks and ends up as a string.
					if(value.equals("true") || value.equals("false")) {
						edit.putBoolean((String)key, Boolean.parseBoolean((String)value));
					}
					else {
						try {
							// These numeric-looking values are kept as string preferences.
							if(getContext().getString(R.string.prefs_key_veil_transparency).equals(key)
									|| getContext().getString(R.string.prefs_key_unlock_slide_distance).equals(key)) {
								edit.putString((String)key, (String)value);
							}
							else {
								edit.putInt((String)key, Integer.valueOf((String)value));
							}
						}
						catch(NumberFormatException e) {
							// Example: "3000000000" is beyond int range, so Integer.valueOf throws
							// and the value is stored as a long; "abc" fails both parses and is
							// stored as a string.
							try {
								edit.putLong((String)key, Long.valueOf((String)value));
							}
							catch(NumberFormatException e2) {
								edit.putString((String)key, (String)value);
							}
						}
					}
					// Each key is committed before the next one is handled.
					edit.commit();
				}
				// This reads the preferences just committed, so the restored theme key is the one
				// applied; if the key is absent, the theme step is skipped.
				String packageName = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getContext().getString(R.string.prefs_key_theme_package), null);
				if( packageName != null ) {
					try {
						ThemeResources.setDefaultThemeResources(getContext(), packageName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			catch(IOException e) {
				e.printStackTrace();
			}
			finally {
				if(in != null) {
					try {
						in.close();
					}
					catch(IOException e) {}
				}
			}
		}
	}
}
