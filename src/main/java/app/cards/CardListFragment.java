package app.cards;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;

import java.util.ArrayList;
import java.util.List;

import data.CardSelection;

import data.CardItem;

/**
 * Fragment class that hosts the card management screen.
 * Displays a list of bank cards and provides UI buttons for adding cards
 * and deleting the checked ones.
 */
public class CardListFragment extends Fragment {

    private Activity activity;
    private CardAdapter adapter;
    private CardEditorDialogs cardEditorDialogs;
    private ListView listView;
    private Button addButton, deleteButton;
    private View rootView;
    /**
     * items is shared by reference with the adapter and the add dialog, so cards they add or
     * remove show up in this list.
     */
    List items;

    /**
     * Creates a new instance and hands it an empty bundle.
     */
    public static CardListFragment newInstance() {
        Bundle args = new Bundle();
        CardListFragment fragment = new CardListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refreshes the ListView.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the stored cards, wraps each CardSelection in an unchecked CardItem,
     * populates the local list, and wires up the adapter and button listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();
        cardEditorDialogs = new CardEditorDialogs();
        List cardListFromLoadMethod =
                cardEditorDialogs.loadCards();

        // The list outlives view re-creation. Its old contents are replaced by the loaded cards.
        if (items == null) {
            items = new ArrayList();
        } else {
            items.clear();
        }

        for (Object obj : cardListFromLoadMethod) {
            CardSelection selection =
                    (CardSelection) obj;

            CardItem item = new CardItem();
            item.setChecked(false);
            item.setCard(selection);

            items.add(item);
        }
        adapter = new CardAdapter(activity,
                ResourceIdsSecondary.card_list_item, items);
        listView.setAdapter(adapter);

        // Listeners are attached only after the adapter exists, because both handlers use it.
        addButton.setOnClickListener(this::onAddClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    /**
     * Inflates the fragment layout and binds all child views
     * (ListView, add button, delete button).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Child views are bound here. onViewCreated runs afterwards and depends on them being set.
        rootView = inflater.inflate(ResourceIdsSecondary.fragment_card_list, container, false);
        listView = (ListView) rootView.findViewById(ResourceIdsPrimary.card_list);
        addButton = (Button) rootView.findViewById(ResourceIdsPrimary.add_button);
        deleteButton = (Button) rootView.findViewById(ResourceIdsPrimary.delete_button);
        return rootView;
    }

    private void onDeleteClick(View view) {
        // Only shows confirmation dialogs. Nothing is removed until the user agrees.
        adapter.deleteSelected();
    }

    private void onAddClick(View view) {
        cardEditorDialogs.showAddDialog(activity, adapter, items);
    }
}
