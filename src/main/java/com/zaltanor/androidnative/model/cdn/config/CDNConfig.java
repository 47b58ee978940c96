/*
 * Gson model of the app-wide flags section. Every boolean is primitive, so any flag missing from
 * the file reads as false, while a missing default affiliate id stays null.
 */
package com.zaltanor.androidnative.model.cdn.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * App-wide CDN flags: balance click, saved username and the sign-up defaults.
 */
public class CDNConfig {

    @Expose
    @SerializedName("BalanceClickEnabled")
    private boolean balanceClickEnabled;
    @Expose
    @SerializedName("SaveUsernameEnabled")
    private boolean saveUsernameEnabled;
    /**
     * Kept as a string, and null when the file has none.
     */
    @Expose
    @SerializedName("DefaultAffiliateId")
    private String defaultAffiliateId;
    @Expose
    @SerializedName("AcceptPromotions")
    private boolean acceptPromotions;
    @Expose
    @SerializedName("AcceptSms")
    private boolean acceptSms;

    public boolean isBalanceClickEnabled() {
        return balanceClickEnabled;
    }

    public boolean isSaveUsernameEnabled() {
        return saveUsernameEnabled;
    }

    public String getDefaultAffiliateId() {
        return defaultAffiliateId;
    }

    /**
     * The two sign-up defaults are read through accessors named without an is or get prefix.
     */
    public boolean acceptPromotions() {
        return acceptPromotions;
    }

    public boolean acceptSms() {
        return acceptSms;
    }
}
