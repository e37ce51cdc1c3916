package isro.bhuvan.pb.app.utils;

import android.widget.EditText;

/**
 * Form checks. A failed check puts an error on the field and returns false.
 */
public class Validation {

    private static final String REQUIRED_MSG = "required";

    /**
     * True when the field holds text other than spaces.
     */
    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    /**
     * The remarks field needs some text, checked the same way as hasText.
     */
    public static boolean hasSno(EditText editText) {
        return hasText(editText);
    }
}
