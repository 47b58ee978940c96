/*
 * Gson model of the login reply's session data. It holds the session id, player id, locale,
 * favourite games, culture name and a nested Balances object, which is the same type the balances
 * reply uses.
 */
package com.zaltanor.androidnative.model.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltanor.androidnative.model.api.connection.LocaleInfo;

import java.util.List;

/**
 * The logged-in player's session data, returned by the login requests.
 */
public class UserData {

    /**
     * A boxed Integer, so a reply without SessionID leaves null rather than 0; callers that unbox
     * it must check for null first.
     */
    @Expose
    @SerializedName("SessionID")
    private Integer sessionID;
    @Expose
    @SerializedName("PID")
    private String pID;
    @Expose
    @SerializedName("LocaleInfo")
    private LocaleInfo localeInfo;
    /**
     * Favourite games arrive as a list of id strings, which is null when the key is absent.
     */
    @Expose
    @SerializedName("FavoriteGames")
    private List<String> favoriteGames;
    @Expose
    @SerializedName("LanguageCultureName")
    private String languageCultureName;
    @Expose
    @SerializedName("Balances")
    private Balances balances;

    public Integer getSessionID() {
        return sessionID;
    }

    public String getPID() {
        return pID;
    }

    public LocaleInfo getLocaleInfo() {
        return localeInfo;
    }

    public List<String> getFavoriteGames() {
        return favoriteGames;
    }

    public String getLanguageCultureName() {
        return languageCultureName;
    }

    public Balances getBalances() {
        return balances;
    }
}
