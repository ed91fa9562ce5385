/*
 * Builds the add-card and edit-card dialogs over one shared layout and writes their results to
 * CardRepository and to the list behind CardAdapter. Adding reformats the number with dashes as it
 * is typed, checks connectivity, validates length and Luhn, rejects a number already stored,
 * inserts it and appends an unchecked CardItem. Editing shows the number read-only and saves only
 * a new title. Both confirm actions go through validateInput, and loadCards supplies the starting
 * list, never null.
 */
package app.cards;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import security.DialogWindowHelper;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;

import app.text.filter.DigitFilters;

import text.StringUtils;

import data.CardRepository;
import data.CardSelection;

import data.CardItem;

import java.util.ArrayList;
import java.util.List;

public class CardEditorDialogs{

    /**
     * Shows the dialog for adding a card. The card number field is reformatted
     * with dashes while the user types.
     */
    public void showAddDialog(final Context context, final CardAdapter cardAdapter,
                              final List items) {
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        // Window features must be requested before setContentView, so these two calls cannot be
        // swapped.
        dialog.requestWindowFeature(1);
        dialog.setContentView(ResourceIdsSecondary.dialog_card);

        String dialogTitle = context.getResources().getString(ResourceIds.add_card_title);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialog_title)).setText(dialogTitle);

        EditText cardNumberField = (EditText) dialog.findViewById(ResourceIdsPrimary.card_number_input);
        EditText cardTitleField = (EditText) dialog.findViewById(ResourceIdsPrimary.card_title_input);

        // Limit to 19 characters (16 digits + 3 hyphens)
        cardNumberField.setRawInputType(2);
        cardNumberField.setFilters(new InputFilter[]{
                DigitFilters.digitsAndHyphenFilter(),
                new InputFilter.LengthFilter(19)
        });
        cardNumberField.addTextChangedListener(new TextWatcher() {
            // editing blocks re-entry: clearing and re-inserting the text below fires
            // afterTextChanged again, which then returns at once.
            private boolean editing;
            String formatted;
            // previousLength and previousDashCount hold the formatted state from the last pass, so
            // the next pass can tell an insertion from a deletion and whether a dash appeared or
            // vanished.
            int length = 0, dashCount = 0, previousDashCount, previousLength;

            @Override
            public void afterTextChanged(Editable editable) {
                // Without focus, such as during a programmatic setText, the text is left
                // unformatted and the guard is reset.
                if (!cardNumberField.isFocused()) {
                    editing = false;
                } else {
                    if (editing) return;
                    editing = true;

                    // The cursor is read from the unformatted text before it is replaced, then
                    // shifted to match the formatted text.
                    int cursorPosition = cardNumberField.getSelectionEnd();
                    formatted = CardValidator.formatCardNumberWithDashes(editable.toString());
                    length = formatted.length();
                    // One dash per full group of four digits after the first: 4 digits give
                    // (4-1)/4 = 0, 5 give 1, 16 give 15/4 = 3; empty text gives -1/4 = 0 in
                    // integer division.
                    dashCount = (formatted
                            .replaceAll("-", "").length() - 1) / 4;

                    // Cursor position adjustment based on change in dash count
                    if (length > previousLength) {
                        // Growth that added a dash moves the cursor past it: typing a fifth digit
                        // after four leaves the raw cursor at 5, and if the formatted text is 6
                        // long with one dash it moves to 6. A cursor already at the new end stays.
                        if (previousDashCount != dashCount) {
                            if (cursorPosition != length) {
                                cursorPosition += dashCount - previousDashCount;
                            }
                        }
                    } else if (length < previousLength) {
                        if (previousDashCount != dashCount) {
                            if (cursorPosition != 0) {
                                cursorPosition--;
                            }
                        }
                    } else if (cursorPosition > length) {
                        cursorPosition = length;
                    }

                    // Replace the editable content with the formatted number
                    editable.clear();
                    editable.insert(0, formatted);

                    // Restore cursor position
                    cardNumberField.setSelection(cursorPosition);
                    // Saved only at the end of a formatting pass, so the next comparison is always
                    // between formatted lengths.
                    previousDashCount = dashCount;
                    previousLength = length;
                    editing = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        ((Button) dialog.findViewById(ResourceIdsPrimary.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(ResourceIdsPrimary.confirm_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation; without a network nothing is
                // validated or saved.
                if (!ConnectionChecker.getInstance().isNetworkAvailable(context)) {
                    DialogHelper.showShortToast(context.getString(ResourceIds.no_connection), context);
                    return;
                }
                // Validate card number format and title
                if (!validateInput(context, cardNumberField, cardTitleField, true)) {
                    return;
                }
                // Dashes are stripped and digits normalized so the stored number and the duplicate
                // comparison use the same plain form.
                String cardNumberRaw = cardNumberField.getText().toString().replaceAll("-", "");
                cardNumberRaw = DigitConverter.normalizeDigits(cardNumberRaw);
                // Check whether the card number is already stored
                boolean isValid = false;
                // isValid becomes true when any stored card has the same number, and the new card
                // is then refused with a toast.
                List cards = CardRepository.instance.getCards();
                for (int i = 0; i < cards.size(); i++) {
                    if (StringUtils.areEqual(((CardSelection) cards.get(i)).getNumber(), cardNumberRaw)) {
                        isValid = true;
                    }
                }
                if (isValid) {
                    String dupTitleStr = context.getResources().getString(ResourceIds.duplicate_card);
                    CardValidator.showToast(dupTitleStr);
                    return;
                }
                CardSelection newCard = new CardSelection();
                newCard.setNumber(cardNumberRaw);
                newCard.setTitle(cardTitleField.getText().toString());
                // The id returned by insertCard is set on the card, since the adapter's delete
                // paths pass getId() to the repository.
                newCard.setId(CardRepository.instance.insertCard(newCard));
                CardItem item = new CardItem();
                item.setCard(newCard);
                item.setChecked(false);
                // items must be the list the adapter shows; appending here and notifying makes the
                // new card appear as an unchecked row.
                items.add(item);
                cardAdapter.notifyDataSetChanged();
                DialogHelper.dismissProgressDialog();
                dialog.dismiss();
            }
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Returns the repository's cards, or a new empty list when it returns null, so the caller can
     * iterate without a null check.
     */
    public List loadCards() {
            List cardsFromRepository = CardRepository.instance.getCards();
            return cardsFromRepository != null ? cardsFromRepository : new ArrayList();
    }

    public void showEditDialog(final Context context, final CardSelection card,
                               final CardAdapter cardAdapter) {
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(1);
        dialog.setContentView(ResourceIdsSecondary.dialog_card);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialog_title))
                .setText(context.getResources().getString(ResourceIds.edit_card_title));
        EditText cardNumberField = (EditText) dialog.findViewById(ResourceIdsPrimary.card_number_input);
        EditText cardTitleField = (EditText) dialog.findViewById(ResourceIdsPrimary.card_title_input);
        cardTitleField.setText(card.getTitle());
        // Places the cursor after the prefilled title so typing continues at its end.
        cardTitleField.setSelection(cardTitleField.getText().length());
        cardNumberField.setText(CardValidator.formatCardNumberWithDashes(card.getNumber()));
        // Make the number field read-only while editing
        cardNumberField.setTypeface(cardNumberField.getTypeface(), Typeface.ITALIC);
        // The number field is disabled, so only the title can change; the confirm step below runs
        // validateInput with the Luhn check off.
        cardNumberField.setEnabled(false);
        cardNumberField.setBackgroundColor(context.getResources().getColor(ir.talrivio.rmp.IdRes.disabled_background));
        ((Button) dialog.findViewById(ResourceIdsPrimary.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(ResourceIdsPrimary.confirm_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty-field and length checks apply here; the number shown in dashed
                // form is stripped of dashes before its 16-character check.
                if (!validateInput(context, cardNumberField, cardTitleField, false)) {
                    return;
                }
                // The title is set on the passed card and written to the repository before the
                // list is redrawn and the dialog closed.
                card.setTitle(cardTitleField.getText().toString());
                CardRepository.instance.updateCard(card);
                cardAdapter.notifyDataSetChanged();
                dialog.dismiss();
                DialogHelper.showShortToast(context.getString(ResourceIds.card_updated), context);
            }
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }
    public boolean validateInput(Context context, EditText cardNumberField,
                                 EditText cardTitleField, boolean validateLuhn) {
            // Checks run in order and stop at the first failure, each with its own toast: empty
            // fields, then length, then Luhn when requested.
            if (TextUtils.isEmpty(cardNumberField.getText()) || TextUtils.isEmpty(cardTitleField.getText())) {
                CardValidator.showToast(context.getResources().getString(ResourceIds.empty_fields));
                return false;
            }
            // Length counts characters after removing dashes, so a full 19-character dashed entry
            // yields 16 and passes.
            String cardNumber = cardNumberField.getText().toString().replaceAll("-", "");
            if (cardNumber.length() != 16) {
                CardValidator.showToast(context.getResources().getString(ResourceIds.invalid_card_length));
                return false;
            }
            if (validateLuhn && !CardValidator.isValidLuhn(cardNumber)) {
                CardValidator.showToast(context.getResources().getString(ResourceIds.invalid_card_number));
                return false;
            }
            return true;
    }
}
