/*
 * Lists the player's messages and sends row taps and delete taps to a PromoMessagePresenter built
 * with the source taken from the intent. The presenter delivers the list through showMessages,
 * which installs a new adapter on each call. It delivers a single message through showMessage,
 * which opens it in a dialog with the text run through TextFormatter. Rows identify messages to
 * the presenter only by id.
 */
package com.zaltanor.androidnative.mvp.user.messages.promo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.user.RtgMessage;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.Presenter;
import unnamed.PromoMessageContract;
import unnamed.PromoMessageEntry;
import unnamed.PromoMessagePresenter;
import unnamed.TextFormatter;

/**
 * The player's messages: unread ones in bold, a tap opens one in a dialog, and each row deletes its
 * message.
 */
public class PromoMessageActivity extends BaseActivity implements PromoMessageContract.View {

    /**
     * Key for the Source, which is stored in the intent as a Serializable.
     */
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";

    public static void startPromoMessageActivity(final Activity activity, final PromoMessageEntry.Source source) {
        activity.startActivity(new Intent(activity, PromoMessageActivity.class).putExtra(EXTRA_SOURCE, source));
    }

    @Override
    protected Presenter providePresenter() {
        // The presenter is built with the source from the intent. getSerializableExtra returns
        // null if it is absent, and the presenter then receives null.
        return new PromoMessagePresenter((PromoMessageEntry.Source) getIntent().getSerializableExtra(EXTRA_SOURCE));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_message);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.messages_title);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ListView list = (ListView) findViewById(R.id.promo_message_list);
        // The ListView shows this view on its own whenever the adapter has no items.
        list.setEmptyView(findViewById(R.id.promo_message_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter that showMessages installs contains
                // RtgMessage items.
                presenter().onMessageClicked(((RtgMessage) parent.getItemAtPosition(position)).getId());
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

    /**
     * Each call replaces the whole adapter, so the list always shows the latest list from the
     * presenter and never a merge with an older one.
     */
    @Override
    public void showMessages(final List<RtgMessage> messages) {
        ((ListView) findViewById(R.id.promo_message_list)).setAdapter(new ArrayAdapter<RtgMessage>(this, R.layout.item_promo_message, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given and inflates a new one otherwise.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_promo_message, parent, false);
                final RtgMessage message = getItem(position);
                TextView title = (TextView) row.findViewById(R.id.promo_message_title);
                title.setText(message.getTitle());
                // Set both ways because a recycled row may still be bold from the message it
                // showed before.
                title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
                // The listener is set again on every bind, so a recycled row deletes the message
                // it now shows and not its previous one.
                row.findViewById(R.id.promo_message_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter().onDeleteClicked(message.getId());
                    }
                });
                return row;
            }
        });
    }

    @Override
    public void showMessage(final RtgMessage message) {
        // The title is shown as is, while the body goes through TextFormatter. OK only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(message.getTitle())
                .setMessage(TextFormatter.format(message.getText()))
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    private PromoMessageContract.Presenter presenter() {
        return (PromoMessageContract.Presenter) getPresenter();
    }
}
