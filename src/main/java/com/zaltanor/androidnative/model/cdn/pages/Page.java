package com.zaltanor.androidnative.model.cdn.pages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A web page URL, whether it opens in the browser, and the names of the query parameters to add.
 */
public class Page {

    @Expose
    @SerializedName("Url")
    private String url;
    @Expose
    @SerializedName("IsExternal")
    private boolean external;
    @Expose
    @SerializedName("UrlParams")
    private PageUrlParams urlParams;

    public String getUrl() {
        return url;
    }

    public boolean isExternal() {
        return external;
    }

    public PageUrlParams getUrlParams() {
        return urlParams;
    }
}
