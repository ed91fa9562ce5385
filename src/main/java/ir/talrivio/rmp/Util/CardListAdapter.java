/*
 * Fills each row of a card-picker dialog with a card's title and its dash-formatted number, then
 * applies the shared typeface to the whole row. Each row gets a click listener that reads this
 * adapter's items, callback and dialog fields to return the tapped card and close the dialog.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.talrivio.rmp.R;

import java.util.List;

import data.CardInfo;

import app.network.AuthCallback;

class CardListAdapter extends ArrayAdapter {

    final Activity activity;
    final List items;
    final AuthCallback callback;
    final Dialog dialog;

    CardListAdapter(Context context, int resource, List objects, Activity activity,
                   List items, AuthCallback callback, Dialog dialog) {
        super(context, resource, objects);
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity content = activity;
        LayoutInflater inflater =
                (LayoutInflater) content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and attachToRoot is false, so the list view
        // attaches the returned row itself.
        View view = inflater.inflate(R.layout.list_item_card_qr, parent, false);
        TextView textViewTitle = view.findViewById(R.id.txtPantitle);
        TextView textViewPan = view.findViewById(R.id.txtPansel);
        textViewTitle.setText(((CardInfo) items.get(position)).getTitle());
        textViewPan.setText(CardValidator.formatCardNumberWithDashes(
                ((CardInfo) items.get(position)).getCardNumber()));
        CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), (ViewGroup) view);
        // The listener is bound to this position, which indexes items again when the row is
        // tapped.
        view.setOnClickListener(new CardClickListener(this, position));
        return view;
    }
}
