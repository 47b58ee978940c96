/*
 * Gson wrapper of the skins reply, reading the SkinsList array into a list of Skin objects. The
 * list is null when the key is missing.
 */
package com.zaltanor.androidnative.model.api.skins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The skins the server offers.
 */
public class Skins {

    @Expose
    @SerializedName("SkinsList")
    private List<Skin> skinsList;

    public List<Skin> getSkinsList() {
        return skinsList;
    }
}
