/*
 * Opens a web page for login or sign-up and hands the page's outcome to an ExternalLoginPresenter.
 * Callers use startLogin or startSignUp, and both funnel into start. start packs the URL, value,
 * title, flow type and method name into the Intent, and createPresenter later reads the same
 * extras back to configure the presenter. The method travels as an enum name string, so the type
 * extra is what tells the presenter whether that name came from LoginForm.LoginMethod or
 * SignUpForm.SignUpMethod. Page errors come back through showWebPageError and are shown with the
 * inherited showPageError.
 */
package com.zaltanor.androidnative.mvp.external;

import android.app.Activity;
import android.content.Intent;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.WebPageError;
import com.zaltanor.androidnative.mvp.webpage.WebPageActivity;

import unnamed.ExternalLoginContract;
import unnamed.ExternalLoginPresenter;
import unnamed.LoginForm;
import unnamed.PageHost;
import unnamed.SignUpForm;

/**
 * The casino's own login or sign-up web page, shown instead of the native screens when the lobby
 * components name one; its redirect logs the player in.
 */
public class ExternalAuthActivity extends WebPageActivity<ExternalLoginContract.ExternalLoginView, PageHost.Presenter<ExternalLoginContract.ExternalLoginView>>
        implements ExternalLoginContract.ExternalLoginView {

    private static final String EXTRA_AUTH_URL = "EXTRA_AUTH_URL";
    private static final String EXTRA_AUTH_VALUE = "EXTRA_AUTH_VALUE";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_METHOD = "EXTRA_METHOD";

    public static void startLogin(Activity activity, String url, String value, String title, LoginForm.LoginMethod method) {
        start(activity, url, value, title, ExternalLoginContract.ExternalLoginType.LOGIN, method.name());
    }

    public static void startSignUp(Activity activity, String url, String value, String title, SignUpForm.SignUpMethod method) {
        start(activity, url, value, title, ExternalLoginContract.ExternalLoginType.SIGNUP, method.name());
    }

    private static void start(Activity activity, String url, String value, String title,
                              ExternalLoginContract.ExternalLoginType type, String method) {
        Intent intent = new Intent(activity, ExternalAuthActivity.class);
        intent.putExtra(EXTRA_AUTH_URL, url);
        intent.putExtra(EXTRA_AUTH_VALUE, value);
        // EXTRA_TITLE is not declared with the other keys here; it is inherited from
        // WebPageActivity.
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type.name());
        intent.putExtra(EXTRA_METHOD, method);
        activity.startActivity(intent);
    }

    @Override
    protected PageHost.Presenter<ExternalLoginContract.ExternalLoginView> createPresenter() {
        ExternalLoginPresenter presenter = new ExternalLoginPresenter();
        presenter.setUrlAndData(getIntent().getStringExtra(EXTRA_AUTH_URL), getIntent().getStringExtra(EXTRA_AUTH_VALUE));
        // Enum.valueOf throws on a missing or unknown name, so this activity depends on being
        // launched through start, which always writes a type name. The presenter is given its URL
        // and data before the flow is started.
        presenter.startExternalFlow(ExternalLoginContract.ExternalLoginType.valueOf(getIntent().getStringExtra(EXTRA_TYPE)),
                getIntent().getStringExtra(EXTRA_METHOD));
        return presenter;
    }

    @Override
    public void showWebPageError(WebPageError error) {
        // Only SSL_ERROR gets its own message; every other WebPageError shows the generic
        // external-login error.
        showPageError(getString(error == WebPageError.SSL_ERROR ? R.string.error_ssl_problem : R.string.error_external_login));
    }
}
