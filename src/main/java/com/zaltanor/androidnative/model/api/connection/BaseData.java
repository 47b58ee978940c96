package com.zaltanor.androidnative.model.api.connection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The skin's base data from the skin header call: its money format.
 */
public class BaseData {

    @Expose
    @SerializedName("LocaleInfo")
    private LocaleInfo localeInfo;

    public LocaleInfo getLocaleInfo() {
        return localeInfo;
    }
}
