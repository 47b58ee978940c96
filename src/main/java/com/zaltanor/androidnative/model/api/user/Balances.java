/*
 * Gson model of the player's five balance figures, used by both the login user data and the
 * balances reply, so both fill the same type. Every figure is a primitive double, so a missing key
 * reads as 0.0 and cannot be told apart from a real zero.
 */
package com.zaltanor.androidnative.model.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The player's balances, sent with the login user data and by the balances request.
 */
public class Balances {

    @Expose
    @SerializedName("Balance")
    private double balance;
    @Expose
    @SerializedName("BonusBalance")
    private double bonusBalance;
    @Expose
    @SerializedName("CompPoints")
    private double compPoints;
    @Expose
    @SerializedName("PlaythroughBalance")
    private double playthroughBalance;
    @Expose
    @SerializedName("WithdrawableBalance")
    private double withdrawableBalance;

    public double getBalance() {
        return balance;
    }

    public double getBonusBalance() {
        return bonusBalance;
    }

    public double getCompPoints() {
        return compPoints;
    }

    public double getPlaythroughBalance() {
        return playthroughBalance;
    }

    public double getWithdrawableBalance() {
        return withdrawableBalance;
    }
}
