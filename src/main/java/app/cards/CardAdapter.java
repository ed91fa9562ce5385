/*
 * Backs a ListView of CardItem rows, each showing a dashed card number, its title, a bank logo and
 * a checkbox, with checked rows struck through. Tapping either text opens the edit dialog from
 * CardEditorDialogs, long-pressing a checkbox asks to delete that one card, and deleteSelected
 * asks to delete every checked card. The items list is the same list handed to ArrayAdapter, so
 * each delete path removes cards from CardRepository, edits items and then calls
 * notifyDataSetChanged so getView redraws from the updated list.
 */
package app.cards;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.BankLogoResolver;
import ir.talrivio.rmp.Util.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import data.CardRepository;
import data.CardSelection;

import data.CardItem;

public class CardAdapter extends ArrayAdapter {
    private final CardEditorDialogs dialogs;
    private final BankLogoResolver bankLogoLoader;
    /**
     * Same list object the superclass adapts; CardEditorDialogs.showAddDialog appends to it and
     * the delete methods remove from it, so every change here is what getView reads by position.
     */
    private final List items;
    private final int itemLayoutId;

    /**
     * Initializes the adapter with bank logo loading and card-management dialogs.
     */
    public CardAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        this.items = items;
        this.itemLayoutId = resource;
        this.bankLogoLoader = new BankLogoResolver();
        this.dialogs = new CardEditorDialogs();
    }

    /**
     * Inflates (or reuses) the list item view and binds card data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A null convertView means there is no recycled row: inflate one and cache its children in
        // a ViewHolder tag. Otherwise reuse the tag, so findViewById runs only once per row view.
        if (convertView == null) {
            view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(itemLayoutId, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(ResourceIdsPrimary.item_primary_text);
            holder.numberView = (TextView) view.findViewById(ResourceIdsPrimary.item_secondary_text);
            holder.checkBox = (AppCompatCheckBox) view.findViewById(ResourceIdsPrimary.card_check_box);
            holder.logoView = (ImageView) view.findViewById(ResourceIdsPrimary.bank_logo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CardItem cardItem = (CardItem) items.get(position);
        // Listeners are set on every bind, not only at inflation, because a recycled row may now
        // show a different item; each closure captures this position's cardItem.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.showEditDialog(getContext(), cardItem.getCard(), CardAdapter.this);
            }
        });
        holder.numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.showEditDialog(getContext(), cardItem.getCard(), CardAdapter.this);
            }
        });
        // Populate views
        holder.titleView.setText(CardValidator.formatCardNumberWithDashes(cardItem.getCard().getNumber()));
        // titleView receives the dashed number and numberView the title; updateStrikeThrough then
        // styles both from this item's checked state, so a recycled row never keeps the previous
        // item's strike-through.
        holder.numberView.setText(cardItem.getCard().getTitle());
        bankLogoLoader.showBankLogo(cardItem.getCard().getNumber(), holder.logoView);
        updateStrikeThrough(cardItem.isChecked(), holder, cardItem.getCard());
        // Assign checkbox click handling
        holder.checkBox.setOnCheckedChangeListener(null);
        // The listener was cleared just above so that this setChecked, done while binding a
        // recycled row, does not fire the previous item's listener and flip that item's state.
        holder.checkBox.setChecked(cardItem.isChecked());
        // A user toggle stores the state on the item and redraws, which re-runs getView and
        // updates the strike-through and tint.
        holder.checkBox.setOnCheckedChangeListener((v, isChecked) -> {
            this.onCheckChanged(cardItem, v, isChecked);
        });
        holder.checkBox.setOnLongClickListener((v) -> {
            return this.onItemLongPress(cardItem, v);
        });
        return view;
    }

    /**
     * Shows confirmation dialogs before deleting all checked items.
     * Single-item deletion is triggered by long-press on an individual checkbox.
     */
    public void deleteSelected() {
        // Collects checked items in list order; the inner do-while skips unchecked ones, and the
        // dialog is shown only once the iterator is exhausted.
        List checkeds = new ArrayList();
        Iterator iterator = items.iterator();

        while (true) {
            CardItem checked;
            do {
                if (!iterator.hasNext()) {
                    String dialogMessage;
                    // With nothing checked, only an informational dialog with a single OK action
                    // appears and nothing is deleted.
                    if (checkeds.size() == 0) {
                        DialogHelper.showTwoButtonDialog(this.getContext(), this.getContext().getString(ResourceIds.alert_title), this.getContext().getString(ResourceIds.no_card_selected), this.getContext().getString(ResourceIds.ok), () -> {
                        });
                    } else {
                        // The count is inserted into the confirm message only for more than one
                        // card: with 3 checked the format argument is " 3", with 1 it is an empty
                        // string.
                        if (checkeds.size() <= 1) {
                            dialogMessage = String.format(this.getContext().getString(ResourceIds.confirm_delete_cards), "");
                        } else {
                            String countLabel = " " + checkeds.size();
                            dialogMessage = String.format(this.getContext().getString(ResourceIds.confirm_delete_cards), countLabel);
                        }
                        DialogHelper.showDialogWithButtons(this.getContext(), this.getContext().getString(ResourceIds.alert_title), dialogMessage, true, false, this.getContext().getResources().getString(ResourceIds.yes), () -> {
                            // The lambda captures checkeds as built now, so the items checked when
                            // the dialog opened are the ones deleted on Yes.
                            this.deleteItems(checkeds);
                        }, this.getContext().getResources().getString(ResourceIds.no), () -> {
                        }, null, null, false);
                    }
                    return;
                }

                checked = (CardItem) iterator.next();
            } while (!checked.isChecked());

            checkeds.add(checked);
        }
    }

    private void deleteItem(CardItem cardItem) {
        // Deletes from the repository first, then from the backing list, then redraws and confirms
        // with a toast.
        CardRepository.instance.deleteCard(cardItem.getCard().getId());
        this.items.remove(cardItem);
        this.notifyDataSetChanged();
        DialogHelper.showToast(this.getContext(), this.getContext().getResources().getString(ResourceIds.card_deleted), 1);
    }

    private void deleteItems(List checkeds) {
        // Ids are gathered so the repository removes all chosen cards in one deleteCards call.
        List cardIds = new ArrayList();
        Iterator iterator = checkeds.iterator();

        while (iterator.hasNext()) {
            CardItem checkedItem = (CardItem) iterator.next();
            cardIds.add(checkedItem.getCard().getId());
        }

        CardRepository.instance.deleteCards(cardIds);
        // removeAll drops the same item objects from the backing list; checkeds is then cleared
        // because its items are no longer shown.
        this.items.removeAll(checkeds);
        checkeds.clear();
        this.notifyDataSetChanged();
        DialogHelper.showToast(this.getContext(), this.getContext().getResources().getString(ResourceIds.card_deleted), 1);
    }

    private void onCheckChanged(CardItem cardItem, CompoundButton v, boolean isChecked) {
        cardItem.setChecked(isChecked);
        this.notifyDataSetChanged();
    }

    private boolean onItemLongPress(CardItem cardItem, View v) {
        DialogHelper.showDialogWithButtons(this.getContext(), this.getContext().getString(ResourceIds.alert_title),
                this.getContext().getString(ResourceIds.confirm_delete_card), true, false, this.getContext().getResources().getString(ResourceIds.yes),
                () -> {
                    this.deleteItem(cardItem);
                }, this.getContext().getResources().getString(ResourceIds.no), () -> {
                }, null, null, false);
        // Returning true consumes the long press, so the checkbox does not also treat it as a
        // click and toggle.
        return true;
    }

    void applyStrikeThrough(AppCompatCheckBox appCompatCheckBox, TextView cardNumberView,
                            TextView cardTitleView, CardSelection selection) {
        // OR adds the strike flag while keeping the view's other paint flags; removeStrikeThrough
        // clears only that flag with AND NOT.
        cardNumberView.setPaintFlags(cardNumberView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        cardTitleView.setPaintFlags(cardTitleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // setButtonTintList exists on CompoundButton only from API 21, so older devices keep the
        // checkbox's default tint.
        if (Build.VERSION.SDK_INT >= 21) {
            appCompatCheckBox.setButtonTintList(ContextCompat.getColorStateList(
                    this.getContext(), ir.talrivio.rmp.IdRes.checked_tint
            ));
        }
    }

    void removeStrikeThrough(AppCompatCheckBox appCompatCheckBox, TextView cardNumberView,
                             TextView cardTitleView, CardSelection selection) {
        cardNumberView.setPaintFlags(cardNumberView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        cardTitleView.setPaintFlags(cardTitleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (Build.VERSION.SDK_INT >= 21) {
            appCompatCheckBox.setButtonTintList(ContextCompat.getColorStateList(
                    this.getContext(), ir.talrivio.rmp.IdRes.unchecked_tint));
        }
    }

    /**
     * Picks one of the two styling methods from the checked flag; getView calls it on every bind
     * so styling always matches the item.
     */
    public void updateStrikeThrough(boolean isChecked, ViewHolder viewHolder, CardSelection selection) {
        if (isChecked) {
            this.applyStrikeThrough(viewHolder.checkBox, viewHolder.numberView,
                    viewHolder.titleView, selection);
        } else {
            this.removeStrikeThrough(viewHolder.checkBox, viewHolder.numberView,
                    viewHolder.titleView, selection);
        }
    }

    /**
     * ViewHolder pattern used to cache child-view references,
     * avoiding repeated findViewById calls during scrolling.
     */
    public class ViewHolder {
        AppCompatCheckBox checkBox;
        ImageView logoView;
        TextView titleView, numberView;
    }
}
