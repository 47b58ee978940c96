/*
 * Shows one sign-up page as a RecyclerView whose rows are built in code: each row is a vertical
 * LinearLayout holding a label, an input chosen by the field's FieldType, and an error line.
 * Binding fills the views from the field. Each holder's input listener sends user input to
 * changed, which stores the value in the field and tells the Listener. The holder's field is null
 * while it is being bound, so view updates made during binding report nothing.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.Gender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The fields of one sign-up page, one view type per field type. Each change is written to the
 * field and reported to the listener, and a touched field shows its validation error.
 */
public class SignUpAdapter extends RecyclerView.Adapter<SignUpAdapter.FieldHolder> {

    /**
     * Receives each user change to a field, the Done key in a text field, and taps on the terms
     * label.
     */
    public interface Listener {
        void onFieldChanged(SignUpFormView.Field field);

        void onEditorAction();

        void onTermsClicked();
    }

    private final Context context;
    /**
     * The page's fields in display order; updateField finds a field here with indexOf, so by
     * equals.
     */
    private final List<SignUpFormView.Field> items = new ArrayList<>();
    private Listener listener;

    public SignUpAdapter(Context context) {
        this.context = context;
    }

    public SignUpFormView.Field getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<SignUpFormView.Field> fields) {
        items.clear();
        items.addAll(fields);
        // Full refresh: every visible row is bound again.
        notifyDataSetChanged();
    }

    public void updateField(SignUpFormView.Field field) {
        // indexOf gives -1 for a field not on this page, and then no row is redrawn.
        int position = items.indexOf(field);
        // With a payload the same holder is bound again, so a field being typed in keeps its focus.
        if (position >= 0) {
            notifyItemChanged(position, field);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The FieldType ordinal; onCreateViewHolder turns it back into a FieldType with
        // values()[viewType].
        return items.get(position).type.ordinal();
    }

    @Override
    public FieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // DROPDOWN and SELECTOR share the spinner holder. Every type not listed, such as EMAIL,
        // PASSWORD or NUMBER, gets a TextHolder, whose keyboard depends on the type.
        switch (SignUpFormView.FieldType.values()[viewType]) {
            case DROPDOWN:
            case SELECTOR:
                return new SelectHolder(layout);
            case DATE:
                return new DateHolder(layout);
            case GENDER:
                return new GenderHolder(layout);
            case TERMS_AND_CONDITIONS:
                return new TermsHolder(layout);
            default:
                return new TextHolder(layout, SignUpFormView.FieldType.values()[viewType]);
        }
    }

    @Override
    public void onBindViewHolder(FieldHolder holder, int position) {
        SignUpFormView.Field field = items.get(position);
        // Detached first, so changed ignores the callbacks that bind itself sets off, such as
        // afterTextChanged from setText or onCheckedChanged from check.
        holder.field = null;
        holder.label.setText(field.displayName);
        holder.bind(field);
        // A failing validation stays hidden until the field is touched; a field with no validation
        // never shows an error.
        boolean showError = field.touched && field.validation != null && !field.validation.isValid();
        holder.error.setText(showError ? ValidationMessages.get(context, field.validation) : null);
        holder.error.setVisibility(showError ? View.VISIBLE : View.GONE);
        // Reattached last, so input from here on reaches changed.
        holder.field = field;
    }

    private void changed(FieldHolder holder, String value) {
        SignUpFormView.Field field = holder.field;
        // Binding sets the views' values too; only the user's changes are reported.
        if (field != null && !equal(field.value, value)) {
            field.value = value;
            if (listener != null) {
                listener.onFieldChanged(field);
            }
        }
    }

    /**
     * null equals only null; otherwise String.equals decides.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The constructor adds the label, the input and the error line in that order, so each subclass
     * finds its input as child 1.
     */
    abstract class FieldHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView error;
        /**
         * The field now shown, or null while binding; changed reads it.
         */
        SignUpFormView.Field field;

        FieldHolder(LinearLayout layout, View input) {
            super(layout);
            label = new TextView(context);
            error = new TextView(context);
            error.setTextColor(context.getResources().getColor(R.color.login_error));
            layout.addView(label);
            layout.addView(input);
            layout.addView(error);
        }

        abstract void bind(SignUpFormView.Field field);
    }

    class TextHolder extends FieldHolder {
        final EditText edit;

        TextHolder(LinearLayout layout, SignUpFormView.FieldType type) {
            super(layout, new EditText(context));
            edit = (EditText) ((LinearLayout) itemView).getChildAt(1);
            switch (type) {
                case EMAIL:
                    // The input type picks the keyboard: PASSWORD and CONFIRM_PASSWORD mask the
                    // text, and NUMBER opens the phone pad.
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case PASSWORD:
                case CONFIRM_PASSWORD:
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case NUMBER:
                    edit.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                default:
                    edit.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
            }
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires for typing and for setText in bind; the second is ignored because
                    // field is null during binding.
                    changed(TextHolder.this, s.toString());
                }
            });
            edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only Done is consumed; other actions return false so their default handling
                    // runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
                        listener.onEditorAction();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        void bind(SignUpFormView.Field field) {
            edit.setHint(field.displayName);
            String value = field.value == null ? "" : field.value;
            // Set only when the text differs, so a rebind from updateField does not replace the
            // text the user is typing.
            if (!value.equals(edit.getText().toString())) {
                edit.setText(value);
            }
        }
    }

    class SelectHolder extends FieldHolder {
        final Spinner spinner;
        /**
         * What the spinner shows: a prompt at position 0, then the field's options.
         */
        final List<String> options = new ArrayList<>();

        SelectHolder(LinearLayout layout) {
            super(layout, new Spinner(context));
            spinner = (Spinner) ((LinearLayout) itemView).getChildAt(1);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the prompt and stores null. With options [prompt, "a", "b"],
                    // position 2 stores "b".
                    changed(SelectHolder.this, position == 0 ? null : options.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        @Override
        void bind(SignUpFormView.Field field) {
            SignUpFormView.SelectField select = (SignUpFormView.SelectField) field;
            options.clear();
            options.add(context.getString(R.string.signup_select));
            if (select.options != null) {
                // The TreeSet drops duplicates and sorts by String order, so ["b", "a", "b"]
                // becomes ["a", "b"].
                options.addAll(new TreeSet<>(select.options));
            }
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, options));
            // A value not among the options gives indexOf -1, and Math.max selects the prompt.
            spinner.setSelection(Math.max(0, options.indexOf(field.value)));
            // Disabled when the field is not enabled, or when only the prompt is left because
            // there are no options.
            spinner.setEnabled(select.enabled && options.size() > 1);
        }
    }

    class DateHolder extends FieldHolder {
        final Button button;

        DateHolder(LinearLayout layout) {
            super(layout, new Button(context));
            button = (Button) ((LinearLayout) itemView).getChildAt(1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar date = Calendar.getInstance();
                    // The picker opens on the date 18 years before today.
                    date.add(Calendar.YEAR, -18);
                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months start at 0, hence month + 1: year 2000, month 2,
                            // day 5 stores "2000-03-05". Locale.US keeps the digits ASCII.
                            changed(DateHolder.this, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                            // field is the holder's current field, so the button shows the value
                            // just stored.
                            button.setText(field.value);
                        }
                    }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }

        @Override
        void bind(SignUpFormView.Field field) {
            // Shows the stored date, or the field's name as a prompt while no date is set.
            button.setText(field.value != null ? field.value : field.displayName);
        }
    }

    class GenderHolder extends FieldHolder {
        final RadioGroup group;
        final RadioButton male;
        final RadioButton female;

        GenderHolder(LinearLayout layout) {
            super(layout, new RadioGroup(context));
            group = (RadioGroup) ((LinearLayout) itemView).getChildAt(1);
            group.setOrientation(RadioGroup.HORIZONTAL);
            male = new RadioButton(context);
            // Fixed resource ids let bind's check and the checked-id callback tell the two buttons
            // apart.
            male.setId(R.id.gender_male);
            male.setText(R.string.signup_gender_male);
            female = new RadioButton(context);
            female.setId(R.id.gender_female);
            female.setText(R.string.signup_gender_female);
            group.addView(male);
            group.addView(female);
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // -1 means nothing is checked, as after clearCheck; the stored value is then
                    // left as it is.
                    if (checkedId != -1) {
                        // Stores the Gender constant's name, for example "MALE".
                        changed(GenderHolder.this, (checkedId == R.id.gender_male ? Gender.MALE : Gender.FEMALE).name());
                    }
                }
            });
        }

        @Override
        void bind(SignUpFormView.Field field) {
            Gender gender = Gender.fromValue(field.value);
            // When fromValue returns null, both buttons are unchecked.
            if (gender == null) {
                group.clearCheck();
            } else {
                group.check(gender == Gender.MALE ? R.id.gender_male : R.id.gender_female);
            }
        }
    }

    class TermsHolder extends FieldHolder {
        final CheckBox checkBox;

        TermsHolder(LinearLayout layout) {
            super(layout, new CheckBox(context));
            checkBox = (CheckBox) ((LinearLayout) itemView).getChildAt(1);
            checkBox.setText(R.string.signup_terms);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores "true" or "false", which bind reads back with Boolean.parseBoolean,
                    // where null reads as unchecked.
                    changed(TermsHolder.this, String.valueOf(isChecked));
                }
            });
            // The label works as a link: tapping it asks the listener to show the terms, apart
            // from ticking the box.
            label.setTextColor(context.getResources().getColor(R.color.login_link));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTermsClicked();
                    }
                }
            });
        }

        @Override
        void bind(SignUpFormView.Field field) {
            checkBox.setChecked(Boolean.parseBoolean(field.value));
            // Runs after onBindViewHolder set the label to the field's displayName, so the terms
            // row shows the terms title instead.
            label.setText(R.string.terms_conditions_title);
        }
    }
}
