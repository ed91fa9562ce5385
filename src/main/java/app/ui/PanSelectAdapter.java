/*
 * Backs a dialog list of saved cards (CardSelection) in which a row can be picked, searched,
 * edited in place or deleted, with each action reported through callbacks on the EditTextPanView.
 * pans holds the full list and displayedPans the rows shown. They are the same list until a
 * non-empty search replaces displayedPans with copies, and an empty search makes them the same
 * list again. Edit mode is one flag on panView, so while any row is being edited, taps select
 * nothing and deletes are refused. Each inflated row gets one PanNumberTextWatcher, which uses
 * formatSuppressed, logoLoader and textDebouncer from here.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import ir.talrivio.rmp.Util.BankLogoResolver;
import ir.talrivio.rmp.Util.CardNumberFormatter;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.PanSelectViewHolder;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.enums.EditTextPanCaller;
import ir.talrivio.rmp.DrawableRes;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.view.EditTextPanView;

import java.util.ArrayList;
import java.util.List;

import data.CardSelection;

public class PanSelectAdapter extends BaseAdapter implements Filterable
{
    //region preference
    private List pans;
    private List displayedPans;
    private final Context context;
    private final Dialog dialog;
    private final EditTextPanCaller caller;
    /**
     * Read by PanNumberTextWatcher: when true, the next text change is reformatted regardless of
     * focus or length, and the watcher then sets it back to false.
     */
    boolean formatSuppressed;
    final EditTextPanView panView;
    final BankLogoResolver logoLoader = new BankLogoResolver();
    final CardNumberFormatter textDebouncer = new CardNumberFormatter();
    //endregion

    //#region initialize
    public PanSelectAdapter(List _PANs, Context context, EditTextPanView ét, Dialog dialog, EditTextPanCaller caller)
    {
        // Both fields start as the caller's list itself, so selections, edits and deletes made
        // before any search act on that list directly.
        this.pans = _PANs;
        this.displayedPans = _PANs;
        this.context = context;
        this.dialog=dialog;
        this.caller=caller;
        this.panView=ét;
    }
    //#endregion

    //region get item
    @Override
    public int getCount() {
        return displayedPans.size();
    }
    //endregion

    //#region search
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<CardSelection> mDisplayedValues = new ArrayList<CardSelection>();
                if (pans==null)
                    pans = new ArrayList<CardSelection>(displayedPans);
                if (constraint != null && !(constraint.length() == 0)) {
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < pans.size(); i++) {
                        CardSelection card=(CardSelection)pans.get(i);
                        // Substring match: the pan is checked against the query after
                        // convertNonLatinDigits, and the lowercased title against the lowercased query.
                        if (card.getPan().contains(DigitConverter.convertNonLatinDigits(constraint.toString()))||
                                card.getTitle().toLowerCase().contains(constraint.toString())) {
                            // Matches are copies carrying only pan, title and id. While a filtered
                            // list is shown, edits and removals are applied to these copies and to
                            // the matching entries in pans.
                            CardSelection cs = new CardSelection();
                            cs.setPan(((CardSelection) pans.get(i)).getPan());
                            cs.setTitle(((CardSelection) pans.get(i)).getTitle());
                            cs.setId(((CardSelection) pans.get(i)).getId());
                            mDisplayedValues.add(cs);
                        }
                    }

                    results.count = mDisplayedValues.size();
                    results.values = mDisplayedValues;
                } else {
                    results.count = pans.size();
                    // An empty or null query returns pans itself, so after publishResults
                    // displayedPans is identical to pans again; findInPans and the delete handler
                    // test for that.
                    results.values = pans;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          Filter.FilterResults results) {
                // Swaps the list reference instead of changing list contents, so filtering never
                // empties or alters pans.
                displayedPans = (ArrayList<CardSelection>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }
    //#endregion

    @Override
    public Object getItem(int position) {
        return displayedPans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever a search or a delete changes the shown
        // list.
        return position;
    }

    /**
     * Maps a shown row back to its entry in pans. Without a search the shown object is that entry;
     * otherwise the first entry with the same id (compared as strings), pan and title is returned,
     * or null if none matches. It must run before the shown copy is modified, because after an
     * edit the copy no longer matches.
     */
    private CardSelection findInPans(CardSelection shown) {
        if (displayedPans == pans) return shown;
        for (Object o : pans) {
            CardSelection card = (CardSelection) o;
            if (String.valueOf(card.getId()).equals(String.valueOf(shown.getId()))
                    && TextUtils.equals(card.getPan(), shown.getPan())
                    && TextUtils.equals(card.getTitle(), shown.getTitle()))
                return card;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PanSelectViewHolder holder = null;
        View rowView = convertView;
        if(convertView==null)
        {
            // The holder is stored as the row's tag so a recycled row skips the findViewById
            // calls.
            holder = new PanSelectViewHolder();
            rowView =(View) LayoutInflater.from(this.context).inflate(ResourceIdsSecondary.item_pan_select, null);
            holder.setViewLinearLayout(rowView.findViewById(ResourceIdsPrimary.ll_pan_item));
            holder.setImageViewEdit((ImageView) rowView.findViewById(ResourceIdsPrimary.img_edit_pan));
            holder.setImageViewRemove((ImageView) rowView.findViewById(ResourceIdsPrimary.img_remove_pan));
            holder.setEditTextTitle((EditText) rowView.findViewById(ResourceIdsPrimary.et_pan_title));
            holder.setImageViewPanLogoDesItem((ImageView) rowView.findViewById(ResourceIdsPrimary.img_pan_logo_des_item));
            holder.setEditTextPan((EditText) rowView.findViewById(ResourceIdsPrimary.et_pan));
            // Attached once per inflated row, so a recycled row keeps its single watcher instead
            // of gaining another on each bind.
            holder.getEditTextPan().addTextChangedListener(new PanNumberTextWatcher(this,holder));

            rowView.setTag(holder);
        }
        else
        {
            holder = (PanSelectViewHolder)convertView.getTag();
        }
        // Effectively final copy of the holder for the listeners below, which are rebuilt on every
        // bind and capture this position.
        PanSelectViewHolder currentHolder = holder;

        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode a tap selects the card: the callback gets the shown object, a
                // copy while a search is active, then the field is filled and the dialog closed.
                if(!panView.isEditMode())
                {
                    CardSelection cardSelected=(CardSelection) displayedPans.get(position);
                    panView.getOnPanSelect().onPanSelected(cardSelected);
                    panView.setPan(cardSelected.getPan());
                    dialog.dismiss();
                }
                else
                {
                    currentHolder.getEditTextTitle().setFocusable(true);
                    currentHolder.getEditTextPan().setFocusable(true);
                }
            }
        };

        holder.getEditTextPan().setOnClickListener(onItemClickListener);
        holder.getEditTextTitle().setOnClickListener(onItemClickListener);
        // Every bind starts both fields non-focusable; only the edit button, or a tap on a field
        // while in edit mode, makes them focusable again.
        holder.getEditTextPan().setEnabled(true);
        holder.getEditTextTitle().setFocusable(false);
        holder.getEditTextPan().setFocusable(false);
        holder.getEditTextTitle().setEnabled(true);

        holder.getImageViewRemove().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!panView.isEditMode())
                {
                    // The original is looked up before anything is removed, while the shown copy
                    // still matches it.
                    CardSelection cardForDelete = (CardSelection) displayedPans.get(position);
                    CardSelection originalForDelete = findInPans(cardForDelete);
                    panView.getOnRemovePanSelect().onPanRemoved(cardForDelete);
                    // Without a search both names point to one list and this single removal covers
                    // both; with a search the copy is removed here and the matching original from
                    // pans next.
                    displayedPans.remove(position);
                    if (originalForDelete != cardForDelete) pans.remove(originalForDelete);
                    notifyDataSetChanged();
                    panView.setPan("");
                } else {
                    DialogHelper.showShortToast(context.getString(ResourceIds.msg_finish_editing),context);
                }
            }
        });

        holder.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(!panView.isEditMode())
            {
                // First tap on the edit button: makes this row's fields editable, tints the row,
                // opens the keyboard on the title and turns the icon into a save button;
                // setEditMode(true) then blocks selection and deletion in every row.
                currentHolder.getEditTextTitle().setFocusable(true);
                currentHolder.getEditTextPan().setFocusable(true);
                currentHolder.getEditTextTitle().setFocusableInTouchMode(true);
                currentHolder.getEditTextPan().setFocusableInTouchMode(true);
                currentHolder.getViewLinearLayout().setBackgroundColor(context.getResources().getColor(IdRes.edit_mode_background));
                currentHolder.getEditTextPan().setBackgroundColor(context.getResources().getColor(IdRes.edit_mode_background));
                currentHolder.getEditTextTitle().setBackgroundColor(context.getResources().getColor(IdRes.edit_mode_background));
                currentHolder.getImageViewEdit().setBackgroundColor(context.getResources().getColor(IdRes.edit_mode_background));
                currentHolder.getImageViewRemove().setBackgroundColor(context.getResources().getColor(IdRes.edit_mode_background));
                CardValidator.showKeyboard(currentHolder.getEditTextTitle(),context);
                currentHolder.getImageViewEdit().setImageResource(DrawableRes.ic_save_pan);
                panView.setEditMode(true);
            }
            else
            {
                // Second tap saves. Dashes are stripped only for the checks, so
                // 1234-5678-9012-3456 gives 16 digits and passes the length test, while 1234-5678
                // gives 8 and is rejected before the Luhn check.
                String PAN=currentHolder.getEditTextPan().getText().toString();
                String title= currentHolder.getEditTextTitle().getText().toString();

                if(TextUtils.isEmpty(PAN) || TextUtils.isEmpty(title)){
                    DialogHelper.showShortToast(context.getString(ResourceIds.msg_fill_pan_fields),context);
                    return;
                } else {
                    String pan = PAN.replace("-", "");
                    if (pan.length() != 16 && pan.length() != 19) {
                        CardValidator.showToast(context.getResources().getString(ResourceIds.msg_invalid_pan_length));
                        return;
                    }
                    if (!CardValidator.isValidLuhn(pan)) {
                        CardValidator.showToast(context.getResources().getString(ResourceIds.msg_invalid_pan));
                        return;
                    }
                }

                // The normal, non-editable look comes back only after validation passes; a failed
                // check returns above and leaves the row in edit mode.
                CardValidator.hideKeyboard(currentHolder.getEditTextTitle(),context);
                currentHolder.getEditTextTitle().setFocusable(false);
                currentHolder.getEditTextPan().setFocusable(false);
                currentHolder.getEditTextTitle().setFocusableInTouchMode(false);
                currentHolder.getEditTextPan().setFocusableInTouchMode(false);
                currentHolder.getViewLinearLayout().setBackgroundColor(context.getResources().getColor(IdRes.item_background));
                currentHolder.getEditTextPan().setBackgroundColor(context.getResources().getColor(IdRes.item_background));
                currentHolder.getEditTextTitle().setBackgroundColor(context.getResources().getColor(IdRes.item_background));
                currentHolder.getImageViewEdit().setBackgroundColor(context.getResources().getColor(IdRes.item_background));
                currentHolder.getImageViewRemove().setBackgroundColor(context.getResources().getColor(IdRes.item_background));

                CardSelection cardSelected=(CardSelection) displayedPans.get(position);
                // Looked up before the setters below, because findInPans matches on title and pan
                // and would miss the original once the copy changes.
                CardSelection originalCard = findInPans(cardSelected);
                cardSelected.setTitle(title);
                // The stored pan keeps the dashes as typed; only the checks above used the
                // stripped form.
                cardSelected.setPan(PAN);
                if (originalCard != null && originalCard != cardSelected) {
                    originalCard.setTitle(title);
                    originalCard.setPan(PAN);
                }

                currentHolder.getImageViewEdit().requestFocus();
                panView.getOnUpdatePanSelect().onPanUpdated(cardSelected);
                currentHolder.getImageViewEdit().setImageResource(DrawableRes.ic_edit_pan);
                panView.setEditMode(false);
                panView.setPan("");
            }
            }
        });

        holder.getEditTextTitle().setText(((CardSelection) displayedPans.get(position)).getTitle());
        // This setText also runs the row's PanNumberTextWatcher, which reformats only if
        // formatSuppressed is set or the field is focused at one of its trigger lengths.
        holder.getEditTextPan().setText(CardValidator.formatCardNumberWithDashes((((CardSelection) displayedPans.get(position)).getPan())));
        // Sets the logo directly at bind from the dash-free text after normalizeDigits.
        logoLoader.showBankLogo(DigitConverter.normalizeDigits(holder.getEditTextPan().getText().toString().replace("-", "")),
                holder.getImageViewPanLogoDesItem());

        // Edit and remove buttons show only for the Installment and Transfer callers; the else
        // branch hides them so a recycled row does not keep them visible.
        if(caller==EditTextPanCaller.Installment || caller==EditTextPanCaller.Transfer) {
            holder.getImageViewEdit().setVisibility(View.VISIBLE);
            holder.getImageViewRemove().setVisibility(View.VISIBLE);
        }
        else {
            holder.getImageViewEdit().setVisibility(View.GONE);
            holder.getImageViewRemove().setVisibility(View.GONE);
        }

        return rowView;
    }

}
