/*
 * A settings screen for the app version and two download switches, backed by
 * GeneralSettingsPresenter. Every change to either switch is sent to the presenter, and the
 * presenter sets the switches back through setAutoDownloadEnabled and setCellularDownloadsEnabled.
 * The check button asks the presenter for an update, and showUpdateDownloaded confirms one in a
 * dialog. Both ways out, the back key and the action bar's up arrow, go through onBackPressed, so
 * the presenter's retry runs before the screen closes.
 */
package com.zaltanor.androidnative.mvp.menu.settings.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

import unnamed.GeneralSettingsContract;
import unnamed.GeneralSettingsPresenter;
import unnamed.BaseActivity;
import unnamed.Presenter;

/**
 * Shows the app's version and the two update download switches, and checks for updates; leaving
 * the screen reports the switches changed.
 */
public class GeneralSettingsActivity extends BaseActivity implements GeneralSettingsContract.View {

    private CompoundButton autoDownload;
    private CompoundButton cellularDownloads;

    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, GeneralSettingsActivity.class));
    }

    @Override
    protected Presenter providePresenter() {
        return new GeneralSettingsPresenter();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.settings_general);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        autoDownload = (CompoundButton) findViewById(R.id.general_auto_download);
        cellularDownloads = (CompoundButton) findViewById(R.id.general_cellular_downloads);
        // This listener fires whenever the checked state changes, including when the presenter
        // sets the switch from code, not only on a user tap.
        autoDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter().setAutoDownloadEnabled(isChecked);
            }
        });
        cellularDownloads.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter().setCellularDownloadsEnabled(isChecked);
            }
        });
        findViewById(R.id.general_check_updates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().checkForUpdates();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is routed through onBackPressed rather than finishing directly, so it
            // also triggers retry.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // retry runs first, and the default back handling follows.
        presenter().retry();
        super.onBackPressed();
    }

    @Override
    public void setVersion(final String version) {
        ((TextView) findViewById(R.id.general_version)).setText(getString(R.string.settings_version, version));
    }

    @Override
    public void setAutoDownloadEnabled(final boolean enabled) {
        // setChecked is only called on a real change. That change fires the listener above, which
        // passes the same value back to the presenter.
        if (autoDownload.isChecked() != enabled) {
            autoDownload.setChecked(enabled);
        }
    }

    @Override
    public void setCellularDownloadsEnabled(final boolean enabled) {
        if (cellularDownloads.isChecked() != enabled) {
            cellularDownloads.setChecked(enabled);
        }
    }

    @Override
    public void showUpdateDownloaded() {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.settings_update_downloaded)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    /**
     * The cast relies on the presenter from providePresenter implementing
     * GeneralSettingsContract.Presenter.
     */
    private GeneralSettingsContract.Presenter presenter() {
        return (GeneralSettingsContract.Presenter) getPresenter();
    }
}
