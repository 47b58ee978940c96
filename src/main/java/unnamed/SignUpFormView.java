/*
 * Declares how the sign-up screen and the code that drives it talk to each other. View takes page,
 * field, button and status updates, and Listener takes the screen's user actions. Field and
 * SelectField carry each input's state between the two. A page goes to the screen as a list of
 * Field objects with its index, and a single field can be pushed again through showField after it
 * changes.
 */
package unnamed;

import java.util.Set;

/**
 * The three-page sign-up form: the screen, its presenter's actions, and the form's fields.
 */
public interface SignUpFormView {

    interface View extends BootView {

        void setPageCount(int pages);

        void showPage(java.util.List<Field> items, int pageIndex);

        void showField(Field field);

        void setNextEnabled(boolean enabled);

        void setBackEnabled(boolean enabled);

        void setLoading(boolean loading);

        void showLoading(boolean loading);

        void setLanguage(String languageCode);

        void setMinAge(int minAge);

        void showSuccess();

        void showFieldErrors();

        void showCloseDialog();

        void showRegistrationError();

        void showError(String message);

        void submitForm();

        void openTerms();
    }

    interface Listener {

        void setMethod(String method);

        void onNextPage();

        void onPreviousPage();

        void retry();

        void onNextPressed();

        void onFormReady();

        void onClosePressed();

        void onSubmitPressed();

        void onFieldChanged(Field field);
    }

    enum FieldType {
        TEXT, EMAIL, PASSWORD, CONFIRM_PASSWORD, DROPDOWN, SELECTOR, NUMBER, DATE, GENDER, TERMS_AND_CONDITIONS
    }

    enum Width {
        FULL, HALF
    }

    class Field {
        /**
         * Unlike name and width, type is not final, so a field can change its kind after it is
         * built.
         */
        public FieldType type;
        public final String name;
        public final Width width;
        /**
         * value, validation and touched are left open for both sides to change. validation is the
         * ValidationResult that ValidationMessages turns into the text shown, and it is null until
         * something sets it.
         */
        public String value;
        public com.zaltanor.androidnative.enums.ValidationResult validation;
        public boolean touched;
        public String displayName;
        /**
         * These limits are boxed and neither constructor sets them, so they stay null unless
         * assigned.
         */
        public Integer minLength;
        public Integer maxLength;

        public Field(FieldType type, String name) {
            // The two-argument constructor always makes a FULL-width field.
            this(type, name, Width.FULL);
        }

        public Field(FieldType type, String name, Width width) {
            this.type = type;
            this.name = name;
            this.width = width;
        }
    }

    class SelectField extends Field {
        public Set<String> options;
        /**
         * options starts null and must be filled before use, while enabled starts true.
         */
        public boolean enabled = true;

        public SelectField(FieldType type, String name) {
            super(type, name);
        }
    }
}
