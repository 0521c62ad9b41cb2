package it.allianz.bonusdrive.utilities;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks one kind of form field: an e-mail address, a password (at least 8 characters) or an
 * Italian fiscal code (16 characters for a person, 11 digits for a company).
 */
public class FieldValidator {

    public static final int EMAIL = 0;
    public static final int PASSWORD = 1;
    public static final int FISCAL_CODE = 2;

    private static final Pattern FISCAL_CODE_PATTERN =
            Pattern.compile("[A-Z]{6}[0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]|[0-9]{11}", Pattern.CASE_INSENSITIVE);

    private final int type;

    public FieldValidator(int type) {
        this.type = type;
    }

    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        switch (type) {
            case EMAIL:
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case PASSWORD:
                return value.length() >= 8;
            case FISCAL_CODE:
                return FISCAL_CODE_PATTERN.matcher(value).matches();
            default:
                return false;
        }
    }
}
