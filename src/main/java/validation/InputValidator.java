/*
 * Static checks on an EditText's trimmed text, so input made only of whitespace counts as empty.
 */
package validation;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks on the text of a form field.
 */
public class InputValidator {

    public static boolean isEmpty(EditText field) {
        return field.getText().toString().trim().isEmpty();
    }

    public static boolean isInvalidEmail(EditText field) {
        // The text is trimmed first, so an otherwise valid address with surrounding spaces still
        // passes.
        return !Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches();
    }
}
