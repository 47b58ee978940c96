/*
 * Gson model of one kit's switch. The flag is a primitive boolean, so a missing Enabled key reads
 * as disabled.
 */
package com.zaltanor.androidnative.model.cdn.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether one analytics kit is enabled.
 */
public class AnalyticsConfig {

    @Expose
    @SerializedName("Enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
