package com.zaltanor.androidnative.model.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the player-message requests, holding the player's messages.
 */
public class Messages {

    @Expose
    @SerializedName("PlayerMessages")
    private List<RtgMessage> playerMessages;

    public List<RtgMessage> getPlayerMessages() {
        return playerMessages;
    }
}
