/*
 * Gson model of the analytics section, reading two objects of the same AnalyticsConfig type, one
 * per kit. A missing object stays null rather than becoming a disabled config.
 */
package com.zaltanor.androidnative.model.cdn.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Switches for the crash-reporting and the event-analytics kits.
 */
public class Analytics {

    @Expose
    @SerializedName("CrashlyticsConfig")
    private AnalyticsConfig crashlyticsConfig;
    @Expose
    @SerializedName("FabricAnalyticsConfig")
    private AnalyticsConfig fabricAnalyticsConfig;

    public AnalyticsConfig getCrashlyticsConfig() {
        return crashlyticsConfig;
    }

    public AnalyticsConfig getFabricAnalyticsConfig() {
        return fabricAnalyticsConfig;
    }
}
