package com.zaltanor.androidnative.model.api.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's coupon reply: the coupons on offer, and the player's active coupon in three
 * optional parts, read by ActiveCoupon.
 */
public class ActiveCouponData {

    @Expose
    @SerializedName("Coupons")
    private List<Coupon> coupons;
    @Expose
    @SerializedName("CouponInfoReturn")
    private CouponInfoReturn couponInfoReturn;
    @Expose
    @SerializedName("FreeSpinInfoReturn")
    private FreeSpinInfoReturn freeSpinInfoReturn;
    @Expose
    @SerializedName("CompletedFreeSpinInfoReturn")
    private CompletedFreeSpinInfoReturn completedFreeSpinInfoReturn;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public CouponInfoReturn getCouponInfoReturn() {
        return couponInfoReturn;
    }

    public FreeSpinInfoReturn getFreeSpinInfoReturn() {
        return freeSpinInfoReturn;
    }

    public CompletedFreeSpinInfoReturn getCompletedFreeSpinInfoReturn() {
        return completedFreeSpinInfoReturn;
    }

    /**
     * The active coupon and the unique ids of the games it restricts.
     */
    public static class CouponInfoReturn {

        @Expose
        @SerializedName("CouponInfo")
        private CouponInfo couponInfo;
        @Expose
        @SerializedName("RestrictedGames")
        private List<String> restrictedGames;

        public CouponInfo getCouponInfo() {
            return couponInfo;
        }

        public List<String> getRestrictedGames() {
            return restrictedGames;
        }
    }

    /**
     * Wrapper of the active coupon's free-spin info.
     */
    public static class FreeSpinInfoReturn {

        @Expose
        @SerializedName("FreeSpinInfo")
        private FreeSpinInfo freeSpinInfo;

        public FreeSpinInfo getFreeSpinInfo() {
            return freeSpinInfo;
        }
    }

    /**
     * Wrapper of a finished free-spin coupon's info.
     */
    public static class CompletedFreeSpinInfoReturn {

        @Expose
        @SerializedName("CompletedFreeSpinInfo")
        private CompletedFreeSpinInfo completedFreeSpinInfo;

        public CompletedFreeSpinInfo getCompletedFreeSpinInfo() {
            return completedFreeSpinInfo;
        }
    }
}
