/*
 * A compound view that pairs a main text field with a confirmation field that must repeat it, and
 * reports when the pair turns valid or invalid. initViews inflates the layout and attaches two
 * watchers: editing the main field clears the confirmation field and revalidates, while editing
 * the confirmation field only revalidates. validate shows the confirmation field while the two
 * texts differ and hides it once they match. setIsInputValid keeps a single flag and tells the
 * listener only about transitions. Callers configure hints, input type and a validator through
 * setters, and read the value with getInput.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.EditTextAuthentication;
import it.allianz.bonusdrive.utilities.FieldValidator;

public class ConfirmationEditTextLayout extends LinearLayout {

    private EditTextAuthentication mainField;
    private EditTextAuthentication confirmationField;
    private ValidationListener validationListener;
    /**
     * Starts false, which matches an empty main field; the listener is never told about this
     * initial state, only about later changes.
     */
    private boolean inputValid = false;

    public ConfirmationEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Exact, case-sensitive comparison. Two empty strings would match, which is why validate
     * checks for an empty main field first.
     */
    private boolean valuesMatch() {
        String mainFieldText = mainField.getText().toString();
        String confirmFieldText = confirmationField.getText().toString();

        return mainFieldText.equals(confirmFieldText);
    }

    private void validate() {
        // If mainField is empty, the second field is not shown, otherwise if the values match the
        // input is valid, and is not valid otherwise
        String mainFieldText = mainField.getText().toString();
        // Example: main "abc" with an empty confirmation does not match, so the confirmation field
        // is shown and input is invalid. Typing "abc" into the confirmation then matches, so the
        // field is hidden, focus returns to the main field and input becomes valid.
        if (!mainFieldText.equals("")) {
            if (valuesMatch()) {
                confirmationField.setVisibility(View.GONE);
                mainField.setFocusable(true);
                mainField.requestFocus();
                setIsInputValid(true);
            } else {
                setIsInputValid(false);
                confirmationField.setVisibility(View.VISIBLE);
            }
        } else {
            confirmationField.setVisibility(View.GONE);
            setIsInputValid(false);
        }
    }

    private TextWatcher createValidationWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        };
    }

    /**
     * This watcher will reset the confirmation field if the user changes the main field
     * @return the custom watcher
     */
    private TextWatcher createResetWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the confirmation field fires its own validation watcher, so validate
                // runs once there and again here. Both calls see the same state, and
                // setIsInputValid suppresses the duplicate notification. Any change to a confirmed
                // main field therefore shows the confirmation field again.
                confirmationField.setText("");
                validate();
            }
        };
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to root makes the inflated children children of this LinearLayout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.edittext_check_layout, this, true);

        mainField = findViewById(R.id.edittext_main_field);
        confirmationField = findViewById(R.id.edittext_repeat_field);

        mainField.addTextChangedListener(createResetWatcher());
        confirmationField.addTextChangedListener(createValidationWatcher());

        // Generated ids give each instance unique child ids, so several of these layouts in one
        // hierarchy do not clash. After this, the layout ids no longer find the children, which is
        // why the references are taken first.
        mainField.setId(View.generateViewId());
        confirmationField.setId(View.generateViewId());

    }

    public EditTextAuthentication getConfirmationField() {
        return confirmationField;
    }

    public String getInput() {
        return mainField.getText().toString();
    }

    public EditTextAuthentication getMainField() {
        return mainField;
    }

    public void setConfirmationHintID(int id) {
        confirmationField.setHint(id);
    }

    public void setHintID(int id) {
        mainField.setHint(id);
    }

    public void setInputType(int inputType) {
        // For the password variation only the transformation method and typeface change, and the
        // fields' existing input type is kept. Any other value is applied as the input type of
        // both fields.
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            mainField.setTypeface(Typeface.DEFAULT);
            mainField.setTransformationMethod(new PasswordTransformationMethod());

            confirmationField.setTypeface(Typeface.DEFAULT);
            confirmationField.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            mainField.setInputType(inputType);
            confirmationField.setInputType(inputType);
        }
    }

    public void setIsInputValid(boolean valid) {
        // Notifies only on a real change, so repeated validate calls with the same result produce
        // no callback.
        if (inputValid != valid) {
            inputValid = valid;
            if (validationListener != null)
                validationListener.onInputValidityChanged(this, valid);
        }
    }

    public void setValidationListener(ValidationListener validationListener) {
        this.validationListener = validationListener;
    }

    /**
     * Only the main field gets the validator; the confirmation field is checked only by equality
     * with it.
     */
    public void setValidator(FieldValidator validator) {
        mainField.setValidator(validator);
    }

    public interface ValidationListener {

        void onInputValidityChanged(ConfirmationEditTextLayout inputLayout, boolean isValid);
    }
}
