/*
 * Final step of adding a card: turns the server's reply to the add request into a stored card and
 * a new list row. The number comes from the VerifyCallback. The name, details flag and expiry come
 * from the views of the SubmitClickListener's dialog. Saving is handed to SaveCardTask on a
 * background executor, while this method updates the in-memory list and closes the progress and
 * add dialogs.
 */
package app.card;

import android.os.AsyncTask;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AddCardDto;
import ir.talrivio.rmp.ResourceIds;

import app.network.AuthCallback;

import data.CardInfo;

class AddCardCallback implements AuthCallback<AddCardDto> {
    final VerifyCallback verifyCallback;

    AddCardCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onSuccess(AddCardDto result) {
        saveNewCard(result);
    }

    @Override
    public void onError(Exception ex, String errorCode) {
        // Errors that reach here end the flow, whether they arrive directly or are forwarded by
        // ResultCallback2: the progress dialog closes and a failure toast shows, but the add
        // dialog stays open for another try.
        DialogHelper.dismissProgressDialog();
        DialogHelper.showShortToast(verifyCallback.submitListener.activity.getString(ResourceIds.requestFailedMessage), verifyCallback.submitListener.activity);
    }

    public void saveNewCard(AddCardDto result) {
        CardInfo newCard = new CardInfo();
        newCard.setNumber(verifyCallback.number);
        newCard.setCardId(result.getId());
        newCard.setName(verifyCallback.submitListener.nameField.getText().toString());
        if (verifyCallback.submitListener.detailsCheckBox.isChecked()) {
            newCard.setHasDetails(true);
            // Expiry is parsed only when details are enabled, which is also the only case where
            // validateCardForm checked it; otherwise year and month are stored as 0.
            int year = Integer.parseInt(verifyCallback.submitListener.yearView.getText().toString());
            int month = Integer.parseInt(verifyCallback.submitListener.monthView.getText().toString());
            newCard.setYear(year);
            newCard.setMonth(month);
        } else {
            newCard.setHasDetails(false);
            newCard.setYear(0);
            newCard.setMonth(0);
        }

        // The repository save runs off the main thread while the lines below update the UI at
        // once, so the row appears before the save has finished.
        AsyncTask.execute(new SaveCardTask(this, newCard));

        verifyCallback.submitListener.cards.add(newCard);
        verifyCallback.submitListener.adapter.notifyDataSetChanged();
        DialogHelper.dismissProgressDialog();
        verifyCallback.submitListener.dialog.dismiss();
        // On a first login the hosting activity closes after the first card is added, and the flag
        // is cleared so later adds keep it open.
        if (MyApplication.firstLogin) {
            verifyCallback.submitListener.activity.finish();
            MyApplication.firstLogin = false;
        }
    }
}
