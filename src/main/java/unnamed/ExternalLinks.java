package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.Snackbar;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.webpage.WebPageActivity;

/**
 * Opens a URL either in the system browser or in the in-app WebPageActivity.
 */
public class ExternalLinks {
    private static final LogcatLogger LOG = AppLogger.getLogger(ExternalLinks.class);

    /**
     * Opens url either internally in webpage or externally in browser
     *
     * @param activity      Where to start the activity
     * @param url           Url to open in webpage/browser
     * @param useExternal   Whether to open external browser
     * @param title         Passed on to the internal webpage, unused when opening the external browser
     */
    public static void openUrl(Activity activity, String url, boolean useExternal, String title) {
        if (useExternal) {
            PackageManager packageManager = activity.getPackageManager();
            Intent externalWebpageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Checks for a handler first, because startActivity throws ActivityNotFoundException
            // when no activity accepts the VIEW intent.
            if (packageManager.queryIntentActivities(externalWebpageIntent, 0).size() > 0) {
                activity.startActivity(externalWebpageIntent);
            } else {
                Snackbar.make(activity.findViewById(android.R.id.content), R.string.error_url_incorrect, Snackbar.LENGTH_SHORT).show();
                LOG.e("Not able to open external browser for url: " + url);
            }
        } else {
            WebPageActivity.startPage(activity, url, title);
        }
    }
}
