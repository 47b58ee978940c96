package com.zaltanor.androidnative.model.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the balances request, wrapping the player's balances.
 */
public class PlayerBalances {

    @Expose
    @SerializedName("Balances")
    private Balances balances;

    public Balances getBalances() {
        return balances;
    }
}
