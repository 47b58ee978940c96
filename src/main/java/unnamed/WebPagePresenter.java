package unnamed;

import com.zaltanor.androidnative.enums.WebPageError;

/**
 * Loads a URL into a PageHost view, and only attempts the load while the device is connected.
 */
public class WebPagePresenter<V extends PageHost.View> extends BootPresenter implements PageHost.Presenter<V> {

    private final ConnectionState networkMonitor;
    private String title;
    private String url;
    private byte[] postData;

    public WebPagePresenter() {
        networkMonitor = ServiceLocator.connectionState();
    }

    public WebPagePresenter(String url, byte[] postData) {
        this();

        setUrlAndData(url, postData);
    }

    @Override
    protected void onAttach(BaseView view) {
        attachView((V) view);
    }

    protected void attachView(V view) {
        // When offline, no load is attempted and the page loads only on a later attach.
        if (networkMonitor.isConnected()) {
            loadPage(view);
        } else {
            view.showOffline();
            view.showRetry();
        }
    }

    @Override
    protected void onDetach(BaseView view) {
        detachView((V) view);
    }

    protected void detachView(V view) {
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected String getScreenName() {
        // Before setTitle is called the name ends in "null".
        return Sections.Section.INTERNAL_WEBPAGE.name() + " " + title;
    }

    /** PageHost.Presenter */

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Never overrides navigation and never intercepts requests.
        return false;
    }

    @Override
    public PageHost.Resource interceptRequest(String url) {
        return null;
    }

    @Override
    public void onPageReady() {
        PageHost.View view = (PageHost.View) getView();
        if (view != null) {
            view.setLoading(false);
        }
    }

    @Override
    public void onPageError(WebPageError error, String description) {
        PageHost.View view = (PageHost.View) getView();
        if (view != null) {
            // A connection error is reported as such only when the monitor also reports no
            // connection; otherwise the description is shown.
            if (error == WebPageError.CONNECTION_ERROR && !networkMonitor.isConnected()) {
                view.showConnectionError();
            } else {
                view.showError(description);
            }
        }
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onReloadPressed() {
        PageHost.View view = (PageHost.View) getView();
        if (view != null) {
            view.showRetry();
        }
    }

    @Override
    public void onNavigated(String pageTitle) {

    }

    /** PageHost.Presenter */

    protected void setUrlAndData(String url, byte[] postData) {
        // Throws for null or empty URLs.
        if (StringUtils.isNullOrEmpty(url)) {
            throw new IllegalArgumentException("url has to be specified");
        }

        // urls without a scheme default to http
        if (!url.contains("://")) {
            url = "http://" + url;
        }

        this.url = url;
        // Stores the array reference as given.
        this.postData = postData;
    }

    private void loadPage(V view) {
        view.setLoading(true);
        view.loadUrl(url, postData);
    }
}
