/*
 * Describes one menu game as Gson reads it, plus a client-side favourite flag. Two games are equal
 * exactly when their unique ids are equal, while sorting goes by the release-date text, which has
 * no getter and serves only compareTo.
 */
package com.zaltanor.androidnative.model.api.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A game from the menu, equal to another by unique id and ordered by release date; the favourite state is client-side.
 */
public class Game implements Comparable<Game> {

    @Expose
    @SerializedName("UniqueId")
    private String uniqueId;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("GameId")
    private int gameId;
    @Expose
    @SerializedName("MachId")
    private int machId;
    @Expose
    @SerializedName("NumHands")
    private int numHands;
    @Expose
    @SerializedName("Lines")
    private int lines;
    @Expose
    @SerializedName("Reels")
    private int reels;
    @Expose
    @SerializedName("Rows")
    private int rows;
    @Expose
    @SerializedName("Volatility")
    private int volatility;
    @Expose
    @SerializedName("Prefetched")
    private boolean prefetched;
    @Expose
    @SerializedName("Progressive")
    private boolean progressive;
    @Expose
    @SerializedName("ImageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("Description")
    private String description;
    @Expose
    @SerializedName("PopularityIndex")
    private long popularityIndex;
    @Expose
    @SerializedName("ReleaseDate")
    private String releaseDate;

    /**
     * The field is transient, so Gson neither reads nor writes it. It is false after parsing until
     * setFavoriteState runs, and equals and hashCode ignore it.
     */
    private transient boolean favorite;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public int getGameId() {
        return gameId;
    }

    public int getMachId() {
        return machId;
    }

    public int getNumHands() {
        return numHands;
    }

    public int getLines() {
        return lines;
    }

    public int getReels() {
        return reels;
    }

    public int getRows() {
        return rows;
    }

    public int getVolatility() {
        return volatility;
    }

    public boolean isPrefetched() {
        return prefetched;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public long getPopularityIndex() {
        return popularityIndex;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavoriteState(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public int compareTo(Game another) {
        // A null release date counts as the empty string and sorts before any other. The
        // comparison is plain text order, so dates sort by time only when their text does.
        String own = releaseDate == null ? "" : releaseDate;
        // Games with the same release date compare as 0 even though they are not equal, so a
        // sorted set keyed on this order keeps only one of them.
        return own.compareTo(another.releaseDate == null ? "" : another.releaseDate);
    }

    @Override
    public boolean equals(Object o) {
        // Two games with null unique ids are equal, and hashCode agrees, since both hash to 0.
        return o instanceof Game && Objects.equals(uniqueId, ((Game) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uniqueId);
    }
}
