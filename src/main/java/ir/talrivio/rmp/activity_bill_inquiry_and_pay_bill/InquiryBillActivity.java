/*
 * Lets the user enter or pick an identifier for one bill type and start an inquiry on it. onCreate
 * reads the bill type from the launching intent, binds the views and shapes the form for that type
 * through applyBillType. Each onResume reloads the saved bills from RestApi and keeps only those
 * of the same type in the list shown by the adapter. Submitting validates the input, then either
 * opens a matching saved bill or starts InquiryBillResultActivity for a new inquiry. The barcode
 * scanner returns its text through onActivityResult into the same input field.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.base.CardServiceActivity;
import app.network.ResultDialog;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.Util.ContactPicker;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.PermissionUtil;
import ir.talrivio.rmp.dto.BillGetAllResponse;
import ir.talrivio.rmp.enums.BillType;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsSmall;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.RestApi;
import ir.talrivio.rmp.service.sync.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import adapter.BillListAdapter;
import text.StringUtils;

public class InquiryBillActivity extends CardServiceActivity
{

	/**
	 * Saved bills of the current type. The adapter built in bindViews holds this same list,
	 * onBillsLoaded refills it in place, and validateInput scans it for a matching bill id.
	 */
	private final List billList = new ArrayList<>();
	private LinearLayout billListContainer;
	private RecyclerView billRecyclerView;
	private BillListAdapter billAdapter;
	private ImageButton selectBillButton;
	private View pasteContainer;
	private ImageButton pasteButton;
	private ImageButton scanButton;
	private TextView inputLabel;
	private EditText billIdInput;
	private Button submitButton;
	/**
	 * Stays NONE until readIntentAndInit parses the intent extra, and validateInput rejects NONE.
	 */
	private BillType billType = BillType.NONE;
	/**
	 * bindViews sets this to the most recently created screen, and onDestroy clears it.
	 */
	private static InquiryBillActivity instance;
	/**
	 * Forwarded as EXTRA_VoucherCardServices to the result screen and also handed to the list
	 * adapter.
	 */
	private boolean voucherCardServices;

	/**
	 * With camera permission the scanner opens under request code 30, which onActivityResult
	 * handles. Without it, a permission request with code 3 and a rationale text is made instead
	 * of opening the scanner.
	 */
	private void openBarcodeScanner(final View view)
	{
		if (PermissionUtil.hasPermission(Manifest.permission.CAMERA))
		{
			Intent intent = new Intent(this, QrcodeScanCarBarCode.class);
			startActivityForResult(intent, 30);
		}
		else
		{
			PermissionUtil.requestPermissionWithRationale(this, Manifest.permission.CAMERA, 3,
					getString(ResourceIds.camera_permission_rationale), null);
		}
	}


	private void fillFromPaste(final View view)
	{

		// Replaces the whole input with getStoredKey() rather than appending to it.
		billIdInput.setText(getStoredKey());
	}


	private void openBillSelector(final View view)
	{
		setupActivity(this);
	}

	/**
	 * Runs on the UI thread through showError, and dismisses the progress dialog first in both
	 * branches. A server error carried by ErrorResponseException gets the result dialog; anything
	 * else gets a generic long toast.
	 */
	private void handleLoadError(Throwable throwable)
	{
		DialogHelper.dismissProgressDialog();
		if (throwable instanceof ErrorResponseException)
		{
			ErrorResponseException err = (ErrorResponseException) throwable;
			new ResultDialog(this).showSyncResult(err);
		} else
		{
			DialogHelper.showToast(this, getString(ResourceIds.error_general), Toast.LENGTH_LONG);
		}
	}

	private static void onHelpClick(final View view)
	{
		DrawerMenu.openDrawer();
	}


	/**
	 * Packs the extras that InquiryBillResultActivity's onCreate requires. id is null for a new
	 * inquiry and the stored id for a saved one, and save decides which of the two that screen
	 * inquires with.
	 */
	private void openBillResult(String id, String bid, String type, boolean save)
	{
		Intent intent = new Intent(this, InquiryBillResultActivity.class);
		intent.putExtra("EXTRA_Id", id);
		intent.putExtra("EXTRA_billId", bid);
		intent.putExtra("EXTRA_billType", type);
		intent.putExtra("EXTRA_billSaved", save);
		intent.putExtra("EXTRA_VoucherCardServices", voucherCardServices);
		startActivity(intent);
	}


	/**
	 * Shapes the form for the bill type. Each listed case hides the scan button and sets the hint,
	 * the label, the button text and a length limit read from an integer resource. Only CellPhone
	 * shows the paste controls, and only CellPhone and Telephone show the selector button. Any
	 * other type, NONE included, shows an error toast and finishes the screen.
	 */
	private void applyBillType(BillType type)
	{
		switch (type)
		{
			case CellPhone:
				pasteButton.setVisibility(View.VISIBLE);
				scanButton.setVisibility(View.GONE);
				pasteContainer.setVisibility(View.VISIBLE);
				selectBillButton.setVisibility(View.VISIBLE);
				billIdInput.setHint(getString(ResourceIds.hint_mobile_number));
				billIdInput.setFilters(new InputFilter[]{
						new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.max_length_mobile))
				});
				inputLabel.setText(getString(ResourceIds.label_mobile_number));
				submitButton.setText(getString(ResourceIds.button_inquiry_mobile));
				break;

			case Electricity:
				pasteButton.setVisibility(View.GONE);
				scanButton.setVisibility(View.GONE);
				pasteContainer.setVisibility(View.GONE);
				selectBillButton.setVisibility(View.GONE);
				billIdInput.setHint(getString(ResourceIds.label_electricity_bill_id));
				billIdInput.setFilters(new InputFilter[]{
						new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.max_length_bill_id))
				});
				inputLabel.setText(getString(ResourceIds.label_electricity_bill_id));
				submitButton.setText(getString(ResourceIds.button_inquiry_electricity));
				break;

			case Gas:
				pasteButton.setVisibility(View.GONE);
				scanButton.setVisibility(View.GONE);
				pasteContainer.setVisibility(View.GONE);
				selectBillButton.setVisibility(View.GONE);
				billIdInput.setHint(getString(ResourceIds.label_gas_bill_id));
				billIdInput.setFilters(new InputFilter[]{
						new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.max_length_bill_id))
				});
				inputLabel.setText(getString(ResourceIds.label_gas_bill_id));
				submitButton.setText(getString(ResourceIds.button_inquiry_gas));
				break;

			case Water:
				pasteButton.setVisibility(View.GONE);
				scanButton.setVisibility(View.GONE);
				pasteContainer.setVisibility(View.GONE);
				selectBillButton.setVisibility(View.GONE);
				billIdInput.setHint(getString(ResourceIds.label_water_bill_id));
				billIdInput.setFilters(new InputFilter[]{
						new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.max_length_bill_id))
				});
				inputLabel.setText(getString(ResourceIds.label_water_bill_id));
				submitButton.setText(getString(ResourceIds.button_inquiry_water));
				break;

			case Telephone:
				pasteButton.setVisibility(View.GONE);
				scanButton.setVisibility(View.GONE);
				pasteContainer.setVisibility(View.GONE);
				selectBillButton.setVisibility(View.VISIBLE);
				billIdInput.setFilters(new InputFilter[]{
						new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.max_length_telephone))
				});
				billIdInput.setHint(getString(ResourceIds.hint_telephone_number));
				inputLabel.setText(getString(ResourceIds.label_telephone_number));
				submitButton.setText(getString(ResourceIds.button_inquiry_telephone));
				break;

			default:
				DialogHelper.showToast(InquiryBillActivity.this, getString(ResourceIds.error_invalid_bill_type), Toast.LENGTH_LONG);
				finish();
		}
	}


	private void setupToolbar()
	{
		// Called from onResume, so the drawer is set up again and the title reset on each return
		// to this screen.
		View toolbarView = findViewById(ResourceIdsPrimary.toolbar);

		TextView title = toolbarView.findViewById(ResourceIdsPrimary.toolbar_title);
		title.setText(getString(ResourceIds.title_bill_inquiry));
		ImageView menuIcon = toolbarView.findViewById(ResourceIdsPrimary.toolbar_menu);
		DrawerMenu.setupDrawer(this);
		menuIcon.setOnClickListener(InquiryBillActivity::onHelpClick);
	}

	/**
	 * The bill type arrives as an enum name string, and BillType.valueOf throws for a name it does
	 * not know. Without the extra, the screen finishes and returns before bindViews, so none of
	 * the view fields are set.
	 */
	private void readIntentAndInit()
	{
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("EXTRA_selectedBill"))
		{
			billType = BillType.valueOf(getIntent().getStringExtra("EXTRA_selectedBill"));
		}
		else
		{
			DialogHelper.showToast(InquiryBillActivity.this, getString(ResourceIds.error_no_bill_selected), Toast.LENGTH_LONG);
			finish();
			return;
		}

		bindViews();
		applyBillType(billType);
	}

	/**
	 * Checks run in order and stop at the first failure: NONE type, empty input, fewer than 3
	 * characters, then a type-specific FieldValidator check for RAHVAR, CellPhone and Telephone.
	 * Other types pass on length alone. For example, an input of 12 fails the length check with a
	 * toast naming the field label.
	 */
	private boolean validateInput()
	{
		boolean valid = true;
		FieldValidator fieldValidator = new FieldValidator(InquiryBillActivity.this);

		if (billType != null && billType.equals(BillType.NONE))
		{
			DialogHelper.showToast(InquiryBillActivity.this, getString(ResourceIds.error_invalid_bill_type), Toast.LENGTH_LONG);
			valid = false;
		}

		else if (StringUtils.isEmpty(billIdInput.getText()))
		{
			DialogHelper.showToast(InquiryBillActivity.this,
					inputLabel.getText().toString() + " خالی است.",
					Toast.LENGTH_LONG);
			valid = false;
		}
		else if (billIdInput.getText().length() < 3)
		{
			DialogHelper.showToast(InquiryBillActivity.this, "طول " + inputLabel.getText().toString() + " معتبر نمی باشد.", Toast.LENGTH_LONG);
			valid = false;
		}
		else if (billType == BillType.RAHVAR)
		{
			valid = fieldValidator.validateCode(billIdInput);
		}
		else if (billType == BillType.CellPhone)
		{
			valid = fieldValidator.validateMobileNumber(billIdInput);
		}
		else if (billType == BillType.Telephone)
		{
			valid = fieldValidator.validatePhoneNumber(billIdInput);
		}

		if (valid)
		{
			// An already saved bill is opened directly instead of a new inquiry
			for (Object entry : billList)
			{
				BillGetAllResponse.BillInfo bill = (BillGetAllResponse.BillInfo) entry;

				if (StringUtils.isEqual(bill.getBillId(), billIdInput.getText().toString()))
				{
					openBillResult(bill.getId().toString(), bill.getBillId(), bill.getType(), true);
					// Returning false after opening the saved bill keeps onSubmitClick from also
					// starting a new inquiry. For example, input 1234 matching a saved bill opens
					// that bill with its stored id and save set to true.
					return false;
				}
			}
		}

		return valid;
	}

	/**
	 * Called on each onResume. The progress dialog goes up before the request. Success posts
	 * onBillsLoaded to the UI thread, while errors go through showError and dismiss the dialog. An
	 * exception thrown while starting the request is printed and the dialog dismissed.
	 */
	private void fetchBills()
	{
		try
		{
			DialogHelper.showProgressDialog(
					InquiryBillActivity.this,
					true,
					getString(ResourceIds.please_wait),
					() -> showLoadingMessage()
			);

			RestApi.getInstance().getAllBillsAsync(new ResponseCallback<BillGetAllResponse>()
			{
				@Override public void onSuccess(BillGetAllResponse result) { postToUi(result); }
				@Override public void onError(Throwable throwable) { showError(throwable); DialogHelper.dismissProgressDialog(); }
				public void postToUi(BillGetAllResponse result)
				{
					runOnUiThread(() -> deliver(result));
				}
				private void deliver(BillGetAllResponse result) { onBillsLoaded(result); }
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DialogHelper.dismissProgressDialog();
		}
	}

	/**
	 * Returns the screen bound most recently, or null before any bindViews call and after that
	 * screen is destroyed.
	 */
	public static InquiryBillActivity getInstance()
	{
		return instance;
	}

	/**
	 * Must run before applyBillType, which uses the buttons and fields bound here. The adapter
	 * receives billList, billType and voucherCardServices, so those must already hold their final
	 * values.
	 */
	private void bindViews()
	{
		instance = this;
		billListContainer = findViewById(ResourceIdsPrimary.bill_list_container);
		billRecyclerView = findViewById(ResourceIdsPrimary.bill_recycler_view);
		billAdapter = new BillListAdapter(billList, billType, InquiryBillActivity.this, billListContainer, billRecyclerView, true, voucherCardServices);
		billRecyclerView.setAdapter(billAdapter);
		// A one-column vertical grid lays the saved bills out as a single list.
		billRecyclerView.setLayoutManager(new GridLayoutManager(InquiryBillActivity.this, 1, RecyclerView.VERTICAL, false));

		selectBillButton = findViewById(ResourceIdsPrimary.select_bill_button);
		pasteContainer = findViewById(ResourceIdsPrimary.paste_container);
		pasteButton = findViewById(ResourceIdsPrimary.paste_button);
		scanButton = findViewById(ResourceIdsPrimary.scan_button);
		submitButton = findViewById(ResourceIdsPrimary.submit_button);
		inputLabel = findViewById(ResourceIdsPrimary.input_label);
		billIdInput = findViewById(ResourceIdsPrimary.bill_id_input);

		submitButton.setOnClickListener(this::onSubmitClick);
		scanButton.setOnClickListener(this::openBarcodeScanner);
		pasteButton.setOnClickListener(this::fillFromPaste);
		selectBillButton.setOnClickListener(this::openBillSelector);
	}

	/**
	 * Passed as the callback argument of showProgressDialog in fetchBills. It shows a short toast
	 * with the request_cancelled text.
	 */
	private void showLoadingMessage()
	{
		DialogHelper.showShortToast(getString(ResourceIds.request_cancelled), this);
	}

	private void onSubmitClick(final View view)
	{
		if (validateInput())
		{
			// Only reached for input that passed validation and matched no saved bill. id is null
			// and save is false, so the result screen inquires by the entered id.
			openBillResult(null, billIdInput.getText().toString(), billType.name(), false);
		}
	}

	/**
	 * Callable from any thread, because the dialog work is posted to the UI thread.
	 */
	public void showError(Throwable throwable)
	{
		runOnUiThread(() -> handleLoadError(throwable));
	}


	/**
	 * Clearing first keeps repeated onResume reloads from stacking duplicates, and a null response
	 * or empty bill list leaves the list empty. Only bills whose type string equals
	 * billType.name() are kept; for CellPhone, for example, a bill typed Water is dropped.
	 */
	public void onBillsLoaded(BillGetAllResponse response)
	{
		DialogHelper.dismissProgressDialog();
		billList.clear();

		if (response != null && response.getBillInfos() != null && response.getBillInfos().size() > 0)
		{
			for (Object entry : response.getBillInfos())
			{
				BillGetAllResponse.BillInfo bill = (BillGetAllResponse.BillInfo) entry;
				if (StringUtils.isEqual(billType.name(), bill.getType()))
				{
					billList.add(bill);
				}
			}
		}

		billAdapter.refresh();
	}

	@Override protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		super.onActivityResult(reqCode, resCode, data);

		// Request 6 fills the input with a phone number read from a contact result. Request 30 is
		// the scanner started by openBarcodeScanner, and its text replaces the input only when
		// non-empty. A cancelled scan is only logged.
		switch (reqCode)
		{
			case 6:

				if (data != null)
				{
					String phone = ContactPicker.getPhoneFromContactIntent(InquiryBillActivity.this, data);
					billIdInput.setText(phone);
				}
				break;

			case 30:

				if (resCode == RESULT_OK)
				{
					String barcode = data.getExtras().getString("EXTRA_SCANNED");

					if (StringUtils.isNotEmpty(barcode))
					{
						billIdInput.setText(barcode);
					}
				}
				else if (resCode == Activity.RESULT_CANCELED)
				{
					DebugLog.logError("InquiryBillActivity", "onActivityResult QrcodeScanCarBarCode");
				}
				break;
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdsSecondary.activity_inquiry_bill);
		// Set again in onResume so it points here after returning from another screen.
		MyApplication.currentActivity = InquiryBillActivity.this;
		// Must be set before readIntentAndInit, because bindViews passes it to the adapter it
		// creates.
		voucherCardServices = hasVoucherCardExtra(getIntent());
		readIntentAndInit();
	}

	@Override protected void onResume()
	{
		super.onResume();
		MyApplication.currentActivity = InquiryBillActivity.this;
		setupToolbar();
		fetchBills();
	}

	@Override protected void onDestroy()
	{
		// Clears the static reference only if no newer screen has replaced it.
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}
}
