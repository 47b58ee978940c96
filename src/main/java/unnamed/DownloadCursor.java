/*
 * Wraps a cursor from a DownloadManager query with getters that look up each column by its
 * DownloadManager name on every call and read it from the current row.
 */
package unnamed;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

/**
 * A DownloadManager query result, read by column name.
 */
public class DownloadCursor extends CursorWrapper {

    public DownloadCursor(Cursor cursor) {
        super(cursor);
    }

    public long getId() {
        // The query result must contain the column; getColumnIndex gives -1 for a missing one.
        return getLong(getColumnIndex(DownloadManager.COLUMN_ID));
    }

    public String getUri() {
        return getString(getColumnIndex(DownloadManager.COLUMN_URI));
    }

    public String getLocalUri() {
        return getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
    }

    public String getFilePath() {
        String localUri = getLocalUri();
        return localUri != null ? Uri.parse(localUri).getPath() : null;
    }

    public int getStatus() {
        return getInt(getColumnIndex(DownloadManager.COLUMN_STATUS));
    }

    public int getReason() {
        return getInt(getColumnIndex(DownloadManager.COLUMN_REASON));
    }
}
