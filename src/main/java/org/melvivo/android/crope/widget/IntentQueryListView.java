/*
 * Lists the activities that can handle a given intent, sorted by label, with each row showing the
 * activity's icon and label from the icon_text_item layout. setQueryIntent queries the
 * PackageManager, installs a new adapter and then re-applies the stored clear-item flag.
 * setClearItem adds or removes a shared sentinel row at position 0, which shows the no_data string
 * and no icon. Before any adapter exists the flag is only stored, so it can be set before the
 * query intent.
 */
package org.melvivo.android.crope.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.melvivo.android.crope.R;

public class IntentQueryListView extends ListView {

	/**
	 * Sentinel row recognised by identity (== and !=), not by its fields; zeroing them keeps it
	 * from carrying an icon, label or activity.
	 */
	public static final ResolveInfo CLEAR_RESOLVE_INFO = new ResolveInfo();
	static {
		CLEAR_RESOLVE_INFO.icon = 0;
		CLEAR_RESOLVE_INFO.labelRes = 0;
		CLEAR_RESOLVE_INFO.activityInfo = null;
	}

	private boolean mClearItem = false;

	public void setClearItem(boolean isClearItem) {
		ArrayAdapter<ResolveInfo> adapter = (ArrayAdapter<ResolveInfo>)getAdapter();
		if (adapter != null) {
			// Checking item 0 keeps the sentinel from being inserted twice or removed when absent;
			// while an adapter exists, mClearItem itself is not updated.
			if (adapter.getItem(0) != CLEAR_RESOLVE_INFO && isClearItem) {
				adapter.insert(CLEAR_RESOLVE_INFO, 0);
			} else if (adapter.getItem(0) == CLEAR_RESOLVE_INFO && !isClearItem) {
				adapter.remove(CLEAR_RESOLVE_INFO);
			}
		} else {
			mClearItem = isClearItem;
		}
	}

	public IntentQueryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // A cache color hint of 0 makes the list draw rows over its own white background while
        // scrolling instead of filling with a solid hint color.
        setCacheColorHint(0);
        setBackgroundColor(Color.WHITE);
	}

	public IntentQueryListView(Context context) {
		this(context, (AttributeSet) null);
	}

	public IntentQueryListView(Context context, Intent queryIntent) {
		this(context, (AttributeSet) null);
        setCacheColorHint(0);
        setBackgroundColor(Color.WHITE);
		setQueryIntent(queryIntent);
	}

	public void setQueryIntent(Intent queryIntent) {
        List<ResolveInfo> resolveInfoList = getContext().getPackageManager().queryIntentActivities(queryIntent, 0);
        final PackageManager pm = getContext().getPackageManager();
        // Sorts case-insensitively by loaded label, so "camera" comes before "Gallery"; the labels
        // are loaded again on every comparison.
        Collections.sort(resolveInfoList, new Comparator<ResolveInfo>() {
			public int compare(ResolveInfo object1, ResolveInfo object2) {
				return object1.loadLabel(pm).toString().compareToIgnoreCase(object2.loadLabel(pm).toString());
			}
		});
        setAdapter(new LauncherListAdapter(getContext(), R.layout.icon_text_item, resolveInfoList));
        setClearItem(mClearItem);
	}

    private class LauncherListAdapter extends ArrayAdapter<ResolveInfo> {
		public LauncherListAdapter(Context context, int resource, List<ResolveInfo> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.icon_text_item, null);
			}
			TextView subjectView = (TextView)convertView.findViewById(android.R.id.title);
			ImageView iconView = (ImageView)convertView.findViewById(android.R.id.icon);
			ResolveInfo info = getItem(position);
			// Rows are recycled, so the icon is made visible again here after a sentinel row may
			// have hidden it.
			if (info != IntentQueryListView.CLEAR_RESOLVE_INFO) {
				subjectView.setText(getItem(position).loadLabel(getContext().getPackageManager()));
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageDrawable(getItem(position).loadIcon(getContext().getPackageManager()));
			} else {
				subjectView.setText(getContext().getString(R.string.no_data));
				iconView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
