package com.zaltanor.androidnative.model.cdn.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest and minimum app versions and where the latest APK is downloaded from.
 */
public class VersionInfo {

    @Expose
    @SerializedName("LatestVersion")
    private String latestVersion;
    @Expose
    @SerializedName("MinimumVersion")
    private String minimumVersion;
    @Expose
    @SerializedName("LatestVersionAPKUrl")
    private String latestVersionAPKUrl;

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public String getLatestVersionAPKUrl() {
        return latestVersionAPKUrl;
    }
}
