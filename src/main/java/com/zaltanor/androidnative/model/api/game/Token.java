package com.zaltanor.androidnative.model.api.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A game launch token; an empty one means the session is no longer valid.
 */
public class Token {

    @Expose
    @SerializedName("Token")
    private String token;

    public String getToken() {
        return token;
    }
}
