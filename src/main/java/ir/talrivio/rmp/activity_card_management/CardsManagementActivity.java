/*
 * Hosts a two-tab card screen built on ViewPager2 and a TabLayout, then reacts to launch extras
 * once the tabs exist. onCreate builds the pager, adapter and tab titles, and posts the extras
 * handling to run 100 ms later. That handling reaches into the adapter's first fragment, either to
 * select a card or to run its first-login path. onResume marks this activity as the application's
 * current one and rewires the header each time the screen returns.
 */
package ir.talrivio.rmp.activity_card_management;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import pager.TabPagerAdapter;
import ui.base.CardServiceActivity;

public class CardsManagementActivity extends CardServiceActivity {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityCardsManagement);
        // The tabs must be built before the delayed handler runs, since that handler reads
        // tabLayout and adapter.
        setupTabs();
        // Handle the intent extras after a short delay.
        new Handler().postDelayed(this::handleIntentExtrasDelayed, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        setupHeader();
    }


    /**
     * Both extras are checked independently, so one launch can both preselect a card and enter the
     * first-login state. Each path switches to tab 0 before calling into the adapter's first
     * fragment.
     */
    private void handleIntentExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("EXTRA_PanId")) {
                String panId = bundle.getString("EXTRA_PanId");
                final TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
                adapter.getFirstFragment().selectCardByPanId(panId);
            }
            // The boolean read defaults to false, so this path runs only when the extra is present
            // and true; it then hides both the tab strip and the pager.
            if (getIntent().getExtras().containsKey("EXTRA_FIRST_LOGIN") && getIntent().getBooleanExtra("EXTRA_FIRST_LOGIN", false)) {
                final TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                adapter.getFirstFragment().onFirstLogin();
            }
        }
    }

    private void handleIntentExtrasDelayed() {
        handleIntentExtras();
    }

    private static void onBackClicked(View view) {
        DrawerMenu.openDrawer();
    }

    private void setupTabs() {
        viewPager = findViewById(ResourceIdsPrimary.viewPager);
        // Attach TabPagerAdapter
        adapter = new TabPagerAdapter(this);
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(ResourceIdsPrimary.tabLayout);
        // The mediator names positions 0 and 1 from string resources, and any other position gets
        // no text. attach() is what links tab selection and page selection.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(getString(ResourceIds.firstTabTitle));
                    break;
                case 1:
                    tab.setText(getString(ResourceIds.secondTabTitle));
                    break;

            }
        }).attach();
    }

    private void setupHeader() {
        // This runs on every resume and sets the title, the drawer setup and the menu button's
        // listener, which opens the drawer.
        View headerView = findViewById(ResourceIdsPrimary.header);
        TextView tvTitle = headerView.findViewById(ResourceIdsPrimary.headerTitle);
        tvTitle.setText(getString(ResourceIds.cardsManagementTitle));
        DrawerMenu.setupDrawer(this);
        ((ImageView) headerView.findViewById(ResourceIdsPrimary.headerMenuButton)).setOnClickListener(view -> CardsManagementActivity.onBackClicked(view));
    }
}
