/*
 * Exposes the loaded CDN configuration and shortcuts to its sections, including the popular games
 * limit from the game config; reload fetches it again, and refreshConfig by default does just
 * that.
 */
package unnamed;

import com.zaltanor.androidnative.model.cdn.Configuration;
import com.zaltanor.androidnative.model.cdn.config.Analytics;
import com.zaltanor.androidnative.model.cdn.config.CDNConfig;
import com.zaltanor.androidnative.model.cdn.config.GameConfig;
import com.zaltanor.androidnative.model.cdn.config.JackpotConfig;
import com.zaltanor.androidnative.model.cdn.data.VersionInfo;
import com.zaltanor.androidnative.model.cdn.pages.Pages;

/**
 * The CDN configuration file and its sections, loaded like any other data source.
 */
public interface CdnPages extends Observable {

    void reload();

    default void refreshConfig() {
        reload();
    }

    Configuration getConfiguration();

    CDNConfig getCdnConfig();

    GameConfig getGameConfig();

    Pages getPages();

    JackpotConfig getJackpotConfig();

    VersionInfo getVersionInfo();

    Analytics getAnalytics();

    /**
     * Read from the game config section of the loaded configuration.
     */
    int getPopularGamesLimit();
}
