/*
 * Loads the CDN Configuration as a managed data source. For a remote configuration, refresh hands
 * itself to the data manager as a raw request, which uses this class's endpoint and retry count
 * and calls back handleResponse or handleError; for a local one, the file at the configured URI is
 * read and parsed here and fed to the same handleResponse. Success stores the parsed configuration
 * and marks the source loaded; every failure becomes a retryable error.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zaltanor.androidnative.model.cdn.Configuration;
import com.zaltanor.androidnative.model.cdn.config.Analytics;
import com.zaltanor.androidnative.model.cdn.config.CDNConfig;
import com.zaltanor.androidnative.model.cdn.config.GameConfig;
import com.zaltanor.androidnative.model.cdn.config.JackpotConfig;
import com.zaltanor.androidnative.model.cdn.data.VersionInfo;
import com.zaltanor.androidnative.model.cdn.pages.Pages;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Loads the CDN configuration from the configurator's URI (a local file for file: URIs), or else
 * from the server's cdn/configuration.json.
 */
public class CdnPagesLoader extends BaseManager implements CdnPages, RawRequest {

    private static final String CONFIG_ENDPOINT = "cdn/configuration.json";

    private final Gson gson = new Gson();
    private final BaseDataManager dataManager;
    private final AppState appState;
    private volatile Configuration configuration;

    public CdnPagesLoader(BaseDataManager dataManager, AppState appState) {
        this.dataManager = dataManager;
        this.appState = appState;
    }

    @Override
    protected void refresh() {
        if (!appState.isLocalConfig()) {
            dataManager.requestRaw(this);
            return;
        }
        JSONObject json;
        // URI.create and the File constructor reject a malformed or non-file URI with
        // IllegalArgumentException, and a missing file is an IOException. The \A delimiter makes
        // next() return the whole file, and an empty file raises NoSuchElementException.
        try (Scanner scanner = new Scanner(new File(URI.create(appState.getConfigUri())), "UTF-8")) {
            json = new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (IOException | IllegalArgumentException | NoSuchElementException e) {
            logger.error("Unable to read the local configuration", e);
            handleError(new ErrorInfo(ErrorCode.MISSING_RESPONSE));
            return;
        } catch (JSONException e) {
            handleError(new ErrorInfo(ErrorCode.MALFORMED_JSON));
            return;
        }
        handleResponse(json);
    }

    /**
     * Loads the configuration again; dependants see it unloaded and then loaded, so they re-read it.
     */
    @Override
    public void reload() {
        setLoaded(false);
        load();
    }

    @Override
    public String getEndpoint() {
        String configUri = appState.getConfigUri();
        // Without a configured URI this is the relative path cdn/configuration.json.
        return configUri != null ? configUri : CONFIG_ENDPOINT;
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

    @Override
    public void handleResponse(JSONObject json) {
        try {
            // The JSON is turned back into text for Gson; on a parse failure the previous
            // configuration, if any, stays in place.
            configuration = gson.fromJson(json.toString(), Configuration.class);
        } catch (JsonParseException e) {
            handleError(new ErrorInfo(ErrorCode.MALFORMED_JSON));
            return;
        }
        setLoaded(true);
    }

    @Override
    public void handleError(ErrorInfo errorInfo) {
        // Every load error, local or remote, is reported as retryable.
        setError(errorInfo, true);
    }

    @Override
    public Configuration getConfiguration() {
        // Null until the first successful load; the section getters below dereference it, so they
        // must only be called once loaded.
        return configuration;
    }

    @Override
    public CDNConfig getCdnConfig() {
        return configuration.getCDNConfig();
    }

    @Override
    public GameConfig getGameConfig() {
        return configuration.getGameConfig();
    }

    @Override
    public Pages getPages() {
        return configuration.getPages();
    }

    @Override
    public JackpotConfig getJackpotConfig() {
        return configuration.getJackpotConfig();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return configuration.getVersionInfo();
    }

    @Override
    public Analytics getAnalytics() {
        return configuration.getAnalytics();
    }

    @Override
    public int getPopularGamesLimit() {
        return configuration.getGameConfig().getPopularGamesLimit();
    }
}
