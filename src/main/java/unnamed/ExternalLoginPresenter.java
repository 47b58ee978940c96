/*
 * Runs a login or sign-up page served by another site and picks up its result from a redirect.
 * setUrlAndData stores the page URL and a pipe-separated parameter string, and attach loads the
 * page. shouldOverrideUrl checks each navigation: reaching the redirect URL with username and
 * token query parameters starts a token login and sets tokenSubmitted, and the close URL ends the
 * page. Results are reported through the login or sign-up form chosen by startExternalFlow, which
 * must run before any result is reported because reportFormResult switches on formType.
 */
package unnamed;

import android.net.Uri;
import android.util.Patterns;

import com.zaltanor.androidnative.enums.WebPageError;

import java.util.regex.Pattern;

public class ExternalLoginPresenter extends WebPagePresenter implements ExternalLoginContract.ExternalLoginListener {
    private String redirectUrl;
    private String usernameParam;
    private String tokenParam;
    private String pageUrl;
    private String closeUrl;
    private ExternalLoginContract.ExternalLoginType formType;
    private final SessionManager session = ServiceLocator.getSessionManager();
    /**
     * Both forms are kept as fields, so later events reuse the method and source set by
     * startExternalFlow.
     */
    private LoginForm loginForm = new LoginForm();
    private SignUpForm signUpForm = new SignUpForm();
    /**
     * Set while a token login runs: page ready, reload and navigation stay blocked. All reads and
     * writes lock this.
     */
    private boolean tokenSubmitted = false;

    private ResponseCallback<Boolean> tokenCallback = new ResponseCallback<Boolean>() {

        @Override
        public void onSuccess(Boolean authenticated) {
            // Success reports SUBMIT, then retry reports CLOSE_FORM and closes the page, so a
            // successful login sends two form events.
            reportFormResult(LoginForm.LoginFormEvent.SUBMIT, SignUpForm.SignUpFormEvent.SUBMIT, false);
            ExternalLoginPresenter.this.retry();
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            reportFormResult(LoginForm.LoginFormEvent.SUBMIT, SignUpForm.SignUpFormEvent.SUBMIT, true);
            logger.error("Error during logging in with Token: " + ResponseMessages.getResponseMessage(errorInfo));
            // A failed token login frees the page again, so the player can retry on it.
            synchronized (ExternalLoginPresenter.this) {
                tokenSubmitted = false;
            }
            ExternalLoginContract.ExternalLoginView view = (ExternalLoginContract.ExternalLoginView) getView();
            if (view != null) {
                view.setLoading(false);
                view.showWebPageError(WebPageError.AUTH_FAILURE_ERROR);
            }
        }
    };

    @Override
    protected void onPageAttached(WebPageContract.PageHostView view) {
        initView((ExternalLoginContract.ExternalLoginView) view);
    }

    @Override
    protected void onPageDetached(WebPageContract.PageHostView view) {
        detachLoginView((ExternalLoginContract.ExternalLoginView) view);
    }

    @Override
    public void retry() {
        reportFormResult(LoginForm.LoginFormEvent.CLOSE_FORM, SignUpForm.SignUpFormEvent.CLOSE_FORM, false);
        // Closes the page; the base retry would only show its content again.
        onHomeClicked();
    }

    // params: redirect url|username parameter|token parameter[|close url]
    @Override
    public void setUrlAndData(final String url, final String params) {
        pageUrl = url;
        String[] paramArray = params.split(Pattern.quote("|"));

        if (paramArray.length > 2) {
            redirectUrl = paramArray[0];
            usernameParam = paramArray[1];
            tokenParam = paramArray[2];

            if (paramArray.length > 3) {
                closeUrl = paramArray[3];
            }
        }
    }

    @Override
    public void startExternalFlow(ExternalLoginContract.ExternalLoginType type, String method) {
        if (method == null || type == null) {
            return;
        }
        formType = type;
        switch (type) {
            case LOGIN:
                // valueOf throws IllegalArgumentException when method is not the exact name of a
                // constant.
                loginForm.method = LoginForm.LoginMethod.valueOf(method);
                loginForm.source = LoginForm.LoginSource.EXTERNAL;
                loginForm.event = LoginForm.LoginFormEvent.ENTER_LOGIN;
                loginForm.submit();
                break;
            case SIGNUP:
                signUpForm.method = SignUpForm.SignUpMethod.valueOf(method);
                signUpForm.source = SignUpForm.SignUpSource.EXTERNAL;
                signUpForm.event = SignUpForm.SignUpFormEvent.ENTER_SIGNUP;
                signUpForm.send();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();
        ExternalLoginContract.ExternalLoginView view = (ExternalLoginContract.ExternalLoginView) getView();
        if (view != null) {
            view.showContent();
        }
    }

    @Override
    public boolean shouldOverrideUrl(final String url) {
        Uri uri = Uri.parse(url);
        String checkUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();

        if (!StringUtils.isNullOrEmpty(checkUrl)){
            if (checkUrl.equals(redirectUrl)) {
                String token = uri.getQueryParameter(tokenParam);
                String username = uri.getQueryParameter(usernameParam);

                // A redirect missing either value is not intercepted and falls through to the
                // close-URL check.
                if (!StringUtils.isNullOrEmpty(username) && !StringUtils.isNullOrEmpty(token)) {
                    synchronized (this) {
                        tokenSubmitted = true;
                    }
                    ExternalLoginContract.ExternalLoginView view = (ExternalLoginContract.ExternalLoginView) getView();
                    if (view != null) {
                        view.setLoading(true);
                    }
                    logger.debug("Intercept username and token from the external page.");
                    session.loginWithToken(username, token, tokenCallback);
                    // Returning true keeps the web view from loading the redirect target itself.
                    return true;
                }
            }

            if (checkUrl.equals(closeUrl)) {
                logger.debug("Exiting using close url");
                // retry reports CLOSE_FORM and closes the page.
                retry();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPageReady() {
        synchronized (this) {
            if (!tokenSubmitted) {
                // Skipped while a token login runs, so the page is not treated as ready during the
                // submit.
                super.onPageReady();
            }
        }
    }

    @Override
    public boolean allowsNavigation() {
        synchronized (this) {
            return !tokenSubmitted;
        }
    }

    @Override
    public void onReloadPressed() {
        synchronized (this) {
            if (!tokenSubmitted) {
                super.onReloadPressed();
            }
        }
    }

    @Override
    public void onSslError() {
        ExternalLoginContract.ExternalLoginView view = (ExternalLoginContract.ExternalLoginView) getView();
        if (view != null) {
            view.showWebPageError(WebPageError.SSL_ERROR);
        }
    }

    protected void initView(ExternalLoginContract.ExternalLoginView view) {
        loadUrl(view, pageUrl);
    }

    protected void detachLoginView(ExternalLoginContract.ExternalLoginView view) {
        super.onPageDetached(view);
    }

    private void loadUrl(ExternalLoginContract.ExternalLoginView view, final String url) {
        if (!StringUtils.isNullOrEmpty(url)) {
            // A URL that is empty or fails the web URL pattern is never loaded; the view just
            // shows its content.
            boolean validUrl = url.matches(Patterns.WEB_URL.pattern());
            if (validUrl) {
                view.setLoading(true);
                view.loadUrl(url, null);
            } else {
                view.showContent();
            }
        } else {
            view.showContent();
        }
    }

    /**
     * An error string set on a failure stays on the form for later events, because nothing here
     * clears it.
     */
    private void reportFormResult(final LoginForm.LoginFormEvent loginEvent, final SignUpForm.SignUpFormEvent signUpEvent, final boolean submitFailed) {
        switch (formType) {
            case LOGIN:
                loginForm.event = loginEvent;
                if (submitFailed) {
                    loginForm.error = "Failed to Login Error";
                }
                loginForm.submit();
                break;
            case SIGNUP:
                signUpForm.event = signUpEvent;
                if (submitFailed) {
                    signUpForm.errorMessage = "Failed to SignUp Error";
                }
                signUpForm.send();
                break;
            default:
                break;
        }
    }
}
