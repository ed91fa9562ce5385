/*
 * Builds the add and edit card dialogs over one layout, and holds the card checks and default-card
 * storage they share. The add dialog formats the number as it is typed and hands submission to
 * SubmitClickListener, which starts the chain of callbacks that ends in AddCardCallback. The edit
 * dialog keeps the number fixed and writes changes straight to CardRepository without a network
 * call. The default card is kept as a number and a name in SecureStore, and callers clear it by
 * saving null for both.
 */
package app.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import security.DialogWindowHelper;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.SecureStore;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIds;

import java.util.List;

import app.text.filter.DigitFilters;

import app.network.AuthCallback;
import app.network.CardRequester;

import data.CardInfo;
import data.CardRepository;

import datepicker.DatePickerLauncher;

// Dialogs for adding and editing cards
public class CardDialogs {
    /**
     * All four date handlers ignore the clicked view and open the same picker bound to both the
     * year and month views, so tapping either field sets both.
     */
    private void pickDateFirst(Activity activity, TextView yearVal, TextView monthVal, View v) {
        openDatePicker(activity, yearVal, monthVal);
    }

    private void pickDateSecond(Activity activity, TextView yearVal, TextView monthVal, View v) {
        openDatePicker(activity, yearVal, monthVal);
    }

    private void pickDateEditFirst(Activity activity, TextView yearVal, TextView monthVal, View v) {
        openDatePicker(activity, yearVal, monthVal);
    }

    private void pickDateEditSecond(Activity activity, TextView yearVal, TextView monthVal, View v) {
        openDatePicker(activity, yearVal, monthVal);
    }

    /**
     * Shows the warning layout and details label only while the details checkbox is checked; the
     * edit dialog uses this, and the add dialog inlines the same logic.
     */
    private static void toggleDetailViews(LinearLayout warn, TextView detailsLabel, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            warn.setVisibility(View.VISIBLE);
            detailsLabel.setVisibility(View.VISIBLE);
        } else {
            warn.setVisibility(View.GONE);
            detailsLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Checks in order and stops at the first failure, showing its toast: empty input, then 16
     * digits after dashes are removed, then Luhn. For example, "1234-5678-9012-3456" strips to 16
     * digits and so passes the length check.
     */
    public static boolean validateCardNumber(String cardNumber, Context context) {
        if (TextUtils.isEmpty(cardNumber)) {
            CardValidator.showToast(context.getResources().getString(ResourceIds.emptyFieldsError));
            return false;
        }
        String number = cardNumber.replaceAll("-", "");
        if (number.length() != 16) {
            CardValidator.showToast(context.getResources().getString(ResourceIds.invalidCardLengthError));
            return false;
        }
        if (!CardValidator.isValidLuhn(number)) {
            CardValidator.showToast(context.getResources().getString(ResourceIds.invalidCardNumberError));
            return false;
        }
        return true;
    }

    /**
     * The "tag" tag lets CancelCallback cancel this request, and the AddCardRequest wrapper adds
     * the login-and-retry handling around the given callback.
     */
    public void sendAddRequest(String cardNumber, final AuthCallback callback) {
        new CardRequester().send(new AddCardRequest(this, callback, cardNumber), cardNumber, "tag");
    }

    public void showAddCardDialog(final Activity activity, final CardListAdapter adapter, final List mCards) {

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.cardDialog);
        // set the custom dialog components
        TextView tv = ((TextView) dialog.findViewById(ResourceIdsPrimary.dialogTitle));
        tv.setText(activity.getResources().getString(ResourceIds.addCardTitle));
        final EditText cardNumber = dialog.findViewById(ResourceIdsPrimary.cardNumberInput);
        final EditText cardName = dialog.findViewById(ResourceIdsPrimary.cardNameInput);
        final TextView year_val = dialog.findViewById(ResourceIdsPrimary.yearText);
        final TextView month_val = dialog.findViewById(ResourceIdsPrimary.monthText);
        year_val.setOnClickListener(v -> pickDateFirst(activity, year_val, month_val, v));
        month_val.setOnClickListener(v -> pickDateSecond(activity, year_val, month_val, v));
        final CheckBox hasDetails = dialog.findViewById(ResourceIdsPrimary.detailsCheckBox);
        final LinearLayout warn = dialog.findViewById(ResourceIdsPrimary.detailsLayout);
        final TextView detailsLabel = dialog.findViewById(ResourceIdsPrimary.detailsLabel);
        hasDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked2) {
                if (isChecked2) {
                    warn.setVisibility(View.VISIBLE);
                    detailsLabel.setVisibility(View.VISIBLE);
                } else {
                    warn.setVisibility(View.GONE);
                    detailsLabel.setVisibility(View.GONE);
                }
            }
        });
        // When this default-card checkbox is checked at save time, SaveCardTask records the new
        // card as the default.
        final CheckBox hasAlias = dialog.findViewById(ResourceIdsPrimary.defaultCardCheckBox);
        // set card number input
        cardNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Allows only digits and hyphens; 19 characters fit 16 digits plus the 3 dashes that
        // groupCount yields for 16 digits.
        InputFilter[] filters = new InputFilter[]{
                DigitFilters.digitsAndHyphenFilter(),
                new InputFilter.LengthFilter(19)
        };
        cardNumber.setFilters(filters);
        // Reformats the number with dashes after every edit and moves the cursor to follow any
        // dashes that were added or removed; previousLength and previousGroupCount describe the
        // last formatted text and start at 0.
        cardNumber.addTextChangedListener(new TextWatcher() {
            private boolean updating;

            @Override
            public void afterTextChanged(Editable rawText) {
                // Edits made while the field is unfocused are left unformatted, and the re-entry
                // flag is reset.
                if (!cardNumber.isFocused()) {
                    updating = false;
                    return;
                }

                // Rewriting rawText below fires this method again; the flag makes that nested call
                // return at once.
                if (updating) {
                    return;
                }
                updating = true;

                // The cursor position is read before the rewrite; the code below adjusts it
                // against the new dash count.
                final int position = cardNumber.getSelectionEnd();

                cardNumberTrimmed = CardValidator.formatCardNumberWithDashes(rawText.toString());

                formattedLength = cardNumberTrimmed.length();
                // number of dashes the current digits need
                groupCount = (cardNumberTrimmed.replaceAll("-", "").length() - 1) / 4;

                // If the text grew and the dash count changed, a cursor not at the end shifts
                // right by the number of new dashes. If it shrank and the count changed, a cursor
                // not at the start steps back one. If the length is unchanged, the cursor is
                // clamped to the text. For example, going from 4 digits to 5 raises groupCount
                // from 0 to 1, so a cursor in the middle moves one extra place.
                int newPosition = position;
                if (formattedLength > previousLength) {
                    if (previousGroupCount != groupCount && newPosition != formattedLength) {
                        newPosition += groupCount - previousGroupCount;
                    }
                } else if (formattedLength < previousLength) {
                    if (previousGroupCount != groupCount && newPosition != 0) {
                        newPosition--;
                    }
                } else {
                    if (newPosition > formattedLength) {
                        newPosition = formattedLength;
                    }
                }
                // The whole content is replaced by the formatted string, which is what triggers
                // the nested call guarded above.
                rawText.clear();
                rawText.insert(0, cardNumberTrimmed);
                cardNumber.setSelection(newPosition);

                // These are stored only after the rewrite, so the next edit compares against this
                // formatted result.
                previousGroupCount = groupCount;
                previousLength = formattedLength;
                updating = false;
            }

            int groupCount = 0;
            int formattedLength = 0;
            int previousGroupCount;
            String cardNumberTrimmed;
            int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Do nothing
            }
        });

        // set cancel button
        ((Button) dialog.findViewById(ResourceIdsPrimary.cancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // set submit button
        ((Button) dialog.findViewById(ResourceIdsPrimary.submitButton)).setOnClickListener(new SubmitClickListener(this, activity, cardNumber, cardName, hasDetails,
                year_val, month_val, hasAlias, mCards, adapter, dialog));
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * The chosen date is confirmed on the picker and written back to both views through
     * DateUtil.twoDigits.
     */
    public void openDatePicker(final Activity activity, final TextView yearVal, final TextView monthVal) {
        datepicker.DatePickerCallback onDateSet = new datepicker.DatePickerCallback() {
            @Override
            public void onDateSelected(datepicker.DatePicker datePicker) {
                datePicker.confirm();
                int month2 = datePicker.getMonth();
                int year2 = datePicker.getYear();
                yearVal.setText(DateUtil.twoDigits(year2));
                monthVal.setText(DateUtil.twoDigits(month2));
            }
        };
        DatePickerLauncher persianDatePickerDialog = new DatePickerLauncher();
        // The picker starts at the current values only when both fields are filled; if either is
        // empty it opens at its default.
        if (!(TextUtils.isEmpty(yearVal.getText()) || TextUtils.isEmpty(monthVal.getText()))) {
            // The year text is read as a two-digit year: above 80 maps into the 1300s, otherwise
            // the 1400s, so "99" opens 1399 and "05" opens 1405.
            int shortYear = Integer.parseInt(yearVal.getText().toString());
            persianDatePickerDialog.launch(activity, shortYear > 80 ? 1300 + shortYear : 1400 + shortYear, Integer.parseInt(monthVal.getText().toString()), 1, true, onDateSet);
        } else {
            persianDatePickerDialog.launchDefault(activity, true, onDateSet);
        }
    }

    /**
     * Callers pass null here and treat a null result as no default card.
     */
    public String getSavedCardNumber(String defaultValue) {
        return new SecureStore().loadSecure(defaultValue);
    }

    /**
     * Opens the shared layout prefilled from the given card. The number is shown dashed, italic
     * and disabled, so only the name, details and default flag can change. Submitting writes the
     * changes into this same CardInfo.
     */
    public void showEditCardDialog(final Activity activity, final CardListAdapter adapter, final CardInfo card) {

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.cardDialog);
        // set the custom dialog components
        TextView tv = ((TextView) dialog.findViewById(ResourceIdsPrimary.dialogTitle));
        tv.setText(activity.getResources().getString(ResourceIds.editCardTitle));
        final EditText cardNumber = dialog.findViewById(ResourceIdsPrimary.cardNumberInput);
        final EditText cardName = dialog.findViewById(ResourceIdsPrimary.cardNameInput);
        final TextView year_val = dialog.findViewById(ResourceIdsPrimary.yearText);
        final TextView month_val = dialog.findViewById(ResourceIdsPrimary.monthText);
        year_val.setOnClickListener(v -> pickDateEditFirst(activity, year_val, month_val, v));
        month_val.setOnClickListener(v -> pickDateEditSecond(activity, year_val, month_val, v));
        final CheckBox hasDetails = dialog.findViewById(ResourceIdsPrimary.detailsCheckBox);
        final LinearLayout warn = dialog.findViewById(ResourceIdsPrimary.detailsLayout);
        final TextView detailsLabel = dialog.findViewById(ResourceIdsPrimary.detailsLabel);
        hasDetails.setOnCheckedChangeListener((buttonView, isChecked2) -> toggleDetailViews(warn, detailsLabel, buttonView, isChecked2));
        final CheckBox hasAlias = dialog.findViewById(ResourceIdsPrimary.defaultCardCheckBox);
        cardName.setText(card.getName());
        cardName.setSelection(cardName.getText().length());
        cardNumber.setText(CardValidator.formatCardNumberWithDashes(card.getNumber()));
        cardNumber.setTypeface(cardNumber.getTypeface(), Typeface.ITALIC);
        cardNumber.setEnabled(false);
        cardNumber.setBackgroundColor(activity.getResources().getColor(IdRes.disabledInputBackground));
        // Starts checked when this card is the stored default, and in that case is also made
        // unclickable.
        hasAlias.setChecked(card.getNumber().equals(getSavedCardNumber(null)));
        if (hasAlias.isChecked()) {
            hasAlias.setClickable(false);
        }
        // set card details
        if (card.hasDetails() != null && card.hasDetails()) {
            hasDetails.setChecked(true);
            year_val.setText(DateUtil.twoDigits(card.getYear()));
            month_val.setText(DateUtil.twoDigits(card.getMonth()));
        } else {
            hasDetails.setChecked(false);
            year_val.setText("");
            month_val.setText("");
        }
        // set cancel button
        final CheckBox hasAlias2 = dialog.findViewById(ResourceIdsPrimary.defaultCardCheckBox);

        ((Button) dialog.findViewById(ResourceIdsPrimary.cancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // set submit button
        ((Button) dialog.findViewById(ResourceIdsPrimary.submitButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Luhn is not checked here because the number cannot be edited, but the 16-digit
                // length check still applies.
                if (!validateCardForm(activity, cardNumber, cardName, hasDetails.isChecked(), year_val, month_val, false)) {
                    return;
                }

                int selectedYear = 0;
                int selectedMonth = 0;

                if (hasDetails.isChecked()) {
                    card.setHasDetails(true);
                    selectedYear = Integer.parseInt(year_val.getText().toString());
                    selectedMonth = Integer.parseInt(month_val.getText().toString());
                    card.setYear(selectedYear);
                    card.setMonth(selectedMonth);
                } else {
                    card.setHasDetails(false);
                    card.setYear(0);
                    card.setMonth(0);
                }
                card.setName(cardName.getText().toString());
                CardRepository.instance.updateCard(card);
                // Update saved card
                if (hasAlias2.isChecked()) {
                    saveCardNumber(card.getNumber());
                    saveCardName(card.getName());
                }
                if (card.getNumber().equals(getSavedCardNumber(null)) && !hasAlias2.isChecked()) {
                    saveCardNumber(null);
                    saveCardName(null);
                }
                adapter.notifyDataSetChanged();
                // First-login handling works as in AddCardCallback: the activity closes and the
                // flag is cleared.
                if (MyApplication.firstLogin) {
                    activity.finish();
                    MyApplication.firstLogin = false;
                }
                dialog.dismiss();
                DialogHelper.showShortToast(activity.getString(ResourceIds.cardEditedMessage), activity);
            }
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Name and number are stored through separate SecureStore methods, and callers pass null to
     * both to clear the default.
     */
    public void saveCardName(String name) {
        new SecureStore().storeFixed(name);
    }

    public void saveCardNumber(String number) {
        new SecureStore().storeSecure(number);
    }

    /**
     * Stops at the first failure: empty number or name shows a toast; expiry is checked only when
     * includeDate is set; the digits left after removing dashes must number 16; Luhn is checked
     * only when validateLuhn is set. The add flow passes true for validateLuhn, the edit dialog
     * false.
     */
    public boolean validateCardForm(Activity activity, EditText etNumber, EditText etName, boolean includeDate, TextView yearTv, TextView monthTv, boolean validateLuhn) {
        if (TextUtils.isEmpty(etNumber.getText())
                || TextUtils.isEmpty(etName.getText())) {
            CardValidator.showToast(activity.getResources().getString(ResourceIds.emptyFieldsError));
            return false;
        }
        if (includeDate && !CardValidator.validateExpiry(activity, monthTv.getText(), yearTv.getText())) {
            return false;
        }
        String number = etNumber.getText().toString().replaceAll("-", "");
        if (number.length() != 16) {
            CardValidator.showToast(activity.getResources().getString(ResourceIds.invalidCardLengthError));
            return false;
        }
        if (validateLuhn && !CardValidator.isValidLuhn(number)) {
            CardValidator.showToast(activity.getResources().getString(ResourceIds.invalidCardNumberError));
            return false;
        }
        return true;
    }
}
