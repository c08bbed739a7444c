package com.brarifen.app.tools;

import android.util.Patterns;
import android.widget.EditText;

import com.brarifen.app.R;

/**
 * Form checks: each failing field gets an error and the result tells whether all fields passed.
 */
public final class FieldValidator {

    public static boolean areCorrectFields(EditText... fields) {
        return areCorrectFields(1, fields);
    }

    /**
     * A field passes when its trimmed text has at least minLength characters.
     */
    public static boolean areCorrectFields(int minLength, EditText... fields) {
        boolean correct = true;
        for (EditText field : fields) {
            String text = field.getText().toString().trim();
            if (text.length() < minLength) {
                field.setError(text.isEmpty() ? field.getContext().getString(R.string.required_message)
                        : "Mínimo " + minLength + " caracteres");
                correct = false;
            }
        }
        return correct;
    }

    public static boolean isValidEmail(EditText field) {
        if (Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches()) return true;
        field.setError(field.getContext().getString(R.string.email_invalid));
        return false;
    }

    /**
     * Both fields must be filled and hold the same text; a mismatch is marked on the confirmation.
     */
    public static boolean areSamePasswords(EditText password, EditText confirmation) {
        if (!areCorrectFields(password, confirmation)) return false;
        if (password.getText().toString().equals(confirmation.getText().toString())) return true;
        confirmation.setError(confirmation.getContext().getString(R.string.password_not_match));
        return false;
    }
}
