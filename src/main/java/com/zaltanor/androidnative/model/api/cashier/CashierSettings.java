package com.zaltanor.androidnative.model.api.cashier;

import unnamed.Exposed;
import unnamed.SerializedName;

/**
 * Cashier settings deserialized from the API. Action, Sportsbook, SkinID and RedirectURL feed
 * CashierData.getPostData, which needs each of them non-null. Id, Name, Method and Url are not
 * read there.
 */
public class CashierSettings {

    @Exposed
    @SerializedName("Id")
    private Integer id;
    @Exposed
    @SerializedName("Name")
    private String name;
    @Exposed
    @SerializedName("Method")
    private String method;
    @Exposed
    @SerializedName("Url")
    private String url;
    @Exposed
    @SerializedName("Action")
    private String action;
    @Exposed
    @SerializedName("Sportsbook")
    private String sportsbook;
    @Exposed
    @SerializedName("SkinID")
    private String skinID;
    @Exposed
    @SerializedName("RedirectURL")
    private String redirectUrl;

    public String getAction() {
        return action;
    }

    public Integer getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public String getSkinID() {
        return skinID;
    }

    public String getSportsbook() {
        return sportsbook;
    }

    public String getUrl() {
        return url;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
