/*
 * Runs a multi-page sign-up form whose fields come from the presenter and are laid out in a
 * two-column grid, with every decision left to that presenter. Taps, back, toolbar home and field
 * edits go to the presenter. It answers through the View methods: page count, page contents,
 * single-field updates, button states, loading and errors. The referrer travels as the
 * SignUpMethod name string and reaches the presenter in onCreate, before the adapter exists. A
 * flag set only by startWithTransition decides whether closing reverses the shared-element
 * animation or opens the login screen.
 */
package com.zaltanor.androidnative.mvp.user.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.android.views.StepIndicatorView;
import com.zaltanor.androidnative.enums.ExternalPages;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;
import com.zaltanor.androidnative.mvp.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.ExternalPagesManager;
import unnamed.KeyboardUtils;
import unnamed.LoginForm;
import unnamed.Presenter;
import unnamed.ProgressHelper;
import unnamed.SignUpAdapter;
import unnamed.SignUpForm;
import unnamed.SignUpFormView;
import unnamed.SignUpPresenter;

/**
 * Vista para el componente Registro.
 */
public class SignUpActivity extends BaseActivity implements SignUpFormView.View, SignUpAdapter.Listener,
        View.OnClickListener {

    /**
     * The referrer is stored as the enum's name() string, not the enum, and onCreate passes it to
     * the presenter's setMethod unchanged.
     */
    private static final String EXTRA_REFERRER = "EXTRA_REFERRER";

    private static final String TRANSITION_ACTIVITY = "TRANSITION_ACTIVITY";

    /**
     * True only for launches made through startWithTransition; showCloseDialog reads it to choose
     * between finishing after the transition and opening the login screen.
     */
    private boolean transitionActivity;

    private StepIndicatorView stepIndicator;

    private Button nextButton;

    private Button backButton;

    private RecyclerView recyclerView;

    /**
     * Holds the fields of the page on screen; the span lookup reads it by position, so it must
     * hold the items the RecyclerView is laying out.
     */
    private SignUpAdapter adapter;

    //region Proceso de creacion de actividad por parametros
    @SuppressWarnings("ConstantConditions")
    private static Intent createIntent(Context context, SignUpForm.SignUpMethod referrer) {
        // The referrer must not be null, since name() is called on it; this intent carries no
        // transition flag, so onCreate reads false.
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra(EXTRA_REFERRER, referrer.name());
        return intent;
    }

    private static Intent createTransitionIntent(Context context, boolean transition, SignUpForm.SignUpMethod referrer) {
        // The transition flag is stored so onCreate can restore it; startWithTransition always
        // passes true here.
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra(TRANSITION_ACTIVITY, transition);
        intent.putExtra(EXTRA_REFERRER, referrer.name());
        return intent;
    }

    public static void start(Activity activity, SignUpForm.SignUpMethod referrer) {
        activity.startActivity(createIntent(activity, referrer));
    }

    @SuppressWarnings("unchecked")
    public static void startWithTransition(Activity activity, ActivityOptionsCompat transitionCompat, SignUpForm.SignUpMethod referrer) {
        // The options bundle carries the shared-element mapping the caller built, so the animation
        // runs between the two screens.
        activity.startActivity(createTransitionIntent(activity, true, referrer), transitionCompat.toBundle());
    }
    //endregion

    @Override protected Presenter providePresenter() {
        // Delegates to createPresenter, so a subclass swaps the presenter by overriding that one
        // method.
        return createPresenter();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // A missing extra reads as false, so launches through start() close by opening the login
        // screen.
        transitionActivity = getIntent().getBooleanExtra(TRANSITION_ACTIVITY, false);
        setupToolbar();
        // setStatusBarColor exists only from Lollipop on; older devices keep the theme's status
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        stepIndicator = findViewById(R.id.step_indicator);

        nextButton = findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        ((SignUpFormView.Listener) getPresenter()).setMethod(getIntent().getStringExtra(EXTRA_REFERRER));

        // Built after the presenter gets the referrer but before the grid, whose span lookup
        // depends on it.
        adapter = new SignUpAdapter(this);
        // Two columns: HALF fields take one span and all others take both. For example, items
        // HALF, HALF, FULL get spans 1, 1, 2, so the first two share a row and the third has its
        // own.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                SignUpFormView.Field item = adapter.getItem(i);
                return item.width == SignUpFormView.Width.HALF ? 1 : 2;
            }
        });
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Field edits, the keyboard action and terms taps come back through this listener and are
        // forwarded to the presenter.
        adapter.setListener(this);

        // Tapping the log-in text reports onFormReady to the presenter rather than navigating
        // here.
        findViewById(R.id.text_log_in).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((SignUpFormView.Listener) getPresenter()).onFormReady();
            }
        });
    }

    /**
     * Next and Back only ask the presenter to change page; the presenter answers with showPage.
     * Clicks from other views are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                ((SignUpFormView.Listener) getPresenter()).onNextPage();
                break;
            case R.id.button_back:
                ((SignUpFormView.Listener) getPresenter()).onPreviousPage();
                break;
            default:
                break;
        }
    }

    /**
     * The step indicator keeps the total, and showPage compares against it, so this must come
     * before showPage for the last page to show the register label.
     */
    @Override public void setPageCount(int pages) {
        stepIndicator.setPageCount(pages);
    }

    /**
     * Replaces the items, moves the indicator, scrolls to the first field and relabels Next. With
     * 3 pages, pageIndex 2 equals 3 - 1 and shows Register; pageIndex 1 shows Next.
     */
    @Override public void showPage(List<SignUpFormView.Field> items, int pageIndex) {
        adapter.setItems(items);
        stepIndicator.setCurrentPage(pageIndex);
        recyclerView.scrollToPosition(0);
        updateNextButton(pageIndex == stepIndicator.getPageCount() - 1);
    }

    /**
     * Non-null only while a dialog is on screen, so repeated setLoading(true) calls never stack
     * dialogs.
     */
    private ProgressDialog progressDialog;
    @Override public void setLoading(boolean show) {
        if(show) {
            if(progressDialog == null)
                progressDialog = ProgressHelper.showProgressDialog(this, R.string.msg_registration_progress);
        } else {
            // Clearing the reference after dismiss lets the next setLoading(true) create a new
            // dialog.
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Despite its name, this shows the discard prompt: the positive button asks the presenter to
     * close and the negative only dismisses.
     */
    @Override public void showFieldErrors() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.msg_discard)
                .setPositiveButton(R.string.action_discard, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        ((SignUpFormView.Listener) getPresenter()).onClosePressed();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // getButton returns the buttons only once the dialog is shown, so the colours are applied
        // in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface di) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.discard_dialog_button_color));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
            }
        });
        dialog.show();
    }

    /**
     * Back does not finish the activity; the presenter's retry is asked instead, and finishing
     * happens in showContent, showSuccess or showCloseDialog.
     */
    @Override public void onBackPressed() {
        ((SignUpFormView.Listener) getPresenter()).retry();
    }

    @Override public void showField(SignUpFormView.Field item) {
        // Updates one field in place, without replacing the whole page as showPage does.
        adapter.updateField(item);
    }

    @Override public void setNextEnabled(boolean enabled) {
        // Acts only when the state changes, so the keyboard is hidden once as Next becomes
        // enabled, not on each repeated call.
        if(nextButton.isEnabled() != enabled) {
            nextButton.setEnabled(enabled);
            if(enabled) KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override public void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    @Override public void openTerms() {
        ExternalPagesManager.getInstance().openExternalPage(this, ExternalPages.TERMS);
    }

    @Override public void showSuccess() {
        // The form finishes after the lobby starts, so back from the lobby does not return here.
        LobbyActivity.startLobbyActivity(this);
        finish();
    }

    @Override public void showCloseDialog() {
        // A transition launch reverses the shared-element animation to the caller. Otherwise the
        // login screen opens with the logo and Next button as shared elements, and this activity
        // is not finished.
        if(transitionActivity)
            supportFinishAfterTransition();
        else
            LoginActivity.startWithTransition(this, ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    createTransitionPairs()), LoginForm.LoginMethod.SIGNUP);
    }

    protected boolean requiresSession() {
        return false;
    }

    /**
     * Subclasses may override this to supply a different presenter; providePresenter calls it.
     */
    protected SignUpPresenter createPresenter() {
        return new SignUpPresenter();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Toolbar home, shown as the clear icon from setupToolbar, is reported as
            // onNextPressed and consumed.
            case android.R.id.home:
                ((SignUpFormView.Listener) getPresenter()).onNextPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onFieldChanged(SignUpFormView.Field item) {
        ((SignUpFormView.Listener) getPresenter()).onFieldChanged(item);
    }

    @Override public void onEditorAction() {
        ((SignUpFormView.Listener) getPresenter()).onSubmitPressed();
    }

    @Override public void onTermsClicked() {
        openTerms();
    }

    /**
     * The form's texts come from the server in the skin's language, so nothing changes here.
     */
    @Override public void setLanguage(String languageCode) {
    }

    /**
     * The minimum age fills the placeholder of the signup_min_age string.
     */
    @Override public void setMinAge(int minAge) {
        ((TextView) findViewById(R.id.text_min_age)).setText(getString(R.string.signup_min_age, minAge));
    }

    @Override public void showLoading(boolean loading) {
        findViewById(R.id.progress_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the list's space, so the layout does not shift when
        // loading ends.
        recyclerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override public void showRegistrationError() {
        Toast.makeText(this, R.string.error_signup_unavailable, Toast.LENGTH_LONG).show();
    }

    @Override public void showError(String message) {
        // OK has no listener and only dismisses, so the presenter is not told when this dialog
        // closes.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.action_ok, null).show();
    }

    /**
     * The keyboard's done key submits the page as Next does.
     */
    @Override public void submitForm() {
        ((SignUpFormView.Listener) getPresenter()).onNextPage();
    }

    /**
     * The presenter closes the form through the base retry, which shows the content.
     */
    @Override public void showContent() {
        finish();
    }

    private void updateNextButton(boolean registerEnabled) {
        // Activated state lets a state-list drawable style the final register step apart from
        // Next.
        nextButton.setText(registerEnabled
                ? getString(R.string.action_register) : getString(R.string.action_next));
        nextButton.setActivated(registerEnabled);
    }

    private void setupToolbar() {
        // Null is handled because getSupportActionBar may return null; home then shows a clear
        // icon instead of the back arrow.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_clear_24dp);
        }
    }

    @SuppressWarnings("unchecked")
    private Pair<View, String>[] createTransitionPairs() {
        // Transition names come from string resources and must match the names on the login
        // screen's views for the animation to pair them.
        List<Pair<View, String>> pairs = new ArrayList<>();
        Pair<View, String> logoPair =
                Pair.create(findViewById(R.id.signup_screen_casino_logo), getString(R.string.transition_casino_logo));
        Pair<View, String> loginButtonPair =
                Pair.create(findViewById(R.id.button_next), getString(R.string.transition_login_button));
        pairs.add(logoPair);
        pairs.add(loginButtonPair);
        // A generic array can't be created directly, so the raw Pair array is cast, hence the
        // unchecked warning.
        return (Pair<View, String>[]) pairs.toArray(new Pair[pairs.size()]);
    }
}
