/*
 * Gson model of one jackpot entry from the jackpots reply. The game's unique id ties the amount to
 * a game, and a missing key leaves null or 0.0.
 */
package com.zaltanor.androidnative.model.api.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The current jackpot amount of one game.
 */
public class Jackpot {

    @Expose
    @SerializedName("GameUniqueId")
    private String gameUniqueId;
    @Expose
    @SerializedName("Amount")
    private double amount;

    public String getGameUniqueId() {
        return gameUniqueId;
    }

    public double getAmount() {
        return amount;
    }
}
