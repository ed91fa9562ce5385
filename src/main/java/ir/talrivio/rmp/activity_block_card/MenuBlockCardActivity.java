/*
 * Menu screen that routes to the block-card status, block, unblock, PIN-suspend and PIN-change
 * screens. The status, block and unblock entries first ask CardValidator.showRefahWarnings about
 * the currently selected PAN and open their screen only when it returns false. The two PIN entries
 * open their screens without that check. The toolbar and drawer are set up in onResume, so they
 * are wired again each time the screen returns to the front.
 */
package ir.talrivio.rmp.activity_block_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.activity_change_pin.ChangePinTwoActivity;
import ir.talrivio.rmp.activity_suspend_pin2.SuspendPin2Activity;

public class MenuBlockCardActivity extends AppCompatActivity {
    /**
     * Single validator instance shared by the three guarded menu entries.
     */
    private final CardValidator bankCardUtils = new CardValidator();

    private static void onMenuIconClick(View view) {
        DrawerMenu.openDrawer();
    }

    private void onViewStatusClick(View view) {
        // When showRefahWarnings returns true, the target screen is not opened.
        if (!bankCardUtils.showRefahWarnings(this, getString(ResourceIds.view_block_card_status), MyApplication.getSelectedCardPan(), false)) {
            startActivity(new Intent(this, ViewBlockCardStatusActivity.class));
        }
    }

    private void onBlockCardClick(View view) {
        if (!bankCardUtils.showRefahWarnings(this, getString(ResourceIds.block_card), MyApplication.getSelectedCardPan(), false)) {
            startActivity(new Intent(this, BlockCardActivity.class));
        }
    }

    private void onUnblockCardClick(View view) {
        if (!bankCardUtils.showRefahWarnings(this, getString(ResourceIds.unblock_card), MyApplication.getSelectedCardPan(), false)) {
            startActivity(new Intent(this, UnblockCardActivity.class));
        }
    }

    private void onSuspendPinClick(View view) {
        // Opened directly, with no card-type warning check.
        startActivity(new Intent(view.getContext(), SuspendPin2Activity.class));
    }

    private void onChangePinClick(View view) {
        startActivity(new Intent(view.getContext(), ChangePinTwoActivity.class));
    }

    /**
     * Sets the toolbar title, prepares the drawer and makes the menu icon open it; this runs on
     * every onResume.
     */
    private void setupToolbar() {
        View view = findViewById(ResourceIdsPrimary.toolbar);
        ((TextView) view.findViewById(ResourceIdsPrimary.toolbar_title)).setText(getString(ResourceIds.block_card_menu));
        View imageView = (ImageView) view.findViewById(ResourceIdsPrimary.img_menu);
        DrawerMenu.setupDrawer(this);
        imageView.setOnClickListener(view2 -> onMenuIconClick(view2));
    }

    private void setupMenuItems() {
        MenuBlockCardActivity activity = this;
        ((CardView) findViewById(ResourceIdsPrimary.card_view_block_status)).setOnClickListener(view -> activity.onViewStatusClick(view));
        ((CardView) findViewById(ResourceIdsPrimary.card_block_card)).setOnClickListener(view -> activity.onBlockCardClick(view));
        ((CardView) findViewById(ResourceIdsPrimary.card_unblock_card)).setOnClickListener(view -> activity.onUnblockCardClick(view));
        ((CardView) findViewById(ResourceIdsPrimary.card_suspend_pin2)).setOnClickListener(view -> activity.onSuspendPinClick(view));
        ((CardView) findViewById(ResourceIdsPrimary.card_change_pin2)).setOnClickListener(view -> activity.onChangePinClick(view));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIdsSecondary.activity_menu_block_card);
        MyApplication.currentActivity = this;
        // Click listeners are attached once here, while the toolbar waits for onResume.
        setupMenuItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the shared current-activity reference on this screen whenever it returns to the
        // front.
        MyApplication.currentActivity = this;
        setupToolbar();
    }
}
