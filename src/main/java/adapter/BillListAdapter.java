/*
 * Binds the caller's list of saved bills to rows and runs the row actions against the server. The
 * list is held by reference, so deleteBill removes the bill from the caller's own list. refresh
 * then sets the visibility of both the container and the RecyclerView from the list size and
 * redraws every row. A rename takes a different path: on success the whole activity is recreated,
 * which reloads the list. The delete success handler and showError both run through runOnUiThread
 * and dismiss the progress dialog before they touch any view.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bill.BillValidator;
import app.network.ResultDialog;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.InquiryBillResultActivity;
import ir.talrivio.rmp.dto.BillEditRequest;
import ir.talrivio.rmp.dto.BillGetAllResponse;
import ir.talrivio.rmp.dto.DeleteBillRequest;
import ir.talrivio.rmp.enums.BillType;
import ir.talrivio.rmp.service.sync.BillActions;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.ResponseCallback;
import ir.talrivio.rmp.service.sync.RestApi;

/**
 * The user's saved bills of one type (BillGetAllResponse.BillInfo). A tap opens the saved bill's
 * inquiry result; with editable set, each row can be renamed (BILL_EDIT) or deleted (BILL_DELETE).
 * The container is shown only while the list has bills.
 */
public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.BillHolder> {

    /**
     * Raw list shared with the caller and stored as given. Every element must be a
     * BillGetAllResponse.BillInfo, because onBindViewHolder casts each one.
     */
    private final List items;
    private final BillType billType;
    private final Activity activity;
    private final LinearLayout container;
    private final RecyclerView recyclerView;
    private final boolean editable;
    private final boolean voucherCardServices;

    public BillListAdapter(List items, BillType billType, Activity activity, LinearLayout container,
                           RecyclerView recyclerView, boolean editable, boolean voucherCardServices) {
        this.items = items;
        this.billType = billType;
        this.activity = activity;
        this.container = container;
        this.recyclerView = recyclerView;
        this.editable = editable;
        this.voucherCardServices = voucherCardServices;
    }

    /** Call after the shared list changed. */
    public void refresh() {
        // Run this after any change to the list. After the last bill is deleted, the size is 0, so
        // the container and the RecyclerView both become GONE.
        container.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public BillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillHolder(LayoutInflater.from(activity).inflate(R.layout.item_saved_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(BillHolder holder, int position) {
        BillGetAllResponse.BillInfo bill = (BillGetAllResponse.BillInfo) items.get(position);
        // The icon comes from the adapter's billType, not from bill.getType(), so every row shows
        // the same icon.
        holder.icon.setImageResource((Integer) BillValidator.getTypeInfo(billType).first);
        holder.title.setText(bill.getTitle());
        holder.billId.setText(bill.getBillId());
        // Holders are recycled, so the listeners are set again on every bind. Each lambda captures
        // the bill at this position, so a tap never acts on a row's earlier bill.
        holder.itemView.setOnClickListener(v -> openBill(bill));
        // Both visibility states are set explicitly, so a recycled holder cannot keep a state it
        // had in an earlier bind.
        holder.edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(v -> editBill(bill));
        holder.delete.setOnClickListener(v -> confirmDelete(bill));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Opens the saved bill as InquiryBillActivity does for a typed id that is already saved. */
    private void openBill(BillGetAllResponse.BillInfo bill) {
        Intent intent = new Intent(activity, InquiryBillResultActivity.class);
        // The server id travels as a string, so getId() must not be null here.
        intent.putExtra("EXTRA_Id", bill.getId().toString());
        intent.putExtra("EXTRA_billId", bill.getBillId());
        intent.putExtra("EXTRA_billType", bill.getType());
        // Marks the bill as already saved, along with its id, so the result screen treats it as a
        // stored bill.
        intent.putExtra("EXTRA_billSaved", true);
        intent.putExtra("EXTRA_VoucherCardServices", voucherCardServices);
        activity.startActivity(intent);
    }

    /** Asks for a new title; after the success dialog the screen reloads its bills. */
    private void editBill(BillGetAllResponse.BillInfo bill) {
        // The dialog is prefilled with the current title and shows the type's icon. Its confirm
        // callback receives the typed title. Closing the dialog does nothing.
        DialogHelper.showCustomDialogSimple(activity, activity.getString(R.string.bill_edit_title), null, true, true,
                null, null, activity.getString(ResourceIds.confirmButton), title -> {
                    // The request copies id, bill id and type from the stored bill; only the title
                    // is new.
                    BillEditRequest request = new BillEditRequest();
                    request.setId(bill.getId());
                    request.setBillId(bill.getBillId());
                    request.setBillType(bill.getType());
                    request.setTitle(title);
                    // On success, recreate rebuilds the screen instead of patching this row.
                    // Errors arrive untyped, so they are cast to Throwable for showError.
                    BillActions.editBill(request, activity, activity::recreate, e -> showError((Throwable) e));
                }, activity.getString(ResourceIds.closeButton), () -> { }, null, null,
                activity.getString(ResourceIds.billTitleLabel), activity.getString(ResourceIds.billTitleLabel),
                bill.getTitle(), (Integer) BillValidator.getTypeInfo(billType).first, false);
    }

    private void confirmDelete(BillGetAllResponse.BillInfo bill) {
        // Only the delete button leads to deleteBill; the dismiss button does nothing.
        DialogHelper.showDialogWithButtons(activity, activity.getString(ResourceIds.confirmDeleteTitle),
                activity.getString(R.string.bill_delete_message), true, false,
                activity.getString(ResourceIds.dismissLabel), () -> { },
                activity.getString(ResourceIds.deleteLabel), () -> deleteBill(bill), null, null, false);
    }

    /** Deletes on the server, then drops the row. */
    private void deleteBill(BillGetAllResponse.BillInfo bill) {
        // Both outcomes dismiss this dialog: onSuccess does it directly, and onError does it
        // through showError.
        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.loadingMessage), () -> { });
        DeleteBillRequest request = new DeleteBillRequest();
        request.setId(bill.getId());
        RestApi.getInstance().deleteBillAsync(request, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                activity.runOnUiThread(() -> {
                    DialogHelper.dismissProgressDialog();
                    // List.remove(Object) drops only the first matching element. Here that is the
                    // same object that was bound, because the bill came from this list.
                    items.remove(bill);
                    refresh();
                });
            }

            @Override
            public void onError(Throwable e) {
                // showError itself switches to the main thread, so this can be called from any
                // thread.
                showError(e);
            }
        });
    }

    private void showError(Throwable e) {
        activity.runOnUiThread(() -> {
            DialogHelper.dismissProgressDialog();
            // A server-reported error is shown in full through ResultDialog. Any other failure
            // shows only a generic toast.
            if (e instanceof ErrorResponseException) {
                new ResultDialog(activity).showSyncResult((ErrorResponseException) e);
            } else {
                DialogHelper.showToast(activity, activity.getString(ResourceIds.requestFailedMessage), 1);
            }
        });
    }

    /**
     * Finds the row's five views once per inflated row, so binding does no view lookups.
     */
    static class BillHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView billId;
        final ImageView edit;
        final ImageView delete;

        BillHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.billIcon);
            title = view.findViewById(R.id.billTitle);
            billId = view.findViewById(R.id.billIdText);
            edit = view.findViewById(R.id.billEditButton);
            delete = view.findViewById(R.id.billDeleteButton);
        }
    }
}
