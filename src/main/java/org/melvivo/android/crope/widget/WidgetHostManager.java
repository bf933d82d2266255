/*
 * Runs the pick-then-configure flow for adding an app widget through the host activity's results,
 * and keeps the chosen id. showWidgetDialog allocates an id and starts the picker, and the
 * activity must forward its onActivityResult calls here. The pick result either launches the
 * provider's configure activity or goes straight to the configure stage. Only a successful
 * configure stage sets mWidgetId, which isWidgetHostResult and getAppWidgetId then report;
 * cancelled steps delete the id found in their result data.
 */
package org.melvivo.android.crope.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class WidgetHostManager {
    
    private static final int REQUEST_CODE_ADD_APPWIDGET = 0;
    private static final int REQUEST_CODE_CONFIGURE_APPWIDGET = 1;

    private AppWidgetHost appWidgetHost = null;
    private Activity mContext = null;
    private int mWidgetId = 0;
    private int mPickedWidgetId = -1;
    
    public WidgetHostManager(Activity context, int widgetHostId) {
        mContext = context;
        appWidgetHost = new AppWidgetHost(context, widgetHostId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes other than OK and CANCELED are ignored.
        switch (resultCode) {
        case Activity.RESULT_OK:
            onSelectWidgetOk(requestCode, resultCode, data);
            break;
        case Activity.RESULT_CANCELED:
            onSelectWidgetCanceled(requestCode, resultCode, data);
            break;
        }
    }

    public void showWidgetDialog() {
        
        // Reset so isWidgetHostResult stays false until this new flow reaches a successful
        // configure stage.
        mWidgetId = -1;
        
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
        mContext.startActivityForResult(intent, REQUEST_CODE_ADD_APPWIDGET);
        
    }

    public boolean isWidgetHostResult(int requestCode, int resultCode, Intent data) {
        // Ignores its arguments and reports only whether a flow has finished with a positive id.
        return mWidgetId > 0;
    }

    public int getAppWidgetId() {
        return mWidgetId;
    }

    public String getAppWidgetLabel(int appWidgetId) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        AppWidgetProviderInfo appWidgetProviderInfo = widgetManager.getAppWidgetInfo(appWidgetId);
        return appWidgetProviderInfo == null ? null : appWidgetProviderInfo.label;

    }

    public void deleteAppWidgetId(int appWidgetId) {
        appWidgetHost.deleteAppWidgetId(appWidgetId);
    }

    private void onSelectWidgetOk(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        
        case REQUEST_CODE_ADD_APPWIDGET:
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetProviderInfo appWidgetProviderInfo = AppWidgetManager.getInstance(mContext).getAppWidgetInfo(appWidgetId);
            // Kept for the configure stage, whose result may carry no data.
            mPickedWidgetId = appWidgetId;
            if (appWidgetProviderInfo.configure != null) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidgetProviderInfo.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                try {
                    mContext.startActivityForResult(intent, REQUEST_CODE_CONFIGURE_APPWIDGET);
                } catch (ActivityNotFoundException e) {
                    // A missing configure activity is handled as a cancelled configure, which
                    // deletes the picked id.
                    onActivityResult(REQUEST_CODE_CONFIGURE_APPWIDGET, Activity.RESULT_CANCELED, data);
                }
            } else {
                // Providers with no configure activity skip straight to the configure stage as a
                // success, reusing the pick data so its id becomes mWidgetId.
                onActivityResult(REQUEST_CODE_CONFIGURE_APPWIDGET, Activity.RESULT_OK, data);
            }
            break;

        case REQUEST_CODE_CONFIGURE_APPWIDGET:
            // A configure activity may finish with no result data; the picked id is kept then.
            mWidgetId = data == null ? mPickedWidgetId
                    : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            break;

        }
    }

    private void onSelectWidgetCanceled(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        
        case REQUEST_CODE_ADD_APPWIDGET:
        case REQUEST_CODE_CONFIGURE_APPWIDGET:
            if (data != null) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                // The id is deleted through a separate host instance; the default of -1, from data
                // without the extra, is skipped.
                AppWidgetHost host = new AppWidgetHost(mContext, 1206);
                if (appWidgetId != -1) {
                    host.deleteAppWidgetId(appWidgetId);
                }
            }
            break;
        
        }
    }

}
