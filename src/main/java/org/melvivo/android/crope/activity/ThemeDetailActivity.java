/*
 * Shows details of the currently selected theme package and links to its market page. Each onStart
 * reads the default ThemeResources and fills the icon, label, HTML description and preview views.
 * It also stores the package name that onThemeClick later appends to the market URL. If no theme
 * package is set, the activity finishes instead. The Up action returns to CropeSettingActivity.
 */
package org.melvivo.android.crope.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.actionbarcompat.ActionBarActivity;

import org.melvivo.android.crope.CropeSettingActivity;
import org.melvivo.android.crope.R;
import org.melvivo.android.crope.theme.ThemeResources;

public class ThemeDetailActivity extends ActionBarActivity {
    /**
     * Set in onStart. It is null before that, and also when no theme package is selected.
     */
    private String mPackageName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_detail);

        // The framework action bar exists only from API 14, so Up is enabled only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent(this, CropeSettingActivity.class);
            // CLEAR_TOP reuses an existing settings activity in the task and drops the activities
            // above it, instead of stacking a new copy.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

        ThemeResources themeResources = ThemeResources.getDefaultThemeResources();
        mPackageName = themeResources.getPackageName();
        if (mPackageName == null) {
            finish();
        } else {
            ImageView iconView = (ImageView)findViewById(R.id.theme_detail_icon);
            if (iconView != null) {
                iconView.setImageDrawable(themeResources.getApplicationIcon());
            }

            TextView labelView = (TextView)findViewById(R.id.theme_detail_label);
            if (labelView != null) {
                labelView.setText(themeResources.getApplicationLabel());
            }

            TextView descView = (TextView)findViewById(R.id.theme_detail_description);
            String description = themeResources.getResourceString("theme_description");
            // The view and the theme's description string are both optional. The description is
            // HTML, and the link movement method makes its links tappable.
            if (descView != null && description != null) {
                descView.setText(Html.fromHtml(description));
                descView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            ImageView prevView = (ImageView)findViewById(R.id.theme_detail_preview);
            if (prevView != null) {
                prevView.setImageDrawable(themeResources.getResourceDrawable("theme_preview"));
            }
        }
    }

    public void onThemeClick(View v) {
        // The package name is concatenated onto the static_market_details prefix, so this relies
        // on onStart having set it.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.static_market_details) + mPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.not_found_market), Toast.LENGTH_SHORT).show();
        }
    }
}
