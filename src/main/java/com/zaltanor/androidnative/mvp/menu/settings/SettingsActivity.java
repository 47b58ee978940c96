/*
 * Builds the settings screen from fixed rows. onCreate sets the layout, the toolbar and the click
 * listeners. Each row click and the up arrow are passed to the SettingsPresenter. The presenter
 * answers by calling open methods that start the general, cache or language screens, by calling
 * onEulaLoaded to show the agreement in a dialog, or by calling setLanguageOptionVisible to show
 * or hide the language row.
 */
package com.zaltanor.androidnative.mvp.menu.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.language.LanguageActivity;
import com.zaltanor.androidnative.mvp.menu.settings.cache.CacheSettingsActivity;
import com.zaltanor.androidnative.mvp.menu.settings.general.GeneralSettingsActivity;

import unnamed.BaseActivity;
import unnamed.Presenter;
import unnamed.SettingsContract;
import unnamed.SettingsPresenter;
import unnamed.TextFormatter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;

public class SettingsActivity extends BaseActivity
                              implements SettingsContract.View{

    /**
     * This is assigned in setupMenuListeners during onCreate. setLanguageOptionVisible uses it
     * without a null check, so that call is only valid after onCreate.
     */
    private TextView languageView;

    @Override
    protected Presenter providePresenter() {
        return createPresenter();
    }

    public static Intent createIntent(final Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    public static void start(final Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        // The listeners look up views by id, so they must come after setContentView.
        setupMenuListeners();
        setupEulaListener();
    }

    @Override
    protected boolean hasBottomNavigation() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((SettingsContract.Presenter) getPresenter()).onHomeClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected SettingsContract.Presenter createPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public void setLanguageOptionVisible(final boolean visible) {
        // GONE removes the row from the layout, so the rows below it close the gap, unlike
        // INVISIBLE.
        languageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openGeneralSettings() {
        GeneralSettingsActivity.start(this);
    }

    @Override
    public void openCacheSettings() {
        CacheSettingsActivity.start(this);
    }

    @Override
    public void openLanguageSettings() {
        LanguageActivity.startLanguageActivity(this);
    }

    @Override
    public void onEulaLoaded(final String eula) {
        // Each call opens a new dialog, so two calls show two stacked EULA dialogs.
        showEula(eula);
    }

    private void setupMenuListeners() {
        findViewById(R.id.general).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((SettingsContract.Presenter) getPresenter()).onGeneralClicked();
            }
        });

        // The cache settings are only offered from Lollipop on
        TextView cacheView = (TextView) findViewById(R.id.cache);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cacheView.setVisibility(View.VISIBLE);
            cacheView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((SettingsContract.Presenter) getPresenter()).onCacheClicked();
                }
            });
        } else {
            // On older versions the row is hidden and no listener is set, so onCacheClicked can
            // only be reached on Lollipop and later.
            cacheView.setVisibility(View.GONE);
        }

        languageView = (TextView) findViewById(R.id.language);
        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((SettingsContract.Presenter) getPresenter()).onLanguageClicked();
            }
        });
    }

    /**
     * Builds the EULA dialog from the dialog_eula layout, with its text passed through
     * TextFormatter.format. The OK button and cancelling both dismiss it, and nothing is reported
     * back to the presenter.
     */
    private void showEula(final String eulaText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.settings_eula)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The view is inflated with no parent because the dialog supplies its own container
        // through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_eula, null);
        builder.setView(dialogView);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_eula_text);
        textView.setText(TextFormatter.format(eulaText));
        builder.create().show();

    }

    private void setupEulaListener(){
        ((TextView) findViewById(R.id.eula_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettingsContract.Presenter) getPresenter()).onEulaClicked();
            }
        });
    }

    private void setupToolbar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.settings_title);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
    }
}
