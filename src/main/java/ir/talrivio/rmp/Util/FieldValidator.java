/*
 * Checks form input and card numbers for an activity, showing a toast and moving focus to the
 * field when a check fails. Length checks go through validateLengthRange and isLengthInRange; card
 * numbers are checked against the length and Luhn rules through CardValidator. Each validate
 * method returns true only after every check has passed.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import ir.talrivio.rmp.R;
import text.StringUtils;

public class FieldValidator {
    /**
     * Used for string resources and as the toast's context.
     */
    private final Activity activity;

    public FieldValidator(Activity activity) {
        this.activity = activity;
    }

    /**
     * An empty field shows the empty-code message; otherwise the text must be 8 or 9 characters
     * long, so a 7-character code shows the wrong-code message. validateLengthRange also requests
     * focus, so focus is asked for twice on failure.
     */
    public boolean validateCode(EditText codeET) {
        if (codeET == null || StringUtils.isEmpty(codeET.getText().toString())) {
            codeET.requestFocus();
            DialogHelper.showToast(
                    activity,
                    activity.getString(R.string.code_value_is_empty),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (!validateLengthRange(codeET, 8, 9)) {
            codeET.requestFocus();
            DialogHelper.showToast(
                    activity,
                    activity.getString(R.string.code_value_is_wrong),
                    Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    /**
     * Requires 5 to 12 characters and shows no toast; only focus moves on failure.
     */
    public boolean validatePassword(EditText passwordET) {
        return validateLengthRange(passwordET, 5, 12);
    }

    /**
     * Focus is requested on every failure, an empty field included.
     */
    public boolean validateLengthRange(EditText editText, int min, int max) {
        boolean result = false;
        if (editText != null && !StringUtils.isEmpty(editText.getText())) {
            result = isLengthInRange(editText.getText().toString(), min, max);
        }
        if (!result)
            editText.requestFocus();
        return result;
    }

    /**
     * An empty field shows one message; otherwise the text must be "09" followed by exactly nine
     * digits, eleven characters in all, or the wrong-mobile message is shown.
     */
    public boolean validateMobileNumber(EditText mobileET) {
        if (mobileET == null || StringUtils.isEmpty(mobileET.getText().toString())) {
            mobileET.requestFocus();
            DialogHelper.showToast(
                    activity,
                    activity.getString(R.string.mobile_value_is_empty),
                    Toast.LENGTH_LONG);
            return false;
        }

        if (!mobileET.getText().toString().matches("^09(\\d{9})$") || !(mobileET.getText().length() == 11)) {
            mobileET.requestFocus();
            DialogHelper.showToast(
                    activity,
                    activity.getString(R.string.mobile_value_is_wrong),
                    Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    public boolean validatePhoneNumber(EditText phoneET) {
        if (phoneET == null || StringUtils.isEmpty(phoneET.getText().toString())) {
            phoneET.requestFocus();
            DialogHelper.showToast(
                    activity,
                    activity.getString(R.string.phone_value_is_empty),
                    Toast.LENGTH_LONG);
            return false;
        }

        // Only the length, 8 to 11 characters, and a leading '0' are checked; the other characters
        // are not tested.
        if (phoneET.getText().length() < 8 || phoneET.getText().length() > 11 || phoneET.getText().charAt(0) != '0') {
            phoneET.requestFocus();
            DialogHelper.showToast(
                    activity,
                    activity.getString(R.string.phone_value_is_wrong),
                    Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * The same 5 to 12 range as validatePassword, but for a plain string with no focus change.
     */
    public boolean isPassword(String password) {
        return isLengthInRange(password, 5, 12);
    }

    /**
     * Both bounds are inclusive and empty text gives false; with min 5 and max 12, "abcd" fails
     * and "abcde" passes.
     */
    public boolean isLengthInRange(String text, int min, int max) {
        boolean result = false;
        if (!StringUtils.isEmpty(text) && min <= text.length() && text.length() <= max) {
            result = true;
        }
        return result;
    }

    /**
     * Only lengths 16 or 19 reach the Luhn check, made with the dashes dropped; each failure shows
     * its own message. A null argument throws.
     */
    public boolean validateCardNumber(String cardNumber) {
        // check if card number length is not 16 or 19 warn the user
        if (cardNumber.length() != 16 &&
                cardNumber.length() != 19) {
            // Nineteen characters fits a grouped form such as four blocks of four digits joined by
            // three dashes; the dashes are removed before the Luhn check.
            CardValidator.showToast(activity.getResources()
                    .getString(R.string.card_number_length_wrong));
            return false;
        }

        // check if card number is correct and return result
        if (!CardValidator.isValidLuhn(cardNumber.replace("-", ""))) {
            CardValidator.showToast(activity.getResources().getString(R.string.card_number_is_wrong));
            return false;
        }
        return true;
    }
}
