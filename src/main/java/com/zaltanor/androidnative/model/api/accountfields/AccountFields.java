package com.zaltanor.androidnative.model.api.accountfields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltanor.androidnative.model.api.KeyValue;

import java.util.List;

/**
 * Reply of the account-fields request: field rules for login and sign-up, age limits, and the
 * country and state lists.
 */
public class AccountFields {

    @Expose
    @SerializedName("LoginFields")
    private List<FieldDetail> loginFields;
    @Expose
    @SerializedName("CreateFields")
    private List<FieldDetail> createFields;
    @Expose
    @SerializedName("PlayerRestrictions")
    private PlayerRestrictions playerRestrictions;
    @Expose
    @SerializedName("CountriesStatesData")
    private CountriesStatesData countriesStatesData;

    public List<FieldDetail> getLoginFields() {
        return loginFields;
    }

    public List<FieldDetail> getCreateFields() {
        return createFields;
    }

    public PlayerRestrictions getPlayerRestrictions() {
        return playerRestrictions;
    }

    public CountriesStatesData getCountriesStatesData() {
        return countriesStatesData;
    }

    /**
     * The minimum player age and whether sign-up checks it.
     */
    public static class PlayerRestrictions {

        @Expose
        @SerializedName("MinAge")
        private int minAge;
        @Expose
        @SerializedName("AppliesToSignup")
        private boolean appliesToSignup;

        public int getMinAge() {
            return minAge;
        }

        public boolean getAppliesToSignup() {
            return appliesToSignup;
        }
    }

    /**
     * Countries and the state lists of Australia, Canada and the United States, each entry with
     * Key the display name.
     */
    public static class CountriesStatesData {

        @Expose
        @SerializedName("Country")
        private List<KeyValue> country;
        @Expose
        @SerializedName("StateAU")
        private List<KeyValue> stateAU;
        @Expose
        @SerializedName("StateCA")
        private List<KeyValue> stateCA;
        @Expose
        @SerializedName("StateUS")
        private List<KeyValue> stateUS;

        public List<KeyValue> getCountry() {
            return country;
        }

        public List<KeyValue> getStateAU() {
            return stateAU;
        }

        public List<KeyValue> getStateCA() {
            return stateCA;
        }

        public List<KeyValue> getStateUS() {
            return stateUS;
        }
    }
}
