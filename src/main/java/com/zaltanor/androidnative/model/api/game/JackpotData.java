/*
 * Gson wrapper for the jackpots reply. Its Jackpots array becomes a list of Jackpot objects, and
 * the list is null when the key is missing.
 */
package com.zaltanor.androidnative.model.api.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The jackpots response.
 */
public class JackpotData {

    @Expose
    @SerializedName("Jackpots")
    private List<Jackpot> jackpots;

    public List<Jackpot> getJackpots() {
        return jackpots;
    }
}
