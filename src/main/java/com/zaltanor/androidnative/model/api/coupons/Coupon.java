/*
 * A data holder filled by Gson from the server's coupon list; the coupon is identified by its
 * integer CouponId, and the class adds no behaviour.
 */
package com.zaltanor.androidnative.model.api.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One coupon offered to the player, as listed by the server.
 */
public class Coupon {

    /**
     * This is 0 when the key is absent.
     */
    @Expose
    @SerializedName("CouponId")
    private int couponId;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("Description")
    private String description;
    @Expose
    @SerializedName("CouponCode")
    private String couponCode;
    /**
     * Sent as a flag separate from CouponCode; false when the key is absent.
     */
    @Expose
    @SerializedName("IsCodePublished")
    private boolean codePublished;
    @Expose
    @SerializedName("TermsAndConditionsUrl")
    private String termsAndConditionsUrl;

    public int getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public boolean isCodePublished() {
        return codePublished;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }
}
