package app.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;

import java.util.ArrayList;
import java.util.List;

import data.CardInfo;
import data.CardRepository;

/**
 * First page of card management: the user's own cards, with add, edit, delete and default card.
 * Shares the destination-cards page layout; its delete button is hidden, since each row deletes
 * its own card.
 */
public class CardsFragment extends Fragment {
    private final CardDialogs cardDialogs = new CardDialogs();
    private final List cards = new ArrayList();
    private CardListAdapter adapter;
    private ListView listView;
    /** A request made before the view exists; it runs once the list is bound. */
    private Runnable pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIdsSecondary.fragment_card_list, container, false);
        listView = rootView.findViewById(ResourceIdsPrimary.card_list);
        rootView.findViewById(ResourceIdsPrimary.delete_button).setVisibility(View.GONE);
        rootView.findViewById(ResourceIdsPrimary.add_button).setOnClickListener(v -> cardDialogs.showAddCardDialog(getActivity(), adapter, cards));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cards.clear();
        cards.addAll(CardRepository.instance.getAllCards());
        adapter = new CardListAdapter(getActivity(), ResourceIdsSecondary.cardListItem, cards);
        listView.setAdapter(adapter);
        if (pending != null) {
            pending.run();
            pending = null;
        }
    }

    /** Shows the card whose number or server id is panId and opens its edit dialog. */
    public void selectCardByPanId(String panId) {
        if (adapter == null) {
            pending = () -> selectCardByPanId(panId);
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            CardInfo card = (CardInfo) cards.get(i);
            if (panId != null && (panId.equals(card.getNumber()) || panId.equals(card.getCardId()))) {
                listView.setSelection(i);
                cardDialogs.showEditCardDialog(getActivity(), adapter, card);
                return;
            }
        }
    }

    /** First login: the user is asked for a card at once; saving it closes the screen. */
    public void onFirstLogin() {
        if (adapter == null) {
            pending = this::onFirstLogin;
            return;
        }
        cardDialogs.showAddCardDialog(getActivity(), adapter, cards);
    }
}
