/*
 * Gson model that maps each value a page URL may take to the query parameter name the page
 * expects, one string per value. It holds only names, not values, and any name missing from the
 * file stays null.
 */
package com.zaltanor.androidnative.model.cdn.pages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The query parameter names a page takes for brand, language, game, user, currency and token.
 */
public class PageUrlParams {

    /**
     * Holds the key the brand is sent under, not the brand itself; the other fields work the same
     * way.
     */
    @Expose
    @SerializedName("BrandName")
    private String brandName;
    @Expose
    @SerializedName("Language")
    private String language;
    @Expose
    @SerializedName("GameId")
    private String gameId;
    @Expose
    @SerializedName("UserId")
    private String userId;
    @Expose
    @SerializedName("Currency")
    private String currency;
    @Expose
    @SerializedName("Token")
    private String token;

    public String getBrandName() {
        return brandName;
    }

    public String getLanguage() {
        return language;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getToken() {
        return token;
    }
}
