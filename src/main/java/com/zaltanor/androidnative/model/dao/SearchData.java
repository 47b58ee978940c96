package com.zaltanor.androidnative.model.dao;

/**
 * A stored search-history entry: type 1 is a game by string id, type 2 a category by integer id and colour.
 */
public class SearchData {

    private final int type;
    private final String stringId;
    private final int integerId;
    private final int color;

    public SearchData(int type, String stringId, int integerId, int color) {
        this.type = type;
        this.stringId = stringId;
        this.integerId = integerId;
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public String getStringId() {
        return stringId;
    }

    public int getIntegerId() {
        return integerId;
    }

    public int getColor() {
        return color;
    }
}
