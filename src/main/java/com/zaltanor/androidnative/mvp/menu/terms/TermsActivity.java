/*
 * Displays terms text, which TermsPresenter pushes through showTermsText into a single TextView.
 * The activity itself only sets the layout and the action bar title. The up arrow is reported to
 * the presenter via onHomeClicked instead of being handled here, and the activity returns true
 * from the BaseActivity hook hasBottomNavigation.
 */
package com.zaltanor.androidnative.mvp.menu.terms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

import unnamed.BaseActivity;
import unnamed.Presenter;
import unnamed.TermsContract;
import unnamed.TermsPresenter;

/**
 * Shows the terms and conditions, which TermsPresenter supplies through showTermsText, when the
 * CDN has no terms page.
 */
public class TermsActivity extends BaseActivity implements TermsContract.View {

    @Override
    protected Presenter providePresenter() {
        return new TermsPresenter();
    }

    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, TermsActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.terms_conditions_title);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected boolean hasBottomNavigation() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The presenter decides what the up arrow does; the activity does not finish itself here,
        // and the back key is left to the default handling.
        if (item.getItemId() == android.R.id.home) {
            ((TermsContract.Presenter) getPresenter()).onHomeClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showTermsText(final String text) {
        ((TextView) findViewById(R.id.terms_content)).setText(text);
    }
}
