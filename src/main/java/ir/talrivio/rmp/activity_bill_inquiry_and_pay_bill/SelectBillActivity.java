/*
 * Shows a menu of bill cards, each opening either an inquiry screen for one bill type or the
 * payment screen directly, and passes along whether the screen was opened for voucher card
 * services. onCreate inflates the layout, registers the screen as the application's current
 * activity, binds each card's click handler and reads the voucher flag from the launching intent.
 * onResume registers it again and rebuilds the header. A static reference to the latest screen is
 * set during binding and cleared on destroy only if it still points at that screen.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ui.base.CardServiceActivity;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.activity_bill_payment.BillPaymentActivity;
import ir.talrivio.rmp.enums.BillType;

public class SelectBillActivity extends CardServiceActivity {
    /**
     * Holds the most recently created screen until that screen is destroyed.
     */
    private static SelectBillActivity instance;

    CardView waterCard;
    CardView electricityCard;
    CardView gasCard;
    CardView telephoneCard;
    CardView cellPhoneCard;
    CardView billPaymentCard;

    /**
     * Read once in onCreate and forwarded unchanged under "EXTRA_VoucherCardServices" in every
     * intent this screen starts.
     */
    private boolean voucherCardServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activitySelectBill);

        MyApplication.currentActivity = this;

        bindCards();
        voucherCardServices = hasVoucherCardExtra(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate runs once, but onResume runs each time the screen returns to the foreground, so
        // the current activity is reassigned here as well.
        MyApplication.currentActivity = this;
        setupHeader();
    }

    /**
     * Opens the drawer menu and does not finish this screen.
     */
    private static void onBackClick(View view) {
        DrawerMenu.openDrawer();
    }

    private void bindCards() {
        // Assigning here means a newer screen replaces any older reference as soon as it binds its
        // cards.
        instance = this;

        // findViewById returns null when the id is missing from the layout set in onCreate, so the
        // following setOnClickListener would then throw a NullPointerException.
        waterCard = findViewById(ResourceIdsPrimary.waterCard);
        waterCard.setOnClickListener(view -> onWaterClick(view));

        electricityCard = findViewById(ResourceIdsPrimary.electricityCard);
        electricityCard.setOnClickListener(view -> onElectricityClick(view));

        gasCard = findViewById(ResourceIdsPrimary.gasCard);
        gasCard.setOnClickListener(view -> onGasClick(view));

        telephoneCard = findViewById(ResourceIdsPrimary.telephoneCard);
        telephoneCard.setOnClickListener(view -> onTelephoneClick(view));

        cellPhoneCard = findViewById(ResourceIdsPrimary.cellPhoneCard);
        cellPhoneCard.setOnClickListener(view -> onCellPhoneClick(view));

        billPaymentCard = findViewById(ResourceIdsPrimary.billPaymentCard);
        billPaymentCard.setOnClickListener(view -> onBillPaymentClick(view));
    }

    private void setupHeader() {
        View header =findViewById(ResourceIdsPrimary.header);

        TextView title =header.findViewById(ResourceIdsPrimary.headerTitle);title.setText(getString(ResourceIds.selectBillTitle));

        ImageView menuIcon = header.findViewById(ResourceIdsPrimary.headerMenuIcon);
        // Runs on every resume, so the drawer and the menu icon listener are set up again each
        // time.
        DrawerMenu.setupDrawer(SelectBillActivity.this);
        menuIcon.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Returns null until the first onCreate has run, and again once that screen is destroyed.
     */
    public static SelectBillActivity getInstance() {
        return instance;
    }

    private void onWaterClick(View view) {
        openBillActivity(BillType.Water);
    }

    private void onElectricityClick(View view) {
        openBillActivity(BillType.Electricity);
    }

    private void onGasClick(View view) {
        openBillActivity(BillType.Gas);
    }

    private void onTelephoneClick(View view) {
        openBillActivity(BillType.Telephone);
    }

    private void onCellPhoneClick(View view) {
        openBillActivity(BillType.CellPhone);
    }

    private void onBillPaymentClick(View view) {
        openBillActivity(BillType.NONE);
    }

    /**
     * NONE goes straight to BillPaymentActivity, flagged as selected but not yet inquired. Any
     * other type goes to InquiryBillActivity with the enum constant's name; for example,
     * BillType.Gas sends "Gas".
     */
    private void openBillActivity(BillType billType) {
        Intent intent;
        if (billType == BillType.NONE) {
            intent = new Intent(SelectBillActivity.this, BillPaymentActivity.class);
            intent.putExtra("EXTRA_VoucherCardServices", voucherCardServices);
            intent.putExtra("EXTRA_BillSelected", true);
            intent.putExtra("EXTRA_BillInquired", false);
        } else {
            intent = new Intent(SelectBillActivity.this, InquiryBillActivity.class);
            intent.putExtra("EXTRA_VoucherCardServices", voucherCardServices);
            intent.putExtra("EXTRA_selectedBill", billType.name());
        }

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Destroying an older screen after a newer one has bound its cards leaves the newer
        // reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
