/*
 * Binds a list of transaction-history records to rows of a single row layout, showing common
 * fields (status, amount, date, tracing number, source card) plus extra rows chosen by each
 * record's operation type. While binding, getView also fills a fresh ShareMessage and stores its
 * text on the record, and the share icon's click handler later reads that text back from the
 * record. The delete icon opens a confirmation dialog whose confirm action removes the record from
 * CardRepository and from the list, then refreshes the list. Row views are recycled through a
 * ViewHolder kept in each view's tag, so every bind must reset what the previous item showed.
 */
package app.history.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bill.BillNumber;

import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.ShareHelper;
import ir.talrivio.rmp.dto.ShareMessage;

import java.util.List;

import text.StringUtils;

import data.CardRepository;
import data.TransactionRecord;

public class HistoryTxAdapter extends BaseAdapter
{
    /**
     * Every element is cast to TransactionRecord, so anything else in the list throws
     * ClassCastException on bind. The constructor stores the caller's list reference itself and
     * removeItem calls remove on it, so it must be a mutable list; changes made to it elsewhere
     * show only after notifyDataSetChanged.
     */
    public List items;
    private final Activity activity;
    /**
     * Holder of the row bound most recently; getView overwrites it on every call, so it carries no
     * per-row state from one call to the next.
     */
    private ViewHolder holder;
    
    public HistoryTxAdapter(Activity activity, List items)
    {
        super();
        this.items = items;
        this.activity = activity;
    }
    
    /**
     * Row count follows the list size at each call, so the list must not be null.
     */
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    /**
     * Returns 0 for every position, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    /**
     * A row is built from scratch only when the ListView supplies no recycled view; otherwise the
     * cached holder is reused, and the rest of the method must overwrite or hide everything a
     * previous item may have set.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false lets the ListView add the row itself while parent
            // still supplies the layout parameters.
            convertView = LayoutInflater.from(activity).inflate(ResourceIdsSecondary.rowHistoryTx, parent, false);
            // Each findViewById lookup happens once per inflated row; the results live in this
            // holder, which is stored as the view's tag below.
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(ResourceIdsPrimary.titleView);
            holder.valueView = (TextView) convertView.findViewById(ResourceIdsPrimary.valueView);
            holder.labelView = (TextView) convertView.findViewById(ResourceIdsPrimary.labelView);
            holder.statusView = (TextView) convertView.findViewById(ResourceIdsPrimary.statusView);
            holder.amountView = (TextView) convertView.findViewById(ResourceIdsPrimary.amountView);
            holder.sourcePanView = (TextView) convertView.findViewById(ResourceIdsPrimary.sourcePanView);
            holder.cardView = (TextView) convertView.findViewById(ResourceIdsPrimary.cardView);
            holder.destinationView = (TextView) convertView.findViewById(ResourceIdsPrimary.destinationView);
            holder.dateView = (TextView) convertView.findViewById(ResourceIdsPrimary.dateView);
            holder.billView = (TextView) convertView.findViewById(ResourceIdsPrimary.billView);
            holder.billIdView = (TextView) convertView.findViewById(ResourceIdsPrimary.billIdView);
            holder.billDescView = (TextView) convertView.findViewById(ResourceIdsPrimary.billDescView);
            holder.paymentView = (TextView) convertView.findViewById(ResourceIdsPrimary.paymentView);
            holder.tracingNumberView = (TextView) convertView.findViewById(ResourceIdsPrimary.tracingNumberView);
            holder.descriptionView = (TextView) convertView.findViewById(ResourceIdsPrimary.descriptionView);
            holder.phoneView = (TextView) convertView.findViewById(ResourceIdsPrimary.phoneView);
            holder.shareIcon = (ImageView) convertView.findViewById(ResourceIdsPrimary.shareIcon);
            holder.reportIcon = (ImageView) convertView.findViewById(ResourceIdsPrimary.reportIcon);
            holder.chargeView = (TextView) convertView.findViewById(ResourceIdsPrimary.chargeView);
            holder.chargeRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.chargeRow);
            holder.cardlessRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.cardlessRow);
            holder.statusRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.statusRow);
            holder.feeRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.feeRow);
            holder.phoneRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.phoneRow);
            holder.tracingRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.tracingRow);
            holder.dateRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.dateRow);
            holder.panRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.panRow);
            holder.billRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.billRow);
            holder.cardRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.cardRow);
            holder.destinationRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.destinationRow);
            holder.amountRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.amountRow);
            holder.descriptionRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.descriptionRow);
            holder.billIdRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.billIdRow);
            holder.billDescRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.billDescRow);
            holder.paymentRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.paymentRow);
            holder.mobileView = (TextView) convertView.findViewById(ResourceIdsPrimary.mobileView);
            holder.mobileRow = (LinearLayout) convertView.findViewById(ResourceIdsPrimary.mobileRow);
            
            
            convertView.setTag(holder);
        }
        else
        {
            // A recycled view carries the holder set when it was inflated, since every inflated
            // row gets one before it is returned.
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A new ShareMessage per bind keeps fields from the previously bound record out of this
        // row's share text.
        holder.shareMessage = new ShareMessage();
        // Every optional row starts hidden and the type switch below turns on only the ones it
        // needs; without this reset a recycled view would keep rows from an earlier record of
        // another type.
        holder.billIdRow.setVisibility(View.GONE);
        holder.descriptionRow.setVisibility(View.GONE);
        holder.cardlessRow.setVisibility(View.GONE);
        holder.billDescRow.setVisibility(View.GONE);
        holder.paymentRow.setVisibility(View.GONE);
        holder.cardRow.setVisibility(View.GONE);
        holder.destinationRow.setVisibility(View.GONE);
        holder.feeRow.setVisibility(View.GONE);
        holder.chargeRow.setVisibility(View.GONE);
        holder.mobileRow.setVisibility(View.GONE);
        holder.shareIcon.setVisibility(View.VISIBLE);
        // The phone row depends only on whether the record has a phone number, so it is set in
        // both branches instead of being part of the reset above.
        if (StringUtils.isEmpty(((TransactionRecord) items.get(position)).getPhoneNumber()))
        {
            holder.phoneRow.setVisibility(View.GONE);
        }
        else
        {
            holder.phoneRow.setVisibility(View.VISIBLE);
            holder.phoneView.setText(((TransactionRecord) items.get(position)).getPhoneNumber());
        }
        holder.shareMessage.setOperationResult(((TransactionRecord) items.get(position)).getOperationResult());
        // The constant comes first so a null operation result takes the failure branch instead of
        // throwing.
        if ("SUCCESS".equals(((TransactionRecord) items.get(position)).getOperationResult()))
        {
            
            holder.statusView.setText(activity.getString(ResourceIds.statusSuccess));
            holder.statusView.setTextColor(ContextCompat.getColor(activity, IdRes.colorSuccess));
        }
        else
        {
            // Failed records show the fee row and the record's description, and the description
            // also goes into the share text; successful records leave both hidden.
            holder.statusView.setText(activity.getString(ResourceIds.statusFailed));
            holder.shareMessage.setTrxDescription(((TransactionRecord) items.get(position)).getDescription());
            
            holder.statusView.setTextColor(ContextCompat.getColor(activity, IdRes.colorFailed));
            holder.feeRow.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(((TransactionRecord) items.get(position)).getDescription());
        }
        
        // The screen gets the amount with separators as returned by formatWithSeparators, while
        // the share text gets that same string passed through toPersianDigits.
        holder.amountView.setText(CardValidator.formatWithSeparators(((TransactionRecord) items.get(position)).getAmount()));
        holder.shareMessage.setAmount(CardValidator.toPersianDigits(CardValidator.formatWithSeparators(((TransactionRecord) items.get(position)).getAmount())));
        
        // The date is shown as stored; only the share copy goes through toPersianDigits.
        holder.dateView.setText(((TransactionRecord) items.get(position)).getDate());
        holder.shareMessage.setDate(CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getDate()));
        
        // The tracing number is digit-converted for both the screen and the share text.
        holder.tracingNumberView.setText(CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getTracingNumber()));
        holder.shareMessage.setTracingNumber(CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getTracingNumber()));
        // The screen uses getSourcePanDisplay while the share text uses getSourcePan, so the two
        // values can differ.
        holder.sourcePanView.setText(((TransactionRecord) items.get(position)).getSourcePanDisplay());
        holder.shareMessage.setSourcePan(((TransactionRecord) items.get(position)).getSourcePan());
        holder.shareMessage.setOperationType(((TransactionRecord) items.get(position)).getOperationType());
        // The operation type picks the title, the extra rows and which ShareMessage setter builds
        // the type-specific part of the share text.
        switch (((TransactionRecord) items.get(position)).getOperationType())
        {
            // Types 1, 7 and 8 use one layout: the card row and destination row, with the
            // destination name both shown and shared.
            case 1:
                holder.titleView.setText(activity.getString(ResourceIds.titleTransfer));
                holder.cardRow.setVisibility(View.VISIBLE);
                holder.destinationRow.setVisibility(View.VISIBLE);
                holder.cardView.setText(((TransactionRecord) items.get(position)).getCardPan());
                // Dashes are removed and asterisks turned into X before digit conversion, e.g.
                // "1234-56**-****-7890" becomes "123456XXXXXX7890"; the card row above still shows
                // the unmodified value.
                String pan = ((TransactionRecord) items.get(position)).getCardPan().replace("-", "").replace("*", "X");
                holder.destinationView.setText(((TransactionRecord) items.get(position)).getDestinationName());
                holder.shareMessage.setHistoryTransfer(activity.getString(ResourceIds.titleTransfer), CardValidator.toPersianDigits(pan), ((TransactionRecord) items.get(position)).getDestinationName());
                break;
            // Bill records show the description, bill id and bill description rows; the bill label
            // gets the company name appended when BillNumber can handle the bill id.
            case 2:
                holder.titleView.setText(activity.getString(ResourceIds.titleBill));
                holder.descriptionRow.setVisibility(View.VISIBLE);
                holder.billIdRow.setVisibility(View.VISIBLE);
                holder.billDescRow.setVisibility(View.VISIBLE);
                
                String name = activity.getString(ResourceIds.billLabel);
                // Any Throwable from BillNumber or companyName is logged and swallowed, leaving
                // name as the plain bill label, so a bill id it cannot handle never stops the row
                // from binding.
                try
                {
                    BillNumber billNumber = new BillNumber(((TransactionRecord) items.get(position)).getBillId());
                    name += (" " + billNumber.companyName());
                }
                catch (Throwable e)
                {
                    DebugLog.logError("HistoryTxAdp", e.toString());
                }
                
                holder.billView.setText(name);
                holder.billIdView.setText(((TransactionRecord) items.get(position)).getBillId());
                holder.billDescView.setText(((TransactionRecord) items.get(position)).getPaymentId());
                // The bill id is digit-converted for sharing while the payment id is passed
                // unchanged.
                holder.shareMessage.setHistoryBill(activity.getString(ResourceIds.titleBill), name, CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getBillId()), ((TransactionRecord) items.get(position)).getPaymentId());
                break;
            // Type 3 shows only the card row; the destination name still goes into the share text
            // although its row stays hidden.
            case 3:
                holder.titleView.setText(activity.getString(ResourceIds.titleInstallment));
                holder.cardView.setText(((TransactionRecord) items.get(position)).getCardPan());
                String panInstallment = ((TransactionRecord) items.get(position)).getCardPan().replace("-", "").replace("*", "X");
                holder.cardRow.setVisibility(View.VISIBLE);
                holder.shareMessage.setHistoryInstallment(activity.getString(ResourceIds.titleInstallment), CardValidator.toPersianDigits(panInstallment), ((TransactionRecord) items.get(position)).getDestinationName());
                break;
            // Type 4 shows the payment row with the value of getTaminEjtemaieId, shown raw and
            // shared after digit conversion.
            case 4:
                holder.titleView.setText(activity.getString(ResourceIds.titleTaminEjtemaie));
                holder.paymentRow.setVisibility(View.VISIBLE);
                holder.paymentView.setText(((TransactionRecord) items.get(position)).getTaminEjtemaieId());
                holder.shareMessage.setHistoryTaminEjtemaie(activity.getString(ResourceIds.titleTaminEjtemaie), CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getTaminEjtemaieId()));
                break;
            // Type 5 reuses the bill id and bill description rows, but its share title comes from
            // sharePoliceFineTitle rather than the titlePoliceFine string shown on screen, and
            // both ids are digit-converted for sharing.
            case 5:
                holder.titleView.setText(activity.getString(ResourceIds.titlePoliceFine));
                holder.billIdRow.setVisibility(View.VISIBLE);
                holder.billDescRow.setVisibility(View.VISIBLE);
                holder.billIdView.setText(((TransactionRecord) items.get(position)).getBillId());
                holder.billDescView.setText(((TransactionRecord) items.get(position)).getPaymentId());
                holder.shareMessage.setHistoryPoliceFine(activity.getString(ResourceIds.sharePoliceFineTitle), CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getBillId()), CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getPaymentId()));
                break;
            // Type 6 shows the cardless and charge rows; labelView and valueView carry the
            // record's value under the chargeValueLabel string.
            case 6:
                holder.cardlessRow.setVisibility(View.VISIBLE);
                holder.chargeRow.setVisibility(View.VISIBLE);
                holder.chargeView.setText(((TransactionRecord) items.get(position)).getChargeInfo());
                holder.titleView.setText(activity.getString(ResourceIds.titleCharge));
                holder.shareMessage.setHistoryCharge(activity.getString(ResourceIds.titleCharge), CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getValue()), ((TransactionRecord) items.get(position)).getChargeInfo());
                holder.labelView.setText(activity.getString(ResourceIds.chargeValueLabel));
                holder.valueView.setText(((TransactionRecord) items.get(position)).getValue());
                
                holder.descriptionRow.setVisibility(View.GONE);
                holder.billIdRow.setVisibility(View.GONE);
                holder.billDescRow.setVisibility(View.GONE);
                
                break;
            case 7:
                holder.titleView.setText(activity.getString(ResourceIds.titleCharity));
                holder.cardRow.setVisibility(View.VISIBLE);
                holder.destinationRow.setVisibility(View.VISIBLE);
                holder.cardView.setText(((TransactionRecord) items.get(position)).getCardPan());
                String panCharity = ((TransactionRecord) items.get(position)).getCardPan().replace("-", "").replace("*", "X");
                holder.destinationView.setText(((TransactionRecord) items.get(position)).getDestinationName());
                holder.shareMessage.setHistoryCharity(activity.getString(ResourceIds.titleCharity), CardValidator.toPersianDigits(panCharity), ((TransactionRecord) items.get(position)).getDestinationName());
                break;
            case 8:
                holder.titleView.setText(activity.getString(ResourceIds.titleFetrie));
                holder.cardRow.setVisibility(View.VISIBLE);
                holder.destinationRow.setVisibility(View.VISIBLE);
                holder.cardView.setText(((TransactionRecord) items.get(position)).getCardPan());
                String panFetrie = ((TransactionRecord) items.get(position)).getCardPan().replace("-", "").replace("*", "X");
                holder.destinationView.setText(((TransactionRecord) items.get(position)).getDestinationName());
                holder.shareMessage.setHistoryFetrie(activity.getString(ResourceIds.titleFetrie), CardValidator.toPersianDigits(panFetrie), ((TransactionRecord) items.get(position)).getDestinationName());
                break;
            // Type 9 shows the cardless row with the value, and the mobile row only when the
            // payment id is non-empty; that payment id fills mobileView and is also the share
            // message's third argument.
            case 9:
                holder.cardlessRow.setVisibility(View.VISIBLE);
                holder.titleView.setText(activity.getString(ResourceIds.titleCardless));
                // The last argument is false here, while type 10 passes true together with an
                // empty string in place of the payment id.
                holder.shareMessage.setCardLess(activity.getString(ResourceIds.titleCardless), CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getValue()), CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getPaymentId()), false);
                holder.labelView.setText(activity.getString(ResourceIds.cardlessValueLabel));
                holder.valueView.setText(((TransactionRecord) items.get(position)).getValue());
                if (StringUtils.isNotEmpty(((TransactionRecord) items.get(position)).getPaymentId()))
                {
                    holder.mobileRow.setVisibility(View.VISIBLE);
                    holder.mobileView.setText(((TransactionRecord) items.get(position)).getPaymentId());
                }
                holder.descriptionRow.setVisibility(View.GONE);
                holder.billIdRow.setVisibility(View.GONE);
                holder.billDescRow.setVisibility(View.GONE);
                
                break;
            // Type 10 follows type 9 but never shows the mobile row and uses its own title.
            case 10:
                holder.cardlessRow.setVisibility(View.VISIBLE);
                holder.titleView.setText(activity.getString(ResourceIds.titleCardlessNoMobile));
                holder.labelView.setText(activity.getString(ResourceIds.cardlessValueLabel));
                holder.valueView.setText(((TransactionRecord) items.get(position)).getValue());
                holder.shareMessage.setCardLess(activity.getString(ResourceIds.titleCardlessNoMobile), CardValidator.toPersianDigits(((TransactionRecord) items.get(position)).getValue()), "", true);
                holder.descriptionRow.setVisibility(View.GONE);
                holder.billIdRow.setVisibility(View.GONE);
                holder.billDescRow.setVisibility(View.GONE);
                
                break;
            // Other values add no title and no type-specific rows; only the common fields and the
            // share text built so far apply.
            default:
                break;
        }
        ((TransactionRecord) items.get(position)).setShareText(holder.shareMessage.getShareMessage(activity));
    
        // The share text was stored on the record just before this, so the listener reads it back
        // from the list at click time rather than keeping this bind's ShareMessage, which the next
        // bind of the same recycled view replaces.
        holder.shareIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Share type and title are both derived from the operation type through
                // ShareMessage's static helpers; the final callback is a no-op.
                ShareHelper.showShareOptions(
                        activity,
                        ShareMessage.getShareType_history(((TransactionRecord) (items.get(position))).getOperationType()),
                        ShareMessage.getShareTitle_history(activity, (((TransactionRecord) (items.get(position))).getOperationType())),
                        ((TransactionRecord) (items.get(position))).getShareText(),
                    () -> doNothing()
                );
            }
    
            private void doNothing()
            {
            
            }
        });
    
        // Delete goes through a confirmation dialog, and the position captured here is the one the
        // row had when it was bound.
        holder.reportIcon.setOnClickListener((View v) -> showDeleteConfirm(position, v));
        
        return convertView;
    }
    
    /**
     * The repository delete runs before the in-memory removal, so if it throws the list is left
     * unchanged and only the error toast appears; on success the item is removed, a confirmation
     * toast is shown and notifyDataSetChanged rebinds the visible rows.
     */
    private void removeItem(int position)
    {
        try
        {
            CardRepository.instance.delete((TransactionRecord) items.get(position));
            // remove(int) removes by index and shifts later items down by one, which is why the
            // data set change is announced afterwards.
            items.remove(position);
            CardValidator.showToast("تاریخچه انتخابی از لیست حذف شد");
            notifyDataSetChanged();
        }
        catch (Throwable e)
        {
            CardValidator.showToast("خطایی در حذف تاریخچه رخ داد، لطفا دوباره سعی نمایید");
            e.printStackTrace();
        }
    }
    
    private void showDeleteConfirm(int position, View view)
    {
        // The message joins two lines with the platform line separator; confirming calls
        // removeItem with the captured position and cancelling calls the static no-op.
        DialogHelper.showDialogWithButtons(
                activity,
                activity.getString(ResourceIds.deleteDialogTitle),
                "آیا از حذف تاریخچه تراکنش اطمینان دارید؟"
                        + System.lineSeparator()
                        + "بعد از حذف، تاریخچه غیر قابل بازگشت می باشد",
                true,
                false,
                activity.getString(ResourceIds.deleteConfirm),
                () -> removeItem(position),
                activity.getString(ResourceIds.deleteCancel),
                HistoryTxAdapter::doNothing,
                null,
                null,
                false
        );
    }
    
    /**
     * Static no-op passed as the dialog's cancel action through a method reference.
     */
    private static void doNothing() {}
    
    /**
     * Caches one inflated row's child views so rebinding a recycled view needs no lookups;
     * shareMessage is the only field replaced on every bind.
     */
    class ViewHolder
    {
        TextView titleView;
        TextView valueView;
        TextView labelView;
        TextView mobileView;
        TextView statusView;
        TextView amountView;
        TextView sourcePanView;
        TextView cardView;
        TextView destinationView;
        TextView dateView;
        TextView billView;
        TextView billIdView;
        TextView billDescView;
        TextView paymentView;
        TextView tracingNumberView;
        TextView descriptionView;
        TextView phoneView;
        TextView chargeView;
        
        LinearLayout mobileRow;
        LinearLayout cardlessRow;
        LinearLayout statusRow;
        LinearLayout panRow;
        LinearLayout phoneRow;
        LinearLayout feeRow;
        LinearLayout billRow;
        LinearLayout dateRow;
        LinearLayout tracingRow;
        LinearLayout cardRow;
        LinearLayout destinationRow;
        LinearLayout amountRow;
        LinearLayout descriptionRow;
        LinearLayout billIdRow;
        LinearLayout billDescRow;
        LinearLayout paymentRow;
        LinearLayout chargeRow;
        
        ImageView shareIcon;
        ImageView reportIcon;
        ShareMessage shareMessage;
    }
}
