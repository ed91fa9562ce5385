/*
 * Handles a tap on one row of the card-picker dialog: it stores the card at the captured position
 * as the history screen's selected card, shows its dash-formatted number in that screen's label,
 * then closes the dialog.
 */
package ir.talrivio.rmp.activity_history;

import android.view.View;

import data.CardInfo;
import ir.talrivio.rmp.Util.CardValidator;

class CardClickListener implements View.OnClickListener {
    private final CardListAdapter cardListAdapter;
    private final int position;
    CardClickListener(CardListAdapter cardListAdapter, int position) {
        this.cardListAdapter = cardListAdapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // The position was fixed when getView built this row, so it indexes the adapter's items
        // list.
        cardListAdapter.historyActivity.selectedCard = (CardInfo) this.cardListAdapter.items.get(position);
        cardListAdapter.historyActivity.panLabel.setText(CardValidator.formatCardNumberWithDashes(cardListAdapter.historyActivity.selectedCard.getPan()));

        this.cardListAdapter.dialog.dismiss();
    }
}
