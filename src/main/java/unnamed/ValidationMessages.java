/*
 * Maps a ValidationResult to a string resource read through the given context. Results with no
 * case of their own, such as INVALID, INVALID_COUNTRY and INVALID_STATE, fall to the default and
 * get the general invalid text.
 */
package unnamed;

import android.content.Context;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.ValidationResult;

/**
 * The text shown on a form field for a failed validation.
 */
public class ValidationMessages {

    /**
     * Null for OK, so that a field's error is cleared.
     */
    public static String get(Context context, ValidationResult result) {
        // A null result throws NullPointerException on this switch, so a Field whose validation is
        // still unset must not be passed straight in.
        switch (result) {
            case OK:
                return null;
            case EMPTY:
                return context.getString(R.string.validation_empty);
            case MIN_LENGTH:
                return context.getString(R.string.validation_min_length);
            case MAX_LENGTH:
                return context.getString(R.string.validation_max_length);
            case INVALID_EMAIL:
                return context.getString(R.string.validation_email);
            case INCLUDE_QUOTES:
                return context.getString(R.string.validation_quotes);
            case INCLUDE_SPACES:
                return context.getString(R.string.validation_spaces);
            case NUMBERS_ONLY:
                return context.getString(R.string.validation_numbers_only);
            case NOT_ALLOWED_AGE:
                return context.getString(R.string.validation_age);
            case NOT_ACCEPTED:
                return context.getString(R.string.validation_terms);
            case PASSWORD_MUST_MATCH:
                return context.getString(R.string.validation_passwords_match);
            // Every result not listed above lands here, including any added to the enum later.
            default:
                return context.getString(R.string.validation_invalid);
        }
    }
}
