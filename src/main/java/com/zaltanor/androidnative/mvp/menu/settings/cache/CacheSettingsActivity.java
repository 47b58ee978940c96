/*
 * Manages the game cache screen. onCreate builds the cache path under the app's external files
 * directory and hands it to the CacheSettingsPresenter before wiring the toolbar and the optimize
 * button. Clicks on the button go to the presenter. The presenter reports back through
 * showCacheSize, which formats a byte count, and through showOptimizeSuccess. showOptimizeSuccess
 * disables the button and shows a success dialog, and it keeps that dialog in a field so that only
 * one is shown at a time.
 */
package com.zaltanor.androidnative.mvp.menu.settings.cache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.Presenter;
import unnamed.CacheSettingsPresenter;
import unnamed.CacheSettingsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;

public class CacheSettingsActivity extends BaseActivity implements CacheSettingsContract.View {

    /**
     * Captured in onCreate and used by showOptimizeSuccess, which disables it after a successful
     * optimize.
     */
    private Button optimizeButton;
    /**
     * This is resolved once in onCreate from the disabled_button_color resource and applied as the
     * text colour when the button is disabled.
     */
    private int disabledColor;
    /**
     * This is non-null only while the success dialog is showing. The dismiss listener clears it so
     * that a later success can show the dialog again.
     */
    private AlertDialog optimizeDialog;

    @Override
    protected Presenter providePresenter() {
        return createPresenter();
    }

    public static Intent createIntent(final Context context) {
        return new Intent(context, CacheSettingsActivity.class);
    }

    public static void start(final Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_cache);
        // The cache path is the "cache/games" folder under getExternalFilesDir(null). If that call
        // returns null, File treats the null parent as absent and the path becomes the relative
        // "cache/games".
        File cacheDirectory = new File(getExternalFilesDir(null), "cache/games");
        ((CacheSettingsContract.Presenter) getPresenter()).setCacheDirectory(cacheDirectory);
        setupToolbar();
        disabledColor = ContextCompat.getColor(this, R.color.disabled_button_color);
        optimizeButton = (Button) findViewById(R.id.optimize_cache);
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((CacheSettingsContract.Presenter) getPresenter()).onOptimizeClicked();
            }
        });
    }

    protected boolean hasBottomNavigation() {
        return false;
    }

    protected CacheSettingsContract.Presenter createPresenter() {
        return new CacheSettingsPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((CacheSettingsContract.Presenter) getPresenter()).onHomeClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showCacheSize(final long size) {
        TextView cacheValue = (TextView) findViewById(R.id.optimize_cache_value);
        cacheValue.setText(formatSize(size));
    }

    @Override
    public void showOptimizeSuccess() {
        // If a success dialog is already open, repeated calls do nothing, so dialogs never stack
        // and the button is not restyled twice.
        if (optimizeDialog == null) {
            optimizeButton.setEnabled(false);
            optimizeButton.setTextColor(disabledColor);
            optimizeDialog = new AlertDialog.Builder(this, R.style.OptimizeCacheDialog)
                    .setTitle(R.string.msg_success)
                    .setMessage(R.string.msg_optimize_cache)
                    .setCancelable(true)
                    .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            // Clearing the field here re-arms showOptimizeSuccess. This runs for
                            // OK, for a back press and for a tap outside, since the dialog is
                            // cancelable.
                            optimizeDialog = null;
                        }
                    })
                    .show();
        }
    }

    private void setupToolbar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.settings_cache);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Uses integer division with strict greater-than checks. For example, 3,500,000 is above
     * 1,048,576, so it becomes 3 with unit_mb. 2048 becomes 2 with unit_kb. Exactly 1024 stays
     * 1024 with unit_b. 1,572,864 (1.5 MB) truncates to 1 MB.
     */
    private String formatSize(final long size) {
        int resId = R.string.unit_b;
        long convertedSize = size;
        if (convertedSize > 1024 * 1024) {
            convertedSize /= 1024 * 1024;
            resId = R.string.unit_mb;
        } else if (convertedSize > 1024) {
            convertedSize /= 1024;
            resId = R.string.unit_kb;
        }
        // settings_cache_used receives the number first and the resolved unit string second, so
        // its placeholders must follow that order.
        return String.format(getString(R.string.settings_cache_used), convertedSize, getString(resId));
    }
}
