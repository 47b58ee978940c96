package com.zaltanor.androidnative.model.api.lobbycomponents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An external login or sign-up form: its URL, its pipe-separated value and whether it is hidden.
 */
public class LobbyComponent {

    @Expose
    @SerializedName("URL")
    private String url;
    @Expose
    @SerializedName("Value")
    private String value;
    @Expose
    @SerializedName("Hidden")
    private boolean hidden;

    public String getURL() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public boolean isHidden() {
        return hidden;
    }
}
