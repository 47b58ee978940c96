/*
 * Represents a game category mapped from JSON by Gson (name, id, color string, order index,
 * visibility, sort mode and game ids). It also holds an in-memory list of Game objects that is
 * kept out of serialization. Categories order by their index, and sortGames orders a category's
 * games by popularity when sortBy is 1, or otherwise by Game's own ordering reversed. The color
 * string is parsed into an int once and then cached.
 */
package com.zaltanor.androidnative.model.api.game;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ColorUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import unnamed.StringUtils;

public class Category implements Comparable<Category> {

    public static final transient int DEFAULT_COLOR = Color.BLACK;

    /**
     * Transient, so Gson skips it. The list object is never replaced, so a list returned by
     * getGames reflects later setGames and addGame calls.
     */
    private final transient List<Game> games = new ArrayList<>();
    /**
     * Negates Long.compare so that higher popularity indices come first; for example, 90 sorts
     * before 40.
     */
    private Comparator<Game> popularityComp = new Comparator<Game>() {
        @Override
        public int compare(Game lhs, Game rhs) {
            // Descending order
            return -Long.compare(lhs.getPopularityIndex(), rhs.getPopularityIndex());
        }
    };
    /**
     * Reverses Game's own compareTo ordering.
     */
    private Comparator<Game> releaseDateComp = new Comparator<Game>() {
        @Override
        public int compare(Game lhs, Game rhs) {
            // Descending order
            return -(lhs.compareTo(rhs));
        }
    };

    @Expose
    @SerializedName("DisplayName")
    private String displayName;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("Color")
    private String color;
    @Expose
    @SerializedName("Index")
    private int index;
    @Expose
    @SerializedName("Visible")
    private boolean visible;
    @Expose
    @SerializedName("SortBy")
    private int sortBy;
    @Expose
    @SerializedName("GameIDs")
    private Integer[] gameIDs;

    /**
     * Cached parsed color; it stays null until getColor runs, unless a constructor sets it.
     */
    private transient Integer colorInt;

    public Category() {
    }

    /**
     * The copy shares the source's gameIDs array but starts with an empty games list of its own.
     */
    public Category(Category mainCategory) {
        this.displayName = mainCategory.displayName;
        this.name        = mainCategory.name;
        this.id          = mainCategory.id;
        this.color       = mainCategory.color;
        this.index       = mainCategory.index;
        this.visible     = mainCategory.visible;
        this.sortBy = mainCategory.sortBy;
        this.gameIDs = mainCategory.gameIDs;
        this.colorInt    = mainCategory.colorInt;
    }

    /**
     * Stores both the int and hex-string forms of the color, so getColor needs no parsing. visible
     * stays false, sortBy stays 0, and gameIDs stays null.
     */
    public Category(String displayName, int id, int color, int index) {
        this.displayName = displayName;
        this.id = id;
        this.colorInt = color;
        this.index = index;
        this.color = ColorUtils.toHexString(color);
    }

    public List<Game> getGames() {
        return games;
    }

    /**
     * Copies the elements into the owned list, so later changes to the argument list do not affect
     * this category.
     */
    public void setGames(List<Game> games) {
        this.games.clear();
        this.games.addAll(games);
    }

    public List<String> getGameUids() {
        List<String> ids = new ArrayList<>();
        for (Game game : games) {
            ids.add(game.getUniqueId());
        }
        return ids;
    }

    public void addGame(Game game) {
        games.add(game);
    }

    /**
     * Exact, case-sensitive match against each game's name; the argument must be non-null.
     */
    public boolean hasGame(String name) {
        for (Game game : games) {
            if (name.equals(game.getName())) {
                return true;
            }
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        if (colorInt == null) {
            // A missing or empty color string yields DEFAULT_COLOR without parsing. Otherwise the
            // string is parsed with DEFAULT_COLOR as the fallback, and the result is cached for
            // later calls.
            colorInt = (!StringUtils.isNullOrEmpty(color)) ? ColorUtils.parseColor(color, DEFAULT_COLOR) : DEFAULT_COLOR;
        }
        return colorInt;
    }

    public int getOrderIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public List<Integer> getGameIDs() {
        // Returns a fixed-size view backed by the array and requires gameIDs to be non-null.
        return Arrays.asList(gameIDs);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int compareTo(Category another) {
        // Indices 2 and 5 give -3, so the lower index sorts first.
        return getOrderIndex() - another.getOrderIndex();
    }

    /**
     * Sorts the list in place. A sortBy of 1 selects popularity order, and any other value,
     * including the default 0, selects the reversed Game ordering.
     */
    public void sortGames() {
        if (shouldSortByPopularity()) {
            Collections.sort(games, popularityComp);
        } else {
            Collections.sort(games, releaseDateComp);
        }
    }

    private boolean shouldSortByPopularity() {
        return sortBy == 1;
    }
}
