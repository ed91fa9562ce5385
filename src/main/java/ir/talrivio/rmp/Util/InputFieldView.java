/*
 * Wraps an input container and its EditText from the activity's layout, offering visibility,
 * clearing, digit-normalized reading and empty-input validation, plus a stored CardInfo.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;

import data.CardInfo;

import text.StringUtils;

public class InputFieldView {
    private final Activity activity;
    private final View container;
    private final EditText editText;
    /**
     * Only stored and returned; nothing here calls it.
     */
    private CardInfo callback;

    /**
     * The activity's view must already contain inputContainer holding inputEditText; otherwise
     * findViewById on a null container throws.
     */
    public InputFieldView(Activity activity) {
        this.activity = activity;
        this.container = activity.findViewById(ResourceIdsPrimary.inputContainer);
        this.editText = container.findViewById(ResourceIdsPrimary.inputEditText);
    }

    public void setVisibility(int visibility) {
        this.container.setVisibility(visibility);
    }

    public void clearText() {
        editText.setText("");
    }

    public String getText() {
        return DigitConverter.normalizeDigits(editText.getText().toString());
    }

    public CardInfo getCallback() {
        return callback;
    }

    /**
     * Shows a long toast and returns false when the field is empty; no other check is made.
     */
    public boolean validate() {
        if ( StringUtils.isEmpty(editText.getText())) {
            DialogHelper.showToast(activity , activity.getString(ResourceIds.emptyInputMessage), Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    public void setCallback(CardInfo callback) {
        this.callback = callback;
    }
}
