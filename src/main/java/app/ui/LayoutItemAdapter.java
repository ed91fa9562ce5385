/*
 * Shows a searchable list of GenericLayoutItem rows, each with an image, title and subtitle, and
 * reports a tapped row through an InputCallback. The adapter keeps the full list in allItems and
 * renders only visibleItems. visibleItems starts empty, so rows appear only after a filter from
 * getFilter() has run and publishResults has copied its matches in. A filter keeps items whose
 * subtitle starts with the query, ignoring case, and getView binds each visible item with a click
 * listener that forwards it to the callback.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.talrivio.rmp.dto.GenericLayoutItem;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;

import java.util.ArrayList;
import java.util.List;

public class LayoutItemAdapter extends ArrayAdapter
{
    //region preference
    private final Context context;
    /**
     * Replaced in the constructor by the caller's list itself, not a copy, so later filter runs
     * see changes the caller makes to that list.
     */
    private List allItems = new ArrayList<>();
    /**
     * getCount and getView use this list, not allItems, so the adapter reports zero rows until the
     * first filter result is published.
     */
    private final List visibleItems = new ArrayList<>();
    private final callback.InputCallback<GenericLayoutItem> itemClickListener;
    //endregion

    //#region initialize
    public LayoutItemAdapter(Context context, ArrayList items, callback.InputCallback<GenericLayoutItem> inputCallback) {
        super(context, ResourceIdsSecondary.item_layout, items);
        this.context = context;
        this.allItems = items;
        this.itemClickListener = inputCallback;
    }
    //#endregion

    //#region onClick
    private void handleItemClick(GenericLayoutItem item, View view) {
        this.itemClickListener.onItemClick(item);
    }
    //#endregion

    //region get item
    @Override
    public int getCount() {
        return visibleItems.size();
    }
    //endregion

    //#region search
    @Override
    public Filter getFilter() {
        // Each call builds a new filter over allItems; a null or empty query publishes every item,
        // which is how the list gets its first contents.
        return new LayoutItemFilter(this, allItems);
    }

    private class LayoutItemFilter extends Filter {
        LayoutItemAdapter adapter;
        List sourceItems;
        List matchedItems;

        public LayoutItemFilter(LayoutItemAdapter adapter, List sourceItems) {
            this.adapter = adapter;
            this.sourceItems = sourceItems;
            this.matchedItems = new ArrayList<GenericLayoutItem>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // matchedItems belongs to this filter instance and is reused, so it is cleared before
            // each run; publishResults copies it instead of keeping the reference.
            matchedItems.clear();
            FilterResults filterResults = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                matchedItems.addAll(sourceItems);
            } else {
                // The query is lowercased and trimmed but the subtitle is only lowercased, so " Ab
                // " becomes "ab" and matches a subtitle "Abc" but not "xAb" or " ab".
                String search = constraint.toString().toLowerCase().trim();
                for (GenericLayoutItem item : (List<GenericLayoutItem>) sourceItems) {
                    if (item.getSubtitle().toLowerCase().startsWith(search)) {
                        matchedItems.add(item);
                    }
                }
            }
            filterResults.values = matchedItems;
            filterResults.count = matchedItems.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.visibleItems.clear();
            adapter.visibleItems.addAll((List) results.values);
            adapter.notifyDataSetChanged();
        }
    }
    //#endregion

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A layout is inflated only when no view is offered for reuse; the listener and texts
        // below are set again on every bind of a recycled view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.item_layout, parent, false);
        }

        // A position past the end of visibleItems returns the view without binding anything.
        if (visibleItems != null && visibleItems.size() > position) {
            GenericLayoutItem item = (GenericLayoutItem) visibleItems.get(position);
            ConstraintLayout clItemLayoutItem = view.findViewById(ResourceIdsPrimary.cl_item_layout_item);
            ImageView imgItemLayoutItem = view.findViewById(ResourceIdsPrimary.img_item_layout_item);
            TextView txtTitleLayoutItem = view.findViewById(ResourceIdsPrimary.txt_title_layout_item);
            TextView txtDescriptionLayoutItem = view.findViewById(ResourceIdsPrimary.txt_description_layout_item);
            if (item != null) {
                clItemLayoutItem.setOnClickListener(v -> handleItemClick(item, v));
                imgItemLayoutItem.setImageResource(item.getImageId());
                txtTitleLayoutItem.setText(item.getTitle());
                txtDescriptionLayoutItem.setText(item.getSubtitle());
            }
        }

        return view;
    }
}
