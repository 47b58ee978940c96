/*
 * Gson model of the lobby menu reply, reading the Games and Categories arrays into two separate
 * lists. This class does not join the two lists, and each is null when its key is absent from the
 * reply.
 */
package com.zaltanor.androidnative.model.api.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.List;

/**
 * The lobby menu: every game and the categories that group them.
 */
public class MenuData {

    @Expose
    @SerializedName("Games")
    private List<Game> games;
    @Expose
    @SerializedName("Categories")
    private List<Category> categories;

    public List<Game> getGames() {
        return games;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
