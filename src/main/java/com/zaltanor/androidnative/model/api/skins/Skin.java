package com.zaltanor.androidnative.model.api.skins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A casino skin in one language: its id, language, culture name and the language's own name for itself.
 */
public class Skin {

    @Expose
    @SerializedName("SkinId")
    private int skinId;
    @Expose
    @SerializedName("Language")
    private String language;
    @Expose
    @SerializedName("LanguageCultureName")
    private String languageCultureName;
    @Expose
    @SerializedName("LanguageLocalized")
    private String languageLocalized;

    public int getSkinId() {
        return skinId;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCultureName() {
        return languageCultureName;
    }

    public String getLanguageLocalized() {
        return languageLocalized;
    }
}
