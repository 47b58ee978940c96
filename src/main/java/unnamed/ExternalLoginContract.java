package unnamed;

import com.zaltanor.androidnative.enums.WebPageError;

/**
 * The external login or sign-up page: a web page whose redirect carries the username and token.
 */
public interface ExternalLoginContract {

    interface ExternalLoginView extends PageHost.PageHostView {

        void showWebPageError(WebPageError error);
    }

    interface ExternalLoginListener {

        void setUrlAndData(String url, String params);

        void startExternalFlow(ExternalLoginType type, String method);

        boolean shouldOverrideUrl(String url);

        void onPageFinished();

        void onPageReady();

        boolean allowsNavigation();

        void onReloadPressed();

        void onSslError();

        void retry();
    }

    enum ExternalLoginType {
        LOGIN,
        SIGNUP
    }
}
