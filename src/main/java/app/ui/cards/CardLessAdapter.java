/*
 * Lists Card records in a RecyclerView and lets the user delete them. Each row's icon handler
 * depends on whether the card's date has passed. Expired rows go straight to a delete
 * confirmation. Active rows first offer three choices: open a separate delete screen with the card
 * as JSON, go to that same confirmation, or ignore. A confirmed deletion removes the card from
 * CardRepository and from the backing list, then updateEmptyState swaps the empty view in or out
 * and refreshes the list.
 */
package app.ui.cards;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.activity_cardLess.DeleteCardLessActivity;
import ir.talrivio.rmp.DrawableRes;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIds;

import java.util.List;

import data.CardRepository;
import data.Card;

public class CardLessAdapter extends RecyclerView.Adapter {


    /**
     * Stored by reference, not copied; deleteItem removes from it, so the positions of later rows
     * shift down by one after each delete.
     */
    private final List<Card> items;
    private final Activity activity;
    /**
     * Shown instead of recyclerView while items is empty; updateEmptyState toggles the two.
     */
    private final LinearLayout emptyView;
    private final RecyclerView recyclerView;

    public CardLessAdapter(List<Card> items, Activity activity, LinearLayout emptyView, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    private void openDeleteScreen(int pos) {
        this.launchDeleteActivity(this.items.get(pos));
    }

    private void reshowConfirm(int pos) {
        this.showConfirmDelete(pos);
    }

    private void onRemoveClick(int pos, View v) {
        this.showRemoveChoice(pos);
    }

    /**
     * Handed to showProgressDialog as its callback; it only shows the delete hint as a short
     * toast.
     */
    private void showDeleteHint() {
        DialogHelper.showShortToast((this.activity.getString(ResourceIds.deleteHintMessage)), this.activity);
    }

    /**
     * Deletes from the repository before removing the item from the list, so a repository failure
     * leaves the list unchanged and falls into the catch. The catch closes the progress dialog and
     * shows an error toast. On success, the empty state and adapter are refreshed before the
     * dialog is dismissed.
     */
    private void deleteItem(int pos) {
        try {
            DialogHelper.showProgressDialog(this.activity, Boolean.TRUE, this.activity.getString(ResourceIds.deletingMessage), this::showDeleteHint);
            CardRepository.instance.delete(items.get(pos));
            items.remove(pos);
            CardValidator.showToast("حواله انتخابی از لیست حذف شد");
            updateEmptyState();
            DialogHelper.dismissProgressDialog();
        } catch (Throwable e) {
            DialogHelper.dismissProgressDialog();
            CardValidator.showToast("خطایی در حذف حواله رخ داد، لطفا دوباره سعی نمایید");
            e.printStackTrace();
        }

    }

    private void showRemoveChoice(int pos) {
        // The first button opens the delete screen, the second leads to the same confirmation
        // expired rows use, and the third runs the no-op ignore.
        DialogHelper.showDialogWithThreeButtons(this.activity, activity.getString(ir.talrivio.rmp.ResourceIds.removeChoiceTitle), activity.getString(ir.talrivio.rmp.ResourceIds.removeChoiceMessage), true, false, activity.getString(ir.talrivio.rmp.ResourceIds.openDeleteScreenLabel), () -> openDeleteScreen(pos), activity.getString(ir.talrivio.rmp.ResourceIds.removeFromListLabel), () -> reshowConfirm(pos), activity.getString(ir.talrivio.rmp.ResourceIds.ignoreLabel), CardLessAdapter::ignore, null, null, null, false);
    }

    private void launchDeleteActivity(Card selecetd) {
        // Serializes the whole card with Gson and passes it as an extra under the EXTRA_JSON_DATA
        // key.
        String json = new GsonBuilder().create().toJson(selecetd, Card.class);
        Intent nintent = new Intent(activity, DeleteCardLessActivity.class);
        nintent.putExtra("EXTRA_JSON_DATA", json);
        activity.startActivity(nintent);
    }

    private void showConfirmDelete(int pos) {
        // The first button runs the no-op dismiss; the second runs deleteItem for pos.
        DialogHelper.showDialogWithButtons(this.activity, activity.getString(ir.talrivio.rmp.ResourceIds.confirmDeleteTitle), activity.getString(ir.talrivio.rmp.ResourceIds.confirmDeleteMessage), true, false, activity.getString(ir.talrivio.rmp.ResourceIds.dismissLabel), CardLessAdapter::dismiss, activity.getString(ir.talrivio.rmp.ResourceIds.deleteLabel), () -> deleteItem(pos), null, null, false);
    }

    public void bindItem(CardViewHolder holder, int position) {
        Card item = this.items.get(position);
        holder.titleView.setText(item.getTitle());
        // 4 equals View.TEXT_DIRECTION_RTL, so the amount and its unit are laid out right to left.
        holder.countView.setTextDirection(4);
        // The amount is converted to its decimal string (2500 becomes "2500") before
        // formatWithSeparators sees it. A space and the unit string are then appended.
        holder.countView.setText(String.format("%s %s", CardValidator.formatWithSeparators(String.valueOf(item.getAmount())), activity.getString(ResourceIds.amountUnit)));
        // dateView shows the card number with dashes, not a date.
        holder.dateView.setText(CardValidator.formatCardNumberWithDashes(item.getCardNumber()));
        holder.descriptionView.setText(item.getDescription());
        // Parsed once, then reused for both the expiry check and the slashed date in infoView.
        datepicker.CardDate parsedDate = DateUtil.parseDate(item.getDate());
        boolean isExpired = DateUtil.isExpired(parsedDate);
        // The listener is replaced on every bind, so a recycled holder never keeps the previous
        // row's action; each lambda captures this bind's position.
        if (isExpired) {
            holder.imageView.setOnClickListener(v -> onConfirmClick(position, v));
            holder.imageView.setImageResource(DrawableRes.expiredItemIcon);
        } else{
            holder.imageView.setOnClickListener(v -> onRemoveClick( position,v));
            holder.imageView.setImageResource(DrawableRes.activeItemIcon);
        }
        holder.infoView.setText(new DateUtil().formatSlashed(parsedDate));
    }

    private void onConfirmClick(int pos, View view) {
        this.showConfirmDelete(pos);
    }

    /**
     * Both do nothing when run; they fill the action slot of the dismiss and ignore buttons.
     */
    private static void dismiss() {
    }

    private static void ignore() {
    }

    /**
     * Finds each row view by id once, so binding only sets content.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView dateView;
        private final TextView titleView;
        private final TextView infoView;
        private final TextView countView;

        private final TextView descriptionView;
        private final RelativeLayout container;
        private final LinearLayout contentLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(ResourceIdsPrimary.itemImage);
            this.titleView = itemView.findViewById(ResourceIdsPrimary.itemTitle);
            this.countView = itemView.findViewById(ResourceIdsPrimary.itemCount);
            this.infoView = itemView.findViewById(ResourceIdsPrimary.itemInfo);
            this.descriptionView = itemView.findViewById(ResourceIdsPrimary.itemDescription);
            this.dateView = itemView.findViewById(ResourceIdsPrimary.itemDate);
            this.container = itemView.findViewById(ResourceIdsPrimary.itemContainer);
            this.contentLayout = itemView.findViewById(ResourceIdsPrimary.itemContent);
        }
    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies its layout params while leaving
        // RecyclerView to attach the row itself.
        View view = LayoutInflater.from(this.activity).inflate(ir.talrivio.rmp.ResourceIdsSecondary.cardLessItem, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * With zero items, the list is hidden and emptyView is shown. It always ends with
     * notifyDataSetChanged, which rebinds visible rows so their captured positions match the
     * shrunken list.
     */
    public void updateEmptyState() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder.
        CardViewHolder item = (CardViewHolder) holder;
        bindItem(item, position);
    }
}
