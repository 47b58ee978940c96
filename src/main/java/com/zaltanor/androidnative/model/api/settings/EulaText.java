package com.zaltanor.androidnative.model.api.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The string table response that carries the EULA text.
 */
public class EulaText {

    @Expose
    @SerializedName("StringTable")
    private StringTable stringTable;

    public StringTable getStringTable() {
        return stringTable;
    }

    /**
     * Server texts, of which only the EULA is read.
     */
    public static class StringTable {

        @Expose
        @SerializedName("EULA")
        private String eula;

        public String getEULA() {
            return eula;
        }
    }
}
