/*
 * Serves as a menu screen for voucher-card services. Each public click handler opens one target
 * screen (balance, bill selection, Taamin bill, PIN2 change or PIN2 suspension) and marks the
 * launch with the boolean extra EXTRA_VoucherCardServices set to true. onCreate inflates the
 * layout. onResume registers the screen as MyApplication.currentActivity and sets up the toolbar
 * title and drawer button, so that setup is redone on every return to the screen.
 */
package ir.talrivio.rmp.activity_voucher_card_services;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.activity_balance.BalanceActivity;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.SelectBillActivity;
import ir.talrivio.rmp.activity_bill_taamin.BillTaaminActivity;
import ir.talrivio.rmp.activity_change_pin.ChangePinTwoActivity;
import ir.talrivio.rmp.activity_suspend_pin2.SuspendPin2Activity;
import drawer.DrawerMenu;
import ui.base.CardServiceActivity;

public class VoucherCardServicesActivity extends CardServiceActivity {
    /**
     * Runs from onResume, so the title, the drawer setup and the menu-button listener are applied
     * again each time the screen comes back to the foreground.
     */
    private void setupDrawerToolbar() {
        final View toolbar = this.findViewById(ResourceIdsPrimary.toolbar);

        final TextView title = (TextView) toolbar.findViewById(ResourceIdsPrimary.toolbarTitle);
        title.setText(getString(ResourceIds.voucherCardServicesTitle));

        final ImageView openDrawerClickView = (ImageView) toolbar.findViewById(ResourceIdsPrimary.toolbarMenu);
        DrawerMenu.setupDrawer(this);
        openDrawerClickView.setOnClickListener(VoucherCardServicesActivity::openDrawerClick);
    }

    /**
     * Static because it uses no activity state; the drawer it opens is the one
     * DrawerMenu.setupDrawer bound to this activity.
     */
    private static void openDrawerClick(View view) {
        DrawerMenu.openDrawer();
    }

    /**
     * Each of these handlers is public, returns void and takes a single View, which is the
     * signature Android's layout onClick attribute requires; the View is used only for its
     * Context.
     */
    public void inquiry_ForVoucherCardService(View view) {
        Intent intent = new Intent(view.getContext(), BalanceActivity.class);
        intent.putExtra("EXTRA_VoucherCardServices", true);//FOR VOUCHER CARD SERVICES
        startActivity(intent);
    }

    public void billPayment_ForVoucherCardService(View view) {
        Intent intent = new Intent(view.getContext(), SelectBillActivity.class);
        intent.putExtra("EXTRA_VoucherCardServices", true);//FOR VOUCHER CARD SERVICES
        startActivity(intent);
    }

    public void billTaamin_ForVoucherCardService(View view) {
        Intent intent = new Intent(view.getContext(), BillTaaminActivity.class);
        intent.putExtra("EXTRA_VoucherCardServices", true);//FOR VOUCHER CARD SERVICES
        startActivity(intent);
    }

    public void changePin2_ForVoucherCardService(View view) {
        Intent intent = new Intent(view.getContext(), ChangePinTwoActivity.class);
        intent.putExtra("EXTRA_VoucherCardServices", true);//FOR VOUCHER CARD SERVICES
        startActivity(intent);
    }

    public void suspendPin2_ForVoucherCardService(View view) {
        Intent intent = new Intent(view.getContext(), SuspendPin2Activity.class);
        intent.putExtra("EXTRA_VoucherCardServices", true);//FOR VOUCHER CARD SERVICES
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityVoucherCardServices);
        // Set here and again in onResume, so the shared field names this screen both on first
        // creation and after coming back from another screen.
        MyApplication.currentActivity = this;
    }
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        setupDrawerToolbar();
    }

}
