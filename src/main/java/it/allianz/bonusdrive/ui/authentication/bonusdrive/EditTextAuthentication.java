/*
 * EditText for the login form that swaps its background between a bordered and a default drawable
 * as its text becomes non-empty or empty. It reports validity through isValid, optionally
 * delegating to a FieldValidator.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.utilities.FieldValidator;

public class EditTextAuthentication extends EditText {

    private FieldValidator validator;

    /**
     * Only the two-argument constructor is declared, which is the one used when inflating the view
     * from layout XML.
     */
    public EditTextAuthentication(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    /**
     * The watcher is added in the constructor, so it runs before any watcher the host adds later.
     * TextView notifies its watchers in the order they were added.
     */
    private void setupTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBackground();
            }
        });
    }

    /**
     * Empty text is always invalid. Non-empty text is valid without a validator; otherwise the
     * validator sees the trimmed text. For example, "  " passes with no validator set, but a
     * validator receives an empty string.
     */
    public boolean isValid() {
        boolean notEmpty = !getText().toString().isEmpty();
        if (notEmpty) {
            if (validator != null) {
                return validator.isValid(getText().toString().trim());
            }
        }
        return notEmpty;
    }

    public void updateBackground() {
        if (!(getText().toString().isEmpty())) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.edittext_border));
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.edittext_custom));
        }
    }

    public void setValidator(FieldValidator validator) {
        this.validator = validator;
    }
}
