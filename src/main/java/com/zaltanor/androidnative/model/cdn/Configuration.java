/*
 * Root Gson model of the CDN configuration file. It splits the file into six nested sections, each
 * read into its own type: app flags, game settings, version info, web pages, jackpot timing and
 * analytics switches. The class only holds these sections, and any section whose key is missing
 * stays null, so callers must check before reading nested values.
 */
package com.zaltanor.androidnative.model.cdn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltanor.androidnative.model.cdn.config.Analytics;
import com.zaltanor.androidnative.model.cdn.config.CDNConfig;
import com.zaltanor.androidnative.model.cdn.config.GameConfig;
import com.zaltanor.androidnative.model.cdn.config.JackpotConfig;
import com.zaltanor.androidnative.model.cdn.data.VersionInfo;
import com.zaltanor.androidnative.model.cdn.pages.Pages;

/**
 * The CDN configuration file: app flags, game paths, version info, web pages, jackpot and analytics settings.
 */
public class Configuration {

    @Expose
    @SerializedName("CDNConfig")
    private CDNConfig cdnConfig;
    @Expose
    @SerializedName("GameConfig")
    private GameConfig gameConfig;
    @Expose
    @SerializedName("VersionInfo")
    private VersionInfo versionInfo;
    @Expose
    @SerializedName("Pages")
    private Pages pages;
    @Expose
    @SerializedName("JackpotConfig")
    private JackpotConfig jackpotConfig;
    /**
     * Holds both analytics switches, or null when the file has no Analytics section.
     */
    @Expose
    @SerializedName("Analytics")
    private Analytics analytics;

    public CDNConfig getCDNConfig() {
        return cdnConfig;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public Pages getPages() {
        return pages;
    }

    public JackpotConfig getJackpotConfig() {
        return jackpotConfig;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
