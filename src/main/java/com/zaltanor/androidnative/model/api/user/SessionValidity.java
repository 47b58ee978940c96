package com.zaltanor.androidnative.model.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the session check; a missing SessionValid stays null.
 */
public class SessionValidity {

    @Expose
    @SerializedName("SessionValid")
    private Boolean sessionValid;

    public Boolean isSessionValid() {
        return sessionValid;
    }
}
