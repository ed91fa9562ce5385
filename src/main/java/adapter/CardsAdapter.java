/*
 * Shows a list of card-number strings as single-line rows, formatting each with dashes. setItems
 * only swaps the list reference, so the caller must call notifyDataSetChanged before the ListView
 * shows the new items.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ir.talrivio.rmp.Util.CardValidator;

/**
 * OtpActivity's list of the card numbers enrolled for OTP; an item is the card number itself,
 * shown with dashes.
 */
public class CardsAdapter extends BaseAdapter {

    private final Activity activity;
    private List items;

    public CardsAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is inflated from simple_list_item_1, which is a TextView, so the cast on a
        // reused convertView holds. Every element must be a String.
        TextView row = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(CardValidator.formatCardNumberWithDashes((String) items.get(position)));
        return row;
    }
}
