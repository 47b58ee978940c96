/*
 * Holds one field's rules exactly as the server sends them; Gson fills each field from the key in
 * its SerializedName, and the class checks nothing itself. A key missing from the reply leaves the
 * Java default: null for strings, 0 for lengths and false for flags.
 */
package com.zaltanor.androidnative.model.api.accountfields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's rules for one login or sign-up field.
 */
public class FieldDetail {

    @Expose
    @SerializedName("Field")
    private String field;
    @Expose
    @SerializedName("Display")
    private String display;
    /**
     * This is 0 both when the server sends 0 and when the key is absent, and the two cannot be
     * told apart here.
     */
    @Expose
    @SerializedName("MinLength")
    private int minLength;
    @Expose
    @SerializedName("MaxLength")
    private int maxLength;
    /**
     * This is false when absent, so a missing Required key reads as not required.
     */
    @Expose
    @SerializedName("Required")
    private boolean required;
    @Expose
    @SerializedName("NumbersOnly")
    private boolean numbersOnly;
    @Expose
    @SerializedName("AllowQuotes")
    private boolean allowQuotes;
    @Expose
    @SerializedName("AllowSpaces")
    private boolean allowSpaces;
    @Expose
    @SerializedName("UseRegExp")
    private boolean useRegExp;
    @Expose
    @SerializedName("RegExp")
    private String regExp;
    @Expose
    @SerializedName("RegExp1")
    private String regExp1;
    @Expose
    @SerializedName("RegExp2")
    private String regExp2;

    public String getField() {
        return field;
    }

    public String getDisplay() {
        return display;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean getRequired() {
        return required;
    }

    public boolean getNumbersOnly() {
        return numbersOnly;
    }

    public boolean getAllowQuotes() {
        return allowQuotes;
    }

    public boolean getAllowSpaces() {
        return allowSpaces;
    }

    public boolean getUseRegExp() {
        return useRegExp;
    }

    public String getRegExp() {
        return regExp;
    }

    public String getRegExp1() {
        return regExp1;
    }

    public String getRegExp2() {
        return regExp2;
    }
}
