/*
 * A Gson-filled holder for the active coupon's free-spin game, identified by its GameId and
 * MachId, with spin counts as the server reports them.
 */
package com.zaltanor.androidnative.model.api.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The free-spin game of the active coupon and how many spins it has.
 */
public class FreeSpinInfo {

    @Expose
    @SerializedName("GameId")
    private int gameId;
    @Expose
    @SerializedName("MachId")
    private int machId;
    /**
     * Both counts stay 0 when their keys are absent; no relation between them is enforced here.
     */
    @Expose
    @SerializedName("SpinsRemaining")
    private int spinsRemaining;
    @Expose
    @SerializedName("SpinsNeeded")
    private int spinsNeeded;
    @Expose
    @SerializedName("GameDescription")
    private String gameDescription;

    public int getGameId() {
        return gameId;
    }

    public int getMachId() {
        return machId;
    }

    public int getSpinsRemaining() {
        return spinsRemaining;
    }

    public int getSpinsNeeded() {
        return spinsNeeded;
    }

    public String getGameDescription() {
        return gameDescription;
    }
}
