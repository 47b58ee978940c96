/*
 * Mutable Gson model that the sign-up form fills through setters, then serialized as the
 * registration request body under the capitalized keys. Only username and password can be read
 * back; from outside, every other field can only be set. Setters store values as given, with no
 * trimming or checks.
 */
package com.zaltanor.androidnative.model.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The sign-up form's values, sent as the registration request's argument.
 */
public class RegistrationDetails {

    /**
     * Name and address fields are plain strings, and any the caller never sets stays null.
     */
    @Expose
    @SerializedName("FirstName")
    private String firstName;
    @Expose
    @SerializedName("LastName")
    private String lastName;
    @Expose
    @SerializedName("Username")
    private String username;
    @Expose
    @SerializedName("Password")
    private String password;
    @Expose
    @SerializedName("Address1")
    private String address1;
    @Expose
    @SerializedName("Address2")
    private String address2;
    /**
     * Kept as a string, so any id format passes through unchanged.
     */
    @Expose
    @SerializedName("AffiliateId")
    private String affiliateId;
    /**
     * Both consent flags are primitive booleans, so if the caller never sets them they are
     * serialized as false rather than left out.
     */
    @Expose
    @SerializedName("AcceptPromotions")
    private boolean acceptPromotions;
    @Expose
    @SerializedName("SmsMessages")
    private boolean smsMessages;
    /**
     * A plain string whose format is whatever the caller sets; nothing here parses or checks it.
     */
    @Expose
    @SerializedName("BirthDate")
    private String birthDate;
    @Expose
    @SerializedName("City")
    private String city;
    /**
     * State, country and currency ids are strings rather than numbers, so they are serialized as
     * JSON strings.
     */
    @Expose
    @SerializedName("StateId")
    private String stateId;
    @Expose
    @SerializedName("ZipCode")
    private String zipCode;
    @Expose
    @SerializedName("CountryId")
    private String countryId;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("Gender")
    private String gender;
    @Expose
    @SerializedName("DayPhone")
    private String dayPhone;
    @Expose
    @SerializedName("EvePhone")
    private String evePhone;
    @Expose
    @SerializedName("CellPhone")
    private String cellPhone;
    @Expose
    @SerializedName("PlayerCurrencyId")
    private String playerCurrencyId;

    /**
     * Each setter overwrites its field with the given value, null included.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Username and password are the only fields with getters, so they are the only values callers
     * can read back after building the request.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public void setAcceptPromotions(boolean acceptPromotions) {
        this.acceptPromotions = acceptPromotions;
    }

    public void setSmsMessages(boolean smsMessages) {
        this.smsMessages = smsMessages;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDayPhone(String dayPhone) {
        this.dayPhone = dayPhone;
    }

    public void setEvePhone(String evePhone) {
        this.evePhone = evePhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setPlayerCurrencyId(String playerCurrencyId) {
        this.playerCurrencyId = playerCurrencyId;
    }
}
