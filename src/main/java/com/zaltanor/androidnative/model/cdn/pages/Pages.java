/*
 * Gson model of the web pages section, reading four optional entries of the same Page type: help,
 * about us, contact us, and terms and conditions. Each getter returns the entry as it was read, so
 * callers must handle null.
 */
package com.zaltanor.androidnative.model.cdn.pages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The web pages for help, about us, contact us and terms, each null when not configured.
 */
public class Pages {

    @Expose
    @SerializedName("HelpPage")
    private Page helpPage;
    @Expose
    @SerializedName("AboutUsPage")
    private Page aboutUsPage;
    @Expose
    @SerializedName("ContactUsPage")
    private Page contactUsPage;
    @Expose
    @SerializedName("TermsAndConditionsPage")
    private Page termsAndConditionsPage;

    public Page getHelpPage() {
        return helpPage;
    }

    public Page getAboutUsPage() {
        return aboutUsPage;
    }

    public Page getContactUsPage() {
        return contactUsPage;
    }

    public Page getTermsAndConditionsPage() {
        return termsAndConditionsPage;
    }
}
