/*
 * A Gson-filled reply part for one coupon: the server's validity flag and message, plus the
 * coupon's code, its id, whether it is a free-spin coupon and whether it waits on a deposit.
 */
package com.zaltanor.androidnative.model.api.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The player's active or just-redeemed coupon, with the server's message about it.
 */
public class CouponInfo {

    /**
     * Each boolean here reads false, and couponId reads 0, when its key is missing from the reply.
     */
    @Expose
    @SerializedName("IsValid")
    private boolean valid;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("CouponCode")
    private String couponCode;
    @Expose
    @SerializedName("CouponId")
    private int couponId;
    @Expose
    @SerializedName("IsFreeSpin")
    private boolean freeSpin;
    @Expose
    @SerializedName("IsDepositPending")
    private boolean depositPending;

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCouponId() {
        return couponId;
    }

    public boolean isFreeSpin() {
        return freeSpin;
    }

    public boolean isDepositPending() {
        return depositPending;
    }
}
