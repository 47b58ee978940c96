/*
 * Checks RegistrationFields.validate and its country and currency lookups against the rules loaded
 * after StandInApp.boot. setUp registers a listener and waits until the fields report loaded, so
 * every test starts from loaded rules. Most checks use the SIGN_UP set through signUp, and a few
 * call LOGIN directly. One test edits the server's JSON state and reloads to see a changed rule
 * take effect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltanor.androidnative.enums.ValidationResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The field rules that the login and sign-up forms rest on, as loaded from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFieldsRulesTest {

    private RegistrationFields fields;

    @Before
    public void setUp() {
        StandInApp.boot();
        fields = ServiceLocator.registrationFields();
        // The AtomicBoolean gives the anonymous listener a flag it can change and the wait below
        // can poll. It follows the latest isLoaded, so a later false would clear it again.
        final AtomicBoolean loaded = new AtomicBoolean();
        fields.addListener(new Observable.ComponentListener() {
            @Override
            public void onDataChanged(Observable source, boolean isLoaded) {
                loaded.set(isLoaded);
            }

            @Override
            public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
            }
        });
        StandInApp.waitFor("the field rules", loaded::get);
    }

    private ValidationResult signUp(String field, String value) {
        return fields.validate(RegistrationFields.FieldType.SIGN_UP, field, value);
    }

    /**
     * Goes yearsAgo years back from today, then shifts by daysMore days, and formats the result as
     * yyyy-MM-dd. MONTH is zero-based, hence the +1. birthdate(18, -20) is someone who turned 18
     * twenty days ago, and birthdate(18, 20) turns 18 in twenty days.
     */
    private static String birthdate(int yearsAgo, int daysMore) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -yearsAgo);
        date.add(Calendar.DATE, daysMore);
        return String.format(Locale.US, "%04d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE));
    }

    @Test
    public void requiredAndLengthRules() {
        // An empty required field is EMPTY, while null for the optional AddressLine2 is OK. An
        // unknown field name gives INVALID.
        assertEquals(ValidationResult.EMPTY, signUp("FirstName", ""));
        assertEquals(ValidationResult.OK, signUp("AddressLine2", null));
        // "abc" has 3 characters and "abcdefghijklmnopq" has 17, so Login's loaded minimum is
        // above 3 and its maximum below 17.
        assertEquals(ValidationResult.MIN_LENGTH, signUp("Login", "abc"));
        assertEquals(ValidationResult.MAX_LENGTH, signUp("Login", "abcdefghijklmnopq"));
        assertEquals(ValidationResult.INCLUDE_SPACES, signUp("Login", "carol one"));
        assertEquals(ValidationResult.INCLUDE_QUOTES, signUp("FirstName", "O'Neil"));
        assertEquals(ValidationResult.NUMBERS_ONLY, signUp("cellPhone", "555-1234"));
        assertEquals(ValidationResult.INVALID, signUp("Unknown", "x"));
        // LOGIN has its own rule set, which also rejects an empty Login and a 3-character
        // Password.
        assertEquals(ValidationResult.EMPTY, fields.validate(RegistrationFields.FieldType.LOGIN, "Login", ""));
        assertEquals(ValidationResult.MIN_LENGTH, fields.validate(RegistrationFields.FieldType.LOGIN, "Password", "abc"));
    }

    @Test
    public void aMaxLengthOfZeroSetsNoMaximum() {
        // Sets MaxLength 0 on the first CreateFields entry in the server state. The wait below
        // checks FirstName, the field that entry holds.
        HostApplication.server.getState().getAsJsonObject("AccountFields").getAsJsonArray("CreateFields")
                .get(0).getAsJsonObject().addProperty("MaxLength", 0);
        ((Observable) fields).load();
        // Waits for the new limit to show up, since load is not relied on to apply it before
        // returning. The 32-character name then passes.
        StandInApp.waitFor("the reload", () -> fields.getCreateField("FirstName").getMaxLength() == 0);
        assertEquals(ValidationResult.OK, signUp("FirstName", "Bartholomew Alexander Maximilian"));
    }

    @Test
    public void emailTermsAndCurrency() {
        assertEquals(ValidationResult.INVALID_EMAIL, signUp("EMailAddress", "carol.example.com"));
        assertEquals(ValidationResult.OK, signUp("EMailAddress", "carol@example.com"));
        // The terms field takes text, and "false" is refused. A null currency is EMPTY, unlike the
        // optional AddressLine2. GBP maps to key "3".
        assertEquals(ValidationResult.NOT_ACCEPTED, signUp("terms", "false"));
        assertEquals(ValidationResult.EMPTY, signUp("currency", null));
        assertEquals("3", fields.getCurrencyKey("GBP"));
    }

    @Test
    public void theAgeIsCountedToTheDay() {
        // Counted a month off, someone who turned 18 three weeks ago would be turned away.
        assertEquals(ValidationResult.OK, signUp("Birthdate", birthdate(18, -20)));
        // Twenty days short of 18 is refused. A slash-separated date is INVALID, so only the dash
        // format that birthdate produces is parsed.
        assertEquals(ValidationResult.NOT_ALLOWED_AGE, signUp("Birthdate", birthdate(18, 20)));
        assertEquals(ValidationResult.INVALID, signUp("Birthdate", "1990/05/20"));
    }

    @Test
    public void countriesWithStatesMapToTheirIds() {
        // A country missing from the loaded list gives INVALID_COUNTRY.
        assertEquals(ValidationResult.INVALID_COUNTRY, signUp("Country", "Atlantis"));
        fields.setSelectedCountry("Spain");
        // Spain has no state codes, so an empty State passes. The state checks and lookups depend
        // on the selected country.
        assertNull(fields.getStateCodes());
        assertEquals(ValidationResult.OK, signUp("State", ""));
        fields.setSelectedCountry("Canada");
        assertTrue(fields.getStateCodes().contains("Ontario"));
        assertEquals(ValidationResult.INVALID_STATE, signUp("State", "Nevada"));
        // getStateName maps a state name to its id and getCountryName maps a country name to its
        // code. Clearing the selected country makes the state lookup null.
        assertEquals("66", fields.getStateName("Ontario"));
        assertEquals("CA", fields.getCountryName("Canada"));
        fields.setSelectedCountry(null);
        assertNull(fields.getStateName("Ontario"));
    }
}
