/*
 * Entry screen for cardless services. It sets its layout and registers itself as the app's current
 * activity. On each resume it sets the toolbar title, sets up the drawer and wires the menu button
 * to open it. Two public handlers start the issuing screen and the history screen.
 */
package ir.talrivio.rmp.activity_cardLess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ui.base.CardServiceActivity;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;

public class CardLessActivity extends CardServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityCardLess);
        MyApplication.currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        // The toolbar and drawer are set up in onResume, so they are redone every time the screen
        // returns to the foreground.
        setupToolbar();
    }

    private void setupToolbar() {
        View toolbar = findViewById(ResourceIdsPrimary.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(ResourceIdsPrimary.toolbarTitle);
        toolbarTitle.setText(getString(ResourceIds.cardLessTitle));

        ImageView btnMenu = (ImageView) toolbar.findViewById(ResourceIdsPrimary.toolbarMenuButton);
        DrawerMenu.setupDrawer(this);
        // Despite its name, onBackClick opens the drawer and does not navigate back.
        btnMenu.setOnClickListener(CardLessActivity::onBackClick);
    }

    private static void onBackClick(View view) {
        DrawerMenu.openDrawer();
    }

    /**
     * Public with a single View parameter, the signature Android requires for a layout onClick
     * handler; nothing in this class wires it.
     */
    public void onClickIssuing(View view) {
        Intent intent = new Intent(this, CreateCardLessActivity.class);
        startActivity(intent);
    }

    /**
     * Neither handler finishes this screen, so pressing back on the started screen returns here.
     */
    public void onClickWaiver(View view) {
        Intent intent = new Intent(this, CardLessHistoryActivity.class);
        startActivity(intent);
    }
}
