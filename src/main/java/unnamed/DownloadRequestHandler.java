/*
 * Turns each downloader call into a message on its own looper thread, so the FileDownloader
 * methods behind them run one at a time in the order they were sent. The sending methods pack
 * their arguments into a Bundle under fixed keys that handleMessage reads back. The start method
 * queues a sync right after the thread starts, ahead of any request sent after it returns.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

/**
 * Runs the downloader's DownloadManager work on one thread, starting with the downloads already
 * known to DownloadManager.
 */
class DownloadRequestHandler extends LooperThread {

    /**
     * Message codes; each maps to exactly one downloader method in handleMessage.
     */
    private static final int SYNC = 1;
    private static final int ENQUEUE = 2;
    private static final int CANCEL = 3;
    private static final int CANCEL_ALL = 4;
    private static final int DOWNLOAD_COMPLETE = 5;

    private final FileDownloader downloader;

    DownloadRequestHandler(FileDownloader downloader) {
        super("DownloadRequestHandler");
        this.downloader = downloader;
    }

    @Override
    public void start() {
        super.start();
        // Because messages run in order, enqueue and cancel calls made after start see the
        // downloads that were already known.
        sendEmptyMessage(SYNC);
    }

    void enqueue(String url, String fileId, boolean allowMobileNetwork, boolean requiresIdle) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("fileId", fileId);
        data.putBoolean("allowMobileNetwork", allowMobileNetwork);
        data.putBoolean("requiresIdle", requiresIdle);

        // These Bundle keys must match the ones read in handleMessage.
        Message message = obtainMessage(ENQUEUE);
        message.setData(data);
        sendMessage(message);
    }

    void cancel(String url) {
        Bundle data = new Bundle();
        data.putString("url", url);

        Message message = obtainMessage(CANCEL);
        message.setData(data);
        sendMessage(message);
    }

    void cancelAll() {
        sendEmptyMessage(CANCEL_ALL);
    }

    /**
     * Takes a DownloadManager download id and moves the completion work onto this thread like
     * every other request.
     */
    void onDownloadComplete(long id) {
        Bundle data = new Bundle();
        data.putLong("id", id);

        Message message = obtainMessage(DOWNLOAD_COMPLETE);
        message.setData(data);
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message message) {
        // Codes sent as empty messages get an empty Bundle here, which their cases never read.
        Bundle data = message.getData();
        switch (message.what) {
            case SYNC:
                downloader.syncExistingDownloads();
                break;
            case ENQUEUE:
                downloader.enqueueRequest(data.getString("url"), data.getString("fileId"),
                        data.getBoolean("allowMobileNetwork"), data.getBoolean("requiresIdle"));
                break;
            case CANCEL:
                downloader.cancelDownload(data.getString("url"));
                break;
            case CANCEL_ALL:
                downloader.removeAll();
                break;
            case DOWNLOAD_COMPLETE:
                downloader.onDownloadComplete(data.getLong("id"));
                break;
            default:
                // An unknown code throws on this thread instead of being ignored.
                throw new IllegalArgumentException("Unexpected message: " + message.what);
        }
    }
}
