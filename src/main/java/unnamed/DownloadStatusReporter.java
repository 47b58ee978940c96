/*
 * Posts each result to the main looper, so FileDownloader's notifySuccess and notifyFailure run on
 * the main thread no matter which thread reports the result.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands download results from the request thread to the downloader on the main thread.
 */
class DownloadStatusReporter {

    /**
     * Bound to the main looper when it is created, so this reporter can be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FileDownloader downloader;

    DownloadStatusReporter(FileDownloader downloader) {
        this.downloader = downloader;
    }

    void reportSuccess(final String url, final String localUri, final String filePath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloader.notifySuccess(url, localUri, filePath);
            }
        });
    }

    /**
     * The reason is passed on unchanged, and the downloader interprets it.
     */
    void reportFailure(final String url, final int reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloader.notifyFailure(url, reason);
            }
        });
    }
}
