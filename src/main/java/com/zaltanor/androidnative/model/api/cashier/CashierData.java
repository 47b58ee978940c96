/*
 * Holds the cashier session fields mapped from JSON by Gson, plus a nested CashierSettings, and
 * turns them into a URL-encoded form body. getPostData reads the nested settings and this object's
 * own getters in a fixed order. It passes each value through urlEncode, joins them as key=value
 * pairs separated by "&", and returns the string as UTF-8 bytes.
 */
package com.zaltanor.androidnative.model.api.cashier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashierData {

    /**
     * Charset name used both for URL-encoding each value and for converting the finished body to
     * bytes.
     */
    private static final transient String ENCODING = "utf-8";

    @Expose
    @SerializedName("CashierSettings")
    private CashierSettings cashierSettings;
    @Expose
    @SerializedName("HashedPassword")
    private String hashedPassword;
    @Expose
    @SerializedName("RTGPID")
    private String rtgPID;
    @Expose
    @SerializedName("RTGLogin")
    private String rtgLogin;
    @Expose
    @SerializedName("CashierSessionID")
    private Integer cashierSessionID;
    @Expose
    @SerializedName("CasinoID")
    private Integer casinoID;
    @Expose
    @SerializedName("LanguageCode")
    private String languageCode;
    @Expose
    @SerializedName("IsActionURLValid")
    private Boolean isActionURLValid;

    public CashierSettings getCashierSettings() {
        return cashierSettings;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public String getRtgPID() {
        return rtgPID;
    }

    public String getRtgLogin() {
        return rtgLogin;
    }

    public Integer getCashierSessionID() {
        return cashierSessionID;
    }

    public Integer getCasinoID() {
        return casinoID;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public Boolean isActionURLValid() {
        return isActionURLValid;
    }

    /**
     * Requires cashierSettings and every value it reads to be non-null, because urlEncode calls
     * toString on each one. Numbers and booleans appear in their toString form, so a casino id of
     * 42 gives "CasinoID=42" and true gives "IsActionURLValid=true".
     */
    public byte[] getPostData() {
        CashierSettings cashierSettings = getCashierSettings();
        String data = "Sportsbook=" + urlEncode(cashierSettings.getSportsbook())
                + "&Action=" + urlEncode(cashierSettings.getAction())
                + "&HashedPassword=" + urlEncode(getHashedPassword())
                + "&RTG_PID=" + urlEncode(getRtgPID())
                + "&RTGLogin=" + urlEncode(getRtgLogin())
                + "&SessionID=" + urlEncode(getCashierSessionID())
                + "&CasinoID=" + urlEncode(getCasinoID())
                + "&Lang=" + urlEncode(getLanguageCode())
                + "&IsActionURLValid=" + urlEncode(isActionURLValid())
                + "&SkinId=" + urlEncode(cashierSettings.getSkinID())
                + "&RedirectURL=" + urlEncode(cashierSettings.getRedirectUrl());

        // If the charset name were rejected, the body is encoded with the platform default charset
        // instead.
        try {
            return data.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    /**
     * URLEncoder turns spaces into "+" and reserved characters into %XX escapes, so "a&b" becomes
     * "a%26b" and cannot split a key=value pair.
     */
    private static String urlEncode(Object value) {
        String stringValue = value.toString();
        try {
            return URLEncoder.encode(stringValue, ENCODING);
        } catch (UnsupportedEncodingException e) {
            // On an unsupported charset the value is returned as is, without escaping.
            return stringValue;
        }
    }
}
