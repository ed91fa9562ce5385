/*
 * Lists stored cardless records, highest id first, in a single-column RecyclerView. onCreate
 * builds the adapter once over the items list. Each onResume reloads every row from the cardless
 * DAO, refills that same list and asks the adapter to update its empty state, so rows added on
 * another screen appear on return. The toolbar title and drawer are also rebuilt on each resume.
 */
package ir.talrivio.rmp.activity_cardLess;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.cards.CardLessAdapter;
import ui.base.CardServiceActivity;
import data.CardRepository;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.dao.CardLessDao;

import java.util.ArrayList;
import java.util.List;

public class CardLessHistoryActivity extends CardServiceActivity {

    private LinearLayout listContainer;
    private RecyclerView recyclerView;
    private CardLessAdapter adapter;
    /**
     * Raw List shared by reference with the adapter; because the field is final, new rows can only
     * reach the adapter by changing this list in place.
     */
    private final List items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityCardLessHistory);
        MyApplication.currentActivity = this;

        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        setupToolbar();
        loadHistory();
    }

    private void setupRecyclerView() {
        listContainer = (LinearLayout) findViewById(ResourceIdsPrimary.historyContainer);
        recyclerView = (RecyclerView) findViewById(ResourceIdsPrimary.historyRecyclerView);

        // Built once in onCreate; later loads only mutate items.
        adapter = new CardLessAdapter(items, this, listContainer, recyclerView);
        recyclerView.setAdapter(adapter);
        // A vertical grid with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
    }

    private void loadHistory() {
        // Descending Id order puts the row with the highest id at the top.
        List historyList = CardRepository.cardLessDao.queryBuilder()
                .orderDesc(CardLessDao.Properties.Id)
                .list();
        // Guards against a null result so the clear and refill below always run; an empty result
        // simply empties the shown list.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // Clearing and refilling keeps the instance the adapter holds; updateEmptyState must follow so
        // the adapter shows the new contents.
        items.clear();
        items.addAll(historyList);
        adapter.updateEmptyState();
    }

    private void setupToolbar() {
        View toolbar = findViewById(ResourceIdsPrimary.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(ResourceIdsPrimary.toolbarTitle);
        toolbarTitle.setText(getString(ResourceIds.cardLessHistoryTitle));

        ImageView btnMenu = (ImageView) toolbar.findViewById(ResourceIdsPrimary.toolbarMenuButton);
        DrawerMenu.setupDrawer(this);
        // As in CardLessActivity, the menu button opens the drawer rather than navigating back.
        btnMenu.setOnClickListener(CardLessHistoryActivity::onBackClick);
    }

    private static void onBackClick(View view) {
        DrawerMenu.openDrawer();
    }
}
