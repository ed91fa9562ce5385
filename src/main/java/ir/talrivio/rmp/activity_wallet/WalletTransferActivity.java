/*
 * Wallet transfer screen where the user enters a phone number and picks an amount mode. onCreate
 * inflates the layout, stores this screen in a shared static field and checks the launching intent
 * for a balance extra, showing a toast and finishing when it is absent, before binding the views.
 * onResume re-registers the screen and rebuilds the toolbar and drawer. Two View-taking handlers
 * switch between a spinner of preset amounts and a typed fixed amount, and a picked contact's
 * number fills the phone field.
 */
package ir.talrivio.rmp.activity_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.text.filter.DigitFilters;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.ContactPicker;
import ir.talrivio.rmp.Util.DialogHelper;
import ui.base.CardServiceActivity;

public class WalletTransferActivity extends CardServiceActivity {

    private EditText phoneEditText;
    private Spinner amountSpinner;
    private EditText fixedAmountEditText;
    private RadioButton variableAmountRadio;
    private RadioButton fixedAmountRadio;

    private void initViews() {
        phoneEditText = findViewById(R.id.edit_text_phone_number_transfer);

        fixedAmountEditText = findViewById(R.id.edit_text_amount_transfer);

        amountSpinner = findViewById(R.id.spinner_amount_transfer);

        variableAmountRadio = findViewById(R.id.radio_button_select_variable_amount_transfer);
        fixedAmountRadio = findViewById(R.id.radio_button_select_fixed_amount_transfer);
        // Typed amounts may hold only digits and commas, at most 11 characters in total with the
        // commas counted, so "99,999,999" (10 characters) fits.
        fixedAmountEditText.setFilters(new InputFilter[]{DigitFilters.digitsAndCommaFilter(), new InputFilter.LengthFilter(11)});
    }

    private static void onDrawerButtonClick(View view) {
        DrawerMenu.openDrawer();
    }

    private void setupToolbar() {
        View toolbarView = findViewById(R.id.toolbar_wallet_transfer);
        TextView titleTextView = toolbarView.findViewById(R.id.text_view_toolbar_title);
        titleTextView.setText(getString(R.string.title_wallet_activity_transfer));

        ImageView drwaerButtonImageView = toolbarView.findViewById(R.id.image_view_toolbar_drawer);
        DrawerMenu.setupDrawer(this);
        // The lambda forwards to the static handler, which opens the drawer prepared by
        // setupDrawer just above.
        drwaerButtonImageView.setOnClickListener(v -> onDrawerButtonClick(v));
    }

    private void readIntentExtras() {
        // The null check comes first, so a missing intent takes the error branch instead of
        // throwing.
        if (getIntent() != null && getIntent().hasExtra("EXTRA_WALLET_BALANCE")) {
            getIntent().getLongExtra("EXTRA_WALLET_BALANCE", 0L);
        } else {
            DialogHelper.showToast(this, getString(R.string.wallet_balance_error), Toast.LENGTH_LONG);
            finish();
        }

        // This runs after either branch, so the views are bound even when finish() was called.
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code of the phone number picker
        if (requestCode == 6) {
            // With null data the phone field keeps its current text.
            if (data == null) {
                return;
            }

            String phoneNumber = ContactPicker.getPhoneFromContactIntent(this, data);
            phoneEditText.setText(phoneNumber);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transfer);
        // Set here and again in onResume, so the shared field points back at this screen whenever
        // it returns to the foreground.
        MyApplication.currentActivity = this;

        readIntentExtras();
    }

    public void onFixAmountRadio(View view) {
        // Each radio clears the other itself, so only one amount input is visible at a time.
        if (fixedAmountRadio.isChecked()) {
            variableAmountRadio.setChecked(false);
            amountSpinner.setVisibility(View.GONE);
            fixedAmountEditText.setVisibility(View.VISIBLE);
        }
    }

    public void onPhonePicker(View view) {
        setupActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        // Because this runs on every resume, the title, drawer setup and click listener are
        // applied again each time.
        setupToolbar();
    }

    public void onVariableAmountRadio(View view) {
        if (variableAmountRadio.isChecked()) {
            fixedAmountRadio.setChecked(false);
            amountSpinner.setVisibility(View.VISIBLE);
            fixedAmountEditText.setVisibility(View.GONE);
        }
    }
}
