package com.zaltanor.androidnative.model.api.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The resource files of a game, to be prefetched into the game cache.
 */
public class GameResources {

    @Expose
    @SerializedName("Resources")
    private List<GameResource> resources;

    public List<GameResource> getResources() {
        return resources;
    }

    /**
     * One resource file of a game.
     */
    public static class GameResource {

        @Expose
        @SerializedName("Uri")
        private String uri;

        public String getUri() {
            return uri;
        }
    }
}
