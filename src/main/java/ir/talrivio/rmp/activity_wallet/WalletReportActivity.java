/*
 * Lets the user enter a bill identifier for one bill type, checks it, and opens
 * InquiryBillResultActivity with it, while listing the bills of that type already saved on the
 * server. onCreate reads the type from the EXTRA_selectedBill extra and, only when it is present,
 * binds the views and adjusts the input UI for that type. onResume sets up the toolbar and reloads
 * the saved bills through RestApi, filtering them by type into billList, which feeds
 * BillListAdapter. Submitting validates the text and opens either the matching saved bill or a new
 * inquiry; paste, camera scan and a contact picker can fill the field, and scan and contact
 * results arrive in onActivityResult.
 */
package ir.talrivio.rmp.activity_wallet;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsSmall;
import ir.talrivio.rmp.Util.ContactPicker;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.PermissionUtil;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.InquiryBillResultActivity;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.QrcodeScanCarBarCode;
import ir.talrivio.rmp.dto.BillGetAllResponse;
import ir.talrivio.rmp.enums.BillType;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.ResponseCallback;
import ir.talrivio.rmp.service.sync.RestApi;
import app.bill.BillNumber;
import app.network.ResultDialog;
import drawer.DrawerMenu;
import ui.base.CardServiceActivity;
import adapter.BillListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WalletReportActivity extends CardServiceActivity {

    /**
     * Holds only the saved bills whose type matches billType; this same final list object is given
     * to BillListAdapter in bindViews, and onBillsLoaded clears and refills it in place.
     */
    private final List billList = new ArrayList<BillGetAllResponse.BillInfo>();

    /**
     * Static reference set in bindViews and cleared in onDestroy only while it still points at the
     * activity being destroyed, so an older instance finishing does not clear a newer one.
     */
    private static WalletReportActivity instance;

    private RecyclerView recyclerView;
    private BillListAdapter adapter;

    private LinearLayout listContainer;

    private ImageButton pasteButton;
    private ImageButton scanButton;

    private EditText inputField;

    private ImageButton contactsButton;

    private TextView inputLabel;
    private Button submitButton;

    private View contactsContainer;

    /**
     * Starts as NONE and is replaced from the intent extra; with NONE, applyBillTypeUi finishes
     * the screen and validateInput rejects any input.
     */
    private BillType billType = BillType.NONE;

    /**
     * Replaces the whole field with the clipboard text, or with an empty string when the clipboard
     * holds no item.
     */
    private void onPasteClicked(final View view) {
        final String pasteData = this.getClipboardText();
        this.inputField.setText(pasteData);
    }

    /**
     * The clipboard's text, or "" when it holds none.
     */
    public String getClipboardText() {
        // getPrimaryClip can return null, and coerceToText turns a non-text first item such as a
        // URI or an intent into text; String.valueOf then guarantees a non-null result.
        final ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip != null && clip.getItemCount() > 0 ? String.valueOf(clip.getItemAt(0).coerceToText(this)) : "";
    }

    private void onContactsClicked(final View view) {
        setupActivity(this);
    }

    /**
     * ErrorResponseException results go to a ResultDialog; any other failure shows a long toast,
     * and unlike the dashboard this screen stays open.
     */
    private void showRequestError(final Throwable e) {
        DialogHelper.dismissProgressDialog();
        if (e instanceof ErrorResponseException) {
            final ResultDialog resultDialog = new ResultDialog(this);
            resultDialog.showSyncResult((ErrorResponseException) e);
        } else {
            DialogHelper.showToast(this, this.getString(ResourceIds.requestFailedMessage), Toast.LENGTH_LONG);
        }
    }


    private static void onBackClicked(final View view) {
        DrawerMenu.openDrawer();
    }

    /**
     * id is null for a new inquiry and holds the saved bill's id for a saved one; billSaved is
     * true only when the call comes from the saved-bill match in validateInput.
     */
    private void openBillResult(String id, String inputText, final String billType, final boolean billSaved) {
        final Intent intent = new Intent(this, InquiryBillResultActivity.class);
        intent.putExtra("EXTRA_Id", id);
        intent.putExtra("EXTRA_billId", inputText);
        intent.putExtra("EXTRA_billType", billType);
        intent.putExtra("EXTRA_billSaved", billSaved);
        this.startActivity(intent);
    }

    /**
     * Each case shows or hides the paste, scan and contacts controls. It replaces the field's
     * input filters with a single length limit read from an integer resource, so any earlier
     * filter is dropped. Electricity, Gas and Water share the bill-id limit and use their label
     * string as the hint. Telephone shows the contacts button while hiding its container. NONE, or
     * any type without a case, shows a toast and finishes the screen.
     */
    private void applyBillTypeUi(final BillType billType) {
        switch (billType) {
            case Telephone:
                pasteButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);
                contactsContainer.setVisibility(View.GONE);
                contactsButton.setVisibility(View.VISIBLE);

                inputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.telephoneMaxLength))
                });
                inputField.setHint(this.getString(ResourceIds.telephoneHint));
                inputLabel.setText(getString(ResourceIds.telephoneLabel));
                submitButton.setText(getString(ResourceIds.telephoneSubmit));
                break;

            case CellPhone:
                pasteButton.setVisibility(View.VISIBLE);
                scanButton.setVisibility(View.GONE);
                contactsContainer.setVisibility(View.VISIBLE);
                contactsButton.setVisibility(View.VISIBLE);

                inputField.setHint(this.getString(ResourceIds.cellPhoneHint));
                inputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.cellPhoneMaxLength))
                });
                inputLabel.setText(getString(ResourceIds.cellPhoneLabel));
                submitButton.setText(getString(ResourceIds.cellPhoneSubmit));
                break;

            case RAHVAR:
                pasteButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);
                contactsContainer.setVisibility(View.GONE);
                contactsButton.setVisibility(View.GONE);

                inputField.setHint(this.getString(ResourceIds.rahvarHint));
                inputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.rahvarMaxLength))
                });
                inputLabel.setText(getString(ResourceIds.rahvarLabel));
                submitButton.setText(getString(ResourceIds.rahvarSubmit));
                break;

            case Electricity:
                pasteButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);
                contactsContainer.setVisibility(View.GONE);
                contactsButton.setVisibility(View.GONE);

                inputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.billIdMaxLength))
                });
                inputField.setHint(this.getString(ResourceIds.electricityLabel));
                inputLabel.setText(getString(ResourceIds.electricityLabel));
                submitButton.setText(getString(ResourceIds.electricitySubmit));
                break;

            case Gas:
                pasteButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);
                contactsContainer.setVisibility(View.GONE);
                contactsButton.setVisibility(View.GONE);

                inputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.billIdMaxLength))
                });
                inputField.setHint(this.getString(ResourceIds.gasLabel));
                inputLabel.setText(getString(ResourceIds.gasLabel));
                submitButton.setText(getString(ResourceIds.gasSubmit));
                break;

            case Water:
                pasteButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);
                contactsContainer.setVisibility(View.GONE);
                contactsButton.setVisibility(View.GONE);

                inputField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.billIdMaxLength))
                });
                inputField.setHint(this.getString(ResourceIds.waterLabel));
                inputLabel.setText(getString(ResourceIds.waterLabel));
                submitButton.setText(getString(ResourceIds.waterSubmit));
                break;

                case NONE:
                default:
                DialogHelper.showToast(this,
                        this.getString(ResourceIds.invalidBillTypeMessage), Toast.LENGTH_LONG);
                this.finish();
                break;
        }
    }

    /**
     * The menu view gets the static onBackClicked, which opens the drawer prepared by
     * DrawerMenu.setupDrawer just before.
     */
    private void setupToolbar() {
        View billToolbar = this.findViewById(ResourceIdsPrimary.toolbar);

        TextView title = (TextView) billToolbar.findViewById(ResourceIdsPrimary.toolbarTitle);
        title.setText(getString(ResourceIds.walletReportTitle));

        View backView = billToolbar.findViewById(ResourceIdsPrimary.toolbarMenu);
        DrawerMenu.setupDrawer(this);
        backView.setOnClickListener(WalletReportActivity::onBackClicked);
    }

    /**
     * BillType.valueOf throws for a name that is not a BillType constant. When the extra is
     * missing, the method returns before bindViews, so the view fields and the adapter stay unset.
     */
    private void readBillTypeExtra() {
        if (this.getIntent() != null
                && this.getIntent().getExtras() != null
                && this.getIntent().getExtras().containsKey("EXTRA_selectedBill")) {
            billType = BillType.valueOf(this.getIntent().getStringExtra("EXTRA_selectedBill"));
        } else {
            DialogHelper.showToast(this,
                    this.getString(ResourceIds.missingBillTypeMessage), Toast.LENGTH_LONG);
            this.finish();
            return;
        }
        this.bindViews();
        this.applyBillTypeUi(billType);
    }

    /**
     * Checks run in order and stop at the first failure: a NONE type, an empty field, fewer than 3
     * characters, then one check by type (RAHVAR code, mobile number, landline number, otherwise a
     * BillNumber check). For example, the input 12 fails the length check and shows the label
     * followed by an invalid-length message.
     */
    private boolean validateInput() {
        final FieldValidator fieldValidator = new FieldValidator(this);
        boolean isValid = true;

        if (billType != null && billType.equals(BillType.NONE)) {
            isValid = false;
            DialogHelper.showToast(this,
                    this.getString(ResourceIds.invalidBillTypeMessage), Toast.LENGTH_LONG);
        } else {
            if (text.StringUtils.isEmpty(inputField.getText())) {
                isValid = false;
                DialogHelper.showToast(this,
                        this.inputLabel.getText().toString() + " خالی است.", Toast.LENGTH_LONG);
            } else {
                if (inputField.getText().length() < 3) {
                    isValid = false;
                    DialogHelper.showToast(this,
                            ("طول " + this.inputLabel.getText().toString() + " معتبر نمی باشد."), Toast.LENGTH_LONG);
                } else if (billType == BillType.RAHVAR) {
                    isValid = fieldValidator.validateCode(inputField);
                } else if (billType == BillType.CellPhone) {
                    isValid = fieldValidator.validateMobileNumber(inputField);
                } else if (billType == BillType.Telephone) {
                    isValid = fieldValidator.validatePhoneNumber(inputField);
                } else {
                    BillNumber billId = new BillNumber(inputField.getText().toString());
                    if (!billId.isBillNumberValid()) {
                        isValid = false;
                        DialogHelper.showToast(this, (inputLabel.getText().toString() + " اشتباه هست."), Toast.LENGTH_LONG);
                    }
                }
            }
        }

        // When the input equals a saved bill's id exactly, that saved bill is opened and false is
        // returned, so onSubmitClicked does not also start a new inquiry.
        if (isValid) {
            // an already saved bill opens its saved result instead
            for (Object i : billList) {
                final BillGetAllResponse.BillInfo item = (BillGetAllResponse.BillInfo) i;
                if (text.StringUtils.equals(item.getBillId(), inputField.getText().toString())) {
                    openBillResult(item.getId().toString(), item.getBillId(), item.getType(), true);
                    return false;
                }
            }
        }
        return isValid;
    }

    /**
     * The progress dialog is cancellable and runs showLoadError when cancelled. A successful reply
     * is posted to the UI thread before handleBillsResponse. The catch covers only exceptions
     * thrown while starting the request, and it dismisses the dialog.
     */
    private void loadBills() {
        try {

            final WalletReportActivity activity = this;
            DialogHelper.showProgressDialog(this, true, this.getString(ResourceIds.loadingMessage), activity::showLoadError);

            RestApi.getInstance()
                    .getAllBillsAsync(new ResponseCallback() {
                        @Override
                        public void onSuccess(final Object o) {
                            final BillGetAllResponse response = (BillGetAllResponse) o;
                            runOnUiThread(() -> handleBillsResponse(response));
                        }

                        @Override
                        public void onFailure(final Throwable e) {
                            onBillsRequestFailed(e);
                            DialogHelper.dismissProgressDialog();
                        }
                    });
        } catch (final Exception e) {
            e.printStackTrace();
            DialogHelper.dismissProgressDialog();
        }
    }


    /**
     * Called only from readBillTypeExtra after billType is set, because the adapter is built with
     * that type; the list uses a one-column vertical GridLayoutManager.
     */
    private void bindViews() {
        WalletReportActivity.instance = this;
        listContainer = findViewById(ResourceIdsPrimary.billListContainer);

        recyclerView = findViewById(ResourceIdsPrimary.billRecyclerView);
        adapter = new BillListAdapter(billList, billType, this, listContainer, recyclerView, true, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        contactsButton = (ImageButton) this.findViewById(ResourceIdsPrimary.contactsButton);
        contactsContainer = this.findViewById(ResourceIdsPrimary.contactsContainer);
        pasteButton = (ImageButton) this.findViewById(ResourceIdsPrimary.pasteButton);
        scanButton = (ImageButton) this.findViewById(ResourceIdsPrimary.scanButton);

        submitButton = (Button) this.findViewById(ResourceIdsPrimary.submitButton);
        inputLabel = (TextView) this.findViewById(ResourceIdsPrimary.inputLabel);
        inputField = (EditText) this.findViewById(ResourceIdsPrimary.inputField);

        final WalletReportActivity activity = this;
        submitButton.setOnClickListener(activity::onSubmitClicked);
        scanButton.setOnClickListener(activity::onScanClicked);
        pasteButton.setOnClickListener(activity::onPasteClicked);
        contactsButton.setOnClickListener(activity::onContactsClicked);
    }

    private void showLoadError() {
        DialogHelper.showShortToast(this.getString(ResourceIds.progressCancelledMessage), this);
    }



    /**
     * Passes no id and billSaved false, since validateInput has already diverted input that
     * exactly matches a saved bill.
     */
    private void onSubmitClicked(final View view) {
        if (validateInput()) {
            openBillResult(null, inputField.getText().toString(), billType.name(), false);
        }
    }

    /**
     * Request code 30 is the one onActivityResult handles for the scanner result. Without camera
     * permission the method asks for it with a rationale under request code 3 and a null callback,
     * and the scan does not start on that tap.
     */
    private void onScanClicked(final View view) {
        final Activity activity = this;
        if (PermissionUtil.hasPermission(Manifest.permission.CAMERA)) {
            final Intent intent = new Intent(activity, QrcodeScanCarBarCode.class);
            startActivityForResult(intent, 30);
        } else {
            PermissionUtil.requestPermissionWithRationale(
                    activity,
                    Manifest.permission.CAMERA,
                    3,
                    activity.getString(ResourceIds.cameraPermissionRationale),
                    null);
        }
    }

    /**
     * Posts to the UI thread because loadBills calls this straight from the failure callback.
     */
    public void onBillsRequestFailed(final Throwable e) {
        runOnUiThread(() -> showRequestError(e));
    }

    /**
     * The list is cleared first, so a null or empty reply leaves it empty; each item is kept only
     * when its type string equals billType.name() exactly. Also dismisses the progress dialog
     * shown by loadBills.
     */
    public void onBillsLoaded(final BillGetAllResponse response) {
        DialogHelper.dismissProgressDialog();
        this.billList.clear();
        if (response != null && response.getBillInfos() != null && response.getBillInfos().size() > 0) {
            for (final Object i : response.getBillInfos()) {
                final BillGetAllResponse.BillInfo item = (BillGetAllResponse.BillInfo) i;
                if (text.StringUtils.equals(billType.name(), item.getType())) {
                    this.billList.add(item);
                }
            }
        }
        adapter.refresh();
    }

    private void handleBillsResponse(final BillGetAllResponse response) {
        this.onBillsLoaded(response);
    }

    /**
     * Case 6 fills the field from the contact picker whenever data is present, whatever the
     * resultCode. Case 30 changes the field only on RESULT_OK and only logs a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6: // contact picker
                if (data != null) {
                    final String phone = ContactPicker.getPhoneFromContactIntent(this, data);
                    this.inputField.setText(phone);
                }
                break;
            case 30: // barcode scanner
                if (resultCode == Activity.RESULT_OK) {
                    String value = data.getExtras().getString("EXTRA_SCANNED");

                    // The scanned value replaces the field text only when text.StringUtils.isNotEmpty accepts it.
                    if (text.StringUtils.isNotEmpty(value)) {
                        this.inputField.setText(value);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    DebugLog.logError("InquiryBillActivity", "onActivityResult QrcodeScanCarBarCode");
                }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIdsSecondary.activityWalletReport);
        MyApplication.currentActivity = this;
        readBillTypeExtra();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        setupToolbar();
        // Bills are fetched on every resume, not only on creation, so the list is rebuilt each
        // time the screen comes back into view.
        loadBills();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
