package com.zaltanor.androidnative.model.api.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of a finished free-spin coupon: its winnings and whether a deposit must release them.
 */
public class CompletedFreeSpinInfo {

    @Expose
    @SerializedName("IsFreeSpinAwaitingDeposit")
    private boolean freeSpinAwaitingDeposit;
    @Expose
    @SerializedName("FreeSpinWinningsFormatted")
    private String freeSpinWinningsFormatted;

    public boolean isFreeSpinAwaitingDeposit() {
        return freeSpinAwaitingDeposit;
    }

    public String getFreeSpinWinningsFormatted() {
        return freeSpinWinningsFormatted;
    }
}
