/*
 * Gson model of the game section: the base launch path, the return URL, the popular-games limit
 * and a nested Cache object of prefetch limits. Two Java field names differ from their JSON keys,
 * GamesBasePath becoming gamePath and GameReturnUrl becoming returnUrl, so searches by key must
 * use the annotation values.
 */
package com.zaltanor.androidnative.model.cdn.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where games are launched from and returned to, the popular-games limit and the game cache limits.
 */
public class GameConfig {

    @Expose
    @SerializedName("GamesBasePath")
    private String gamePath;
    @Expose
    @SerializedName("GameReturnUrl")
    private String returnUrl;
    /**
     * A primitive int, so a missing key gives a limit of 0.
     */
    @Expose
    @SerializedName("PopularGamesLimit")
    private int popularGamesLimit;
    @Expose
    @SerializedName("Cache")
    private Cache cache;

    public String getGamePath() {
        return gamePath;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public int getPopularGamesLimit() {
        return popularGamesLimit;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Size and age limits for the game prefetch cache.
     */
    public static class Cache {

        /**
         * The sizes and the percentage are longs and the game age is an int. All are primitives,
         * so a missing key reads as 0, and this class states no units for them.
         */
        @Expose
        @SerializedName("DefaultGameSize")
        private long defaultGameSize;
        @Expose
        @SerializedName("MaxFolderSize")
        private long maxFolderSize;
        @Expose
        @SerializedName("MaxDevicePercentage")
        private long maxDevicePercentage;
        @Expose
        @SerializedName("RecentGameAge")
        private int recentGameAge;

        public long getDefaultGameSize() {
            return defaultGameSize;
        }

        public long getMaxFolderSize() {
            return maxFolderSize;
        }

        public long getMaxDevicePercentage() {
            return maxDevicePercentage;
        }

        public int getRecentGameAge() {
            return recentGameAge;
        }
    }
}
