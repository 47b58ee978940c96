/*
 * Outer Gson wrapper of the lobby components reply. Its Components object holds the login and
 * sign-up forms, or is null when missing.
 */
package com.zaltanor.androidnative.model.api.lobbycomponents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The lobby components response.
 */
public class LobbyComponentsData {

    @Expose
    @SerializedName("Components")
    private LobbyComponents components;

    public LobbyComponents getComponents() {
        return components;
    }
}
