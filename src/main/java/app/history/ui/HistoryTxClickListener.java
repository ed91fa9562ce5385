/*
 * Click listener that forwards every click to the history activity's onFilterClick, passing along
 * the clicked view. It is built with references to the activity and to the filter screen's
 * spinners, edit fields, text views, progress dialog and callback, each stored once in a public
 * final field, and onClick itself reads only the activity field.
 */
package app.history.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import callback.Callback;

import ir.talrivio.rmp.activity_history_tx.HistoryTxActivity;
import ir.talrivio.rmp.view.EditTextPanView;

public final class HistoryTxClickListener implements View.OnClickListener {
    public final HistoryTxActivity activity;
    public final Spinner typeSpinner;
    public final EditText fromDateEdit;
    public final EditText toDateEdit;
    public final Activity context;
    public final TextView titleView;
    public final TextView subtitleView;
    public final EditTextPanView panView;
    public final EditText codeEdit;
    public final EditText amountEdit;
    public final EditText noteEdit;
    public final EditText dateEdit;
    public final EditText phoneEdit;
    public final Spinner periodSpinner;
    public final Dialog progressDialog;
    public final Callback dialogHelper;

    /**
     * Each argument is stored as given with no null checks; activity must be non-null by the time
     * a click arrives, since onClick dereferences it.
     */
    public HistoryTxClickListener(
            HistoryTxActivity activity,
            Spinner typeSpinner,
            EditText fromDateEdit,
            EditText toDateEdit,
            Activity context,
            TextView titleView,
            TextView subtitleView,
            EditTextPanView panView,
            EditText codeEdit,
            EditText amountEdit,
            EditText noteEdit,
            EditText dateEdit,
            EditText phoneEdit,
            Spinner periodSpinner,
            Dialog progressDialog,
            Callback dialogHelper) {
        this.activity = activity;
        this.typeSpinner = typeSpinner;
        this.fromDateEdit = fromDateEdit;
        this.toDateEdit = toDateEdit;
        this.context = context;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.panView = panView;
        this.codeEdit = codeEdit;
        this.amountEdit = amountEdit;
        this.noteEdit = noteEdit;
        this.dateEdit = dateEdit;
        this.phoneEdit = phoneEdit;
        this.periodSpinner = periodSpinner;
        this.progressDialog = progressDialog;
        this.dialogHelper = dialogHelper;
    }

    /**
     * Delegates straight to the activity, so the behaviour of a click is whatever onFilterClick
     * does with the view; the method is final, as is the class.
     */
    @Override
    public final void onClick(View view) {
        activity.onFilterClick(view);
    }
}
