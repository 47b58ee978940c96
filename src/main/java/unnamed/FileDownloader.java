/*
 * Downloads files through Android's DownloadManager into the app's external files directory, keyed
 * by request URL. Each caller of download or startDownload registers a callback for a URL; only
 * the first request for a URL goes to requestHandler, and later callers join the same callback
 * list. The downloads map tracks one DownloadManager row per URL, and enqueueRequest reuses a row
 * that is still in progress or whose file still exists. A broadcast receiver passes completion ids
 * to requestHandler, and onDownloadComplete looks up the row, reports the outcome and removes
 * failed rows. release unregisters the receiver and stops the handler.
 */
package unnamed;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileDownloader extends BaseManager implements DownloadService {

    /**
     * Both helpers receive this manager while its fields are still being initialised;
     * requestHandler is started only at the end of the constructor.
     */
    private final DownloadStatusReporter statusReporter = new DownloadStatusReporter(this);
    private final DownloadRequestHandler requestHandler = new DownloadRequestHandler(this);
    private final DownloadCompleteReceiver completeReceiver = new DownloadCompleteReceiver();
    /**
     * Callback lists keyed by URL and guarded by synchronizing on this map. Each list is removed
     * when its callbacks are notified of success, failure or cancellation.
     */
    private final Map<String, CallbackList<DownloadCallback>> listeners = new HashMap<>();
    /**
     * DownloadManager row data keyed by the request URL, not by the local file URI.
     */
    private final Map<String, DownloadInfo> downloads = new HashMap<>();
    private final Application application;
    private final File downloadDir;
    private final DownloadManager downloadManager;
    private final AppConfig config;

    public FileDownloader(Application application, AppConfig config) {
        super(config);
        this.application = application;
        this.config = config;

        // A null type selects the root of the app's external files directory; per-download
        // subfolders named by fileId are created under it.
        downloadDir = application.getExternalFilesDir(null);
        downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);

        // Registered once here, so completions of every download enqueued later reach
        // onDownloadComplete through requestHandler, until release.
        application.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        requestHandler.start();
    }

    @Override
    protected void onActiveChanged(boolean active) {
        // Readiness follows activity directly, with no extra loading step.
        setReady(active);
    }

    @Override
    public void download(String url, String fileId, DownloadCallback callback) {
        checkReady();
        // Whether mobile data is allowed comes from configuration; this path never requests
        // idle-only downloading.
        boolean allowMobileNetwork = config.isMobileDownloadAllowed();
        boolean requiresIdle = false;
        startDownload(url, fileId, allowMobileNetwork, requiresIdle, callback);
    }

    @Override
    public void startDownload(String url, String fileId, boolean allowMobileNetwork,
                              boolean requiresIdle, DownloadCallback callback) {
        synchronized (listeners) {
            // Only the first caller for a URL creates the list and enqueues a request. A second
            // caller for the same URL while the first is still waiting is only added to the list
            // and gets the same result.
            CallbackList<DownloadCallback> callbacks = listeners.get(url);
            if (callbacks == null) {
                callbacks = new CallbackList<>();
                listeners.put(url, callbacks);
                requestHandler.enqueue(url, fileId, allowMobileNetwork, requiresIdle);
            }
            callbacks.add(callback);
        }
    }

    @Override
    public void cancel(String url) {
        requestHandler.cancel(url);
    }

    @Override
    public void cancelAll() {
        requestHandler.cancelAll();
    }

    @Override
    public void release() {
        application.unregisterReceiver(completeReceiver);
        requestHandler.quit();
    }

    /**
     * Loads all existing downloads from {@link DownloadManager}.
     */
    void syncExistingDownloads() {
        // An unfiltered query lists every row DownloadManager returns for this app.
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor queryCursor = downloadManager.query(query);
        if (queryCursor != null) {
            try (DownloadCursor cursor = new DownloadCursor(queryCursor)) {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadInfo downloadInfo = new DownloadInfo(cursor);
                        // Rows with status 0 or failed are deleted from DownloadManager. When
                        // several rows share a URL, the first one seen is kept and the rest are
                        // deleted, so each URL maps to at most one row.
                        if (downloadInfo.status != 0 && downloadInfo.status != DownloadManager.STATUS_FAILED) {
                            String url = cursor.getUri();
                            if (downloads.get(url) == null) {
                                downloads.put(url, downloadInfo);
                            } else {
                                downloadManager.remove(downloadInfo.downloadId);
                            }
                        } else {
                            downloadManager.remove(downloadInfo.downloadId);
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
    }

    /**
     * Add download request to {@link DownloadManager}.
     *
     * @param url              The download URL
     * @param fileId           The destination folder
     * @param allowMobileNetwork whether to perform download also on mobile network (if available)
     * @param requiresIdle     whether the download requires the device to be idle
     */
    void enqueueRequest(String url, String fileId, boolean allowMobileNetwork, boolean requiresIdle) {
        DownloadInfo info = downloads.get(url);
        // An existing row is reused when checkDownloadStatus returns true. Otherwise that call has
        // already removed the old row, and a fresh request is built.
        if (info == null || !checkDownloadStatus(info, url)) {
            Uri downloadUri = Uri.parse(url);
            DownloadManager.Request request = buildRequest(downloadUri);
            if (request != null) {
                // Progress is kept out of the system notification shade.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                // prepare destination: create fileId directories
                try {
                    File destinationDir = new File(downloadDir, fileId);
                    FileUtils.ensureDirectory(destinationDir, true);
                } catch (IOException e) {
                    logger.error("Unable to prepare dest dir: " + fileId, e);
                    statusReporter.reportFailure(url, 0);
                    return;
                }

                try {
                    // The relative path is fileId plus the URL's last path segment. For example,
                    // fileId "42" and a URL ending in "/a/game.zip" save to "42/game.zip" under
                    // the external files dir.
                    String filename = fileId + File.separator + downloadUri.getLastPathSegment();
                    request.setDestinationInExternalFilesDir(application, null, filename);
                } catch (IllegalStateException e) {
                    logger.error("Unable to create Download Request", e);
                    statusReporter.reportFailure(url, 0);
                    return;
                }

                request.setVisibleInDownloadsUi(false);
                // Wi-Fi is always allowed; mobile networks are added only when allowMobileNetwork
                // is true.
                request.setAllowedNetworkTypes(allowMobileNetwork ? DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI
                        : DownloadManager.Request.NETWORK_WIFI);

                // setRequiresDeviceIdle exists only from API level 24 (N), so older devices ignore
                // requiresIdle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    request.setRequiresDeviceIdle(requiresIdle);
                }

                long downloadId = downloadManager.enqueue(request);
                // The new entry holds only the id. Its status stays 0 until onDownloadComplete
                // reads the row from a cursor.
                downloads.put(url, new DownloadInfo(downloadId));

            } else {
                // A URI that DownloadManager.Request rejects, such as one with a non-HTTP scheme,
                // is reported as a failure with reason 0.
                statusReporter.reportFailure(url, 0);
            }
        }
    }

    /**
     * Returns null instead of throwing when the URI is rejected.
     */
    private DownloadManager.Request buildRequest(Uri uri) {
        DownloadManager.Request request = null;
        try {
            request = new DownloadManager.Request(uri);
        } catch (IllegalArgumentException e) {
            logger.error("Cannot create Request with uri: " + Log.getStackTraceString(e));
        }
        return request;
    }

    /**
     * Attempts to cancel a download.
     *
     * @param url The download url
     */
    void cancelDownload(String url) {
        // URLs with no tracked download are ignored, so their callbacks are not notified here.
        DownloadInfo info = downloads.get(url);
        if (info != null) {
            removeDownload(info.downloadId, url, true);
        }
    }

    /**
     * Remove all ongoing downloads.
     */
    void removeAll() {
        Set<String> urls = downloads.keySet();
        if (!urls.isEmpty()) {
            // Keys are copied first because removeDownload removes entries from downloads during
            // the loop, which the live key set could not survive.
            String[] keys = urls.toArray(new String[urls.size()]);
            for (String url : keys) {
                removeDownload(downloads.get(url).downloadId, url, true);
            }
        }
    }

    /**
     * Handles download complete.
     *
     * @param id the ID of the completed download
     */
    void onDownloadComplete(long id) {
        // The row is found by id, but the URL stored in the row finds the tracked entry, so
        // completions of untracked downloads are ignored.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor queryCursor = downloadManager.query(query);
        if (queryCursor != null) {
            try (DownloadCursor cursor = new DownloadCursor(queryCursor)) {
                if (cursor.moveToFirst()) {
                    String url = cursor.getUri();
                    DownloadInfo info = downloads.get(url);
                    if (info == null) {
                        return;
                    }
                    info.updateFrom(cursor);
                    // Removals in the failure branches pass notifyListeners false, so they send no
                    // CANCELED errors of their own; the failure goes through statusReporter with
                    // the DownloadManager reason.
                    switch (info.status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            info.updateFrom(cursor);
                            // notify listeners
                            statusReporter.reportSuccess(url, info.localUri, info.filePath);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            statusReporter.reportFailure(url, cursor.getReason());
                            removeDownload(id, url, false);
                            break;
                        // Any status other than success or failure at completion time is logged
                        // and handled as a failure with reason 0.
                        default:
                            logger.error("Unexpected download status: " + info.status);
                            statusReporter.reportFailure(url, 0);
                            removeDownload(id, url, false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns true when the existing row can stand: it is paused, pending or running, or it
     * succeeded and its local file still exists, in which case success is reported at once. In
     * every other case it removes the row without notifying listeners and returns false, so the
     * caller enqueues a new request.
     */
    private boolean checkDownloadStatus(DownloadInfo info, String url) {
        boolean result = true;

        switch (info.status) {
            case 0:
                logger.info("Invalid id for url " + url);
                removeDownload(info.downloadId, url, false);
                result = false;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // info.localUri holds the local URI from DownloadManager, not the request URL.
                if (FileUtils.fileUriExists(application, info.localUri)) {
                    statusReporter.reportSuccess(url, info.localUri, info.filePath);
                } else {
                    logger.info("Downloaded file doesn't exist, downloading again " + url);
                    removeDownload(info.downloadId, url, false);
                    result = false;
                }
                break;
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                break;
            case DownloadManager.STATUS_FAILED:
                logger.info("Failed download of " + url + "\nTrying again");
                removeDownload(info.downloadId, url, false);
                result = false;
                break;
            default:
                logger.info("Unknown status " + info.status + ", retrying " + url);
                removeDownload(info.downloadId, url, false);
                result = false;
                break;
        }

        return result;
    }

    /**
     * Deletes the DownloadManager row and forgets the URL. When notifyListeners is true, every
     * waiting callback gets CANCELED and the list is dropped, so a later request for the URL
     * enqueues anew.
     */
    private void removeDownload(long id, String url, boolean notifyListeners) {
        downloadManager.remove(id);
        if (notifyListeners) {
            synchronized (listeners) {
                CallbackList<DownloadCallback> callbacks = listeners.remove(url);
                if (callbacks != null) {
                    for (DownloadCallback callback : callbacks) {
                        callback.onError(url, DownloadError.CANCELED);
                    }
                }
            }
        }
        downloads.remove(url);
    }

    /**
     * Converts {@link DownloadManager} error codes to {@link DownloadError} values.
     *
     * @param downloadManagerError to be converted
     * @return corresponding DownloadError
     */
    private static DownloadError toDownloadError(int downloadManagerError) {
        DownloadError mappedError;

        // Codes without a matching case, including the 0 used for local failures, map to
        // ERROR_UNKNOWN.
        switch (downloadManagerError) {
            case DownloadManager.ERROR_CANNOT_RESUME:
                mappedError = DownloadError.ERROR_CANNOT_RESUME;
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                mappedError = DownloadError.ERROR_DEVICE_NOT_FOUND;
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                mappedError = DownloadError.ERROR_FILE_ALREADY_EXISTS;
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                mappedError = DownloadError.ERROR_FILE_ERROR;
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                mappedError = DownloadError.ERROR_HTTP_DATA_ERROR;
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                mappedError = DownloadError.ERROR_INSUFFICIENT_SPACE;
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                mappedError = DownloadError.ERROR_TOO_MANY_REDIRECTS;
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                mappedError = DownloadError.ERROR_UNHANDLED_HTTP_CODE;
                break;
            default:
                mappedError = DownloadError.ERROR_UNKNOWN;
                break;
        }

        return mappedError;
    }

    /**
     * Removes the URL's callback list under the listeners lock and calls each callback once; if
     * the URL has no list, nothing happens.
     */
    void notifySuccess(String url, String localUri, String filePath) {
        synchronized (listeners) {
            CallbackList<DownloadCallback> callbacks = listeners.remove(url);
            if (callbacks != null) {
                for (DownloadCallback callback : callbacks) {
                    callback.onSuccess(url, localUri, filePath);
                }
            }
        }
    }

    /**
     * Works like notifySuccess, but maps the DownloadManager reason to a DownloadError once for
     * all callbacks.
     */
    void notifyFailure(String url, int errorCode) {
        synchronized (listeners) {
            CallbackList<DownloadCallback> callbacks = listeners.remove(url);
            if (callbacks != null) {
                DownloadError downloadError = toDownloadError(errorCode);
                for (DownloadCallback callback : callbacks) {
                    callback.onError(url, downloadError);
                }
            }
        }
    }

    /**
     * Fields come from a DownloadManager row. localUri is the local file URI, not the request URL
     * used as the map key.
     */
    class DownloadInfo {

        long downloadId;
        String localUri;
        String filePath;
        /**
         * Holds a DownloadManager status constant. It is 0 when the entry was made from an id
         * alone and not yet read from a cursor; checkDownloadStatus treats 0 as invalid.
         */
        int status;

        DownloadInfo(long downloadId) {
            this.downloadId = downloadId;
        }

        DownloadInfo(DownloadCursor cursor) {
            updateFrom(cursor);
        }

        void updateFrom(DownloadCursor cursor) {
            downloadId = cursor.getId();
            localUri = cursor.getLocalUri();
            filePath = cursor.getFilePath();
            status = cursor.getStatus();
        }
    }

    /**
     * Passes DownloadManager completion broadcasts to requestHandler. A missing id extra yields
     * -1, which is logged and dropped.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        private DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == -1) {
                    logger.debug("Invalid download ID");
                } else {
                    requestHandler.onDownloadComplete(downloadId);
                }
            }
        }
    }
}
