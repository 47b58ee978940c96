/*
 * Gson model of the jackpot timing section. Both intervals are primitive ints that read as 0 when
 * a key is missing, and this class does not convert between their units.
 */
package com.zaltanor.androidnative.model.cdn.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Jackpot polling interval in seconds and ticker interval in milliseconds.
 */
public class JackpotConfig {

    @Expose
    @SerializedName("UpdateInterval")
    private int updateInterval;
    @Expose
    @SerializedName("TickerInterval")
    private int tickerInterval;

    public int getUpdateInterval() {
        return updateInterval;
    }

    public int getTickerInterval() {
        return tickerInterval;
    }
}
