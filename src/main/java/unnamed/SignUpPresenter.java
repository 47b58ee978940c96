/*
 * Drives a paged registration form whose field objects hold the user's input, options and cached
 * validation results. Checking a page clears and recomputes those results, and a valid Country
 * change reloads the State options. Pressing Next on the last page builds RegistrationDetails from
 * the field values and the CDN configuration and submits them. The result sets SignUpState, which
 * updateView replays to any view attached later. Each step writes into one shared SignUpForm
 * analytics object before it is sent.
 */
package unnamed;

import android.os.SystemClock;

import com.zaltanor.androidnative.enums.Gender;
import com.zaltanor.androidnative.enums.PromotionEventScreen;
import com.zaltanor.androidnative.enums.ValidationResult;
import com.zaltanor.androidnative.model.api.accountfields.FieldDetail;
import com.zaltanor.androidnative.model.api.user.RegistrationDetails;
import com.zaltanor.androidnative.model.cdn.Configuration;
import com.zaltanor.androidnative.model.cdn.config.CDNConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Presenter for a three-page sign-up form. It listens to cdnPages first; once the
 * configuration arrives it listens to registrationService. The form stays in its loading state
 * until that second load succeeds, and submission goes through the session manager.
 */
public class SignUpPresenter extends ObservingPresenter implements Observable.ComponentListener, SignUpFormView.Listener, ResponseCallback<Boolean> {

    /**
     * Read once in the constructor from the language preference, with null when none is stored,
     * and passed to every view that attaches.
     */
    private final String languageCode;

    /**
     * Field objects are changed in place (value, validation, options, limits), so the same
     * instances keep the user's input while pages change. There are two fields named "Password",
     * and lookups by name always hit the PASSWORD one on page 0 first.
     */
    private final List<List<SignUpFormView.Field>> pages = Arrays.asList(
            // page 0
            Arrays.asList(
                    new SignUpFormView.Field(SignUpFormView.FieldType.TEXT, "FirstName", SignUpFormView.Width.HALF),
                    new SignUpFormView.Field(SignUpFormView.FieldType.TEXT, "LastName", SignUpFormView.Width.HALF),
                    new SignUpFormView.Field(SignUpFormView.FieldType.TEXT, "Login"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.EMAIL, "EMailAddress"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.PASSWORD, "Password"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.CONFIRM_PASSWORD, "Password")
            ),
            // page 1
            Arrays.asList(
                    new SignUpFormView.Field(SignUpFormView.FieldType.TEXT, "AddressLine1"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.TEXT, "AddressLine2"),
                    new SignUpFormView.SelectField(SignUpFormView.FieldType.DROPDOWN, "Country"),
                    new SignUpFormView.SelectField(SignUpFormView.FieldType.DROPDOWN, "State"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.TEXT, "Zip", SignUpFormView.Width.HALF),
                    new SignUpFormView.Field(SignUpFormView.FieldType.TEXT, "City", SignUpFormView.Width.HALF)
            ),
            // page 2
            Arrays.asList(
                    new SignUpFormView.Field(SignUpFormView.FieldType.DATE, "Birthdate"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.NUMBER, "cellPhone"),
                    new SignUpFormView.SelectField(SignUpFormView.FieldType.SELECTOR, "currency"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.GENDER, "gender"),
                    new SignUpFormView.Field(SignUpFormView.FieldType.TERMS_AND_CONDITIONS, "terms")
            )
    );

    /**
     * IN_PROGRESS lasts while the register call is pending; ERROR is turned back into IDLE by
     * resetToIdle once a view is there to show the error.
     */
    enum SignUpState {
        IDLE, IN_PROGRESS, SUCCESSFUL, ERROR
    }

    /**
     * Set by onFormReady and cleared on every attach; onClosePressed uses it to choose between the
     * close dialog and the promotion dispatch.
     */
    private boolean submitRequested = false;
    private final RegistrationFields registrationService;
    private final CdnPages cdnPages;
    private final PromotionEventNotifier promotionTracker;
    private final PrefStore<PrefKey> languageStore;
    private Configuration configuration;
    /**
     * Holds 18 until the registration fields load and getMinAge replaces it.
     */
    private int minAge = 18;
    /**
     * Stays false until the registration fields load; refreshPage shows the loading state and
     * draws no page while it is false.
     */
    private boolean formLoaded;
    private int pageIndex = 0;
    private SignUpState state = SignUpState.IDLE;
    /**
     * A single event object is reused. Each send overwrites only some fields, so values such as
     * method or pageIndex stay set for later events.
     */
    private SignUpForm analyticsEvent = new SignUpForm();
    private ErrorInfo lastError;
    /**
     * Taken from uptimeMillis just before register is called, so onSuccess and onError can report
     * the request's duration.
     */
    private long requestStartTime;

    public SignUpPresenter() {
        this.registrationService = ServiceLocator.registrationFields();
        this.cdnPages = ServiceLocator.cdnPages();
        this.promotionTracker = ServiceLocator.getPromotionEventNotifier();
        this.languageStore = ServiceLocator.getServiceFactory().getSettings();

        // Only cdnPages is listened to at first; registrationService is added once the
        // configuration has loaded.
        addListener(cdnPages);
        this.languageCode = languageStore.get(PrefKey.LANGUAGE, (String) null);
    }

    @Override
    protected void onAttached(ErrorView view) {
        // The cast throws ClassCastException if a view of any other type attaches.
        updateView((SignUpFormView.View) view);
    }

    protected void updateView(SignUpFormView.View view) {
        // Each new view starts with no submit request pending.
        submitRequested = false;

        super.onAttached(view);
        view.setLanguage(languageCode);
        view.setMinAge(minAge);
        // A view that attaches while a submission is still running shows the loading indicator
        // again.
        view.setLoading(state == SignUpState.IN_PROGRESS);
        switch (state) {
            case SUCCESSFUL:
                view.showSuccess();
                break;
            case ERROR:
                // An error that arrived while no view was attached is shown here once through
                // ErrorHandler and then cleared.
                resetToIdle();
                break;
        }

        // A null configuration means cdnPages has not finished yet.
        if (configuration == null) {
            view.showLoading(true);
        } else if (formLoaded) {
            // A view attached after the load gets the page count too, or Next never becomes
            // Register.
            view.setPageCount(pages.size());
        }
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.SIGN_UP.name();
    }

    @Override
    public void onSuccess(Boolean result) {
        // For example, a request started at uptime 10000 ms and answered at 12500 ms reports 2500.
        long duration = SystemClock.uptimeMillis() - requestStartTime;

        // The state stays SUCCESSFUL, so updateView shows success again to any view that attaches
        // later.
        state = SignUpState.SUCCESSFUL;
        lastError = null;
        analyticsEvent.success = true;
        analyticsEvent.durationMs = duration;
        analyticsEvent.send();

        SignUpFormView.View view = (SignUpFormView.View) getView();
        if (view != null) {
            view.setLoading(false);
            view.showSuccess();
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        long duration = SystemClock.uptimeMillis() - requestStartTime;
        lastError = errorInfo;
        state = SignUpState.ERROR;
        analyticsEvent.success = false;
        analyticsEvent.durationMs = duration;
        // The analytics message is the error code name when there is one, and otherwise the
        // exception's message.
        if (errorInfo.hasErrorCode()) {
            analyticsEvent.errorMessage = errorInfo.getErrorCode().name();
        } else {
            analyticsEvent.errorMessage = errorInfo.getException().getMessage();
        }
        analyticsEvent.send();

        SignUpFormView.View view = (SignUpFormView.View) getView();
        if (view != null) {
            view.setLoading(false);
            // Without a view, the state stays ERROR and lastError is kept, so updateView reports
            // them on the next attach.
            resetToIdle();
        }
    }

    @Override
    public void retry() {
        // On the first page, an untouched form closes after the close and promotion events are
        // sent, and a partly filled one shows field errors. On any later page this acts as Back.
        if (pageIndex == 0) {
            if (allFieldsEmpty()) {
                sendCloseAnalytics();
                promotionTracker.dispatchScreen(PromotionEventScreen.SIGNUP);
                super.retry();
            } else {
                SignUpFormView.View view = (SignUpFormView.View) getView();
                if (view != null) {
                    view.showFieldErrors();
                }
            }
        } else {
            onPreviousPage();
        }
    }

    @Override
    public void onNextPressed() {
        // Works like retry on the first page but sends no promotion event, and it does not check
        // which page is open.
        if (allFieldsEmpty()) {
            sendCloseAnalytics();
            super.retry();
        } else {
            SignUpFormView.View view = (SignUpFormView.View) getView();
            if (view != null) {
                view.showFieldErrors();
            }
        }
    }

    @Override
    public void onFieldChanged(SignUpFormView.Field field) {
        // The result is always computed again here, even if one is cached, because the value has
        // just changed.
        field.touched = true;
        validateField(field);
        SignUpFormView.View view = (SignUpFormView.View) getView();

        if (view != null) {
            // The currency selector is validated but not redrawn through showField.
            if (!field.name.equals("currency")) {
                view.showField(field);
            }

            // Next is enabled only when every field on the current page is valid; fields without a
            // cached result are validated now.
            view.setNextEnabled(allPageFieldsValid());
        }
    }

    @Override
    public void onNextPage() {
        SignUpFormView.View view = (SignUpFormView.View) getView();
        if (view != null) {
            // validateCurrentPage clears each cached result first, so every field on the page is
            // checked again before moving on.
            if (validateCurrentPage()) {
                // With three pages the last index is 2, so Next on page 2 submits instead of
                // advancing.
                if (pageIndex == pages.size() - 1) {
                    // Submit Form
                    submitRegistration();
                } else {
                    pageIndex++;
                    analyticsEvent.event = SignUpForm.SignUpFormEvent.NEXT_PAGE;
                    analyticsEvent.pageIndex = pageIndex;
                    analyticsEvent.send();
                    refreshPage(view);
                }
            } else {
                view.setNextEnabled(false);
            }
        }
    }

    @Override
    public void onPreviousPage() {
        // On page 0 this does nothing, and no analytics event is sent.
        if (pageIndex != 0) {
            pageIndex--;
            analyticsEvent.event = SignUpForm.SignUpFormEvent.PREVIOUS_PAGE;
            analyticsEvent.pageIndex = pageIndex;
            analyticsEvent.send();

            SignUpFormView.View view = (SignUpFormView.View) getView();
            if (view != null) {
                refreshPage(view);
            }
        }
    }

    @Override
    public void onSubmitPressed() {
        SignUpFormView.View view = (SignUpFormView.View) getView();
        if (view != null) {
            view.submitForm();
        }
    }

    @Override
    public void onFormReady() {
        // The flag stays set until the next attach, and onClosePressed reads it.
        submitRequested = true;
        SignUpFormView.View view = (SignUpFormView.View) getView();
        if (view != null) {
            // An empty form offers the close dialog; any entered value leads to field errors
            // instead.
            if (allFieldsEmpty()) {
                view.showCloseDialog();
            } else {
                view.showFieldErrors();
            }
        }
    }

    @Override
    public void onClosePressed() {
        // The close event and the call to super.retry happen on every path; the flag only chooses
        // between the dialog and the promotion dispatch.
        sendCloseAnalytics();
        if (submitRequested) {
            SignUpFormView.View view = (SignUpFormView.View) getView();
            if (view != null) {
                view.showCloseDialog();
            }
        } else {
            promotionTracker.dispatchScreen(PromotionEventScreen.SIGNUP);
        }

        super.retry();
    }

    @Override
    public void setMethod(String method) {
        // A null method is ignored and sends no ENTER_SIGNUP event.
        if (method != null) {
            // valueOf throws IllegalArgumentException if method is not the name of a
            // SignUpMethod constant.
            analyticsEvent.method = SignUpForm.SignUpMethod.valueOf(method);
            analyticsEvent.event = SignUpForm.SignUpFormEvent.ENTER_SIGNUP;
            analyticsEvent.source = SignUpForm.SignUpSource.RTG;
            analyticsEvent.send();
        }
    }

    @Override
    public void onDataChanged(Observable obs, boolean success) {
        SignUpFormView.View view = (SignUpFormView.View) getView();

        if (obs == registrationService) {
            if (success) {
                // Clearing the selected country lets the first valid Country choice load the State
                // options; otherwise a value equal to the stored one would make onCountryChanged
                // return early.
                registrationService.setSelectedCountry(null);
                minAge = registrationService.getMinAge();

                // Every page is reset, not just the visible one: options, values, validations and
                // length limits.
                for (List<SignUpFormView.Field> page : pages) {
                    resetFieldValues(page);
                }

                if (view != null) {
                    view.setPageCount(pages.size());
                    view.setMinAge(minAge);
                }

                // Stopping to listen here means later updates from registrationService no longer
                // reset what the user has typed.
                removeListener(registrationService);
                formLoaded = true;
            }

        } else if (obs == cdnPages && success) {
            // The method returns early, so the view keeps showing loading until
            // registrationService reports. A failed update from either source falls through to
            // refreshPage, which also shows loading because formLoaded is still false.
            configuration = cdnPages.getConfiguration();
            removeListener(cdnPages);
            addListener(registrationService);
            return;
        }

        if (view != null) {
            refreshPage(view);
        }
    }

    @Override
    public void onDataError(Observable obs, boolean canRetry, ErrorInfo errorInfo) {
        // The base class handles the error first; only a final, non-retryable error also shows the
        // registration error.
        super.onDataError(obs, canRetry, errorInfo);

        // An error that can be retried shows no registration error.
        if (!canRetry) {
            SignUpFormView.View view = (SignUpFormView.View) getView();
            if (view != null) {
                view.showRegistrationError();
            }
        }
    }

    // analytics
    private void sendCloseAnalytics() {
        // Only the event type changes, so pageIndex and method keep their last values in this
        // event.
        analyticsEvent.event = SignUpForm.SignUpFormEvent.CLOSE_FORM;
        analyticsEvent.send();
    }

    private void resetFieldValues(List<SignUpFormView.Field> page) {
        for (SignUpFormView.Field field : page) {
            // Country gets the country codes, State gets no options until a country is chosen, and
            // currency gets the currency codes.
            switch (field.type) {
                case DROPDOWN:
                    if ("Country".equals(field.name)) {
                        ((SignUpFormView.SelectField) field).options = registrationService.getCountryCodes();
                    } else {
                        ((SignUpFormView.SelectField) field).options = null;
                    }
                    break;
                case SELECTOR:
                    ((SignUpFormView.SelectField) field).options = registrationService.getCurrencyCodes();
                    break;
            }

            // Clearing validation and value means every field must be entered and checked again
            // after a reload.
            field.validation = null;
            field.value = null;
            FieldDetail rtgField = registrationService.getCreateField(field.name);
            if (rtgField == null) {
                field.displayName = null;
                field.minLength = null;
                field.maxLength = null;
            } else {
                field.displayName = rtgField.getDisplay();
                field.minLength = rtgField.getMinLength();
                field.maxLength = rtgField.getMaxLength();
                // A TEXT field marked numbers-only becomes NUMBER permanently, because the type is
                // changed on the shared field object.
                if (rtgField.getNumbersOnly() && field.type == SignUpFormView.FieldType.TEXT) {
                    field.type = SignUpFormView.FieldType.NUMBER;
                }
            }
        }
    }

    private void onCountryChanged(String value) {
        // Choosing the same country again does nothing. A null value still passes through and
        // clears the selection.
        if (value != null && value.equals(registrationService.getSelectedCountry())) {
            return;
        }

        registrationService.setSelectedCountry(value);

        SignUpFormView.SelectField field = (SignUpFormView.SelectField) findFieldByName("State");
        if (field != null) {
            field.options = registrationService.getStateCodes();
            field.value = null;
            // The State dropdown is enabled only when the chosen country has at least one state;
            // null options disable it.
            field.enabled = (field.options != null ? !field.options.isEmpty() : false);
            SignUpFormView.View view = (SignUpFormView.View) getView();
            if (view != null) {
                view.showField(field);
            }
        }
    }

    private boolean allPageFieldsValid() {
        // The loop does not stop at the first failure, so every field on the page gets a cached
        // validation result.
        boolean isValid = true;
        List<SignUpFormView.Field> currentPage = pages.get(pageIndex);

        for (SignUpFormView.Field field : currentPage) {
            if (!isFieldValid(field)) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Scans every page; the first non-empty value makes the form count as not empty.
     */
    private boolean allFieldsEmpty() {
        for (List<SignUpFormView.Field> fields : pages) {
            for (SignUpFormView.Field field : fields) {
                if (!StringUtils.isNullOrEmpty(field.value)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean validateCurrentPage() {
        boolean isValid = true;
        List<SignUpFormView.Field> currentPage = pages.get(pageIndex);

        for (SignUpFormView.Field field : currentPage) {
            field.validation = null;

            if (!isFieldValid(field)) {
                isValid = false;
            }
        }

        return isValid;
    }

    private boolean isFieldValid(SignUpFormView.Field field) {
        // A null result means the field has not been checked since its last reset, so it is
        // computed and cached now.
        if (field.validation == null) {
            validateField(field);
        }

        return field.validation.isValid();
    }

    private void validateField(SignUpFormView.Field field) {
        // The registration service gives the base result; the password and country rules below run
        // only when that result is OK.
        field.validation = registrationService.validate(RegistrationFields.FieldType.SIGN_UP, field.name, field.value);
        if (field.validation == ValidationResult.OK) {
            // The two password fields on the current page are compared. When they match, the other
            // field is marked OK too; when they differ, only this field gets PASSWORD_MUST_MATCH.
            // For example, "abc1" then "abc2" marks the second one.
            if (field.type == SignUpFormView.FieldType.PASSWORD || field.type == SignUpFormView.FieldType.CONFIRM_PASSWORD) {
                // validate other password field
                for (SignUpFormView.Field otherField : pages.get(pageIndex)) {
                    if (otherField != field && (otherField.type == SignUpFormView.FieldType.PASSWORD || otherField.type == SignUpFormView.FieldType.CONFIRM_PASSWORD) && !StringUtils.isNullOrEmpty(otherField.value)) {
                        if (otherField.value.equals(field.value)) {
                            // valid another field as well
                            otherField.validation = ValidationResult.OK;
                        } else {
                            field.validation = ValidationResult.PASSWORD_MUST_MATCH;
                        }
                    }
                }
            } else if ("Country".equals(field.name)) {
                // Only a valid Country value reloads the State options.
                onCountryChanged(field.value);
            }
        }
    }

    private void submitRegistration() {
        SignUpFormView.View view = (SignUpFormView.View) getView();
        if (view != null) {
            // check session
            SessionManager session = ServiceLocator.sessionManager();
            // While a login, an active session or another registration is under way, the call
            // returns without changing state or the loading indicator.
            switch (session.getState()) {
                case LOGGING_IN:
                case LOGGED_IN:
                case REGISTERING:
                    return;
            }

            // check configuration
            CDNConfig config = configuration == null ? null : configuration.getCDNConfig();
            if (config == null) {
                // The state stays as it was, so the user can press Next again once the
                // configuration exists.
                view.showError(ResponseMessages.getResponseMessage(new ErrorInfo(ErrorCode.UNKNOWN_ERROR)));
                logger.e("Configuration not available");
                return;
            }

            state = SignUpState.IN_PROGRESS;

            // The event is not sent here; onSuccess or onError sends it later with the success
            // flag and the duration.
            analyticsEvent.event = SignUpForm.SignUpFormEvent.SUBMIT;
            analyticsEvent.pageIndex = pageIndex;

            // submit
            view.setLoading(true);
            RegistrationDetails details = new RegistrationDetails();
            details.setFirstName(getFieldValue("FirstName"));
            details.setLastName(getFieldValue("LastName"));
            details.setUsername(getFieldValue("Login"));
            // This reads the PASSWORD field, because findFieldByName returns the first of the two
            // fields named "Password".
            details.setPassword(getFieldValue("Password"));
            details.setAddress1(getFieldValue("AddressLine1"));
            details.setAddress2(getFieldValue("AddressLine2"));
            details.setAffiliateId(config.getDefaultAffiliateId());
            details.setAcceptPromotions(config.acceptPromotions());
            details.setSmsMessages(config.acceptSms());
            details.setBirthDate(getFieldValue("Birthdate"));
            details.setCity(getFieldValue("City"));
            String stateValue = registrationService.getStateName(getFieldValue("State"));
            // A missing or empty state name is sent as the literal "None".
            details.setStateId(StringUtils.isNullOrEmpty(stateValue) ? "None" : stateValue);
            details.setZipCode(getFieldValue("Zip"));
            // The selected country code is turned into the name the service expects; the currency
            // below is likewise turned into its key.
            details.setCountryId(registrationService.getCountryName(getFieldValue("Country")));
            details.setEmail(getFieldValue("EMailAddress"));
            details.setGender(getGenderValue());
            // The single phone number the form collects fills the day, evening and cell phone
            // fields.
            details.setDayPhone(getFieldValue("cellPhone"));
            details.setEvePhone(getFieldValue("cellPhone"));
            details.setCellPhone(getFieldValue("cellPhone"));
            details.setPlayerCurrencyId(registrationService.getCurrencyKey(getFieldValue("currency")));

            requestStartTime = SystemClock.uptimeMillis();
            // This presenter is the callback, so the result arrives in onSuccess or onError.
            session.register(details, this);
        }
    }

    private String getFieldValue(String name) {
        SignUpFormView.Field field = findFieldByName(name);
        return field == null ? null : field.value;
    }

    private String getGenderValue() {
        // The comparison ignores case against the Gender names: MALE gives "1", FEMALE gives "0",
        // and anything else, including no value, gives null.
        String value = getFieldValue("gender");
        if (value != null) {
            if (value.equalsIgnoreCase(Gender.MALE.toString())) {
                return "1";
            } else if (value.equalsIgnoreCase(Gender.FEMALE.toString())) {
                return "0";
            }
        }

        return null;
    }

    private void refreshPage(SignUpFormView.View view) {
        // Until the form has loaded only the loading state is shown; afterwards the current page
        // is drawn with Back enabled beyond page 0.
        view.showLoading(!formLoaded);

        if (formLoaded) {
            view.showPage(pages.get(pageIndex), pageIndex);
            view.setBackEnabled(pageIndex > 0);
            view.setNextEnabled(allPageFieldsValid());
        }
    }

    private SignUpFormView.Field findFieldByName(String name) {
        // Pages are searched in order and the first match wins; an unknown name gives null.
        for (List<SignUpFormView.Field> fields : pages) {
            for (SignUpFormView.Field field : fields) {
                if (field.name.equals(name)) {
                    return field;
                }
            }
        }

        return null;
    }

    private void resetToIdle() {
        // The state returns to IDLE even without an error, and a stored error is shown on the
        // current view only once.
        state = SignUpState.IDLE;
        if (lastError != null) {
            ErrorHandler.handleError(getView(), lastError);
            lastError = null;
        }
    }
}
