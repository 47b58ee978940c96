/*
 * Reads server settings from a content provider, through a client acquired once at construction.
 * Each getter runs a fresh query, reads the first row and closes the cursor; query returns null
 * when no client was acquired or the query throws. getServerUrl falls back to a built-in URL when
 * the provider gives nothing, while getConfigUri returns null in that case.
 */
package unnamed;

import android.app.Application;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;

import java.io.File;

public class ConfigProvider implements ServerConfig {
    protected final LogcatLogger LOG = AppLogger.getLogger(this.getClass());
    private final ContentProviderClient client;
    /**
     * Content URI of the configuration table, joined with File.separator; the client and every
     * query use it.
     */
    private final Uri CONFIG_URI = Uri.parse("content://com.zaltanor.configurator.RtgConfigurationProvider" + File.separator + "configuration");

    public ConfigProvider(Application application) {
        // This may be null when no provider serves this URI, and query treats that as no data.
        client = application.getContentResolver().acquireContentProviderClient(CONFIG_URI);
    }

    @Override
    public String getServerUrl() {
        String serverUrl = null;
        Cursor cursor = null;


        cursor = query();
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("server_url");
            serverUrl = cursor.getString(columnIndex);
            // An empty value counts as absent, so the default URL is used.
            if (StringUtils.isNullOrEmpty(serverUrl)) {
                serverUrl = null;
            }
            else
            {
                LOG.error("Server URL from provider: " + serverUrl);
            }
        }

        // Fall back to the default server URL
        if (serverUrl == null) {
            serverUrl = defaultServerUrl();
        }

        if (cursor != null) {
            cursor.close();
        }
        return serverUrl;
    }

    @Override
    public String getConfigUri() {
        String configUri = null;
        Cursor cursor = null;


        cursor = query();
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("config_uri");
            configUri = cursor.getString(columnIndex);
            if (StringUtils.isNullOrEmpty(configUri)) {
                configUri = null;
            }
            else
            {
                LOG.error("Config URL from provider: " + configUri);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return configUri;
    }

    @Override
    public boolean isLocalConfig() {
        String configUri = getConfigUri();
        // Local means the config URI starts with the file:/ prefix; a null or any other URI gives
        // false.
        return configUri != null && configUri.startsWith("file:/");
    }


    @Override
    public boolean hasProvider() {
        try (Cursor cursor = query()) {
            // True only when the query returns at least one row.
            return cursor != null && cursor.moveToFirst();
        }
    }

    @Override
    public boolean isJackpotAnimationDisabled() {
        try (Cursor cursor = query()) {
            // With no provider or no row this returns true; otherwise it compares the
            // jackpot_animation column of the first row with 1.
            if (cursor == null || !cursor.moveToFirst()) {
                return true;
            }
            return cursor.getInt(cursor.getColumnIndex("jackpot_animation")) == 1;
        }
    }

    private Cursor query() {
        if (client == null) {
            return null;
        } else {
            try {
                return client.query(CONFIG_URI, null, null, null, null);
            } catch (RemoteException | NullPointerException | SQLiteException e) {
                LOG.error("Unable to query provider", e);
                // On failure the client is given up, with close on API 24 and later and release
                // before that, and null is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
        return null;
    }

    private String defaultServerUrl()
    {
        return "https://cdk.example:3572";
    }
}
