/*
 * Lets the user pick a launchable activity and stores it as a "package/class" string. The
 * activity's icon and label are then shown in place of the preference's own.
 * onPrepareDialogBuilder fills the dialog with an IntentQueryListView of
 * ACTION_MAIN/CATEGORY_LAUNCHER activities plus a clear item, and a tap on a row saves or clears
 * the choice and updates the title and icon. onCreateView rebuilds the icon and label from the
 * saved string whenever the row is created. Below API 14 the icon is held in mIcon and drawn by
 * onBindView instead of by the superclass.
 */
package org.melvivo.android.crope.preference;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.melvivo.android.crope.widget.IntentQueryListView;

public class LauncherPreference extends DialogPreference {

	/**
	 * Used only below API 14; null hides the icon view.
	 */
	private Drawable mIcon = null;
	/**
	 * The title from the layout attributes, captured at construction so that clearing the choice
	 * can restore it after setTitle has replaced it.
	 */
	private CharSequence mDefaultTitle = null;

	public LauncherPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mDefaultTitle = this.getTitle();
	}

	public LauncherPreference(Context context) {
		this(context, null);
	}

	protected View onCreateView(ViewGroup parent) {
		LayoutInflater layoutInflater =
		    (LayoutInflater)this.getContext()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(this.getLayoutResource(), parent, false);

		// null means nothing is stored and the row is left as is; an empty string removes the
		// icon; any other value is parsed as a flattened ComponentName.
		String component = this.getPersistedString(null);
		if(component != null) {
			if(component.length() == 0) {
				this.setIcon(null);
			} else {
				ComponentName componentName = ComponentName.unflattenFromString(component);
				if(componentName != null) {
					PackageManager packageManager = this.getContext().getPackageManager();
					ActivityInfo activityInfo;
					try {
						activityInfo = packageManager.getActivityInfo(componentName, 0);
					} catch(PackageManager.NameNotFoundException e) {
						// The activity is not installed, so the title and icon are left as they
						// were.
						return view;
					}

					this.setIcon(activityInfo.loadIcon(packageManager));
					this.setTitle(activityInfo.loadLabel(packageManager));
				}
			}
		}

		return view;
	}

	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		IntentQueryListView listView = new IntentQueryListView(this.getContext());
		listView.setQueryIntent(intent);
		listView.setClearItem(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ResolveInfo info = (ResolveInfo)parent.getItemAtPosition(position);
				LauncherPreference.this.getDialog().dismiss();
				// The clear row is recognised by identity with the shared CLEAR_RESOLVE_INFO
				// object, not by its contents.
				if(info != IntentQueryListView.CLEAR_RESOLVE_INFO) {
					// The same "package/class" form that ComponentName.unflattenFromString parses
					// in onCreateView.
					LauncherPreference.this.persistString(info.activityInfo.packageName + "/"
					                                      + info.activityInfo.name);
					
					PackageManager packageManager = LauncherPreference.this.getContext()
					                                                       .getPackageManager();
					LauncherPreference.this.setIcon(info.loadIcon(packageManager));
					LauncherPreference.this.setTitle(info.loadLabel(packageManager));
				} else {
					LauncherPreference.this.persistString(null);
					LauncherPreference.this.setTitle(LauncherPreference.this.mDefaultTitle);
					LauncherPreference.this.setIcon(null);
				}
			}
		});

		builder.setTitle(this.getTitle());
		builder.setView(listView);
		// There is no positive button, because a choice is made by tapping a row and the click
		// listener dismisses the dialog itself.
		builder.setPositiveButton(null, null);
	}

	protected void onBindView(View view) {
		super.onBindView(view);

		// On API 14 and later the superclass binds the icon set through super.setIcon.
		if(Build.VERSION.SDK_INT < 14) {
			ImageView iconView = (ImageView)view.findViewById(android.R.id.icon);
			if(iconView != null) {
				if(this.mIcon != null) {
					iconView.setImageDrawable(this.mIcon);
					iconView.setVisibility(View.VISIBLE);
				} else {
					iconView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setIcon(Drawable icon) {
		if(Build.VERSION.SDK_INT < 14) {
			this.mIcon = icon;
			// notifyChanged makes the row rebind, so onBindView picks up the new icon.
			this.notifyChanged();

			return;
		}

		super.setIcon(icon);
	}
}
