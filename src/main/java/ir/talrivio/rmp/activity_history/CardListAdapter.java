/*
 * Builds the rows of the card-picker dialog opened from the history screen. Each getView call
 * inflates a fresh row, fills in the card's account name and dash-formatted number, applies the
 * shared typeface to the row, and attaches a CardClickListener bound to that row's position. The
 * listener reads historyActivity, items and dialog straight from this adapter, so they are
 * package-visible final fields.
 */
package ir.talrivio.rmp.activity_history;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import data.CardInfo;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardValidator;

import java.util.List;

class CardListAdapter extends ArrayAdapter {
    final HistoryActivity historyActivity;
    /**
     * Read by getView and CardClickListener. The constructor fills it from its list argument,
     * while ArrayAdapter counts rows from the items argument passed to super.
     */
    final List items;
    final Dialog dialog;

    CardListAdapter(HistoryActivity historyActivity, Context context, int textViewResourceId,
                    List items, List list, Dialog dialog) {

        super(context, textViewResourceId, items);
        this.historyActivity = historyActivity;
        this.items = list;
        this.dialog = dialog;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own listener holding its own position.
        LayoutInflater vi = (LayoutInflater) historyActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(ResourceIdsSecondary.listViewAccountsItem, parent, false);

        TextView cardName = (TextView) v.findViewById(ResourceIdsPrimary.cardAccountName);
        TextView cardPan = (TextView) v.findViewById(ResourceIdsPrimary.panCardText);

        cardName.setText(((CardInfo) items.get(position)).getAccountName());
        cardPan.setText(CardValidator.formatCardNumberWithDashes(((CardInfo) items.get(position)).getPan()));

        Typeface typeface = CardValidator.getTypeface();
        // The new row is not attached yet (attachToRoot is false), so this walk starts at the row
        // itself.
        ViewGroup rootView = (ViewGroup) v;

        CardValidator.applyTypefaceRecursively(typeface, rootView);
        v.setOnClickListener(new CardClickListener(this, position));

        return v;

    }
}
