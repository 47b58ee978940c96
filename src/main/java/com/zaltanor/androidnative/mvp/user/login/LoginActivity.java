/*
 * Native login form that sends taps and the keyboard's Done key to a LoginPresenter. It shows what
 * the presenter sends back: a suggested username, field errors, a progress dialog, an error line
 * and the request to close. The login method named in the intent decides what the presenter is
 * told and how the sign-up link behaves. The up arrow and the back key both go through the
 * presenter instead of finishing directly. close() finishes the screen, playing the shared-element
 * transition in reverse if there is one.
 */
package com.zaltanor.androidnative.mvp.user.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.ValidationResult;
import com.zaltanor.androidnative.mvp.user.forgotpassword.ForgotPasswordActivity;
import com.zaltanor.androidnative.mvp.user.signup.SignUpActivity;

import unnamed.BaseActivity;
import unnamed.LoginContract;
import unnamed.LoginForm;
import unnamed.LoginPresenter;
import unnamed.Presenter;
import unnamed.ProgressHelper;
import unnamed.SignUpForm;
import unnamed.ValidationMessages;

/**
 * The native login screen: username, password, and links to the password reset and to sign-up.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {

    /**
     * Key holding the LoginMethod's enum name as a string.
     */
    private static final String EXTRA_METHOD = "EXTRA_METHOD";

    private EditText usernameEdit;
    private EditText passwordEdit;
    private TextView errorText;
    private Button loginButton;
    private ProgressDialog progressDialog;
    /**
     * Read from the intent in onCreate. SIGNUP makes the sign-up link go back instead of opening a
     * new sign-up screen.
     */
    private LoginForm.LoginMethod method;

    /**
     * Stores the method by its name, and onCreate turns it back with valueOf, so both start paths
     * build their intent here.
     */
    private static Intent createIntent(Context context, LoginForm.LoginMethod method) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_METHOD, method.name());
        return intent;
    }

    public static void start(Activity activity, LoginForm.LoginMethod method) {
        activity.startActivity(createIntent(activity, method));
    }

    /**
     * Same intent as start, plus the scene-transition options, so the shared elements animate into
     * this screen.
     */
    public static void startWithTransition(Activity activity, ActivityOptionsCompat options, LoginForm.LoginMethod method) {
        activity.startActivity(createIntent(activity, method), options.toBundle());
    }

    @Override
    protected Presenter providePresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.login_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        usernameEdit = findViewById(R.id.edit_username);
        passwordEdit = findViewById(R.id.edit_password);
        errorText = findViewById(R.id.text_login_error);
        loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The Done key submits exactly like the button. Other editor actions return false, so
        // their default handling still runs.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.text_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordActivity.start(LoginActivity.this);
            }
        });
        findViewById(R.id.text_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignUp();
            }
        });
        // The extra must be present, and createIntent always sets it. valueOf accepts only the
        // exact enum names. The presenter then receives the name string, not the enum.
        method = LoginForm.LoginMethod.valueOf(getIntent().getStringExtra(EXTRA_METHOD));
        ((LoginContract.Presenter) getPresenter()).setMethod(method.name());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow asks the presenter instead of finishing, and the presenter can then call
        // close.
        if (item.getItemId() == android.R.id.home) {
            ((LoginContract.Presenter) getPresenter()).onCloseClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so the back key closes the screen only when the presenter calls close.
     */
    @Override
    public void onBackPressed() {
        ((LoginContract.Presenter) getPresenter()).onCloseClicked();
    }

    @Override
    public void offerUsername(String username) {
        // Fills only an empty box, so text the player has typed is never overwritten. A null
        // suggestion is ignored.
        if (usernameEdit.length() == 0 && username != null) {
            usernameEdit.setText(username);
        }
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    @Override
    public void showFieldError(LoginContract.Field field, ValidationResult result) {
        EditText edit = field == LoginContract.Field.USERNAME ? usernameEdit : passwordEdit;
        // The message text comes from ValidationMessages for the given result. Any field other
        // than USERNAME maps to the password box.
        edit.setError(ValidationMessages.get(this, result));
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            // Hides the previous error as soon as a new attempt starts.
            errorText.setVisibility(View.GONE);
            // A second call with true keeps the existing dialog instead of opening another one.
            if (progressDialog == null) {
                progressDialog = ProgressHelper.showProgressDialog(this, R.string.msg_login_progress);
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showLoginError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        supportFinishAfterTransition();
    }

    /**
     * Both values are sent untrimmed. Checking them is up to the presenter.
     */
    private void submit() {
        ((LoginContract.Presenter) getPresenter()).onLoginClicked(usernameEdit.getText().toString(),
                passwordEdit.getText().toString());
    }

    /**
     * Opened from sign-up, going back reverses that transition; otherwise sign-up opens with the
     * logo and the login button as shared elements.
     */
    @SuppressWarnings("unchecked")
    private void openSignUp() {
        if (method == LoginForm.LoginMethod.SIGNUP) {
            supportFinishAfterTransition();
        } else {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    Pair.create(findViewById(R.id.login_screen_casino_logo), getString(R.string.transition_casino_logo)),
                    Pair.create((View) loginButton, getString(R.string.transition_login_button)));
            // Sign-up is told it was opened from LOGIN, which mirrors the SIGNUP check above.
            SignUpActivity.startWithTransition(this, options, SignUpForm.SignUpMethod.LOGIN);
        }
    }
}
