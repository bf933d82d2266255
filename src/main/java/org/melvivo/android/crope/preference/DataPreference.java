package org.melvivo.android.crope.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.Properties;

@SuppressLint("ParserError")
public abstract class DataPreference extends DialogPreference {
	public static final String DATA_FILE_NAME = "lingua_lock.xml";
	public DataPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	// Stores every value as a string (null as "") so the set can be written as XML.
	class ObjectProperty extends Properties {
		public Object put(Object key, Object value) {
			if(value != null) {
				return super.put(key, value.toString());
			}
			return super.put(key, "");
		}
		public Object get(Object key) {
			return super.get(key);
		}
	}

}
