/*
 * Collects a username and an e-mail address, passes them trimmed to a ForgotPasswordPresenter, and
 * shows its replies. While a request is sent, a progress dialog is shown and the Send button is
 * disabled. Field errors are shown on the inputs, and once the reset is sent the form is hidden
 * behind a confirmation message. Only one field error is shown at a time, because showing one
 * clears both fields first. The up arrow closes the screen.
 */
package com.zaltanor.androidnative.mvp.user.forgotpassword;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

import unnamed.BaseActivity;
import unnamed.ForgotPasswordContract;
import unnamed.ForgotPasswordPresenter;
import unnamed.Presenter;
import unnamed.ProgressHelper;

/**
 * Asks for a username and e-mail address and sends the player a password reset.
 */
public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordContract.ForgotPasswordView {

    private EditText usernameEdit;
    private EditText emailEdit;
    private TextView messageText;
    private Button sendButton;
    /**
     * Kept so that showSubmitting(false) can dismiss the dialog. It is null when no dialog is
     * open.
     */
    private ProgressDialog progressDialog;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }

    @Override
    protected Presenter providePresenter() {
        return new ForgotPasswordPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The action bar can be null, for example with a theme that has none, so the title and up
        // arrow are set only when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.forgot_password_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        usernameEdit = findViewById(R.id.edit_username);
        emailEdit = findViewById(R.id.edit_email);
        messageText = findViewById(R.id.text_forgot_message);
        sendButton = findViewById(R.id.button_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ForgotPasswordContract.ForgotPasswordActions) getPresenter()).submitForgotPassword(
                        usernameEdit.getText().toString().trim(), emailEdit.getText().toString().trim());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSubmitting(boolean submitting) {
        // The button is disabled for the whole submit, so a second tap cannot start another
        // request until showSubmitting(false) arrives.
        sendButton.setEnabled(!submitting);
        if (submitting) {
            progressDialog = ProgressHelper.showProgressDialog(this, R.string.msg_reset_progress);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showResetSent() {
        messageText.setText(R.string.msg_reset_sent);
        // After a successful reset both inputs and the button are hidden, leaving only the
        // confirmation message.
        usernameEdit.setVisibility(View.GONE);
        emailEdit.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    @Override
    public void showFieldError(ForgotPasswordContract.FormField field, ForgotPasswordContract.ValidationError error) {
        // Both errors are cleared first, so only the field named here ends up with an error.
        clearErrors();
        // Any field other than USERNAME maps to the e-mail box.
        EditText edit = field == ForgotPasswordContract.FormField.USERNAME ? usernameEdit : emailEdit;
        // A value not listed in the switch leaves the chosen field with no error, because both
        // were cleared above.
        switch (error) {
            case EMPTY:
                edit.setError(getString(R.string.validation_empty));
                break;
            case MIN_LENGTH:
                edit.setError(getString(R.string.validation_min_length));
                break;
            case VALID_EMAIL:
                edit.setError(getString(R.string.validation_email));
                break;
        }
    }

    @Override
    public void clearErrors() {
        usernameEdit.setError(null);
        emailEdit.setError(null);
    }
}
