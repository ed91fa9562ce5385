/*
 * Shows the outcome of a bill inquiry and lets the user pay or save the bill. onCreate reads bill
 * id, type and saved flag from the intent, binds and labels the views, then inquireCellBill sends
 * the first request. For CellPhone and Telephone, that request's response handler chains
 * inquireTelephoneBill, and updateFooter runs once the last request has answered. Each successful
 * response stores its pay id and bill id in a separate field pair and reveals its card, and the
 * two pay buttons forward the matching pair to BillPaymentActivity. An error stops the chain and
 * goes to showErrorDialog.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;

import ui.base.CardServiceActivity;
import app.bill.BillValidator;
import app.network.ResultDialog;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.PersianNumbers;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.activity_bill_payment.BillPaymentActivity;
import ir.talrivio.rmp.dto.BillInquiryResponse;
import ir.talrivio.rmp.enums.BillType;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.service.sync.BillActions;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.RestApi;
import ir.talrivio.rmp.service.sync.ResponseCallback;

import text.StringUtils;

public class InquiryBillResultActivity extends CardServiceActivity
{
	private TextView titleText;

	private CardView cellPhoneCard;
	private CardView telephoneCard;
	private TextView amountText;
	private TextView amountLabel;
	private TextView detailLabel;
	private TextView detailText;
	private Button payButton;

	private TextView telephoneAmountText;
	private Button savedPayButton;
	private Button saveButton;

	private BillType billType = BillType.NONE;
	private String billId = "";
	private String id = "";
	/**
	 * Decides whether the first inquiry uses id or billId, and whether updateFooter offers the
	 * save button.
	 */
	private boolean billSaved = true;
	/**
	 * Set in bindViews and cleared in onDestroy only while it still points at this screen.
	 */
	private static InquiryBillResultActivity instance;

	/**
	 * The cell pair holds the ids returned by the first inquiry and the telephone pair those of
	 * the second, and openBillPayment sends one pair. Both stay empty until a response carries
	 * both a pay id and a bill id.
	 */
	private String cellPayId = "";
	private String telephonePayId = "";
	private String cellBillId = "";
	private String telephoneBillId = "";

	private boolean voucherCardServices;


	public static InquiryBillResultActivity getInstance()
	{
		return instance;
	}

	/**
	 * First inquiry, sent with false as its second flag and with the id's digits normalised by
	 * DigitConverter. The progress dialog is dismissed here only for bill types that do not chain
	 * a second inquiry.
	 */
	private void inquireCellBill(BillType billType, String billId, boolean billSaved)
	{
		RestApi api = RestApi.getInstance();

		DialogHelper.showProgressDialog(
				InquiryBillResultActivity.this,
				true,
				getString(ResourceIds.please_wait),
				() -> showLoadingMessage()
		);

		api.inquireBillAsync(api.createBillInquiryRequest(
				billSaved,
				false,
				billType.name(),
				DigitConverter.normalizeDigits(billId)
		), new ResponseCallback<BillInquiryResponse>() {
			@Override public void onSuccess(BillInquiryResponse result) { postResponse(result); }

			@Override public void onError(Throwable throwable)
			{
				runOnUiThread(() -> handleError(throwable));
			}

			public void postResponse(BillInquiryResponse result)
			{
				runOnUiThread(() -> handleResponse(result, billType, billId, billSaved));
			}

			private void handleResponse(BillInquiryResponse response, BillType billType, String billId, boolean billSaved)
			{
				// A response lacking a pay id or a bill id leaves the card hidden but still
				// continues to the next step, so updateFooter can report that nothing was found.
				if (response != null
						&& StringUtils.isNotEmpty(response.getPayId())
						&& StringUtils.isNotEmpty(response.getBillId()))
				{
					cellPayId = response.getPayId();
					cellBillId = response.getBillId();

					String amountTextValue;
					// A positive amount shows the sum formatted by PersianNumbers with the rial
					// suffix, plus the pay button. Zero or less shows the no-debt text and hides
					// the button; for example, 150000 is shown as the label, the formatted 150000
					// and the suffix.
					if (response.getAmount() > 0)
					{
						amountTextValue = getString(ResourceIds.label_amount)
								+ PersianNumbers.format(response.getAmount())
								+ " ریال";
						payButton.setVisibility(View.VISIBLE);
					}
					else
					{
						amountTextValue = getString(ResourceIds.label_amount)
								+ " " + getString(ResourceIds.no_debt);
						payButton.setVisibility(View.GONE);
					}

					amountText.setText(amountTextValue);
					cellPhoneCard.setVisibility(View.VISIBLE);
				}

				// Phone bills get a second inquiry for the other billing period
				if (billType == BillType.CellPhone || billType == BillType.Telephone)
				{
					inquireTelephoneBill(billType, billId, billSaved);
				}
				else
				{
					DialogHelper.dismissProgressDialog();
					updateFooter();
				}
			}

			// An error ends the chain: no second inquiry runs and updateFooter is not called.
			private void handleError(Throwable throwable)
			{
				showError(throwable);
				DialogHelper.dismissProgressDialog();
			}
		});
	}


	/**
	 * Runs after the last inquiry answers. When both cards are GONE, a dialog reports that no bill
	 * was found and its callback closes the screen. Otherwise the save button shows only for an
	 * unsaved bill.
	 */
	private void updateFooter()
	{
		if (telephoneCard.getVisibility() == View.GONE
				&& cellPhoneCard.getVisibility() == View.GONE)
		{
			DialogHelper.showDialogWithButtons(
					InquiryBillResultActivity.this,
					getString(ResourceIds.dialog_title_inquiry),
					getString(ResourceIds.no_bill_found),
					false,
					false,
					null,
					() -> closeActivity(),
					null,
					null,
					null,
					null,
					true
			);
		}

		else if (!billSaved)
		{
			saveButton.setVisibility(View.VISIBLE);
		}
		else
		{
			saveButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Second inquiry, differing from the first only in passing true as the second flag. Its result
	 * fills the telephone card and savedPayButton, and every response, even one without ids, ends
	 * in updateFooter.
	 */
	private void inquireTelephoneBill(BillType billType, String billId, boolean billSaved)
	{
		RestApi api = RestApi.getInstance();

		DialogHelper.showProgressDialog(
				InquiryBillResultActivity.this,
				true,
				getString(ResourceIds.please_wait),
				() -> showLoadingTelephone()
		);

		api.inquireBillAsync(api.createBillInquiryRequest(
				billSaved,
				true,
				billType.name(),
				DigitConverter.normalizeDigits(billId)
		), new ResponseCallback<BillInquiryResponse>() {
			@Override public void onSuccess(BillInquiryResponse result) { postResponse(result); }

			@Override public void onError(Throwable throwable)
			{
				runOnUiThread(() -> handleError(throwable));
			}

			public void postResponse(BillInquiryResponse result)
			{
				runOnUiThread(() -> handleResponse(result));
			}

			private void handleResponse(BillInquiryResponse response)
			{
				if (response != null
						&& StringUtils.isNotEmpty(response.getPayId())
						&& StringUtils.isNotEmpty(response.getBillId()))
				{
					telephonePayId = response.getPayId();
					telephoneBillId = response.getBillId();

					String amountTextValue;
					if (response.getAmount() > 0)
					{
						amountTextValue = getString(ResourceIds.label_amount)
								+ PersianNumbers.format(response.getAmount())
								+ " ریال";
						savedPayButton.setVisibility(View.VISIBLE);
					}
					else
					{
						amountTextValue = getString(ResourceIds.label_amount)
								+ " " + getString(ResourceIds.no_debt);
						savedPayButton.setVisibility(View.GONE);
					}

					telephoneAmountText.setText(amountTextValue);
					telephoneCard.setVisibility(View.VISIBLE);
				}

				DialogHelper.dismissProgressDialog();
				updateFooter();
			}

			private void handleError(Throwable throwable)
			{
				showError(throwable);
				DialogHelper.dismissProgressDialog();
			}
		});
	}

	private void showLoadingMessage()
	{
		DialogHelper.showShortToast(getString(ResourceIds.request_cancelled), this);
	}


	private void closeActivity()
	{
		finish();
	}

	private void showLoadingTelephone()
	{
		DialogHelper.showShortToast(getString(ResourceIds.request_cancelled), this);
	}

	public void showError(Throwable throwable)
	{
		runOnUiThread(() -> showErrorDialog(throwable));
	}

	/**
	 * ErrorResponseException shows the result dialog and keeps the screen open. Any other
	 * throwable, or a failure while showing that dialog, shows a generic toast and finishes the
	 * screen.
	 */
	private void showErrorDialog(Throwable throwable)
	{
		DialogHelper.dismissProgressDialog();
		try
		{
			if (throwable instanceof ErrorResponseException)
			{
				ErrorResponseException err = (ErrorResponseException) throwable;
				new ResultDialog(this).showSyncResult(err);
			}
			else
			{
				DialogHelper.showToast(InquiryBillResultActivity.this, getString(ResourceIds.error_general), Toast.LENGTH_LONG);
				finish();
			}
		}
		catch (Throwable ex)
		{
			DialogHelper.showToast(InquiryBillResultActivity.this, getString(ResourceIds.error_general), Toast.LENGTH_LONG);
			finish();
		}
	}

	private static void onHelpClick(final View view)
	{
		DrawerMenu.openDrawer();
	}

	private void onPayClick(final View view)
	{
		openBillPayment(false);
	}

	private void onSavedPayClick(final View view)
	{
		openBillPayment(true);
	}

	private void onSaveClick(final View view)
	{
		saveBill();

	}
	/**
	 * isTelephone picks which id pair is sent, while type, saved flag and voucher flag are the
	 * same for both. The selected and inquired flags are fixed to true.
	 */
	private void openBillPayment(boolean isTelephone)
	{
		Intent intent = new Intent(this, BillPaymentActivity.class);
		intent.putExtra("EXTRA_billSaved", billSaved);
		intent.putExtra("EXTRA_BillSelected", true);
		intent.putExtra("EXTRA_BillInquired", true);
		intent.putExtra("EXTRA_billType", billType.name());
		intent.putExtra("EXTRA_VoucherCardServices", voucherCardServices);

		if (isTelephone)
		{
			intent.putExtra("EXTRA_billPayId", telephonePayId);
			intent.putExtra("EXTRA_billId", telephoneBillId);
		}
		else
		{
			intent.putExtra("EXTRA_billPayId", cellPayId);
			intent.putExtra("EXTRA_billId", cellBillId);
		}

		startActivity(intent);
	}

	private void setupToolbar()
	{
		View toolbarView = findViewById(ResourceIdsPrimary.toolbar);

		TextView title = toolbarView.findViewById(ResourceIdsPrimary.toolbar_title);
		title.setText(getString(ResourceIds.title_bill_inquiry));
		ImageView menuIcon = toolbarView.findViewById(ResourceIdsPrimary.toolbar_menu);
		DrawerMenu.setupDrawer(this);
		menuIcon.setOnClickListener(InquiryBillResultActivity::onHelpClick);
	}

	private void bindViews()
	{
		instance = this;
		payButton = findViewById(ResourceIdsPrimary.pay_button);
		payButton.setOnClickListener(this::onPayClick);
		amountText = findViewById(ResourceIdsPrimary.amount_text);
		amountLabel = findViewById(ResourceIdsPrimary.amount_label);
		detailLabel = findViewById(ResourceIdsPrimary.detail_label);

		savedPayButton = findViewById(ResourceIdsPrimary.saved_pay_button);
		savedPayButton.setOnClickListener(this::onSavedPayClick);
		titleText = findViewById(ResourceIdsPrimary.title_text);
		telephoneAmountText = findViewById(ResourceIdsPrimary.telephone_amount_text);
		detailText = findViewById(ResourceIdsPrimary.detail_text);

		telephoneCard = findViewById(ResourceIdsPrimary.telephone_card);
		cellPhoneCard = findViewById(ResourceIdsPrimary.cell_phone_card);

		// The pair's second element is used as a string resource id naming the bill type.
		Pair typeInfo = BillValidator.getTypeInfo(billType);

		// Phone types label the id as a number followed by a colon, and other types as a bill id.
		// For example, Telephone with id 1234 shows the telephone label, a colon and 1234.
		String idLabel;

		if (billType == BillType.CellPhone)
		{
			idLabel = getString(ResourceIds.label_mobile_number) + " :";
		}
		else if (billType == BillType.Telephone)
		{
			idLabel = getString(ResourceIds.label_telephone_number) + " :";
		}
		else
		{
			idLabel = getString(ResourceIds.label_bill_id) + " ";
		}

		detailLabel.setText(getString(ResourceIds.label_bill_type) + ": " + getString(((Integer) typeInfo.second).intValue()));
		titleText.setText(getString(ResourceIds.label_bill_type) + ": " + getString(((Integer) typeInfo.second).intValue()));
		detailText.setText(idLabel + billId);
		amountLabel.setText(idLabel + billId);

		saveButton = findViewById(ResourceIdsPrimary.save_button);
		saveButton.setOnClickListener(this::onSaveClick);
	}

	/**
	 * Does nothing for a bill that is already saved. The Throwable callback routes failures to
	 * showError, and the last callback hides the save button.
	 */
	public void saveBill()
	{
		// Check if the bill has not been saved yet
		if (!billSaved)
		{
			BillActions.showBillTypeDialog(
					InquiryBillResultActivity.this,
					billType,
					billId,
					() -> {},
					this::handleFailure,
					() -> {},
					this::hideSaveButton
			);
		}
	}

	private void handleFailure(Throwable throwable)
	{
		showError(throwable);
	}

	private void hideSaveButton()
	{
		saveButton.setVisibility(View.GONE);
	}

	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdsSecondary.activity_inquiry_bill_result);

		MyApplication.currentActivity = InquiryBillResultActivity.this;

		// The three checked extras are required. EXTRA_Id is optional and stays null when absent,
		// which matters only for saved bills.
		if (getIntent() != null
				&& getIntent().getExtras() != null
				&& getIntent().getExtras()
				.containsKey("EXTRA_billId")
				&& getIntent().getExtras()
				.containsKey("EXTRA_billType")
				&& getIntent().getExtras()
				.containsKey("EXTRA_billSaved"))
		{
			billId = getIntent().getStringExtra("EXTRA_billId");
			id = getIntent().getStringExtra("EXTRA_Id");
			billType = BillType.valueOf(getIntent().getStringExtra("EXTRA_billType"));
			billSaved = getIntent().getBooleanExtra("EXTRA_billSaved", true);
		}
		else
		{
			DialogHelper.showToast(InquiryBillResultActivity.this, getString(ResourceIds.error_invalid_bill_type), Toast.LENGTH_LONG);
			finish();
			return;
		}

		bindViews();
		// Saved bills are inquired by their stored id, others by the entered bill id
		inquireCellBill(billType, billSaved ? id : billId, billSaved);
		// Read after the inquiry starts; it is used later, only by openBillPayment when a pay
		// button is tapped.
		voucherCardServices = hasVoucherCardExtra(getIntent());
	}

	@Override protected void onResume()
	{
		super.onResume();
		MyApplication.currentActivity = InquiryBillResultActivity.this;
		setupToolbar();
	}

	@Override protected void onDestroy()
	{
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}
}
