/*
 * Cashier configuration mapped from JSON by Gson, exposed through getters only.
 * CashierData.getPostData reads the Sportsbook, Action, SkinID and RedirectURL values into its
 * form body. Id, Name, Method and Url are not read there.
 */
package com.zaltanor.androidnative.model.api.cashier;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There are no setters or explicit constructors, so fields are filled by Gson reflection and
 * otherwise stay null.
 */
public class CashierSettings {

    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Method")
    private String method;
    @Expose
    @SerializedName("Url")
    private String url;
    @Expose
    @SerializedName("Action")
    private String action;
    @Expose
    @SerializedName("Sportsbook")
    private String sportsbook;
    @Expose
    @SerializedName("SkinID")
    private String skinID;
    @Expose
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
