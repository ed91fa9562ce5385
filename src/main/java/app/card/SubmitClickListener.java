/*
 * Handles the add dialog's submit button and holds the dialog's views, list and adapter, which the
 * later callbacks reach through package-private fields. A submit first runs local checks: network,
 * the form with Luhn, a supported card and no duplicate. It then shows a cancellable progress
 * dialog and asks AuthManager for authentication, passing a VerifyCallback that carries the
 * number.
 */
package app.card;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;

import java.util.List;

import text.StringUtils;

import data.CardInfo;
import data.CardRepository;

import app.network.AuthManager;

class SubmitClickListener implements View.OnClickListener {
    final CardDialogs cardDialogs;
    final Activity activity;
    final EditText numberField;
    final EditText nameField;
    final CheckBox detailsCheckBox;
    final TextView yearView;
    final TextView monthView;
    final CheckBox saveNameCheckBox;
    final List cards;
    final CardListAdapter adapter;
    final Dialog dialog;

    SubmitClickListener(CardDialogs cardDialogs, Activity activity, EditText numberField, EditText nameField, CheckBox detailsCheckBox, TextView yearView, TextView monthView, CheckBox saveNameCheckBox, List cards, CardListAdapter adapter, Dialog dialog) {
        this.cardDialogs = cardDialogs;
        this.activity = activity;
        this.numberField = numberField;
        this.nameField = nameField;
        this.detailsCheckBox = detailsCheckBox;
        this.yearView = yearView;
        this.monthView = monthView;
        this.saveNameCheckBox = saveNameCheckBox;
        this.cards = cards;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // With no network the user gets a toast, and no validation or request happens.
        if (!ConnectionChecker.getInstance().isNetworkAvailable(activity)) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.noConnectionMessage), activity);
            return;
        }
        if (cardDialogs.validateCardForm(activity, numberField, nameField, detailsCheckBox.isChecked(), yearView, monthView, true)) {

            // Dashes are removed and digits normalized; this form is the one used by the duplicate
            // check, the request and the stored card.
            String number = DigitConverter.normalizeDigits(numberField.getText().toString().replaceAll("-", ""));

            // When OtpCache reports not available, only numbers with this prefix are accepted.
            if (!OtpCache.getInstance().isAvailable() && !number.startsWith("589463")) {
                CardValidator.showToast(activity.getResources().getString(ResourceIds.cardNotSupportedMessage));
                return;
            }

            String maskedNumber = CardValidator.maskCardNumber(number);

            // The card counts as a duplicate if any stored number equals either its masked form or
            // its full form; every stored card is compared.
            boolean exists = false; // check for duplicate

            List mCards2 = CardRepository.instance.getAllCards();

            for (int i = 0; i < mCards2.size(); i++) {
                if (StringUtils.isEqual(((CardInfo) mCards2.get(i)).getNumber(), maskedNumber)
                        || StringUtils.isEqual(((CardInfo) mCards2.get(i)).getNumber(), number)) {
                    exists = true;
                }
            }

            if (exists) {
                CardValidator.showToast(activity.getResources().getString(ResourceIds.duplicateCardMessage));
                return;
            }
            // The dialog stays up until AddCardCallback, RetryCallback or ResultCallback2
            // dismisses it; cancelling it runs CancelCallback, which cancels the tagged request.
            DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.pleaseWaitMessage), new CancelCallback(this));

            new AuthManager().ensureAuthenticated(new VerifyCallback(this, number));
        }
    }
}
