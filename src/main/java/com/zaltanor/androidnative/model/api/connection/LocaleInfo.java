/*
 * Carries the server's money-format settings unchanged; the class formats nothing itself, and Gson
 * fills it from the key named in each SerializedName.
 */
package com.zaltanor.androidnative.model.api.connection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How the player's skin writes money: separators, grouping, fraction length and currency symbol.
 */
public class LocaleInfo {

    @Expose
    @SerializedName("ThousandsSeparator")
    private String thousandsSeparator;
    @Expose
    @SerializedName("DecimalSeparator")
    private String decimalSeparator;
    @Expose
    @SerializedName("CurrencySymbol")
    private String currencySymbol;
    /**
     * Absent keys leave 0 here and in fractionLength, and false in both flags below.
     */
    @Expose
    @SerializedName("DigitGrouping")
    private int digitGrouping;
    @Expose
    @SerializedName("FractionLength")
    private int fractionLength;
    @Expose
    @SerializedName("CurrencySymbolPrecedes")
    private boolean currencySymbolPrecedes;
    @Expose
    @SerializedName("CurrencySeparatedBySpaces")
    private boolean currencySeparatedBySpaces;

    public String getThousandsSeparator() {
        return thousandsSeparator;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getDigitGrouping() {
        return digitGrouping;
    }

    public int getFractionLength() {
        return fractionLength;
    }

    public boolean isCurrencySymbolPrecedes() {
        return currencySymbolPrecedes;
    }

    public boolean isCurrencySeparatedBySpaces() {
        return currencySeparatedBySpaces;
    }
}
