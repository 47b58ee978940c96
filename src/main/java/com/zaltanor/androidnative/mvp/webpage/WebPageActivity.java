/*
 * Shows a web page in a WebView built in code, while a PageHost presenter decides what to load,
 * which links to take over and how errors end. The URL, title and optional POST body travel in the
 * intent and reach the presenter through createPresenter. The presenter then drives the screen
 * through loadUrl, reload, setLoading and the error methods. WebViewClient callbacks report page
 * completion, main-frame errors, SSL errors and console output, and can serve prefetched files
 * from content URIs instead of the network. loadedUrl is shared by loadUrl and the link handler,
 * so asking for the loaded URL again only re-reports completion, and that URL is never
 * intercepted.
 */
package com.zaltanor.androidnative.mvp.webpage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.WebPageError;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.MenuRouter;
import unnamed.PageHost;
import unnamed.Presenter;
import unnamed.WebPagePresenter;

/**
 * Clase {@link WebPageActivity}. Vista para mostrar contenido Web.
 */
public class WebPageActivity<V extends PageHost.PageHostView, P extends PageHost.Presenter<V>> extends BaseActivity
        implements PageHost.PageHostView {

    /**
     * Intent keys; EXTRA_TITLE is protected so subclasses can read the title extra.
     */
    private static final String EXTRA_URL = "EXTRA_URL";

    protected static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * Put only when a body exists, so getPostData returns null for plain GET launches.
     */
    private static final String EXTRA_POST_DATA = "EXTRA_POST_DATA";

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * URL last handed to the WebView by loadUrl; null until the first load.
     */
    private String loadedUrl;

    private String title;

    //region Proceso para creacion de actividad por parametros.
    public static void start(Activity activity, String url, String title, byte[] postData) {
        // Launches always target WebPageActivity itself, since createIntent names that class and
        // not a subclass.
        activity.startActivity(createIntent(activity, url, title, postData));
    }

    private static Intent createIntent(Context context, String url, String title, byte[] postData) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if(postData != null)
            intent.putExtra(EXTRA_POST_DATA, postData);
        return intent;
    }

    public static void startPage(Activity activity, String url, String title) {
        // No body, so the page is fetched with GET.
        WebPageActivity.start(activity, url, title, null);
    }
    //endregion

    @Override protected Presenter providePresenter() {
        return createPresenter();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and fills the content view, under its loading spinner.
        webView = new WebView(this);
        // Added to the frame after the WebView, so the spinner is drawn centred on top of the
        // page.
        progressBar = new ProgressBar(this);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(webView);
        frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
        // Read before setupActionBar, which uses this field for the bar title.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        setupActionBar();
        configureSettings(webView.getSettings());
        configureWebView(webView);
        // createToolbarConfig returns null here; subclasses can override it to select a menu tab.
        selectMenuTab(createToolbarConfig());
        // Remote debugging of the page only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        ((PageHost.Presenter) getPresenter()).setTitle(title);
    }

    @Override protected void onNewIntent(Intent intent) {
        // The old page is blanked before the base class handles the new intent.
        webView.loadUrl("about:blank");
        super.onNewIntent(intent);
    }

    @Override protected void onDestroy() {
        // Child views are removed and the page blanked before destroy(); after destroy() the
        // WebView must not be used again.
        webView.removeAllViews();
        super.onDestroy();
        webView.loadUrl("about:blank");
        webView.destroy();
    }

    @Override public void showNoConnectionToast() {
        Toast.makeText(WebPageActivity.this, getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
    }

    @Override public void loadUrl(String url, byte[] postData) {
        // A request for the URL already loaded is not refetched; the presenter is told the page
        // finished. Calling loadUrl("a") twice loads once and only reports completion the second
        // time.
        if(url.equals(loadedUrl))
            ((PageHost.Presenter) getPresenter()).onPageFinished();
        else
        {
            loadedUrl = url;
            // Made visible again because showConnectionError hides the WebView.
            webView.setVisibility(View.VISIBLE);
            // A body means a POST through postUrl; otherwise a GET.
            if(postData == null)
                webView.loadUrl(url);
            else
                webView.postUrl(url, postData);
        }
    }

    @Override public void reload() {
        // Restores the visibility that showConnectionError removes, then reloads the current page.
        webView.setVisibility(View.VISIBLE);
        webView.reload();
    }

    @Override public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Content is shown just by hiding the spinner; the WebView stays as it is.
     */
    @Override public void showContent() {
        setLoading(false);
    }

    @Override public void close() {
        finish();
    }

    @Override public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    /**
     * OK and cancel both report onErrorDismissed, so the presenter sees a single way out of the
     * dialog; retry reloads the page.
     */
    @Override public void showPageError(String error) {
        new AlertDialog.Builder(WebPageActivity.this)
                .setTitle(R.string.error_webpage)
                .setMessage(error)
                .setCancelable(true)
                .setPositiveButton(R.string.action_retry, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        ((PageHost.Presenter) getPresenter()).onReloadPressed();
                    }
                })
                .setNeutralButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        ((PageHost.Presenter) getPresenter()).onErrorDismissed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        ((PageHost.Presenter) getPresenter()).onErrorDismissed();
                    }
                })
                .show();
    }

    @Override public void showConnectionError() {
        // The WebView stays hidden until loadUrl or reload makes it visible again.
        webView.setVisibility(View.GONE);
        showError(getString(R.string.error_no_connection));
    }

    @SuppressWarnings("unchecked")
    protected P createPresenter() {
        // The presenter gets the URL and POST body from the launching intent; the cast to P is
        // unchecked.
        return (P) new WebPagePresenter<>(getUrl(), getPostData());
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((PageHost.Presenter) getPresenter()).onHomeClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //region Web Page Configuration
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void configureSettings(WebSettings settings) {
        // JavaScript and DOM storage are enabled for every page shown here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    protected void configureWebView(final WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                // Completion is reported after the base handling, once for each page the WebView
                // finishes.
                super.onPageFinished(view, url);
                ((PageHost.Presenter) getPresenter()).onPageFinished();
            }

            // The message joins the failing URL, a blank line and the description. A timeout on
            // page U becomes CONNECTION_ERROR with the message U, a blank line, then the timeout
            // text.
            @SuppressWarnings("deprecation")
            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ((PageHost.Presenter) getPresenter()).onPageError(toWebPageError(errorCode), failingUrl + "\n\n" + description);
            }

            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Routes into the older callback so both APIs share the error mapping. This
                // variant also fires for failed subresources, and only the page's own failure
                // reaches onPageError.
                if(request.isForMainFrame())
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            // The presenter is told first; the base method then cancels the load, as WebViewClient
            // does by default.
            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ((PageHost.Presenter) getPresenter()).onSslError();
                super.onReceivedSslError(view, handler, error);
            }

            @SuppressWarnings("deprecation")
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads share handleUrl, so link handling is the same on every API level.
                return handleUrl(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both overloads share createResponse; null lets the WebView fetch the resource
                // normally.
                return createResponse(url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return createResponse(request.getUrl().toString());
            }

            private boolean handleUrl(String url) {
                // Never intercepts the URL currently loaded; for any other URL the presenter
                // decides, and true keeps the WebView from navigating.
                return !url.equals(loadedUrl) && ((PageHost.Presenter) getPresenter()).shouldOverrideUrl(url);
            }

            private WebResourceResponse createResponse(String url) {
                PageHost.PrefetchedResource res = ((PageHost.Presenter) getPresenter()).getPrefetchedResource(url);
                // No prefetched copy means a normal network fetch.
                if(res == null)
                    return null;

                Map<String, String> headers = new HashMap<>();
                // The wildcard origin lets scripts from any origin read the injected file.
                headers.put("Access-Control-Allow-Origin", "*");

                final InputStream inputStream;
                try {
                    // A file that can't be opened is logged and falls back to the network.
                    inputStream = getContentResolver().openInputStream(Uri.parse(res.uri));
                } catch (FileNotFoundException e) {
                    logger.error("Unable to open prefetched file: " + res.uri, e);
                    return null;
                }

                logger.info("Injecting file: " + res.uri);

                WebResourceResponse response;
                // setResponseHeaders exists only from Lollipop on, so older devices get the same
                // response without headers; encoding is left null in both cases.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    response = new WebResourceResponse(res.mimeType, null, inputStream);
                    response.setResponseHeaders(headers);
                } else {
                    response = new WebResourceResponse(res.mimeType, null, inputStream);
                }
                return response;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                ((PageHost.Presenter) getPresenter()).onConsoleMessage(consoleMessage.message());
                // Forwarding doesn't replace the default handling; the base result is still
                // returned.
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }
    //endregion

    protected String getUrl() {
        //noinspection ConstantConditions
        return getIntent().getStringExtra(EXTRA_URL);
    }

    protected byte[] getPostData() {
        // Null when the activity was started without a body.
        return getIntent().getByteArrayExtra(EXTRA_POST_DATA);
    }

    protected MenuRouter.MenuTab createToolbarConfig() {
        // Null means no menu tab is selected; subclasses override this to pick one.
        return null;
    }

    /**
     * OK and cancel both report onConnectionErrorDismissed, so this dialog has a single way out.
     */
    protected void showError(String error) {
        new AlertDialog.Builder(WebPageActivity.this)
                .setTitle(R.string.common_error)
                .setMessage(error)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        ((PageHost.Presenter) getPresenter()).onConnectionErrorDismissed();
                    }
                })
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        ((PageHost.Presenter) getPresenter()).onConnectionErrorDismissed();
                    }
                }).show();
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Relies on the theme providing an action bar; the title comes from the field read in
        // onCreate.
        assert actionBar != null;
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Mapeador a WebPageError.
     *
     * @param errorCode la variable {@link int} codigo de error.
     * @return {@link WebPageError} el objeto de error web.
     */
    private WebPageError toWebPageError(int errorCode) {
        // Connect, IO, timeout and host-lookup failures count as connection errors; every other
        // code is UNKNOWN.
        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_HOST_LOOKUP: {
                return WebPageError.CONNECTION_ERROR;
            }
            default: {
                return WebPageError.UNKNOWN;
            }
        }
    }
}
