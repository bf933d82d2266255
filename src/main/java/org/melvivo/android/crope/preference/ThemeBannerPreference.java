/*
 * A plain preference row that can show an icon on any API level. From API 14 setIcon defers to the
 * superclass. Below that, the drawable is kept in mIcon, notifyChanged triggers a rebind, and
 * onBindView shows it in android.R.id.icon or hides that view when no icon is set.
 */
package org.melvivo.android.crope.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ThemeBannerPreference extends Preference {

	private Drawable mIcon = null;

	public ThemeBannerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThemeBannerPreference(Context context) {
		this(context, null);
	}

	protected void onBindView(View view) {
		super.onBindView(view);

		if(Build.VERSION.SDK_INT < 14) {
			ImageView iconView = (ImageView)view.findViewById(android.R.id.icon);
			if(iconView != null) {
				if(this.mIcon != null) {
					iconView.setImageDrawable(this.mIcon);
					iconView.setVisibility(View.VISIBLE);
				} else {
					// GONE rather than INVISIBLE, so the icon takes no space in the row's layout.
					iconView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setIcon(Drawable icon) {
		if(Build.VERSION.SDK_INT < 14) {
			this.mIcon = icon;
			this.notifyChanged();

			return;
		}

		super.setIcon(icon);
	}
}
