package com.zaltanor.androidnative.model.api.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a coupon discard, with the server's message when it failed.
 */
public class DiscardCoupon {

    @Expose
    @SerializedName("HasErrors")
    private boolean hasErrors;
    @Expose
    @SerializedName("Message")
    private String message;

    public boolean hasErrors() {
        return hasErrors;
    }

    public String getMessage() {
        return message;
    }
}
