/*
 * Shows each card as a row with its dashed number, its name, a default-card checkbox and a delete
 * icon. Tapping the number or the name opens the edit dialog for that card. The checkbox makes the
 * card the default through the CardDialogs storage helpers. The delete icon asks for confirmation,
 * then removes the card from CardRepository and from the list given to the constructor, which is
 * the list ArrayAdapter displays.
 */
package app.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIds;

import java.util.List;

import data.CardInfo;
import data.CardRepository;

public class CardListAdapter extends ArrayAdapter {
    private final List items;
    private final int resourceId;
    private final Activity activity;
    private final CardDialogs cardDialogs;

    public CardListAdapter(Activity activity, int textViewResourceId, List items) {
        super(activity, textViewResourceId, items);
        this.items = items;
        this.resourceId = textViewResourceId;
        this.activity = activity;
        this.cardDialogs = new CardDialogs();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ViewHolder is cached on the row with setTag, so child views are looked up only when
        // a row is first inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIdsSecondary.cardListItem, parent, false);
            holder = new ViewHolder();
            holder.numberView = (TextView) convertView.findViewById(ResourceIdsPrimary.cardNumberText);
            holder.nameView = (TextView) convertView.findViewById(ResourceIdsPrimary.cardNameText);
            holder.selectBox = (CheckBox) convertView.findViewById(ResourceIdsPrimary.selectCheckBox);
            holder.logoView = (ImageView) convertView.findViewById(ResourceIdsPrimary.deleteImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are rebound on every call because a recycled row may now show a different
        // card, and the closures must capture this position's card.
        final CardInfo card = (CardInfo) items.get(position);

        View.OnClickListener openEdit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDialogs.showEditCardDialog(activity, CardListAdapter.this, card);
            }
        };

        holder.numberView.setOnClickListener(openEdit);
        holder.nameView.setOnClickListener(openEdit);

        holder.numberView.setText(CardValidator.formatCardNumberWithDashes(card.getNumber()));
        holder.nameView.setText(card.getName());
        holder.logoView.setOnClickListener(new View.OnClickListener() {
            // Removes the card from the repository and the list, then refreshes the rows. The
            // stored default is cleared when no cards remain, or when the deleted card was the
            // default.
            private void delete(CardInfo targetCard) {
                CardRepository.instance.deleteCard(targetCard);
                items.remove(targetCard);
                notifyDataSetChanged();
                if (CardRepository.instance.getCount() < 1 || targetCard.getNumber().equals(cardDialogs.getSavedCardNumber(null))) {
                    cardDialogs.saveCardName(null);
                    cardDialogs.saveCardNumber(null);
                }
                DialogHelper.showToast(CardListAdapter.this.getContext(), CardListAdapter.this.getContext().getString(ResourceIds.cardDeletedMessage), 1);
            }

            private void noop() {
            }

            @Override
            public void onClick(View v) {
                // Confirming runs delete for this row's card; the cancel button runs noop, so
                // nothing changes.
                DialogHelper.showDialogWithButtons(CardListAdapter.this.getContext(), CardListAdapter.this.getContext().getString(ResourceIds.deleteCardTitle), CardListAdapter.this.getContext().getString(ResourceIds.deleteCardMessage), true, false, CardListAdapter.this.getContext().getResources().getString(ResourceIds.confirmButton), () -> delete(card), CardListAdapter.this.getContext().getResources().getString(ResourceIds.cancelButton), () -> noop(), null, null, false);
            }
        });

        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After storing this card as the default, every visible row is refreshed so each
                // re-evaluates its checkbox below, and the previous default becomes unchecked.
                cardDialogs.saveCardNumber(card.getNumber());
                cardDialogs.saveCardName(card.getName());
                notifyDataSetChanged();
            }
        });
        // A row is checked only when its number equals the stored default; with no default saved,
        // every row is unchecked.
        String defaultCardNumber = cardDialogs.getSavedCardNumber(null);
        if (defaultCardNumber != null) {
            holder.selectBox.setChecked(defaultCardNumber.equals(card.getNumber()));
        } else {
            holder.selectBox.setChecked(false);
        }
        return convertView;
    }

    private class ViewHolder {

        TextView nameView;
        CheckBox selectBox;
        TextView numberView;
        ImageView logoView;
    }
}
