/*
 * Handles the reply to the card-list request that OtpPinController.fetchCards sends for the
 * Pinless flow. On success it compares each returned card number with the selected card by its
 * first six and last four digits. For each match it asks the controller to send a PIN, reading the
 * PIN from the held input field; when nothing matches it shows a toast. A non-success reply is
 * shown through ResultDialog with its cm code cleared. A transport error goes to
 * handleRequestError with type "Pinless" and the held retry flag.
 */
package app.otp;

import android.widget.EditText;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.OtpCardsResponseModel;

import data.CardInfo;

import app.network.AuthCallback;
import app.network.ResultDialog;

class CardsCallback implements AuthCallback<OtpCardsResponseModel> {
    final OtpPinController controller;
    final CardInfo card;
    final EditText input;
    /**
     * Whether a failed request may be retried; passed as allowRetry to handleRequestError, and set
     * from submitPinlessPayment's passwordError.
     */
    final boolean flag;

    CardsCallback(OtpPinController controller, CardInfo card, EditText input, boolean flag) {
        this.controller = controller;
        this.card = card;
        this.input = input;
        this.flag = flag;
    }

    public void onSuccess(OtpCardsResponseModel payload) {
        handleResponse(payload);
    }

    public void onError(Exception ex, String requestTag) {
        controller.handleRequestError(ex, requestTag, flag, "Pinless", null);
    }

    public void handleResponse(OtpCardsResponseModel model) {
        // Closes the progress dialog that fetchCards opened, before any outcome is shown.
        DialogHelper.dismissProgressDialog();
        ResultDialog resultDialog = new ResultDialog(controller.activity);
        model.setOperationType(controller.activity.getString(ResourceIds.otpOperationType));
        // A null operation result counts as failure instead of throwing.
        boolean success = model.getOperationResult() != null && model.getOperationResult().equals("SUCCESS");
        if (success) {
            boolean matched = false;
            // The loop never breaks, so every matching entry triggers its own PIN send. For
            // example, returned numbers 1234561111119999 and 1234560000009999 both match a
            // selected 1234565555559999, which sends twice. Any number that is not exactly 16
            // characters never matches.
            for (String cardNumber : model.getCardsList()) {
                // a card matches when its first six and last four digits are equal
                if (card != null && card.getCardNumber() != null &&
                        card.getCardNumber().length() == 16 &&
                        cardNumber.length() == 16 &&
                        card.getCardNumber().substring(0, 6)
                                .equalsIgnoreCase(cardNumber.substring(0, 6)) &&
                        card.getCardNumber().substring(12, 16)
                                .equalsIgnoreCase(cardNumber.substring(12, 16))) {
                    controller.sendCardPinToServer(cardNumber, input);
                    matched = true;
                }
            }
            if (!matched) {
                DialogHelper.showShortToast(controller.activity.getString(ResourceIds.noMatchingCard), controller.activity);
            }
        } else {
            // The cm code is blanked before the generic result dialog shows the model.
            model.setCmCode("");
            resultDialog.showGenericResult(model);
        }
    }
}
