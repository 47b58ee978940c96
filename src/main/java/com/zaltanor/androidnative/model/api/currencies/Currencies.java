package com.zaltanor.androidnative.model.api.currencies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltanor.androidnative.model.api.KeyValue;

import java.util.List;

/**
 * Reply of the currencies request: the currencies a new player can choose, keyed by id.
 */
public class Currencies {

    @Expose
    @SerializedName("CurrenciesData")
    private CurrenciesData currenciesData;

    public CurrenciesData getCurrenciesData() {
        return currenciesData;
    }

    /**
     * The currency list, each entry with Key the currency id and Value its display name.
     */
    public static class CurrenciesData {

        @Expose
        @SerializedName("Currencies")
        private List<KeyValue> currencies;

        public List<KeyValue> getCurrencies() {
            return currencies;
        }
    }
}
