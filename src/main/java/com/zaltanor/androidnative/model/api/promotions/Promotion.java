/*
 * Gson model of one promotion banner. Texts, image URL, layout enums and the Action are read as
 * they arrive, but the five colours are stored as strings and turned into Android colour ints only
 * when a getter is called. Each colour getter hands ColorUtils.parseColor a fallback: white for
 * every text colour and black for the button background. The read flag is the only field with a
 * setter, so only that value can change after loading.
 */
package com.zaltanor.androidnative.model.api.promotions;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.enums.TextAlign;
import com.zaltanor.androidnative.enums.TextPosition;

import unnamed.ColorUtils;

/**
 * One promotion banner, identified by its banner id, with texts, hex colours, image and action.
 */
public class Promotion {

    /**
     * Fallback colour handed to parseColor for the title, subtitle, details and button text.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /**
     * Fallback for the button background only; the button's text uses the white default.
     */
    private static final int DEFAULT_BUTTON_COLOR = Color.BLACK;

    /**
     * Read as a primitive int, so a reply without BannerID gives 0.
     */
    @Expose
    @SerializedName("BannerID")
    private int bannerID;
    @Expose
    @SerializedName("Read")
    private boolean read;
    @Expose
    @SerializedName("Title")
    private String title;
    /**
     * Colour fields keep the raw strings from the reply; they are parsed again on each getter
     * call, not at load.
     */
    @Expose
    @SerializedName("TitleColor")
    private String titleColor;
    @Expose
    @SerializedName("Subtitle")
    private String subtitle;
    @Expose
    @SerializedName("SubtitleColor")
    private String subtitleColor;
    @Expose
    @SerializedName("Details")
    private String details;
    @Expose
    @SerializedName("DetailsColor")
    private String detailsColor;
    @Expose
    @SerializedName("ButtonText")
    private String buttonText;
    @Expose
    @SerializedName("ButtonTextColor")
    private String buttonTextColor;
    @Expose
    @SerializedName("ButtonColor")
    private String buttonColor;
    @Expose
    @SerializedName("BannerImageUrl")
    private String bannerImageUrl;
    @Expose
    @SerializedName("TextAlignment")
    private TextAlign textAlignment;
    @Expose
    @SerializedName("TextPosition")
    private TextPosition textPosition;
    @Expose
    @SerializedName("Action")
    private Action action;

    public int getBannerID() {
        return bannerID;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Changes only the in-memory flag on this object.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return ColorUtils.parseColor(titleColor, DEFAULT_TEXT_COLOR);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSubtitleColor() {
        return ColorUtils.parseColor(subtitleColor, DEFAULT_TEXT_COLOR);
    }

    public String getDetails() {
        return details;
    }

    public int getDetailsColor() {
        return ColorUtils.parseColor(detailsColor, DEFAULT_TEXT_COLOR);
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getButtonTextColor() {
        return ColorUtils.parseColor(buttonTextColor, DEFAULT_TEXT_COLOR);
    }

    /**
     * Unlike the four text colours, this one falls back to black.
     */
    public int getButtonColor() {
        return ColorUtils.parseColor(buttonColor, DEFAULT_BUTTON_COLOR);
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public TextAlign getTextAlignment() {
        return textAlignment;
    }

    public TextPosition getTextPosition() {
        return textPosition;
    }

    public Action getAction() {
        return action;
    }

    /**
     * What the promotion's button does, and its target: a game id, a URL or a coupon code.
     */
    public static class Action {

        /**
         * An enum field, so Gson leaves it null when the server sends a name that matches no
         * constant.
         */
        @Expose
        @SerializedName("Type")
        private PromotionActionType type;
        @Expose
        @SerializedName("Value")
        private String value;

        public PromotionActionType getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
