/*
 * Presents an in-app web page. The URL and optional POST body are checked and stored first, and
 * each attach loads them when the network is connected or shows a connection error otherwise.
 * Callbacks from the host view clear the loading indicator and choose between a connection error
 * and a page error. Reload happens only while connected, and every error dismissal or home press
 * closes the view. Resources can come from the cache manager's files.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.net.URLConnection;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.WebPageError;

public class WebPagePresenter<V extends PageHost.PageHostView> extends BootPresenter<V> implements PageHost.Presenter<V> {

    private final ConnectionState networkMonitor;
    private String title;
    private String url;
    private byte[] postData;

    /**
     * With this constructor the url stays null until setUrlAndData is called.
     */
    public WebPagePresenter() {
        networkMonitor = ServiceLocator.connectionState();
    }

    public WebPagePresenter(String url, byte[] postData) {
        this();

        setUrlAndData(url, postData);
    }

    @Override
    protected void onAttach(V view) {
        onPageAttached(view);
    }

    /**
     * Every attach checks connectivity again, so reattaching after the network returns loads the
     * page.
     */
    protected void onPageAttached(V view) {
        if (networkMonitor.isConnected()) {
            loadPage(view);
        } else {
            view.showConnectionError();
        }
    }

    @Override
    protected void onDetach(V view) {
        onPageDetached(view);
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void onPageDetached(V view) {
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected String getScreenName() {
        // The title is added as plain text, so "Help" gives "INTERNAL_WEBPAGE Help", and an unset
        // title gives "INTERNAL_WEBPAGE null".
        return Screens.Section.INTERNAL_WEBPAGE.name() + " " + title;
    }

    /** PageHost.Presenter */

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Returns false for every url, so no link is intercepted here.
        return false;
    }

    @Override
    public PageHost.PrefetchedResource getPrefetchedResource(String url) {
        // Returns null when nothing is cached. Otherwise it gives a file URI and a content type
        // guessed from the file name, which can be null for an unknown extension.
        CachedResource cached = ServiceLocator.getCacheManager().getCachedResource(url);
        if (cached == null) {
            return null;
        }
        File file = new File(cached.filePath);
        return new PageHost.PrefetchedResource(Uri.fromFile(file).toString(), URLConnection.guessContentTypeFromName(file.getName()));
    }

    @Override
    public void onPageFinished() {
        onPageReady();
    }

    public void onPageReady() {
        PageHost.PageHostView view = getView();
        if (view != null) {
            view.setLoading(false);
        }
    }

    @Override
    public void onPageError(WebPageError error, String description) {
        PageHost.PageHostView view = getView();
        if (view != null) {
            view.setLoading(false);
            // A connection error is shown as such only if the monitor also reports no network;
            // otherwise the page's own description is shown.
            if (error == WebPageError.CONNECTION_ERROR && !networkMonitor.isConnected()) {
                view.showConnectionError();
            } else {
                view.showPageError(description);
            }
        }
    }

    @Override
    public void onSslError() {
        PageHost.PageHostView view = getView();
        if (view != null) {
            view.setLoading(false);
            view.showPageError(ServiceLocator.getStringProvider().getString(R.string.error_ssl_problem));
        }
    }

    @Override
    public void onReloadPressed() {
        PageHost.PageHostView view = getView();
        if (view != null) {
            if (networkMonitor.isConnected()) {
                view.setLoading(true);
                view.reload();
            } else {
                view.showNoConnectionToast();
            }
        }
    }

    /**
     * Leaving an error dialog, by OK or back, leaves the page.
     */
    @Override
    public void onErrorDismissed() {
        onHomeClicked();
    }

    @Override
    public void onConnectionErrorDismissed() {
        onHomeClicked();
    }

    @Override
    public void onHomeClicked() {
        PageHost.PageHostView view = getView();
        if (view != null) {
            view.close();
        }
    }

    @Override
    public void onConsoleMessage(String message) {
        logger.debug(message);
    }

    /** PageHost.Presenter */

    protected void setUrlAndData(String url, byte[] postData) {
        // Both a null and an empty url are rejected, so the two-argument constructor throws for
        // them.
        if (StringUtils.isNullOrEmpty(url)) {
            throw new IllegalArgumentException("url has to be specified");
        }

        // urls without a scheme default to http
        if (!url.contains("://")) {
            url = "http://" + url;
        }

        this.url = url;
        this.postData = postData;
    }

    private void loadPage(V view) {
        // The loading indicator is turned on before the load starts; onPageFinished, onPageError
        // or onSslError turns it off.
        view.setLoading(true);
        view.loadUrl(url, postData);
    }
}
