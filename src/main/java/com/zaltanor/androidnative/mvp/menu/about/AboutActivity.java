/*
 * Shows the about-us screen: onCreate loads the layout and sets up the toolbar title and up arrow,
 * and the base class gets its presenter through providePresenter, which builds an AboutPresenter.
 * The up arrow is passed to the presenter's onHomeClicked, and the presenter sends text back
 * through showAboutText, which puts it in the content view.
 */
package com.zaltanor.androidnative.mvp.menu.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

import unnamed.BaseActivity;
import unnamed.Presenter;
import unnamed.AboutPresenter;
import unnamed.AboutContract;
import android.support.v7.app.ActionBar;

public class AboutActivity extends BaseActivity implements AboutContract.View {

    /**
     * The base class gets its presenter from here. Because this calls createPresenter, which is
     * protected, a subclass can override createPresenter to supply a different
     * AboutContract.Presenter.
     */
    @Override
    protected Presenter providePresenter() {
        return createPresenter();
    }

    public static Intent createIntent(final Context context) {
        return new Intent(context, AboutActivity.class);
    }

    public static void start(final Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setupToolbar();
    }

    @Override
    protected boolean hasBottomNavigation() {
        return true;
    }

    protected AboutContract.Presenter createPresenter() {
        return new AboutPresenter();
    }

    private void setupToolbar() {
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so title and up
        // navigation are skipped in that case instead of throwing.
        if(supportActionBar !=null) {
            supportActionBar.setTitle(getString(R.string.about_us_title));
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // This id belongs to the up arrow enabled in setupToolbar. Returning true marks the
            // click as handled, so the superclass never sees it.
            case android.R.id.home:
                ((AboutContract.Presenter) getPresenter()).onHomeClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showAboutText(final String content) {
        ((TextView) findViewById(R.id.about_us_content)).setText(content);
    }
}
