/*
 * Shows the logged-in player's username, player id, language and messages row, which a
 * ProfilePresenter fills in through showAccount and setUnreadMessages. A tap on the messages row
 * goes to the presenter, which replies with openMessages. That opens the message list with EXIT as
 * its source. Views are looked up by id on each call instead of being kept in fields.
 */
package com.zaltanor.androidnative.mvp.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.user.messages.promo.PromoMessageActivity;

import unnamed.BaseActivity;
import unnamed.Presenter;
import unnamed.ProfileContract;
import unnamed.ProfilePresenter;
import unnamed.PromoMessageEntry;

/**
 * The logged-in player's profile: username, player id and language, and the messages row with
 * its unread count.
 */
public class ProfileActivity extends BaseActivity implements ProfileContract.View {

    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, ProfileActivity.class));
    }

    @Override
    protected Presenter providePresenter() {
        return new ProfilePresenter();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.tab_profile);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This row is the same TextView that setUnreadMessages writes the count into.
        findViewById(R.id.profile_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProfileContract.Presenter) getPresenter()).onMessagesClicked();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showAccount(final String username, final String playerId, final String languageCultureName) {
        ((TextView) findViewById(R.id.profile_username)).setText(username);
        ((TextView) findViewById(R.id.profile_player_id)).setText(playerId);
        ((TextView) findViewById(R.id.profile_language)).setText(languageCultureName);
    }

    /**
     * The count is put into the profile_messages_count string, and the result replaces the row's
     * whole text on each call.
     */
    @Override
    public void setUnreadMessages(final int count) {
        ((TextView) findViewById(R.id.profile_messages)).setText(getString(R.string.profile_messages_count, count));
    }

    @Override
    public void openMessages() {
        // Opens the message list with EXIT as its source, which PromoMessageActivity passes on to
        // its presenter.
        PromoMessageActivity.startPromoMessageActivity(this, PromoMessageEntry.Source.EXIT);
    }
}
