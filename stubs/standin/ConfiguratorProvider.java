package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stands in for the external configurator app's provider
 * (content://com.zaltanor.configurator.RtgConfigurationProvider/configuration), which
 * unnamed.ConfigProvider reads: one row of server_url, config_uri, jackpot_animation, taken from
 * the static settings below (set serverUrl to a running CasinoServer's getUrl()). With serverUrl
 * null it answers no row, as when nothing is configured.
 */
public class ConfiguratorProvider extends ContentProvider {

    public static final String AUTHORITY = "com.zaltanor.configurator.RtgConfigurationProvider";

    /** The server_url column; null gives no row. */
    public static volatile String serverUrl;
    /** The config_uri column: null (the server's cdn/configuration.json), a URL, or a file: URI. */
    public static volatile String configUri;
    /** The jackpot_animation column: 1 turns the jackpot animation off. */
    public static volatile int jackpotAnimation;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"/configuration".equals(uri.getPath())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"server_url", "config_uri", "jackpot_animation"});
        String url = serverUrl;
        if (url != null) {
            cursor.addRow(new Object[]{url, configUri, jackpotAnimation});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + AUTHORITY + ".configuration";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
