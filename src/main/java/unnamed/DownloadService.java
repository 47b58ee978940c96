package unnamed;

/**
 * Downloads files into the app's external files folder, one request per URL, on Wi-Fi or also on
 * mobile data.
 */
public interface DownloadService extends Observable {

    void download(String url, String fileId, DownloadCallback callback);

    void startDownload(String url, String fileId, boolean allowMobileNetwork, boolean requiresIdle,
                       DownloadCallback callback);

    void cancel(String url);

    void cancelAll();

    interface DownloadCallback {

        void onSuccess(String url, String localUri, String filePath);

        void onError(String url, DownloadError error);
    }

    enum DownloadError {
        CANCELED,
        ERROR_UNKNOWN,
        ERROR_CANNOT_RESUME,
        ERROR_DEVICE_NOT_FOUND,
        ERROR_FILE_ALREADY_EXISTS,
        ERROR_FILE_ERROR,
        ERROR_HTTP_DATA_ERROR,
        ERROR_INSUFFICIENT_SPACE,
        ERROR_TOO_MANY_REDIRECTS,
        ERROR_UNHANDLED_HTTP_CODE
    }
}
