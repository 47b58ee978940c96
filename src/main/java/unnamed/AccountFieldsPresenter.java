package unnamed;

import android.util.Patterns;

import com.zaltanor.androidnative.enums.Gender;
import com.zaltanor.androidnative.enums.ValidationResult;
import com.zaltanor.androidnative.model.api.KeyValue;
import com.zaltanor.androidnative.model.api.accountfields.AccountFields;
import com.zaltanor.androidnative.model.api.accountfields.FieldDetail;
import com.zaltanor.androidnative.model.api.currencies.Currencies;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AccountFieldsPresenter extends BaseListPresenter implements RegistrationFields {
    private final HashMap<String, FieldDetail> loginFields = new HashMap<>();
    private final HashMap<String, FieldDetail> createFields = new HashMap<>();
    private final HashMap<String, String> currencyKeys = new HashMap<>();
    private final HashMap<String, String> countries = new HashMap<>();
    private final HashMap<String, String> usStates = new HashMap<>();
    private final HashMap<String, String> caStates = new HashMap<>();
    private final HashMap<String, String> auStates = new HashMap<>();
    private AccountFields.PlayerRestrictions playerRestrictions;
    private String selectedCountry;
    private boolean createFieldsLoaded = false;
    private boolean currenciesLoaded = false;
    private ResponseCallback<Currencies> currenciesCallback = new ResponseCallback<Currencies>() {
        @Override
        public void onSuccess(Currencies result) {
            // Store currencies.
            currencyKeys.clear();
            Currencies.CurrenciesData currenciesData = result.getCurrenciesData();
            if (currenciesData == null) {
                logger.debug("CurrenciesData for currencies not available");
                currenciesLoaded = false;
                setError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
            } else {
                List<KeyValue> currencies = currenciesData.getCurrencies();
                if (currencies != null) {
                    for (KeyValue keyValue : currencies) {
                        currencyKeys.put(keyValue.getValue(), keyValue.getKey());
                    }
                }
                currenciesLoaded = true;
                notifyIfReady();
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            currenciesLoaded = false;
            setError(error);
        }
    };

    @Override
    public void onDataLoaded(Object fields) {
        loadFields((AccountFields) fields);
    }

    protected void applyFields(Object fields) {
        onFieldsApplied((AccountFields) fields);
    }

    public AccountFieldsPresenter(BaseDataManager dataManager) {
        super(dataManager);

        initialize();
    }

    @Override
    protected void onStart() {
        getDataManager().execute(new AccountFieldsRequest(this), new CurrenciesRequest(currenciesCallback));
    }

    /**
     * Override to process field data from AccountFields
     *
     * @param accountFields The AccountFields
     */
    protected void onFieldsApplied(AccountFields accountFields) {

    }

    /**
     * Load all fields data from account fields
     *
     * @param accountFields The AccountFields
     */
    public void loadFields(AccountFields accountFields) {
        loginFields.clear();
        createFields.clear();
        countries.clear();
        usStates.clear();
        caStates.clear();
        auStates.clear();

        // Store login fields.
        List<FieldDetail> loginFieldDetails = accountFields.getLoginFields();
        if (loginFieldDetails == null) {
            logger.debug("LoginFields not available");
        } else {
            for (FieldDetail field : loginFieldDetails) {
                loginFields.put(field.getField(), field);
            }
        }

        // Store account creation fields.
        List<FieldDetail> createFieldDetails = accountFields.getCreateFields();
        if (createFieldDetails == null) {
            logger.debug("CreateFields not available");
            createFieldsLoaded = false;
            setError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
        } else {
            for (FieldDetail field : createFieldDetails) {
                createFields.put(field.getField(), field);
            }

            // Load player restrictions
            AccountFields.PlayerRestrictions restrictions = accountFields.getPlayerRestrictions();
            if (restrictions == null) {
                logger.debug("PlayerRestrictions not available");
            }
            playerRestrictions = restrictions;

            // Load countries/states.
            AccountFields.CountriesStatesData countriesStatesData = accountFields.getCountriesStatesData();
            if (countriesStatesData == null) {
                logger.debug("CountriesStatesData not available");
                createFieldsLoaded = false;
                setError(new ErrorInfo(ErrorCode.MISSING_DATA), false);
            } else {
                List<KeyValue> countryList = countriesStatesData.getCountry();
                List<KeyValue> auStateList = countriesStatesData.getStateAU();
                List<KeyValue> caStateList = countriesStatesData.getStateCA();
                List<KeyValue> usStateList = countriesStatesData.getStateUS();

                if (countryList != null) {
                    for (KeyValue country : countryList) {
                        countries.put(country.getKey(), country.getValue());
                    }
                }
                if (auStateList != null) {
                    for (KeyValue state : auStateList) {
                        auStates.put(state.getKey(), state.getValue());
                    }
                }
                if (caStateList != null) {
                    for (KeyValue state : caStateList) {
                        caStates.put(state.getKey(), state.getValue());
                    }
                }
                if (usStateList != null) {
                    for (KeyValue state : usStateList) {
                        usStates.put(state.getKey(), state.getValue());
                    }
                }

                createFieldsLoaded = true;
                notifyIfReady();
            }
        }
    }

    /**
     * Get login field by unique field name
     *
     * @param field The field name
     * @return {@link FieldDetail} or {@code null} if detail does not exists
     */
    @Override
    public FieldDetail getLoginField(String field) {
        return loginFields.get(field);
    }


    /**
     * Get create field by unique field name
     *
     * @param field The field name
     * @return {@link FieldDetail} or {@code null} if detail does not exists
     */
    @Override
    public FieldDetail getCreateField(String field) {
        return createFields.get(field);
    }

    /**
     * Validate field value
     *
     * @param type  The validation type
     * @param field The field name
     * @param value Value to validate
     * @return {@link ValidationResult}
     */
    @Override
    public ValidationResult validate(FieldType type, String field, String value) {
        if (field == null) {
            return ValidationResult.UNKNOWN;
        } else if ("terms".equals(field)) {
            return Boolean.parseBoolean(value) ? ValidationResult.OK : ValidationResult.NOT_ACCEPTED;
        } else if ("currency".equals(field)) {
            return !StringUtils.isNullOrEmpty(value) ? ValidationResult.OK : ValidationResult.EMPTY;
        }

        FieldDetail detail = findDetail(type, field);
        if (detail == null) {
            return ValidationResult.INVALID;
        } else if (StringUtils.isNullOrEmpty(value)) {
            if ("State".equals(field) && getStateCodes() == null) {
                return ValidationResult.OK;
            }

            return (detail.getRequired()) ? ValidationResult.EMPTY : ValidationResult.OK;
        } else {
            if ("Country".equals(field)) {
                if (countries == null || countries.containsKey(value)) {
                    return ValidationResult.OK;
                }

                return ValidationResult.INVALID_COUNTRY;
            } else if (!meetsMinLength(field, detail, value)) {
                return ValidationResult.MIN_LENGTH;
            } else if (!meetsMaxLength(field, detail, value)) {
                return ValidationResult.MAX_LENGTH;
            } else if (!detail.getAllowQuotes() && (value.contains("'") || value.contains("\""))) {
                return ValidationResult.INCLUDE_QUOTES;
            } else if (!detail.getAllowSpaces() && value.contains(" ")) {
                return ValidationResult.INCLUDE_SPACES;
            } else if (detail.getNumbersOnly() && !value.matches("[0-9]+") && !"gender".equals(field)) {
                // Gender is excluded from the numbers-only check.
                return ValidationResult.NUMBERS_ONLY;
            } else if (detail.getUseRegExp()) {
                List<String> regExps = new ArrayList<>();
                String regExp = detail.getRegExp();
                String regExp1 = detail.getRegExp1();
                String regExp2 = detail.getRegExp2();
                if (!StringUtils.isNullOrEmpty(regExp)) {
                    regExps.add(regExp);
                }
                if (!StringUtils.isNullOrEmpty(regExp1)) {
                    regExps.add(regExp1);
                }
                if (!StringUtils.isNullOrEmpty(regExp2)) {
                    regExps.add(regExp2);
                }

                for (String exp : regExps) {
                    if (!value.matches(exp)) {
                        return ValidationResult.REGEXP_NOT_MATCH;
                    }
                }
            }

            if ("State".equals(field)) {
                Set<String> stateCodes = getStateCodes();
                if (stateCodes == null || stateCodes.contains(value)) {
                    return ValidationResult.OK;
                }

                return ValidationResult.INVALID_STATE;
            } else if ("Birthdate".equals(field)) {
                return validateBirthdate(value);
            } else if ("gender".equals(field)) {
                if (Gender.fromValue(value) != null) {
                    return ValidationResult.OK;
                }
                return ValidationResult.INVALID_GENDER;
            } else if ("EMailAddress".equals(field)) {
                if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    return ValidationResult.OK;
                }
                return ValidationResult.INVALID_EMAIL;
            } else if ("terms".equals(field)) {
                return Boolean.parseBoolean(value) ? ValidationResult.OK : ValidationResult.NOT_ACCEPTED;
            }

            return ValidationResult.OK;
        }
    }

    /**
     * Get all country codes
     *
     * @return {@link Set}
     */
    @Override
    public Set<String> getCountryCodes() {
        return countries.keySet();
    }

    /**
     * Get all currency codes (keys)
     *
     * @return {@link Set}
     */
    @Override
    public Set<String> getCurrencyCodes() {
        return currencyKeys.keySet();
    }

    /**
     * Get currency key
     *
     * @return Currency key or {@code null} if currency does not exists
     */
    @Override
    public String getCurrencyKey(String currencyCode) {
        return StringUtils.isNullOrEmpty(currencyCode) ? null : currencyKeys.get(currencyCode);
    }

    /**
     * Get country name by code
     *
     * @return Country name or {@code null} if country does not exists
     */
    @Override
    public String getCountryName(String countryCode) {
        return StringUtils.isNullOrEmpty(countryCode) ? null : countries.get(countryCode);
    }

    /**
     * Get selected country code
     * <p>
     * Selected country is used to determine selected to determine available state
     *
     * @return Country code or {@code null}
     */
    @Override
    public String getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Set selected country code
     * <p>
     * Selected country is used to determine selected to determine available state
     *
     * @param countryCode The code
     */
    @Override
    public void setSelectedCountry(String countryCode) {
        this.selectedCountry = countryCode;
    }

    /**
     * Get all state codes
     *
     * @return {@link Set} or {@code null} if no country is selected or the selected country has no state available
     */
    @Override
    public Set<String> getStateCodes() {
        if (StringUtils.isNullOrEmpty(selectedCountry)) return null;
        String selectedCountryCode = countries.get(selectedCountry);
        if ("CA".equalsIgnoreCase(selectedCountryCode)) {
            return caStates.keySet();
        } else if ("US".equalsIgnoreCase(selectedCountryCode)) {
            return usStates.keySet();
        } else if ("AU".equalsIgnoreCase(selectedCountryCode)) {
            return auStates.keySet();
        } else {
            return null;
        }
    }

    /**
     * Get state name from code and selected country
     * <p>
     * Use {@link #setSelectedCountry(String)} to set country
     *
     * @param stateCode The state code
     * @return State name or {@code null} if state does not exists or country not selected
     */
    @Override
    public String getStateName(String stateCode) {
        // Both a country and a state are needed, and the country codes match as getStateCodes
        // matches them.
        if (!StringUtils.isNullOrEmpty(selectedCountry) && !StringUtils.isNullOrEmpty(stateCode)) {
            String selectedCountryCode = getCountryName(selectedCountry);
            if ("CA".equalsIgnoreCase(selectedCountryCode)) {
                return caStates.get(stateCode);
            } else if ("US".equalsIgnoreCase(selectedCountryCode)) {
                return usStates.get(stateCode);
            } else if ("AU".equalsIgnoreCase(selectedCountryCode)) {
                return auStates.get(stateCode);
            }
        }
        // Return null if country not selected
        return null;
    }

    /**
     * Get minimum age for user
     *
     * @return Minimum age or 0 if no player restrictions are set
     */
    @Override
    public int getMinAge() {
        return playerRestrictions == null ? 0 : playerRestrictions.getMinAge();
    }

    private synchronized void notifyIfReady() {
        setReady(createFieldsLoaded && currenciesLoaded);
    }

    private boolean isNonLengthField(String field) {
        return "Country".equals(field) || "State".equals(field) || "Birthdate".equals(field) ||
                "gender".equals(field) || "terms".equals(field);
    }

    private boolean meetsMinLength(String field, FieldDetail detail, String value) {
        if (!isNonLengthField(field)) {
            int minLength = detail.getMinLength();
            if (minLength != 0 && (StringUtils.isNullOrEmpty(value) || value.length() < minLength)) {
                return false;
            }
        }
        return true;
    }

    private boolean meetsMaxLength(String field, FieldDetail detail, String value) {
        if (isNonLengthField(field) || StringUtils.isNullOrEmpty(value)) return true;
        int maxLength = detail.getMaxLength();
        // A MaxLength of 0 sets no maximum, as a MinLength of 0 sets no minimum.
        return maxLength == 0 || value.length() <= maxLength;
    }

    private ValidationResult validateBirthdate(String value) {
        if (playerRestrictions != null && playerRestrictions.getAppliesToSignup()) {
            int minAge = playerRestrictions.getMinAge();
            if (minAge <= 0) {
                logger.warn("Minimum allowed age was not set in configuration. Resetting age back to default 18");
                minAge = 18;
            }

            String[] dateFields = value.split("-");
            if (dateFields.length != 3) {
                return ValidationResult.INVALID;
            }

            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -minAge);

            try {
                Calendar valueDate = Calendar.getInstance();
                valueDate.set(Calendar.YEAR, Integer.parseInt(dateFields[0]));
                // Calendar.MONTH counts from 0, the date's month from 1.
                valueDate.set(Calendar.MONTH, Integer.parseInt(dateFields[1]) - 1);
                valueDate.set(Calendar.DATE, Integer.parseInt(dateFields[2]));
                return valueDate.after(minDate) ?
                        ValidationResult.NOT_ALLOWED_AGE : ValidationResult.OK;
            } catch (NumberFormatException e) {
                return ValidationResult.INVALID;
            }
        }

        return ValidationResult.OK;
    }

    private FieldDetail findDetail(FieldType type, String field) {
        switch (type) {
            case LOGIN:
                return loginFields.get(field);

            case SIGN_UP:
                return createFields.get(field);

            default:
                throw new IllegalArgumentException("Unexpected Type: " + type.toString());
        }
    }


}
