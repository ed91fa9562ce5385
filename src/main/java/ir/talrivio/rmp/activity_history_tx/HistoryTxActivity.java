/*
 * Shows the locally stored card transaction history in a list and lets the user narrow it down
 * through a filter dialog. The dialog's type spinner drives fillFilterFields. That method shows
 * only the inputs that fit the chosen type and either restores or clears the matching values in
 * the shared currentFilter. applyDialogFilter checks the inputs and copies them into that same
 * filter. Dismissing the dialog re-runs applyFilter, which turns the filter into a greenDAO query
 * for the type and text conditions, trims the result in memory by amount and date range, and
 * pushes it into the list adapter. The cancel button replaces the filter with an empty, inactive
 * one.
 */
package ir.talrivio.rmp.activity_history_tx;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.bill.BillNumber;
import callback.Callback;
import datepicker.DatePickerLauncher;
import datepicker.DatePickerCallback;
import security.DialogWindowHelper;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.AmountParser;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DateFinder;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.PersianNumbers;
import ir.talrivio.rmp.Util.ThousandsSeparatorInput;
import ir.talrivio.rmp.dao.TxHistoryDao;
import ir.talrivio.rmp.enums.EditTextPanCaller;
import ir.talrivio.rmp.view.EditTextPanView;
import ui.base.CardServiceActivity;
import text.StringUtils;
import data.CardRepository;
import data.TransactionRecord;
import drawer.DrawerMenu;
import org.greenrobot.greendao.query.QueryBuilder;
import datepicker.CardDate;
import app.history.ui.HistoryTxAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Single screen that owns one FilterState at a time, and that state outlives each dialog. Every
 * dialog reads from currentFilter and writes back into it, and each refresh of the list queries
 * with it.
 */
public class HistoryTxActivity extends CardServiceActivity {
    private ListView listView;
    private HistoryTxAdapter adapter;
    /**
     * Backing list handed to HistoryTxAdapter in onCreate. applyFilter clears and refills this
     * same instance instead of replacing it, so the adapter keeps seeing the current rows.
     */
    private final List transactions = new ArrayList<>();
    /**
     * Starts inactive, so the first applyFilter in onCreate lists every record. The dialog mutates
     * this object in place, and resetFilter swaps it for a new one.
     */
    private FilterState currentFilter = new FilterState();
    private RelativeLayout filterButton;
    /**
     * Shared date helper used for the default range bounds, date formatting and the range
     * comparisons.
     */
    private final DateUtil dateHelper = new DateUtil();
    private final int initialMode = 0;

    /**
     * Filter criteria collected by the dialog. When active is false, applyFilter ignores every
     * other field. The amount bounds take effect only when both are set, and the same holds for
     * the date bounds. The text fields become substring matches. An empty string is treated like
     * null wherever applyFilter or applyDialogFilter test a field with StringUtils.
     */
    private class FilterState {
        private boolean active;
        /**
         * Holds the type spinner's position, and applyFilter compares it directly with the stored
         * OperationType column. The order of R.array.filter_type_array therefore has to match
         * those stored codes. 0 means no type condition.
         */
        private Integer operationType;
        private Long minAmount;
        private Long maxAmount;
        private String destinationPan;
        private String payeeName;
        private String phoneNumber;
        private CardDate fromDate;
        private CardDate toDate;
        private String shenaseTaamin;
        private String shenaseGhabz;
        private String shenasePardakht;
        private String billId;
        /**
         * Position of the bill spinner that was last stored, kept next to billId so that reopening
         * the dialog can reselect the same entry.
         */
        private int spinnerPosition;

        public FilterState() {}

        public String getShenaseGhabz() {
            return shenaseGhabz;
        }

        public String getShenasePardakht() {
            return shenasePardakht;
        }

        public String getBillId() {
            return billId;
        }

        public int getSpinnerPosition() {
            return spinnerPosition;
        }

        public String getDestinationPan() {
            return destinationPan;
        }

        public CardDate getToDate() {
            return toDate;
        }

        public Long getMinAmount() {
            return minAmount;
        }

        public String getPayeeName() {
            return payeeName;
        }

        public CardDate getFromDate() {
            return fromDate;
        }

        public String getShenaseTaamin() {
            return shenaseTaamin;
        }

        public Long getMaxAmount() {
            return maxAmount;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public Integer getOperationType() {
            return operationType;
        }

        public boolean isActive() {
            return active;
        }

        public void setShenaseGhabz(String shenaseGhabz) {
            this.shenaseGhabz = shenaseGhabz;
        }

        public void setShenasePardakht(String shenasePardakht) {
            this.shenasePardakht = shenasePardakht;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public void setSpinnerPosition(int spinnerPosition) {
            this.spinnerPosition = spinnerPosition;
        }

        public void setDestinationPan(String destinationPan) {
            this.destinationPan = destinationPan;
        }

        public void setToDate(CardDate toDate) {
            this.toDate = toDate;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setMinAmount(Long minAmount) {
            this.minAmount = minAmount;
        }

        public void setPayeeName(String payeeName) {
            this.payeeName = payeeName;
        }

        public void setFromDate(CardDate fromDate) {
            this.fromDate = fromDate;
        }

        public void setShenaseTaamin(String shenaseTaamin) {
            this.shenaseTaamin = shenaseTaamin;
        }

        public void setMaxAmount(Long maxAmount) {
            this.maxAmount = maxAmount;
        }
        public void setPhoneNumber(String number) {
            this.phoneNumber = number;
        }
        public void setOperationType(Integer type) {
            this.operationType = type;
        }
    }



    /**
     * Rebuilds the visible list from the database. Query conditions are built first, in-memory
     * range filters run after them, and the adapter is refreshed last. Any in-memory filtering
     * needs the filter to be active.
     */
    private void applyFilter(FilterState filter)
    {
        // Assigned before any filtering, because filterByAmount and filterByDate read their bounds
        // from currentFilter rather than from the parameter.
        currentFilter = filter;
        List<TransactionRecord> filtered = new ArrayList<>();

        // Each where() call below adds one more condition to the same builder, and greenDAO
        // combines them with AND. A record must therefore pass every non-empty criterion.
        QueryBuilder queryBuilder = CardRepository.txHistoryDao.queryBuilder();

        // With a null or inactive filter, the else branch lists the whole table with no
        // conditions.
        if(filter != null && filter.isActive()) {

            // An operation type of 0 stands for the spinner's first entry and adds no type
            // condition.
            if(filter.getOperationType() != null & filter.getOperationType() !=0)
                queryBuilder = queryBuilder.where(TxHistoryDao.Properties.OperationType.eq(filter.getOperationType()));

            // The text criteria are wrapped in % on both sides, so they match anywhere inside the
            // stored column. For example, "1234" matches the destination "6037991234567890".
            if(StringUtils.isNotEmpty(filter.getDestinationPan()))
                queryBuilder = queryBuilder.where(TxHistoryDao.Properties.DestinationPan.like("%"+filter.getDestinationPan()+"%"));

            if(StringUtils.isNotEmpty(filter.getPayeeName()))
                queryBuilder = queryBuilder.where(TxHistoryDao.Properties.PayeeName.like("%"+filter.getPayeeName()+"%"));

            if(StringUtils.isNotEmpty(filter.getPhoneNumber()))
                queryBuilder = queryBuilder.where(TxHistoryDao.Properties.PhoneNumber.like("%"+filter.getPhoneNumber()+"%"));

            if(StringUtils.isNotEmpty(filter.getShenaseGhabz()))
                queryBuilder = queryBuilder.where(TxHistoryDao.Properties.ShenaseGhabz.like("%"+filter.getShenaseGhabz()+"%"));

            // The bill spinner's text is mapped to a numeric type. If the mapping returns -1, no
            // bill condition is added at all.
            if(StringUtils.isNotEmpty(filter.getBillId()))
            {
                // Worked example: if typeFromCompanyName returns 2, the pattern becomes "%2_". In
                // SQL LIKE, _ stands for exactly one character, so "123456721" matches and
                // "123456712" does not.
                int result = BillNumber.typeFromCompanyName(filter.getBillId());
                // the bill type sits right before the last character of the bill id
                if(result!=-1)
                    queryBuilder = queryBuilder.where(TxHistoryDao.Properties.ShenaseGhabz.like("%"+ result + "_"));
            }
            if(StringUtils.isNotEmpty(filter.getShenasePardakht()))
                queryBuilder = queryBuilder.where(TxHistoryDao.Properties.ShenasePardakht.like("%"+filter.getShenasePardakht()+"%"));

            if(StringUtils.isNotEmpty(filter.getShenaseTaamin()))
                queryBuilder = queryBuilder.where(TxHistoryDao.Properties.ShenaseTaamin.like("%"+filter.getShenaseTaamin()+"%"));

            // Every condition the database can express is applied by this point. The amount and
            // date checks below work on the loaded records because their values need parsing
            // first.
            filtered   = queryBuilder.list();
            List minmax = null;



                // Both bounds must be present. A filter with only a minimum or only a maximum
                // skips the amount check entirely and leaves minmax null.
                if (filter.getMaxAmount() != null && filter.getMinAmount() != null) {
                    minmax = new ArrayList(filterByAmount(filtered));
                }

                List datelist = null;

                // The same both-or-nothing rule applies to dates. applyDialogFilter fills in a
                // missing bound before storing, so a stored range normally has both ends.
                if (filter.getFromDate() != null && filter.getToDate() != null) {
                    datelist = new ArrayList(filterByDate(filtered));
                }

                // Runs only when at least one range filter ran. intersectLists keeps the records
                // that passed every filter that ran. If the date filter alone ran, its result is
                // used unchanged.
                if (datelist != null || minmax != null) {
                    List resultList = intersectLists(datelist,minmax);
                    filtered.clear();
                    filtered.addAll(resultList);
                }

        }
        else {
             filtered = queryBuilder.list();

        }
        // Reverses the order the query returned the rows in, before they reach the adapter.
        Collections.reverse(filtered);
        // The backing list is cleared and refilled in place because the adapter holds a reference
        // to this exact list.
        transactions.clear();
        transactions.addAll(filtered);

        // Needs adapter to be set already, which is why onCreate creates the adapter before its
        // first applyFilter call.
        adapter.notifyDataSetChanged();
    }
    /**
     * Keeps the records whose parsed amount lies within the inclusive range [minAmount, maxAmount]
     * of currentFilter. For example, with a range of 1000 to 5000, amounts of 1000 and 5000 are
     * kept and 5001 is dropped. Null entries are skipped. The caller guarantees that both bounds
     * are non-null, because the Long values are unboxed here.
     */
    private List filterByAmount(List list) {
        List filtered = new ArrayList();
        for (int i = 0; i < list.size(); i++) {

            TransactionRecord t = (TransactionRecord) list.get(i);
            if(t!= null) {
                // Stored amounts are strings. AmountParser turns each one into a long so it can be
                // compared numerically with the bounds.
                long amount = AmountParser.parseAmount(t.getAmount());
                if (amount <= currentFilter.getMaxAmount() && amount >= currentFilter.getMinAmount()) {

                    filtered.add(t);
                }
            }
        }

        return filtered;
    }
    /**
     * Keeps the records whose stored date falls within currentFilter's from and to dates, as
     * judged by DateUtil.isBetween with its flag set to true. Records whose date text does not
     * parse as three slash-separated parts are left out.
     */
    private List filterByDate(List list){

        CardDate fromCal = new CardDate();
        List filtered = new ArrayList();





        DateFinder finder =  new DateFinder();
        String dateStr;
        for (int i = 0; i < list.size(); i++) {
            TransactionRecord t = (TransactionRecord) list.get(i);
            if(t!=null) {
                dateStr = t.getDate();
                // The raw date field goes through DateFinder first, and only its result is parsed
                // as year/month/day.
                dateStr = finder.findDate(dateStr);
                Pair<Boolean, CardDate> result = parseDateString(dateStr);

                // A false flag means the text did not split into three parts. The second value is
                // then just a fresh CardDate, so the record is skipped instead of being compared.
                if (result.first) {
                    CardDate txCal = result.second;
                    if (dateHelper.isBetween(currentFilter.getFromDate(), txCal, currentFilter.getToDate(), true)) {
                        filtered.add(t);
                    }
                }
            }

        }
        return filtered;
    }

    /**
     * Builds and shows the filter dialog. applyCb runs after a filter has been accepted, cancelCb
     * runs after the cancel button (or instead of showing, if the activity is finishing), and
     * onDismiss runs whenever the dialog closes for any reason, including apply, cancel and
     * back-press.
     */
    public void showFilterDialog(Activity activity, final Callback applyCb, final Callback cancelCb, final Callback onDismiss) {

        // A finishing activity cannot host a new dialog, so the cancel path runs instead and
        // nothing is shown.
        if (!activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.transaction_history_filter_dialog);
            // The width is 90 percent of the screen width, computed in integer arithmetic. For
            // example, a screen width of 1080 gives 1080 * 90 / 100 = 972.
            dialog.getWindow().setLayout(MyApplication.getScreenWidth(activity) * 90 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);

            LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.layout2);
            final TextView titleView = (TextView) dialog.findViewById(R.id.title_dialog);
            final TextView subtitleTextView = (TextView) dialog.findViewById(R.id.subtitle_text_view);
            final EditTextPanView editTextPanView = (EditTextPanView) dialog.findViewById(R.id.pin_edit_text);
            final TextView panText = (TextView) dialog.findViewById(R.id.destination_pan_label);
            final TextView fromDate = (TextView) dialog.findViewById(R.id.from_date);
            final TextView toDate = (TextView) dialog.findViewById(R.id.to_date);
            final RelativeLayout panLayout = (RelativeLayout) dialog.findViewById(R.id.pin_edit_text_rl);
            // Two of the three callbacks reload the card suggestions for the activity, and the
            // first one does nothing. Suggestions are also loaded once right away, so the list is
            // filled before any callback fires.
            editTextPanView.bind(this, false, EditTextPanCaller.TrxHistory,
                    selection -> {},
                    selection -> editTextPanView.loadSuggestions(activity),
                    selection -> editTextPanView.loadSuggestions(activity));
            editTextPanView.loadSuggestions(activity);
            final LinearLayout shenaseTaminLayout = (LinearLayout) dialog.findViewById(R.id.ShenaseTamin);
            final EditText editTextShenaseTamin = (EditText) dialog.findViewById(R.id.shenase_tamin);
            final LinearLayout billLayout = (LinearLayout) dialog.findViewById(R.id.radif);
            final EditText shenaseGhabzEdittext = (EditText) dialog.findViewById(R.id.shenase_tamin1);
            final LinearLayout shenasePardakhtLayout = (LinearLayout) dialog.findViewById(R.id.shenasePardakhtLayout);
            final EditText shenasePardakhtEditText = (EditText) dialog.findViewById(R.id.shenase_tamin2);
            final LinearLayout spinnermainLayout = (LinearLayout) dialog.findViewById(R.id.spinnermain);
            final Spinner bilSpinner = (Spinner) dialog.findViewById(R.id.period_spinner);

            // Bill company names. The selected entry's text becomes billId, which applyFilter maps
            // to a bill type.
            ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(activity,R.array.bills_name,
                    android.R.layout.simple_spinner_item);
            periodAdapter.setDropDownViewResource(R.layout.drop_down_list_item_1);
            bilSpinner.setAdapter(periodAdapter);
            bilSpinner.setGravity(4);

            final LinearLayout phoneNumberLayout = (LinearLayout) dialog.findViewById(R.id.mobile);
            final EditText phoneNumber = (EditText) dialog.findViewById(R.id.phonenumber);
            final LinearLayout payeeNameLayout = (LinearLayout) dialog.findViewById(R.id.name);
            final EditText payeeName = (EditText) dialog.findViewById(R.id.payee_name);
            final TextView payeelabelText = (TextView) dialog.findViewById(R.id.payee_name_label);
            final EditText minamounttxt = (EditText) dialog.findViewById(R.id.min_amount);
            final EditText maxamounttxt = (EditText) dialog.findViewById(R.id.max_amount);





            titleView.setVisibility(View.GONE);
            subtitleTextView.setText(activity.getString(R.string.transaction_history_filter));
            final Button applyBtn = (Button) dialog.findViewById(R.id.button_dialog_T);
            final Button cancelBtn = (Button) dialog.findViewById(R.id.button_dialog_F);
            final Spinner typeSpinner = (Spinner) dialog.findViewById(R.id.history_type_spinner);

            fromDate.setOnClickListener(v -> pickDate(fromDate));
            toDate.setOnClickListener(v -> pickDate(toDate));

            ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(activity,R.array.filter_type_array,
                    android.R.layout.simple_spinner_item);
            typeAdapter.setDropDownViewResource(R.layout.drop_down_list_item_1);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setGravity(4);

            // Each amount field gets its own formatter instance, using the text size from
            // resources. applyDialogFilter parses these fields back with AmountParser.
            ThousandsSeparatorInput separatorInput = new ThousandsSeparatorInput();
            int txtSize = getResources().getInteger(R.integer.history_filter_txtSize);
            separatorInput.attachThousandsFormatter(this, minamounttxt, null, txtSize);

            ThousandsSeparatorInput separatorInput1 = new ThousandsSeparatorInput();
            txtSize = getResources().getInteger(R.integer.history_filter_txtSize);
            separatorInput1.attachThousandsFormatter(this, maxamounttxt, null, txtSize);

            // Holds the filter as it was when the dialog opened. It is used only below, to decide
            // which type to preselect.
            FilterState currentFilterLocal = currentFilter;
            // This local hides the int field with the same name. Because the listener always
            // passes false here, fillFilterFields takes its restore branches and refills the
            // inputs from currentFilter.
            Boolean initialMode = false;
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos,
                                           long arg3) {
                    // Every type selection re-lays out the dialog for that type. It also clears in
                    // currentFilter the criteria that the new type hides, even before Apply is
                    // pressed. Those values are therefore gone after any switch of type.
                    fillFilterFields(pos, currentFilter, minamounttxt, maxamounttxt, fromDate, toDate, payeeName, payeelabelText,
                            payeeNameLayout, panLayout, editTextPanView, phoneNumberLayout, phoneNumber, shenaseTaminLayout,
                            editTextShenaseTamin, billLayout, shenaseGhabzEdittext, shenasePardakhtLayout,shenasePardakhtEditText,
                            spinnermainLayout,bilSpinner, panText ,initialMode);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Without an apply callback the button is hidden, which makes the dialog read-only
            // apart from cancel.
            if (applyCb != null) {
                applyBtn.setOnClickListener(v -> applyDialogFilter(typeSpinner, minamounttxt, maxamounttxt, activity,
                        fromDate, toDate, editTextPanView, payeeName, phoneNumber, editTextShenaseTamin,
                        shenaseGhabzEdittext, shenasePardakhtEditText, bilSpinner, dialog, applyCb, v));
                } else {
                    applyBtn.setVisibility(View.GONE);
                }

            // Dismissing also fires the dismiss listener set below, so the onDismiss callback runs
            // for a cancel as well.
            cancelBtn.setOnClickListener(v -> {
                dialog.dismiss();
                cancelCb.call();
            });

            // Registered for every way the dialog can close, including Apply (which dismisses the
            // dialog itself) and back-press, since the dialog is cancelable.
            dialog.setOnDismissListener(dialog1 -> onDismiss.call());

            DialogWindowHelper.applyDialogSecurity(dialog);

            // Preselects the stored type before show(). The spinner's listener then lays out and
            // restores the fields for that type rather than for position 0.
            if(currentFilterLocal!=null && currentFilterLocal.isActive() && currentFilterLocal.getOperationType() != null) {
                typeSpinner.setSelection(currentFilterLocal.getOperationType());
            }
            dialog.show();

        } else {
            // Only cancelCb runs here. No dialog exists, so onDismiss is not called.
            cancelCb.call();
        }

    }

    /**
     * Validates the dialog inputs and copies them into currentFilter. It then dismisses the dialog
     * and calls mAction. On any validation error it shows a toast and returns while leaving the
     * dialog open.
     */
    private void applyDialogFilter(Spinner typeSpinner, EditText minamounttxt, EditText maxamounttxt, Activity activity,
                            TextView fromDate, TextView toDate, EditTextPanView editTextPanView, EditText payeeName,
                            EditText phoneNumber, EditText editTextShenaseTamin, EditText shenaseGhabzEdittext,
                            EditText shenasePardakhtEditText, Spinner bilSpinner, Dialog dialog, Callback mAction, View v)
    {
        // Active and operation type are written before validation. A rejected attempt therefore
        // leaves these two changed while the remaining fields keep their earlier values.
        currentFilter.setActive(true);
        currentFilter.setOperationType(typeSpinner.getSelectedItemPosition());
        // The amount block runs if either field has text, or if a positive bound was stored
        // earlier. Once it runs, both fields must be filled, so a previously stored range cannot
        // be dropped by clearing only one field.
        if((currentFilter.getMinAmount()!=null && currentFilter.getMinAmount()>0) ||
                (currentFilter.getMaxAmount()!=null && currentFilter.getMaxAmount()>0) ||
                StringUtils.isNotEmpty(minamounttxt.getText())||
                StringUtils.isNotEmpty(maxamounttxt.getText())) {

            // Either empty field stops the apply with its own message. Neither bound gets a
            // default.
            if (StringUtils.isEmpty(minamounttxt.getText())) {
                CardValidator.showToast(activity.getResources().getString(R.string.edt_amount_TheMinimumAmountCannotBeEmpty_valid));
                return;
            }
            if (StringUtils.isEmpty(maxamounttxt.getText())) {
                CardValidator.showToast(activity.getResources().getString(R.string.edt_amount_TheMaxAmountCannotBeEmpty_valid));
                return;
            }

            // The field text may contain separators added by the formatter, and AmountParser
            // converts it back to a plain long.
            long minimum = AmountParser.parseAmount(minamounttxt.getText().toString());
            long maximum = AmountParser.parseAmount(maxamounttxt.getText().toString());


            // Equal bounds are allowed. For example, a minimum of 500 and a maximum of 500 pass
            // and keep only amounts of exactly 500, while 1000 to 500 is rejected.
            if (minimum > maximum) {
                CardValidator.showToast(activity.getResources().getString(R.string.edt_amount_MinimumCantBeGreaterThanMaximum_valid));
                return;
            }
            currentFilter.setMinAmount(minimum);
            currentFilter.setMaxAmount(maximum);
        }
        // The date block runs if either field has text or a date range was stored earlier. A
        // missing bound is filled in rather than rejected.
        if((currentFilter.getFromDate()!=null || currentFilter.getToDate()!=null) ||
                StringUtils.isNotEmpty(fromDate.getText())||
                StringUtils.isNotEmpty(toDate.getText()))
        {
            // An empty start defaults to the date from dateHelper.lastYearString, and an empty end
            // defaults to today. Leaving both empty is impossible here, because at least one field
            // or a stored range triggered this block.
            if (StringUtils.isEmpty(fromDate.getText()))
                fromDate.setText(dateHelper.lastYearString());

            if (StringUtils.isEmpty(toDate.getText()))
                toDate.setText(dateHelper.todayString());
            // Despite their names, following holds the start date and previous holds the end date.
            String dateStr  = fromDate.getText().toString();
            Pair<Boolean, CardDate> following = parseDateString(dateStr);
            dateStr  = toDate.getText().toString();
            Pair<Boolean, CardDate> previous = parseDateString(dateStr);

            // && binds tighter than ||. The check fails if either date did not split into three
            // parts, or if the start is after the end and the two are not the same date. Equal
            // dates are allowed as a one-day range.
            if (!following.first || !previous.first
                    || !following.second.isSameDate(previous.second) && dateHelper.isAfter(following.second, previous.second, true)) {
                CardValidator.showToast(activity.getResources().getString(R.string.edt_date_StartDateCantGreaterThanEndDate_valid));
                return;
            }


            // Both bounds are stored together, which satisfies the both-or-nothing rule in
            // applyFilter.
            currentFilter.setFromDate(following.second);
            currentFilter.setToDate(previous.second);

        }
        // Each text criterion is overwritten with the field's text when either the stored value or
        // the field is non-empty. Clearing a field therefore clears a saved criterion. When both
        // are empty, the stored value stays as it was (null or ""). The next five blocks follow
        // the same rule.
        if(StringUtils.isNotEmpty(currentFilter.getDestinationPan()) ||
                StringUtils.isNotEmpty(editTextPanView.getPanText()))
            currentFilter.setDestinationPan(editTextPanView.getPanText());
        if(StringUtils.isNotEmpty(currentFilter.getPayeeName()) ||
                StringUtils.isNotEmpty(payeeName.getText()))
            currentFilter.setPayeeName(payeeName.getText().toString());
        if(StringUtils.isNotEmpty(currentFilter.getPhoneNumber()) ||
                StringUtils.isNotEmpty(phoneNumber.getText()))
            currentFilter.setPhoneNumber(phoneNumber.getText().toString());
        if(StringUtils.isNotEmpty(currentFilter.getShenaseTaamin()) ||
                StringUtils.isNotEmpty(editTextShenaseTamin.getText()))
            currentFilter.setShenaseTaamin(editTextShenaseTamin.getText().toString());
        if(StringUtils.isNotEmpty(currentFilter.getShenaseGhabz()) ||
                StringUtils.isNotEmpty(shenaseGhabzEdittext.getText()))
            currentFilter.setShenaseGhabz(shenaseGhabzEdittext.getText().toString());
        if(StringUtils.isNotEmpty(currentFilter.getShenasePardakht()) ||
                StringUtils.isNotEmpty(shenasePardakhtEditText.getText()))
            currentFilter.setShenasePardakht(shenasePardakhtEditText.getText().toString());

        // The bill choice is saved when the selection differs from the stored position, or when a
        // real entry (position above 0) is chosen. Going back to position 0 from another entry
        // stores position 0's own text as billId, which applyFilter then looks up like any other
        // name.
        if(((currentFilter.getSpinnerPosition()!=bilSpinner.getSelectedItemPosition())||
                bilSpinner.getSelectedItemPosition()>0))
        {
            currentFilter.setBillId(bilSpinner.getSelectedItem().toString());
            currentFilter.setSpinnerPosition(bilSpinner.getSelectedItemPosition());
        }

        // Dismissing fires the dismiss listener, and that listener is where the list gets
        // re-queried.
        dialog.dismiss();

        // Runs after the filter is fully stored, so the callback sees the accepted values.
        mAction.call();

    }


    /**
     * Opens a date picker for one of the two date fields and writes the chosen date back into that
     * field. An existing year/month/day value is offered as the starting date.
     */
    public void pickDate(final TextView target) {
        int m;

        // The picked date is written back using DateUtil.formatGregorian. parseDateString later
        // reads that same text in applyDialogFilter.
        DatePickerCallback datePickerCallback = datePicker -> target.setText(dateHelper.formatGregorian(datePicker));

        DatePickerLauncher datePickerLauncher = new DatePickerLauncher();
        // An empty field opens the picker on its default date.
        if (TextUtils.isEmpty(target.getText())) {
            datePickerLauncher.show(HistoryTxActivity.this, false, datePickerCallback);
        } else {
            // Text is read as year/month/day split on "/". For example, "2023/5/17" preselects
            // year 2023, month 5, day 17. Integer.parseInt throws on non-numeric parts.
            String[] parts = target.getText().toString().split("/");

            // Any text that does not have exactly three parts falls back to the default picker.
            if (parts.length == 3) {
                int day = Integer.parseInt(parts[2]);
                m = Integer.parseInt(parts[1]);
                int year = Integer.parseInt(parts[0]);

                datePickerLauncher.showWithDate(HistoryTxActivity.this, year, m, day, false, datePickerCallback);
            } else {
                datePickerLauncher.show(HistoryTxActivity.this, false, datePickerCallback);
            }
        }
    }
    /**
     * Combines the results of the amount and date filters. When both exist, it keeps the records
     * found in both, in list1's order. When only one exists, that list is returned. When neither
     * exists, the result is an empty list.
     */
    private List intersectLists(List list1, List list2) {
        List resultList = new ArrayList();

        // Works on a copy so that list1 is left untouched. retainAll compares with equals, and
        // both lists hold the very same record objects taken from one query result, so each shared
        // record matches itself.
        if (list1 != null && list2 != null) {
            List temp = new ArrayList(list1);
            temp.retainAll(list2);
            resultList = temp;
        } else if (list1 == null && list2 == null) {

        } else if (list1 != null) {
            resultList = list1;
        } else {
            resultList = list2;
        }
        return resultList;
    }
    /**
     * Swaps in a new, inactive FilterState. Every criterion is dropped, and the next applyFilter
     * lists all records.
     */
    private void resetFilter() {

        currentFilter = new FilterState();


    }


    /**
     * Lays out the dialog for one type position. Each case shows the input groups that belong to
     * that type and hides the others. For every hidden group it empties both the view and the
     * matching currentFilter field. With initialMode false, the visible groups are refilled from
     * currentFilter. With initialMode true, they are emptied as well.
     */
    private void fillFilterFields(int position, FilterState currentFilter, EditText minAmount, EditText maxAmount, TextView fromDate, TextView toDate
            , EditText payeeName, TextView payeelabelText,LinearLayout payeeNameLayout, RelativeLayout panLayout, EditTextPanView editTextPanView, LinearLayout phoneNumberLayout,
                                  EditText phoneNumber, LinearLayout shenaseTaminLayout, EditText editTextShenaseTamin,
                                  LinearLayout billLayout, EditText shenaseGhabzEdittext, LinearLayout shenasePardakhtLayout, EditText shenasePardakhtEditText,
                                  LinearLayout secondspinnayout, Spinner billSpinner, TextView panText, boolean initialMode )
    {
        // The amount and date inputs appear for every type, so they are handled before the switch.
        // In initial mode they are wiped both in the views and in the filter.
        if (initialMode) {
            currentFilter.setMinAmount(null);
            minAmount.setText("");
            currentFilter.setMaxAmount(null);
            maxAmount.setText("");
            currentFilter.setFromDate(null);
            fromDate.setText("");
            currentFilter.setToDate(null);
            toDate.setText("");
        } else {
            // Each bound is restored only if it is set. Otherwise the field keeps whatever text it
            // already had.
            if (currentFilter.getMinAmount() != null) {
                String temp = currentFilter.getMinAmount().toString();
                minAmount.setText(PersianNumbers.formatNumericString(temp));
            }
            if (currentFilter.getMaxAmount() != null) {
                String temp = currentFilter.getMaxAmount().toString();
                maxAmount.setText(PersianNumbers.formatNumericString(temp));
            }
            if (currentFilter.getFromDate() != null)
                fromDate.setText(dateHelper.formatSlashed(currentFilter.getFromDate()));
            if (currentFilter.getToDate() != null)
                toDate.setText(dateHelper.formatSlashed(currentFilter.getToDate()));
        }

        // The cases below have to stay in line with R.array.filter_type_array, because the
        // selected position doubles as the stored operation type.
        switch (position) {
            // Card-number and payee fields are shown. The card view switches to the Transfer
            // caller, and the payee label uses the shenase_havale text. Phone, bill, payment,
            // taamin and bill spinner are cleared and hidden.
            case 1:
                panLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    editTextPanView.setPan("");
                    currentFilter.setDestinationPan("");
                } else editTextPanView.setPan(currentFilter.getDestinationPan());

                // The caller value set here is also what the card view carries for later
                // suggestion loading.
                editTextPanView.setEditTextPanCaller(EditTextPanCaller.Transfer);
                panText.setText(R.string.filter_destination_card);
                payeeNameLayout.setVisibility(View.VISIBLE);
                payeelabelText.setText(getString(R.string.shenase_havale_label));
                if (initialMode) {
                    currentFilter.setPayeeName("");
                    payeeName.setText("");
                } else payeeName.setText(currentFilter.getPayeeName());

                // The hidden groups are cleared in the filter as well as in the views. Otherwise
                // applyFilter would still match on criteria the user can no longer see.
                currentFilter.setPhoneNumber("");
                phoneNumberLayout.setVisibility(View.GONE);
                phoneNumber.setText("");
                currentFilter.setShenaseGhabz("");
                billLayout.setVisibility(View.GONE);
                shenaseGhabzEdittext.setText("");
                currentFilter.setShenasePardakht("");
                shenasePardakhtLayout.setVisibility(View.GONE);
                shenasePardakhtEditText.setText("");
                currentFilter.setShenaseTaamin("");
                shenaseTaminLayout.setVisibility(View.GONE);
                editTextShenaseTamin.setText("");
                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;

            // Bill id, payment id and the bill-company spinner are shown, and the card, payee,
            // phone and taamin inputs are cleared. The spinner restores its stored position unless
            // in initial mode.
            case 2:

                panLayout.setVisibility(View.GONE);
                currentFilter.setDestinationPan("");
                editTextPanView.setPan("");
                payeeNameLayout.setVisibility(View.GONE);
                currentFilter.setPayeeName("");
                payeeName.setText("");
                phoneNumberLayout.setVisibility(View.GONE);
                currentFilter.setPhoneNumber("");
                phoneNumber.setText("");
                shenaseTaminLayout.setVisibility(View.GONE);
                currentFilter.setShenaseTaamin("");
                editTextShenaseTamin.setText("");
                billLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setShenaseGhabz("");
                    shenaseGhabzEdittext.setText("");
                } else shenaseGhabzEdittext.setText(currentFilter.getShenaseGhabz());

                shenasePardakhtLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setShenasePardakht("");
                    shenasePardakhtEditText.setText("");
                } else shenasePardakhtEditText.setText(currentFilter.getShenasePardakht());

                secondspinnayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setBillId("");
                    currentFilter.setSpinnerPosition(0);
                    billSpinner.setSelection(0);
                } else billSpinner.setSelection(currentFilter.getSpinnerPosition());
                break;
            // Same layout as position 1, but the card view uses the Installment caller and the
            // installment-card label.
            case 3:
                panLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setDestinationPan("");
                    editTextPanView.setPan("");
                } else editTextPanView.setPan(currentFilter.getDestinationPan());

                // The caller changes with the type, so the same card view can serve transfers and
                // installments.
                editTextPanView.setEditTextPanCaller(EditTextPanCaller.Installment);
                panText.setText(R.string.filter_installment_card);
                payeeNameLayout.setVisibility(View.VISIBLE);
                payeelabelText.setText(getString(R.string.shenase_havale_label));
                if (initialMode) {
                    currentFilter.setPayeeName("");
                    payeeName.setText("");
                } else payeeName.setText(currentFilter.getPayeeName());

                currentFilter.setPhoneNumber("");
                phoneNumberLayout.setVisibility(View.GONE);
                phoneNumber.setText("");
                currentFilter.setShenaseGhabz("");
                billLayout.setVisibility(View.GONE);
                shenaseGhabzEdittext.setText("");
                currentFilter.setShenasePardakht("");
                shenasePardakhtLayout.setVisibility(View.GONE);
                shenasePardakhtEditText.setText("");
                currentFilter.setShenaseTaamin("");
                shenaseTaminLayout.setVisibility(View.GONE);
                editTextShenaseTamin.setText("");
                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;
            // Only the taamin id input is shown. Everything else, including the bill spinner, is
            // cleared.
            case 4:
                currentFilter.setDestinationPan("");
                panLayout.setVisibility(View.GONE);
                editTextPanView.setPan("");
                currentFilter.setPayeeName("");
                payeeNameLayout.setVisibility(View.GONE);
                payeeName.setText("");
                currentFilter.setPhoneNumber("");
                phoneNumberLayout.setVisibility(View.GONE);
                phoneNumber.setText("");
                currentFilter.setShenaseGhabz("");
                billLayout.setVisibility(View.GONE);
                shenaseGhabzEdittext.setText("");
                currentFilter.setShenasePardakht("");
                shenasePardakhtLayout.setVisibility(View.GONE);
                shenasePardakhtEditText.setText("");
                shenaseTaminLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setShenaseTaamin("");
                    editTextShenaseTamin.setText("");
                } else editTextShenaseTamin.setText(currentFilter.getShenaseTaamin());

                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;
            // Bill id and payment id are shown as for position 2, but the bill-company spinner
            // stays hidden and reset.
            case 5:
                currentFilter.setDestinationPan("");
                panLayout.setVisibility(View.GONE);
                editTextPanView.setPan("");
                currentFilter.setPayeeName("");
                payeeNameLayout.setVisibility(View.GONE);
                payeeName.setText("");
                phoneNumberLayout.setVisibility(View.GONE);
                currentFilter.setPhoneNumber("");
                phoneNumber.setText("");
                billLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setShenaseGhabz("");
                    shenaseGhabzEdittext.setText("");
                } else shenaseGhabzEdittext.setText(currentFilter.getShenaseGhabz());

                shenasePardakhtLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setShenasePardakht("");
                    shenasePardakhtEditText.setText("");
                } else shenasePardakhtEditText.setText(currentFilter.getShenasePardakht());
                currentFilter.setShenaseTaamin("");
                shenaseTaminLayout.setVisibility(View.GONE);
                editTextShenaseTamin.setText("");

                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;

            // The card field is shown with the wallet label, together with the phone field. The
            // card view's caller is left as the previous type set it.
            case 6: {
                panLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    editTextPanView.setPan("");
                    currentFilter.setDestinationPan("");
                } else editTextPanView.setPan(currentFilter.getDestinationPan());

                panText.setText(R.string.filter_bank_wallet);
                currentFilter.setPayeeName("");
                payeeNameLayout.setVisibility(View.GONE);
                payeeName.setText("");
                phoneNumberLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setPhoneNumber("");
                    phoneNumber.setText("");
                } else phoneNumber.setText(currentFilter.getPhoneNumber());

                currentFilter.setShenaseGhabz("");
                billLayout.setVisibility(View.GONE);
                shenaseGhabzEdittext.setText("");
                currentFilter.setShenasePardakht("");
                shenasePardakhtLayout.setVisibility(View.GONE);
                shenasePardakhtEditText.setText("");
                currentFilter.setShenaseTaamin("");
                shenaseTaminLayout.setVisibility(View.GONE);
                editTextShenaseTamin.setText("");
                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;
            }
            // Only the payee-style field is shown, relabelled with the shenase_sayad text. The
            // card field is cleared.
            case 7:
                currentFilter.setDestinationPan("");
                panLayout.setVisibility(View.GONE);
                editTextPanView.setPan("");
                payeeNameLayout.setVisibility(View.VISIBLE);
                payeelabelText.setText(getString(R.string.shenase_sayad_label));
                if (initialMode) {
                    currentFilter.setPayeeName("");
                    payeeName.setText("");
                } else payeeName.setText(currentFilter.getPayeeName());

                currentFilter.setPhoneNumber("");
                phoneNumberLayout.setVisibility(View.GONE);
                phoneNumber.setText("");
                currentFilter.setShenaseGhabz("");
                billLayout.setVisibility(View.GONE);
                shenaseGhabzEdittext.setText("");
                currentFilter.setShenasePardakht("");
                shenasePardakhtLayout.setVisibility(View.GONE);
                shenasePardakhtEditText.setText("");
                currentFilter.setShenaseTaamin("");
                shenaseTaminLayout.setVisibility(View.GONE);
                editTextShenaseTamin.setText("");
                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;
            // Positions 9 and 10 share one layout, in which only the phone field is shown.
            case 9:
            case 10:
                currentFilter.setDestinationPan("");
                panLayout.setVisibility(View.GONE);
                editTextPanView.setPan("");
                currentFilter.setPayeeName("");
                payeeNameLayout.setVisibility(View.GONE);
                payeeName.setText("");

                phoneNumberLayout.setVisibility(View.VISIBLE);
                if (initialMode) {
                    currentFilter.setPhoneNumber("");
                    phoneNumber.setText("");
                } else phoneNumber.setText(currentFilter.getPhoneNumber());

                currentFilter.setShenaseGhabz("");
                billLayout.setVisibility(View.GONE);
                shenaseGhabzEdittext.setText("");
                currentFilter.setShenasePardakht("");
                shenasePardakhtLayout.setVisibility(View.GONE);
                shenasePardakhtEditText.setText("");
                currentFilter.setShenaseTaamin("");
                shenaseTaminLayout.setVisibility(View.GONE);
                editTextShenaseTamin.setText("");
                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;
            // Position 0, 8 and any other unlisted position hide and clear every type-specific
            // input, leaving only the amount and date ranges.
            case 0:
            default:
                currentFilter.setDestinationPan("");
                panLayout.setVisibility(View.GONE);
                editTextPanView.setPan("");
                currentFilter.setPayeeName("");
                payeeNameLayout.setVisibility(View.GONE);
                payeeName.setText("");
                payeelabelText.setText(getString(R.string.shenase_havale_label));
                currentFilter.setPhoneNumber("");
                phoneNumberLayout.setVisibility(View.GONE);
                phoneNumber.setText("");
                currentFilter.setShenaseGhabz("");
                billLayout.setVisibility(View.GONE);
                shenaseGhabzEdittext.setText("");
                currentFilter.setShenasePardakht("");
                shenasePardakhtLayout.setVisibility(View.GONE);
                shenasePardakhtEditText.setText("");
                currentFilter.setShenaseTaamin("");
                shenaseTaminLayout.setVisibility(View.GONE);
                editTextShenaseTamin.setText("");
                secondspinnayout.setVisibility(View.GONE);
                currentFilter.setBillId("");
                currentFilter.setSpinnerPosition(0);
                billSpinner.setSelection(0);
                break;
        }

    }


    /**
     * Parses "year/month/day" text into a CardDate. The Boolean is true only when the text splits
     * into exactly three parts.
     */
    private Pair<Boolean, CardDate> parseDateString(String text) {
        CardDate caldef = new CardDate();
        // Slash-separated text such as "2023/5/17" gives the parts 2023, 5 and 17. Other
        // separators give a single part and a false result.
        String[] parts = text.split("/");
        boolean result = false;
        // Integer.parseInt throws NumberFormatException for non-numeric parts instead of producing
        // a false result.
        if (parts.length == 3) {
            int mYear = Integer.parseInt(parts[0]);
            result = true;
            int m = Integer.parseInt(parts[1]);
            int d = Integer.parseInt(parts[2]);
            caldef = caldef.withDate(mYear,m,d);
        }
        // On failure the caller receives a default-constructed CardDate and must check first
        // before using second.
        return new Pair<>(result, caldef);
    }


    /**
     * Sets up the title bar, the drawer and the filter button. It then attaches the adapter to the
     * shared list and runs the first, unfiltered query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Registers this screen as the application's current activity. onResume repeats this each
        // time the screen returns.
        MyApplication.currentActivity = HistoryTxActivity.this;

        View titleView = findViewById(R.id.titleHistory);
        TextView title = (TextView) titleView.findViewById(R.id.title);
        title.setText(getString(R.string.history_trx));

        DrawerMenu.setupDrawer(this);

        ImageView drawer = (ImageView) titleView.findViewById(R.id.drawer);

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerMenu.openDrawer();

            }
            });


        // The filter button's whole layout is the touch target.
        filterButton = (RelativeLayout) findViewById(R.id.ImageButtonFilter_RL);

        filterButton.setOnClickListener(this::onFilterClick);

        listView = (ListView) findViewById(R.id.listViewTransactions);
        // The adapter is created with the same list that applyFilter refills.
        adapter = new HistoryTxAdapter(this, transactions);
        listView.setAdapter(adapter);
        // currentFilter is still inactive here, so every stored record is listed.
        applyFilter(currentFilter);
    }

    /**
     * Opens the filter dialog. The apply callback does nothing but is non-null, which keeps the
     * Apply button visible. Cancel resets the filter, and every dismissal re-queries with the
     * current filter.
     */
    public void onFilterClick(View view)
    {
        showFilterDialog(HistoryTxActivity.this,
                () -> {},
                () -> onFilterReset(),
                () -> refreshFilter());
    }

    /**
     * Drops every criterion. The list itself is refreshed through the dialog's dismiss listener.
     */
    private void onFilterReset()
    {
        resetFilter();
    }

    /**
     * Re-runs the query with the filter as it now stands. This includes any values that
     * fillFilterFields cleared while the dialog was open.
     */
    private void refreshFilter()
    {
        applyFilter(currentFilter);
    }


    /**
     * Restores this screen as the current activity whenever it comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

}
