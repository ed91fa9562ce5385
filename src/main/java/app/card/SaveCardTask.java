/*
 * Background work after a card is added: saves it to CardRepository, then stores its name and
 * number as the default if the dialog's default-card checkbox is checked.
 */
package app.card;

import data.CardInfo;
import data.CardRepository;

class SaveCardTask implements Runnable {
    private final AddCardCallback addCardCallback;
    private final CardInfo card;

    SaveCardTask(AddCardCallback addCardCallback, CardInfo card) {
        this.addCardCallback = addCardCallback;
        this.card = card;
    }

    @Override
    public void run() {
        CardRepository.instance.saveCard(card);
        if (addCardCallback.verifyCallback.submitListener.saveNameCheckBox.isChecked()) {
            addCardCallback.verifyCallback.submitListener.cardDialogs.saveCardName(card.getName());
            addCardCallback.verifyCallback.submitListener.cardDialogs.saveCardNumber(card.getNumber());
        }
    }
}
