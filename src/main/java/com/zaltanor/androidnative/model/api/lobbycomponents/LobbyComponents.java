/*
 * Gson model of the lobby's form set, reading the LoginForm and SignUpForm objects into two
 * LobbyComponent instances. Either one stays null when its key is absent from the reply.
 */
package com.zaltanor.androidnative.model.api.lobbycomponents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The lobby's login and sign-up form components.
 */
public class LobbyComponents {

    @Expose
    @SerializedName("LoginForm")
    private LobbyComponent loginForm;
    @Expose
    @SerializedName("SignUpForm")
    private LobbyComponent signUpForm;

    public LobbyComponent getLoginForm() {
        return loginForm;
    }

    public LobbyComponent getSignUpForm() {
        return signUpForm;
    }
}
