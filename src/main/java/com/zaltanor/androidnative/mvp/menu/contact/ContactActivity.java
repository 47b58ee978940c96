/*
 * Shows the contact screen: onCreate loads the layout and sets the toolbar title and up arrow, and
 * providePresenter supplies a ContactPresenter to the base class. The up arrow is passed to the
 * presenter's onHomeClicked, and the presenter's text comes back through showContactText into the
 * contact content view.
 */
package com.zaltanor.androidnative.mvp.menu.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

import unnamed.BaseActivity;
import unnamed.Presenter;
import unnamed.ContactPresenter;
import unnamed.ContactContract;
import android.support.v7.app.ActionBar;

public class ContactActivity extends BaseActivity implements ContactContract.View {

    /**
     * The base class gets its presenter here. It goes through the protected createPresenter, so a
     * subclass can choose the ContactContract.Presenter.
     */
    @Override
    protected Presenter providePresenter() {
        return createPresenter();
    }

    public static Intent createIntent(final Context context) {
        return new Intent(context, ContactActivity.class);
    }

    public static void start(final Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setupToolbar();

    }

    @Override
    protected boolean hasBottomNavigation() {
        return true;
    }

    protected ContactContract.Presenter createPresenter() {
        return new ContactPresenter();
    }


    @Override
    public void showContactText(final String text) {
        // The cast needs contact_us_content in activity_contact to be a TextView. It is looked up
        // on every call, so the layout must already be set, which happens in onCreate.
        TextView textView = ((TextView) findViewById(R.id.contact_us_content));
        textView.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow turned on in setupToolbar. Returning true consumes it, so the
            // superclass does not handle it as well.
            case android.R.id.home:
                ((ContactContract.Presenter) getPresenter()).onHomeClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Expects the theme to supply an action bar. There is no null check here, so
     * getSupportActionBar must return a bar before onCreate calls this.
     */
    private void setupToolbar(){
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle(getString(R.string.contact_title));
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
    }
}
