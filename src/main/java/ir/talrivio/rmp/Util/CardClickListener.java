/*
 * Handles a tap on one card row by passing that row's CardInfo from the adapter's items to the
 * adapter's callback, then closing the adapter's dialog.
 */
package ir.talrivio.rmp.Util;

import android.view.View;

import data.CardInfo;

class CardClickListener implements android.view.View.OnClickListener {

    final CardListAdapter adapter;
    final int position;

    CardClickListener(CardListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The callback runs before the dismissal, so it gets the card while the dialog is still
        // showing.
        adapter.callback.onSuccess((CardInfo) adapter.items.get(position));
        adapter.dialog.dismiss();
    }
}
