package unnamed;

import com.zaltanor.androidnative.enums.ValidationResult;
import com.zaltanor.androidnative.model.api.accountfields.FieldDetail;

import java.util.Set;

/**
 * The server's rules for the login and sign-up fields, the countries with their states, and the
 * currencies, with validation of a field's value against them.
 */
public interface RegistrationFields extends Observable {

    FieldDetail getLoginField(String field);

    FieldDetail getCreateField(String field);

    ValidationResult validate(FieldType type, String field, String value);

    Set<String> getCountryCodes();

    Set<String> getCurrencyCodes();

    String getCurrencyKey(String currencyCode);

    String getCountryName(String countryCode);

    String getSelectedCountry();

    void setSelectedCountry(String countryCode);

    Set<String> getStateCodes();

    String getStateName(String stateCode);

    int getMinAge();

    enum FieldType {
        LOGIN,
        SIGN_UP
    }
}
