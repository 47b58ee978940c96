/*
 * Walks the three-page sign-up form. setUp boots the app, opens the form from a plain lobby
 * activity and waits until the adapter has fields. Helpers find a field by name, or by name and
 * type, set its value and call onFieldChanged so the activity validates it. The Next button then
 * moves between pages, and on the last page it registers. The tests check the registered player in
 * the server's state, per-field validation results, and how Back behaves on an empty or a filled
 * form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.ValidationResult;
import com.zaltanor.androidnative.mvp.user.signup.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The three-page sign-up form against the stand-in server's field rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpScreenTest {

    /**
     * Set fresh in setUp for each test.
     */
    private SignUpActivity signUp;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        StandInApp.boot();
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        SignUpActivity.start(lobby, SignUpForm.SignUpMethod.LOBBY);
        signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
        recycler = signUp.findViewById(R.id.recycler);
        // Fields must exist before any helper looks them up.
        StandInApp.waitFor("the form", () -> recycler.getAdapter().getItemCount() > 0);
    }

    /**
     * Matches the type too, because "Password" appears twice: once as the password and once as its
     * confirmation.
     */
    private SignUpFormView.Field field(String name, SignUpFormView.FieldType type) {
        SignUpAdapter adapter = (SignUpAdapter) recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SignUpFormView.Field field = adapter.getItem(i);
            if (field.name.equals(name) && field.type == type) {
                return field;
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * Takes the first field with the name, whatever its type; the two Password fields go through
     * field() for that reason.
     */
    private SignUpFormView.Field fill(String name, String value) {
        SignUpAdapter adapter = (SignUpAdapter) recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).name.equals(name)) {
                return fill(adapter.getItem(i), value);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * The value is set before onFieldChanged, which validates it and stores the result in the
     * field's validation.
     */
    private SignUpFormView.Field fill(SignUpFormView.Field field, String value) {
        field.value = value;
        signUp.onFieldChanged(field);
        return field;
    }

    private Button next() {
        return signUp.findViewById(R.id.button_next);
    }

    /**
     * The confirmation is a parameter so a test can make it differ from the password.
     */
    private void fillFirstPage(String email, String confirm) {
        fill("FirstName", "Carol");
        fill("LastName", "Jones");
        fill("Login", "carol1");
        fill("EMailAddress", email);
        fill(field("Password", SignUpFormView.FieldType.PASSWORD), "secret1");
        fill(field("Password", SignUpFormView.FieldType.CONFIRM_PASSWORD), confirm);
    }

    @Test
    public void aFilledFormRegistersAndLogsIn() {
        fillFirstPage("carol@example.com", "secret1");
        assertTrue(next().isEnabled());
        next().performClick();
        fill("AddressLine1", "1 Main Street");
        fill("Country", "United States");
        SignUpFormView.SelectField state = (SignUpFormView.SelectField) field("State", SignUpFormView.FieldType.DROPDOWN);
        assertTrue(state.options.contains("Nevada"));
        fill(state, "Nevada");
        fill("Zip", "89101");
        fill("City", "Reno");
        next().performClick();
        // On the third page, Next is labelled as the register action.
        assertEquals(signUp.getString(R.string.action_register), next().getText().toString());
        fill("Birthdate", "1990-05-20");
        fill("cellPhone", "5551234567");
        fill("currency", "EUR");
        fill("gender", "FEMALE");
        fill("terms", "true");
        next().performClick();
        final SessionManager session = ServiceLocator.getSessionManager();
        StandInApp.waitFor("the registration", session::isLoggedIn);
        // The new player's balance is zero, within 0.001.
        assertEquals(0, session.getUserData().getBalances().getBalance(), 0.001);
        // The registered player is the entry at index 2 of the server's Players array.
        JsonElement carol = HostApplication.server.getState().getAsJsonArray("Players").get(2);
        assertEquals("carol1", carol.getAsJsonObject().get("Username").getAsString());
        // The details hold ids for the chosen state, country, currency and gender, not the text
        // that was entered.
        assertEquals("28", carol.getAsJsonObject().getAsJsonObject("Details").get("StateId").getAsString());
        assertEquals("US", carol.getAsJsonObject().getAsJsonObject("Details").get("CountryId").getAsString());
        assertEquals("2", carol.getAsJsonObject().getAsJsonObject("Details").get("PlayerCurrencyId").getAsString());
        assertEquals("0", carol.getAsJsonObject().getAsJsonObject("Details").get("Gender").getAsString());
        assertTrue(signUp.isFinishing());
        // Deposit data becomes available after the login that follows registration.
        StandInApp.waitFor("the deposit data", () -> session.getDepositData() != null);
    }

    @Test
    public void badValuesShowTheirErrorsAndKeepNextFromGoingOn() {
        fillFirstPage("not-an-address", "other-password");
        assertEquals(ValidationResult.INVALID_EMAIL, field("EMailAddress", SignUpFormView.FieldType.EMAIL).validation);
        assertEquals(ValidationResult.PASSWORD_MUST_MATCH, field("Password", SignUpFormView.FieldType.CONFIRM_PASSWORD).validation);
        // "ab" is shorter than the server's minimum; fill returns the field, so its validation can
        // be read at once.
        assertEquals(ValidationResult.MIN_LENGTH, fill("Login", "ab").validation);
        assertFalse(next().isEnabled());
        // Clicking the disabled Next changes nothing: the Back button shows the form is still on
        // its first page.
        next().performClick();
        assertEquals(ShapeOfPage.FIRST, ShapeOfPage.of(signUp));
    }

    @Test
    public void backOnAnEmptyFormClosesIt() {
        // With nothing filled, Back closes the form without asking.
        signUp.onBackPressed();
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void backOnAFilledFormAsksToDiscard() {
        fill("FirstName", "Carol");
        signUp.onBackPressed();
        assertFalse(signUp.isFinishing());
        // One filled field is enough for Back to show a discard dialog instead of finishing.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Which page shows, told by the Back button: enabled from the second page on. */
    private enum ShapeOfPage {
        FIRST, LATER;

        /**
         * Back is disabled only on the first page.
         */
        static ShapeOfPage of(Activity activity) {
            return activity.findViewById(R.id.button_back).isEnabled() ? LATER : FIRST;
        }
    }
}
