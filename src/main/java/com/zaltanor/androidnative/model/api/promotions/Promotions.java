package com.zaltanor.androidnative.model.api.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the promotion-status request, holding the promotions for the player's login state.
 */
public class Promotions {

    @Expose
    @SerializedName("PromotionsInfo")
    private PromotionsInfo promotionsInfo;

    public PromotionsInfo getPromotionsInfo() {
        return promotionsInfo;
    }

    /**
     * The list of promotions, each with a unique banner id.
     */
    public static class PromotionsInfo {

        @Expose
        @SerializedName("Promotions")
        private List<Promotion> promotions;

        public List<Promotion> getPromotions() {
            return promotions;
        }
    }
}
