/*
 * Builds the rows of the card picker dialog that HomeActivity opens, and handles a tap on a row.
 * getView reads the CardInfo at the row's position, shows its bank title and dash-formatted
 * number, and attaches a listener that hands the choice back to the activity.
 */
package ir.talrivio.rmp.activity_home;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.CardValidator;

import java.util.List;

import data.CardInfo;

class CardListAdapter extends ArrayAdapter {
    final HomeActivity activity;
    final List cards;
    final Dialog dialog;

    CardListAdapter(HomeActivity activity, Context context, int resource, List items, List cards, Dialog dialog) {
        super(context, resource, items);
        this.activity = activity;
        this.cards = cards;
        this.dialog = dialog;
    }

    /**
     * The row text was already dash-formatted by getView, so it is formatted again for the label,
     * saveValue receives the dashed form, and the dialog passed in is then dismissed.
     */
    private void onCardItemChosen(TextView selectedCard, Dialog builderDialog, View view) {
        activity.selectedCardText.setText(CardValidator.formatCardNumberWithDashes(selectedCard.getText().toString()));
        activity.saveValue(selectedCard.getText().toString());
        builderDialog.dismiss();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater cardListInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = cardListInflater.inflate(R.layout.item_card_list, parent, false);
        TextView bankText = (TextView) row.findViewById(R.id.txt_active_image);
        TextView selectedCard = (TextView) row.findViewById(R.id.txt_acitve_label);
        // showCardSelectionDialog passes one list as both items and cards, so position indexes the
        // same CardInfo in each.
        bankText.setText(((CardInfo) cards.get(position)).getBankTitle());
        selectedCard.setText(CardValidator.formatCardNumberWithDashes(((CardInfo) cards.get(position)).getCardNumber()));
        CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), (ViewGroup) row);
        row.setOnClickListener(view -> onCardItemChosen(selectedCard, dialog, view));
        return row;
    }
}
