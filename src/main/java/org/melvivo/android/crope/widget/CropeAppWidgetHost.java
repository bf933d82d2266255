package org.melvivo.android.crope.widget;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The app widget host of the lock screen.
 */
public class CropeAppWidgetHost extends AppWidgetHost {
    public CropeAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
