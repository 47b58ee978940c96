package unnamed;

import com.zaltanor.androidnative.enums.WebPageError;

/**
 * The in-app web page: the screen that shows a URL and the presenter that decides what it loads
 * and how its errors show.
 */
public interface PageHost {

    interface PageHostView extends BootView {

        void showNoConnectionToast();

        void loadUrl(String url, byte[] postData);

        void setBackgroundColor(int color);

        void showPageError(String error);

        void showConnectionError();

        void setLoading(boolean loading);

        void reload();

        void close();
    }

    interface Presenter<V> extends unnamed.Presenter<V> {

        void setTitle(String title);

        void onPageFinished();

        void onErrorDismissed();

        void onConnectionErrorDismissed();

        void onHomeClicked();

        void onReloadPressed();

        void onPageError(WebPageError error, String description);

        void onSslError();

        boolean shouldOverrideUrl(String url);

        PrefetchedResource getPrefetchedResource(String url);

        void onConsoleMessage(String message);
    }

    /**
     * A file the app already holds for a URL: its file:// or content:// uri and its mime type.
     */
    class PrefetchedResource {
        public final String uri;
        public final String mimeType;

        public PrefetchedResource(String uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }
    }
}
