/*
 * Shows the result of a banking operation in a modal dialog and prepares the text the user can
 * share. The constructor builds one dialog from LayoutIds.resultDialog and wires its OK and share
 * buttons. Most public show methods then reveal one section of that layout and fill it from the
 * response and request models. They set shareType, shareTitle and shareText, then call show. The
 * share listener reads those fields only when clicked, so they must be set before the dialog is
 * shown. showBillResult is the exception: it builds and wires a separate dialog of its own.
 */
package app.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import callback.Callback;

import data.CardRepository;
import data.CardSelection;
import data.TransactionRecord;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.LayoutIds;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.StringIds;
import ir.talrivio.rmp.ViewIds;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DialogUtils;
import ir.talrivio.rmp.Util.ShareHelper;
import ir.talrivio.rmp.activity_last_trx.StatementsTrx;
import ir.talrivio.rmp.dto.BalanceResponseModel;
import ir.talrivio.rmp.dto.BaseResponseModel_CM;
import ir.talrivio.rmp.dto.BillResponseModel;
import ir.talrivio.rmp.dto.CardLessCreateResponseModel;
import ir.talrivio.rmp.dto.CardLessDeleteResponseModel;
import ir.talrivio.rmp.dto.LastTrxResponseModel;
import ir.talrivio.rmp.dto.PayeeInfoResponse;
import ir.talrivio.rmp.dto.ShabaResponseModel;
import ir.talrivio.rmp.dto.ShareMessage;
import ir.talrivio.rmp.dto.TransferResponseModel;
import ir.talrivio.rmp.enums.ShareMessageType;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.noghteh.JustifiedTextView;

import security.DialogWindowHelper;
import text.StringUtils;

/**
 * Owns one dialog for the life of the instance, and every show method except showBillResult writes
 * into it. Calling a second show method on the same instance reveals a second section alongside
 * the first.
 */
public class ResultDialog {

	/**
	 * Share state read by the constructor's share listener at click time. Show methods that offer
	 * sharing overwrite it just before showing the dialog.
	 */
	private String shareTitle = "";
	/**
	 * Stays null until a show method assigns it. The share listener calls toString on it, so
	 * sharing needs one of those methods to have run first.
	 */
	private StringBuilder shareText;
	private ShareMessageType shareType = ShareMessageType.None;
	private final Activity activity;
	/**
	 * Used only for string lookups. Dialog construction and the share and finish paths use the
	 * activity instead.
	 */
	private final Context appContext;
	private final Button shareButton;
	private final Dialog dialog;
	private final Button cancelButton;
	private final Button okButton;
	private final TextView titleView;
	/**
	 * Holds the cancel/continue pair. It starts hidden and is revealed only by showTransferResult
	 * when payee info is needed.
	 */
	private final LinearLayout actionLayout;

	public ResultDialog(Activity owner) {
		appContext = owner.getApplicationContext();
		// The dialog is created with the activity as its context, because an Android dialog window
		// needs an activity token and not the application context.
		dialog = new Dialog(owner, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		activity = owner;
		// requestWindowFeature must come before setContentView, since Android rejects feature
		// requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutIds.resultDialog);
		titleView = (TextView) dialog.findViewById(ViewIds.title);
		// Outside touches are ignored, so the dialog closes only through its buttons (or the back
		// key where made cancelable).
		dialog.setCanceledOnTouchOutside(false);
		okButton = (Button) dialog.findViewById(ViewIds.btnOk);
		// Default OK behaviour is to dismiss and then finish the owning activity.
		// showTransferResult may replace this listener, and showBillResult's own dialog is
		// unaffected.
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				if (owner != null) {
					owner.finish();
				}
			}
		});
		actionLayout = (LinearLayout) dialog.findViewById(ViewIds.actionLayout);
		actionLayout.setVisibility(View.GONE);
		cancelButton = (Button) dialog.findViewById(ViewIds.btnCancel);
		cancelButton.setVisibility(View.GONE);
		shareButton = (Button) dialog.findViewById(ViewIds.btnShare);
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Dismisses before opening the share chooser. The activity is finished only when
				// ShareHelper runs the callback passed here, so leaving the owner open or closed
				// is up to that helper.
				dialog.dismiss();
				ShareHelper.showShareOptions(owner, shareType, shareTitle, shareText.toString(),
						() -> finishOwner(owner));
			}
		});
	}

	/**
	 * Null-guarded finish, passed to ShareHelper as the after-share callback.
	 */
	private static void finishOwner(Activity owner) {
		if(owner != null){
			owner.finish();
		}
	}

	/**
	 * Opened after a transfer when the user presses continue. The card number is formatted into
	 * the not-found message, and the payee's first and last names are joined with one space and
	 * handed to the helper. For example, "Ali" and "Rezaei" become "Ali Rezaei". Text from the
	 * report button reaches sendReport, while the close and dismiss handlers both end the
	 * activity.
	 */
	private void showPayeeConfirm(PayeeInfoResponse response, String card) {
		// The value handed to the report lambda is cast to String, so the helper must deliver text
		// there. Any other type throws ClassCastException.
		DialogHelper.showCustomDialog(
				activity,
				activity.getString(StringIds.title_activity_payee_info_not_found),
				String.format(activity.getString(StringIds.name_address_card_number_not_found),
						card), false, false, null, null, null,
				activity.getString(StringIds.send_report),
				value -> sendReport(card, (String) value), IdRes.sendReportButton,
				activity.getString(StringIds.close), this::finishActivity,
				IdRes.closeButton, ResultDialog::ignoreDismiss,
				this::finishOnDismiss,
				activity.getString(StringIds.agree),
				activity.getString(StringIds.agree),
				response.getFirstName() + " " + response.getLastName(), null,
				false);
	}

	/**
	 * Packs the card number and the user's report text into a CardSelection and hands it to the
	 * shared CardRepository instance for submission.
	 */
	private static void sendReport(String card, String value) {
		CardSelection selection = new CardSelection();
		selection.setCardNumber(card);
		selection.setMessage( value);
		CardRepository.instance.submit(selection);
	}

	private void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Empty handler filling the helper's dismiss slot, so that only finishOnDismiss ends the
	 * activity.
	 */
	private static void ignoreDismiss(DialogInterface dialog) {}

	private void finishOnDismiss(DialogInterface dialog) {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Installed on the share button only by showGenericResult for code 1700, replacing the
	 * constructor's share listener.
	 */
	private void onErrorClick(View v) {
		showErrorDialog();
	}

	/**
	 * Empty callback for showErrorDialog's close action, so closing that help dialog leaves the
	 * result dialog and activity as they are.
	 */
	private static void noop() {}

	/**
	 * Cancel listener for the transfer flow: unlike continue, it ends the activity without showing
	 * the payee dialog.
	 */
	private void dismissAndFinish(final View v) {
		dialog.dismiss();
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Builds its own dialog instead of reusing the field. It still writes the shared shareType
	 * field, which the field dialog's share button would read later. With a null
	 * onOkClickCallback, both OK and share end by finishing the activity; otherwise the callback
	 * runs instead.
	 */
	public void showBillResult(BillResponseModel response, Context context, TransactionRecord request, final Callback onOkClickCallback) {
		ShareMessage msg = new ShareMessage();
		// This local dialog and its buttons shadow the fields, so the constructor's listeners
		// never apply to the bill result.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		dialog.setContentView(LayoutIds.resultDialog);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout billResultView    = (LinearLayout) dialog.findViewById(ViewIds.billResultLayout);
		final String okText = activity.getString(StringIds.success_operation);
		Button okButton = (Button) dialog.findViewById(ViewIds.btnOk);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				if(onOkClickCallback == null) {
					if (activity != null) {
						activity.finish();
					}
				}else{
					onOkClickCallback.call();
				}
			}
		});
		Button shareButton = (Button) dialog.findViewById(ViewIds.btnShare);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				// The share text is built from msg at click time, after setOperationBills has run.
				// The title is the success string rather than shareTitle.
				ShareHelper.showShareOptions(activity, shareType, okText,
						msg.getOperationBills(activity), () -> runCallback(onOkClickCallback));
			}

			private void runCallback(Callback onOkClickCallback) {
				if(onOkClickCallback == null) {
					if (activity != null) {
						activity.finish();
					}
				}else{
					onOkClickCallback.call();
				}
			}
		});
		shareButton.setVisibility        (View.VISIBLE);
		// Default share type. The operation-code switch below may replace it.
		shareType                        = ShareMessageType.Bills;
		billResultView.setVisibility(View.VISIBLE);
		TextView title             = (TextView) dialog.findViewById(ViewIds.title);
		title.setText(context.getString(StringIds.PrveiewPBillPayment));
		TextView billIdTxt = (TextView) billResultView.findViewById(ViewIds.txtBillId);
		billIdTxt.setText(response.getBillId());
		TextView paymentIdTxt = (TextView) billResultView.findViewById(ViewIds.txtPaymentId);
		msg.setOperationBills(response.getOperationResult(), request.getDescription(), response.getAmount(),
				request.getDate(), request.getCardHolder(),request.getCardNumber(),request.getOperationCode(), request.getBillInfo(), request.getBillNote(), request.getBillReference());
		// Bill type "1" switches to the prepayment view: the payment id and creator rows are
		// hidden and the title changes. Any other value, including null or empty, keeps the
		// payment id visible.
		if(!TextUtils.isEmpty(response.getBillType()) && response.getBillType().equals("1")) {
			TextView creator = (TextView) billResultView.findViewById(ViewIds.creator);
			paymentIdTxt.setText("");
			title.setText(context.getString(StringIds.PreviewPrePayment));
			paymentIdTxt.setVisibility(View.GONE);
			creator.setVisibility(View.GONE);
		}else {paymentIdTxt.setVisibility(View.VISIBLE);}
		// Codes 2, 4 and 5 pick the share type. Any other code keeps Bills from the assignment
		// above.
		switch(request.getOperationCode()) {
			case 2:
				shareType                        = ShareMessageType.Bills;
				break;
			case 4:
				shareType                        = ShareMessageType.TAAMIN;
				break;
			case 5:
				shareType                        = ShareMessageType.POLICE;
				break;
		}
		paymentIdTxt.setText(response.getPaymentId());
		TextView amountTxt = (TextView) billResultView.findViewById(ViewIds.txtBillAmount);
		amountTxt.setText(CardValidator.formatWithSeparators(response.getAmount()));
		TextView description = (TextView) billResultView.findViewById(ViewIds.txtBillDescription);
		TextView cmCode = (TextView) billResultView.findViewById(ViewIds.txtBillError);
		// A cmCode of "0" shows the success text and hides the error line. For example, "17" shows
		// the server-error text with the error line visible. A null or empty code matches neither
		// branch, leaving both views as the layout defines them.
		if(!TextUtils.isEmpty(response.getCmCode()) && response.getCmCode().equals("0")){
			description.setText(context.getString(StringIds.CmController_Succeed));
			cmCode.setVisibility(View.GONE);
		}else
		if(!TextUtils.isEmpty(response.getCmCode()) && !response.getCmCode().equals("0")){
			description.setText(context.getString(StringIds.CmServerErrors));
			cmCode.setVisibility(View.VISIBLE);
		}
		// The error message is set in every case, but it is only visible when the branch above
		// revealed it.
		cmCode.setText(response.getErrorMessage());
		TextView bankNo = (TextView) billResultView.findViewById(ViewIds.txtBillTracing);
		String bankNumber = response.getCmUUID();
		// The tracing number shown is the last six characters of cmUUID. For example,
		// "9f2c4e7d10382451" shows "382451". A value shorter than six characters makes substring
		// throw StringIndexOutOfBoundsException.
		bankNo.setText(bankNumber.substring(bankNumber.length() - 6));
		dialog.show();
	}

	/**
	 * Fills the cardless section after a successful creation. The share text is built first from
	 * the request, the six-character tracing suffix and the ticket STAN.
	 */
	public void showCardLessCreated(CardLessCreateResponseModel response, TransactionRecord request) {
		ShareMessage msg = new ShareMessage();
		shareButton.setVisibility(View.VISIBLE);
		shareType = ShareMessageType.CardLess;
		shareText = new StringBuilder();
		shareTitle = activity.getString(StringIds.success_operation);
		String bankNumber = response.getCmUUID();
		// The same six-character suffix is used both in the share message and on screen, so the
		// two tracing numbers always match.
		String mcn = bankNumber.substring(bankNumber.length() - 6);
		msg.setOperationCardLess("SUCCESS",
				request.getAmount(), request.getDate(), mcn,
				response.getTicketStan(), request.getCardNumber(), request.getOperationCode(),
				request.getDetail(), activity.getString(StringIds.create_card_less));
		shareText.append(msg.getOperationCardless(activity));
		LinearLayout view = (LinearLayout) dialog.findViewById(ViewIds.cardLessLayout);
		view.setVisibility(View.VISIBLE);
		titleView.setText(appContext.getString(StringIds.create_card_less));
		TextView SpinnerCard = (TextView) dialog.findViewById(ViewIds.txtCardLessCard);
		SpinnerCard.setText((CardValidator.formatCardNumberWithDashes(request.getCardNumber())));
		TextView amountTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessAmount);
		amountTxt.setText(CardValidator.formatWithSeparators(String.valueOf(request.getAmount())));
		TextView passwordTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessPassword);
		passwordTxt.setText(request.getDetail());
		TextView tracingTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessTracing);
		tracingTxt.setText(mcn);
		TextView checksumTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessChecksum);
		checksumTxt.setText(response.getTicketStan());
		// When splitDate returns null, the expiration field keeps its layout text. Otherwise its
		// first three parts are joined with "/".
		String[] date = DateUtil.splitDate(response.getTicketExpiration());
		if(date != null) {
			TextView ticketExpirationDateTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessExpiration);
			ticketExpirationDateTxt.setText(date[0] + "/" + date[1] + "/" + date[2]);
		}

		String description = appContext.getString(StringIds.CmController_Succeed);
		TextView t1 = (TextView) dialog.findViewById(ViewIds.txtCardLessMessage);
		t1.setText(appContext.getString(StringIds.Message_from_Offline_Transaction));
		TextView descriptionTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessDescription);
		descriptionTxt.setText(description);
		dialog.show();
	}

	/**
	 * Mirrors showCardLessCreated but passes an empty ticket STAN to the share message. It hides
	 * the expiration and checksum rows, since a deletion response supplies neither.
	 */
	public void showCardLessDeleted(CardLessDeleteResponseModel response, TransactionRecord request) {
		ShareMessage msg = new ShareMessage();
		shareButton.setVisibility(View.VISIBLE);
		shareType = ShareMessageType.CardLess;
		shareText = new StringBuilder();
		shareTitle = activity.getString(StringIds.success_operation);
		String bankNumber = response.getCmUUID();
		String mcn = bankNumber.substring(bankNumber.length() - 6);
		msg.setOperationCardLess("SUCCESS",
				request.getAmount(), request.getDate(), mcn,
				"", request.getCardNumber(), request.getOperationCode(),
				request.getDetail(), activity.getString(StringIds.card_less_delete));
		shareText.append(msg.getOperationCardless(activity));
		LinearLayout view = (LinearLayout) dialog.findViewById(ViewIds.cardLessLayout);
		view.setVisibility(View.VISIBLE);
		TextView agreeTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessAgree);
		agreeTxt.setText(appContext.getString(StringIds.delete_card_less_txt));
		titleView.setText(appContext.getString(StringIds.card_less_delete));
		TextView SpinnerCard = (TextView) dialog.findViewById(ViewIds.txtCardLessCard);
		SpinnerCard.setText((CardValidator.formatCardNumberWithDashes(request.getCardNumber())));
		TextView amountTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessAmount);
		amountTxt.setText(CardValidator.formatWithSeparators(String.valueOf(request.getAmount())));
		TextView passwordTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessPassword);
		passwordTxt.setText(request.getDetail());
		LinearLayout ticketExpirationLayout = (LinearLayout) dialog.findViewById(ViewIds.ticketExpirationLayout);
		ticketExpirationLayout.setVisibility(View.GONE);
		TextView tracingTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessTracing);
		tracingTxt.setText(mcn);
		LinearLayout checksumLayout = (LinearLayout) dialog.findViewById(ViewIds.checksumLayout);
		checksumLayout.setVisibility(View.GONE);
		String description = appContext.getString(StringIds.CmController_Succeed);
		TextView t1 = (TextView) dialog.findViewById(ViewIds.txtCardLessMessage);
		t1.setText(appContext.getString(StringIds.delete_card_less_message));
		TextView descriptionTxt = (TextView) dialog.findViewById(ViewIds.txtCardLessDescription);
		descriptionTxt.setText(description);
		dialog.show();
	}

	/**
	 * Shows a generic section whose title comes from the response's operation type. The three
	 * string arguments fill the controller1, stan1 and checkSum views in that order. The share
	 * button is hidden.
	 */
	public void showCmResult(BaseResponseModel_CM response, String s1, String s2, String s3) {
		LinearLayout view = (LinearLayout) dialog.findViewById(ViewIds.cmView);
		view.setVisibility(View.VISIBLE);
		titleView.setText(response.getOperationType());
		TextView controller = (TextView) view.findViewById(ViewIds.controller1);
		controller.setText(s1);
		TextView stan = (TextView) view.findViewById(ViewIds.stan1);
		stan.setText(s2);
		TextView checkSum = (TextView) view.findViewById(ViewIds.checkSum);
		checkSum.setText(s3);
		shareButton.setVisibility(View.GONE);
		shareType =  ShareMessageType.None;
		dialog.show();
	}

	/**
	 * Lists statement rows and, unlike the other views, lets back dismiss the dialog. The share
	 * button is hidden.
	 */
	public void showLastTransactions(LastTrxResponseModel response){
		titleView.setText(this.appContext.getString(StringIds.title_Statements));
		LinearLayout view = (LinearLayout) dialog.findViewById(ViewIds.statement);
		view.setVisibility(View.VISIBLE);
		dialog.setCancelable(true);
		shareButton.setVisibility(View.GONE);
		shareType =  ShareMessageType.None;
		ListView listView = (ListView) view.findViewById(ViewIds.viewLastTransactions);
		// The adapter is given the statement list for its count. getView reads the same list by
		// position, so the list must not change while shown.
		ArrayAdapter<StatementsTrx> adapter = new ArrayAdapter<StatementsTrx>(activity,LayoutIds.viewTrxLayout, response.getStatements()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated on every call; convertView is never reused.
				View customView = inflater.inflate(LayoutIds.viewTrxLayout, parent, false);
				TextView transactionAmount = (TextView) customView.findViewById(ViewIds.txt_amount);
				TextView transactionDate = (TextView) customView.findViewById(ViewIds.txt_date);
				TextView transactionDescription = (TextView) customView.findViewById(ViewIds.txt_description);

				transactionAmount.setText(CardValidator.formatWithSeparators(((StatementsTrx) response.getStatements().get(position)).getAmount()));
				transactionDate.setText(((StatementsTrx) response.getStatements().get(position)).getDate());
				transactionDescription.setText(((StatementsTrx) response.getStatements().get(position)).getDescription());
				return customView;
			}
		};
		listView.setAdapter(adapter);
		dialog.show();
	}

	/**
	 * TextView.setText(int) treats its argument as a string resource id, not a number to print.
	 * The value must name an existing string resource, or Android throws
	 * Resources.NotFoundException.
	 */
	public void showCmResultNumber(BaseResponseModel_CM response, int s1) {
		LinearLayout view = (LinearLayout) dialog.findViewById(ViewIds.teammates);
		view.setVisibility(View.VISIBLE);
		titleView.setText(response.getOperationType());
		TextView ll = (TextView) view.findViewById(ViewIds.ll);
		ll.setText(s1);
		shareButton.setVisibility(View.GONE);
		shareType =  ShareMessageType.None;
		dialog.show();
	}

	/**
	 * Same section and view as showCmResultNumber, but it sets literal text.
	 */
	public void showCmResultText(BaseResponseModel_CM response, String s1) {
		LinearLayout view = (LinearLayout) dialog.findViewById(ViewIds.teammates);
		view.setVisibility(View.VISIBLE);
		titleView.setText(response.getOperationType());
		TextView text = (TextView) view.findViewById(ViewIds.ll);
		text.setText(s1);
		shareButton.setVisibility(View.GONE);
		shareType =  ShareMessageType.None;
		dialog.show();
	}

	/**
	 * Sets shareText and shareTitle for the IBAN result. It does not touch shareType or the share
	 * button's visibility, which keep their earlier values.
	 */
	public void showShabaResult(ShabaResponseModel response){
		ShareMessage msg = new ShareMessage();
		LinearLayout shabaView         = (LinearLayout) dialog.findViewById(ViewIds.shabaView);
		shabaView.setVisibility(View.VISIBLE);
		titleView.setText(appContext.getString(StringIds.IbanInquiry));
		shareText = new StringBuilder();
		shareTitle = appContext.getString(StringIds.Info);
		msg.setOperationShaba(response.getFirstName(), response.getLastName(), response.getIban());
		shareText.append(msg.getOperationShaba(appContext));
		TextView ibanTxt = (TextView) shabaView.findViewById(ViewIds.tv_iban);
		ibanTxt.setText(response.getIban());
		TextView firstNameTxt = (TextView) shabaView.findViewById(ViewIds.tv_firstName);
		firstNameTxt.setText(response.getFirstName());
		TextView lastNameTxt = (TextView) shabaView.findViewById(ViewIds.tv_lastName);
		lastNameTxt.setText(response.getLastName());
		dialog.show();
	}

	/**
	 * Fills the transfer section. With needPayeeInfo true, cancel and continue buttons appear, and
	 * continue leads to showPayeeConfirm instead of finishing. Otherwise OK keeps the
	 * constructor's dismiss-and-finish listener.
	 */
	public void showTransferResult(TransferResponseModel transfer, PayeeInfoResponse payee, TransactionRecord request, final boolean needPayeeInfo) {
		ShareMessage msg = new ShareMessage();
		shareText = new StringBuilder();
		shareTitle = "";
		shareTitle = activity.getString(StringIds.success_operation);
		((LinearLayout) dialog.findViewById(ViewIds.transferLayout)).setVisibility(View.VISIBLE);
		titleView.setText(this.appContext.getString(StringIds.title_activity_card_transfer));
		shareButton.setVisibility(View.VISIBLE);
		shareType = ShareMessageType.Transaction;
		if (needPayeeInfo) {
			actionLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(this.appContext.getString(StringIds.bought_operation_cancel));
			cancelButton.setOnClickListener(this::dismissAndFinish);
			okButton.setText(this.appContext.getString(
					StringIds.fragment_payee_continue));
			// Replaces the constructor's OK listener for this instance. The payee model and
			// destination card are captured here for the follow-up dialog.
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					dialog.dismiss();
					showPayeeConfirm(payee, transfer.getToCardNumber());
				}
			});
		} else {
			actionLayout.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
		((TextView) dialog.findViewById(ViewIds.txtFromCard)).setText(CardValidator.formatCardNumberWithDashes(transfer.getFromCardNumber()));
		((TextView) dialog.findViewById(ViewIds.txtToCard)).setText(CardValidator.formatCardNumberWithDashes(transfer.getToCardNumber()));
		((TextView) dialog.findViewById(ViewIds.txtPayeeFirstName)).setText(payee.getFirstName());
		((TextView) dialog.findViewById(ViewIds.txtTransferAmount)).setText(CardValidator.formatWithSeparators(transfer.getAmount()));
		((TextView) dialog.findViewById(ViewIds.txtPayeeLastName)).setText(payee.getLastName());
		TextView tracing = (TextView) dialog.findViewById(ViewIds.txtTransferTracing);
		String bankNumber = transfer.getCmUUID();
		// The tracing value passed is the last six characters of cmUUID, under the same
		// six-character minimum as the other methods. The on-screen tracing number is then read
		// back from msg.
		msg.setOperationTransfer(transfer.getOperationResult(), transfer.getAmount(),
				transfer.getEffectiveDate(), bankNumber.substring(bankNumber.length() - 6),
				request.getCardNumber(), request.getOperationCode(), request.getPayeeName(),
				transfer.getToCardNumber());
		tracing.setText(msg.getTracingNumber());
		((TextView) dialog.findViewById(ViewIds.txtTransferDescription)).setText(this.appContext.getString(StringIds.CmController_Succeed));
		shareText.append(msg.getOperationTransfer(activity));
		dialog.show();
	}

	/**
	 * Reuses the transfer layout for a charity payment. The first-name field shows the request's
	 * payee name, and the last-name row is hidden. The share text is built by the charity variant
	 * of ShareMessage.
	 */
	public void showCharityResult(TransferResponseModel transfer, PayeeInfoResponse payee, TransactionRecord request) {
		ShareMessage msg = new ShareMessage();
		shareText = new StringBuilder();
		shareTitle = activity.getString(StringIds.success_operation);
		((LinearLayout) dialog.findViewById(ViewIds.transferLayout)).setVisibility(View.VISIBLE);
		titleView.setText(appContext.getString(StringIds.charity));
		shareButton.setVisibility(View.VISIBLE);
		shareType = ShareMessageType.Charity;
		((TextView) dialog.findViewById(ViewIds.txtFromCard)).setText(CardValidator.formatCardNumberWithDashes(transfer.getFromCardNumber()));
		((TextView) dialog.findViewById(ViewIds.txtToCard)).setText(CardValidator.formatCardNumberWithDashes(transfer.getToCardNumber()));
		((TextView) dialog.findViewById(ViewIds.txtPayeeFirstName)).setText(request.getPayeeName());
		((TextView) dialog.findViewById(ViewIds.txtTransferAmount)).setText(CardValidator.formatWithSeparators(transfer.getAmount()));
		View linearLayoutCharity = dialog.findViewById(ViewIds.lastNameRow);
		linearLayoutCharity.setVisibility(View.GONE);
		TextView tracing = (TextView) dialog.findViewById(ViewIds.txtTransferTracing);
		String bankNumber = transfer.getCmUUID();
		msg.setOperationTransferCharity(transfer.getOperationResult(), transfer.getAmount(), transfer.getEffectiveDate(), bankNumber.substring(bankNumber.length() - 6),
				request.getCardNumber(), activity.getString(StringIds.charity), request.getPayeeName(), transfer.getToCardNumber());
		tracing.setText(msg.getTracingNumber());
		((TextView) dialog.findViewById(ViewIds.txtTransferDescription)).setText(appContext.getString(StringIds.CmController_Succeed));
		shareText.append(msg.getOperationTransferCharity(activity));
		dialog.show();
	}


	/**
	 * Same flow as showCharityResult, with the fetrie title, share type and ShareMessage variant.
	 */
	public void showFetrieResult(TransferResponseModel transfer, PayeeInfoResponse payee, TransactionRecord request) {
		ShareMessage msg = new ShareMessage();
		shareText = new StringBuilder();
		shareTitle = activity.getString(StringIds.success_operation);
		((LinearLayout) dialog.findViewById(ViewIds.transferLayout)).setVisibility(View.VISIBLE);
		titleView.setText(appContext.getString(StringIds.FitrieTitle));
		shareButton.setVisibility(View.VISIBLE);
		shareType = ShareMessageType.Fetrie;
		((TextView) dialog.findViewById(ViewIds.txtFromCard)).setText(CardValidator.formatCardNumberWithDashes(transfer.getFromCardNumber()));
		((TextView) dialog.findViewById(ViewIds.txtToCard)).setText(CardValidator.formatCardNumberWithDashes(transfer.getToCardNumber()));
		((TextView) dialog.findViewById(ViewIds.txtPayeeFirstName)).setText(request.getPayeeName());
		((TextView) dialog.findViewById(ViewIds.txtTransferAmount)).setText(CardValidator.formatWithSeparators(transfer.getAmount()));
		View linearLayoutFitrie = dialog.findViewById(ViewIds.lastNameRow);
		linearLayoutFitrie.setVisibility(View.GONE);
		TextView tracing = (TextView) dialog.findViewById(ViewIds.txtTransferTracing);
		String bankNumber = transfer.getCmUUID();
		msg.setOperationTransferFetrie(transfer.getOperationResult(), transfer.getAmount(), transfer.getEffectiveDate(), bankNumber.substring(bankNumber.length() - 6),
				request.getCardNumber(), activity.getString(StringIds.FitrieTitle), request.getPayeeName(), transfer.getToCardNumber());
		tracing.setText(msg.getTracingNumber());
		((TextView) dialog.findViewById(ViewIds.txtTransferDescription)).setText(appContext.getString(StringIds.CmController_Succeed));
		shareText.append(msg.getOperationTransferFetrie(activity));
		dialog.show();
	}

	/**
	 * Shows the top-up section. tv_mcn is filled from msg after setOperationCharge has been given
	 * the cmUUID suffix, so the on-screen tracing number comes from the same ShareMessage as the
	 * share text.
	 */
	public void showMobileTopUpResult(BaseResponseModel_CM response, TransactionRecord request ) {
		ShareMessage msg = new ShareMessage();
		LinearLayout view = (LinearLayout) dialog.findViewById(ViewIds.iv_resultView);
		view.setVisibility(View.VISIBLE);
		titleView.setText(appContext.getString(StringIds.MobileTopUpResult));
		shareButton.setVisibility(View.VISIBLE);
		shareType = ShareMessageType.MobileTopUp;
		String bankNumber = response.getCmUUID();
		shareText = new StringBuilder();
		shareTitle = activity.getString(StringIds.success_operation);
		msg.setOperationCharge("SUCCESS",
				request.getAmount(), request.getDate(),
				bankNumber.substring(bankNumber.length() - 6),
				request.getCardNumber(), activity.getString(StringIds.llMobileTopUp),
				request.getDetail(), response.getAccount());
		shareText.append(msg.getOperationCharge(activity));
		TextView authorityNumber = (TextView) dialog.findViewById(ViewIds.tv_mcn);
		authorityNumber.setText(msg.getTracingNumber());
		dialog.show();
	}

	/**
	 * Shows the failure section with a fixed title and background colour. The operation type and
	 * code rows appear only when the response has text for them. The error message falls back to a
	 * fixed text.
	 */
	public void showGenericResult(BaseResponseModel_CM response) {
		LinearLayout genericLayout = (LinearLayout) dialog.findViewById(ViewIds.genericLayout);
		genericLayout.setVisibility(View.VISIBLE);

		TextView tv_op_type = (TextView) genericLayout.findViewById(ViewIds.tv_op_type);
		TextView tv_op_type_label = (TextView) genericLayout.findViewById(ViewIds.tv_op_type_label);

		JustifiedTextView tv_cmCode = (JustifiedTextView) genericLayout.findViewById(ViewIds.tv_cmCode);
		TextView tv_cmCode_label = (TextView) genericLayout.findViewById(ViewIds.tv_cmCode_label);

		TextView tv_errorMessage = (TextView) genericLayout.findViewById(ViewIds.tv_errorMessage);
		titleView.setText(this.appContext.getString(StringIds.fail_operation));
		titleView.setBackgroundColor(Color.parseColor("#D32F2F"));

		// Code 1700 turns the share button into a help button
		if (response != null && StringUtils.hasText(response.getCmCode()) && Integer.parseInt(response.getCmCode()) == 1700) {
			shareButton.setVisibility(View.VISIBLE);
			shareType = ShareMessageType.Error;
			shareButton.setText(appContext.getString(StringIds.title_activity_register));
			// From here the share button opens the registration help dialog instead of sharing,
			// for as long as this instance lives.
			shareButton.setOnClickListener(this::onErrorClick);
		} else {
			shareButton.setVisibility(View.GONE);
			shareType = ShareMessageType.None;
		}
		if (StringUtils.hasText(response.getOperationType())) {
			tv_op_type.setText(response.getOperationType());
			tv_op_type.setVisibility(View.VISIBLE);
			tv_op_type_label.setVisibility(View.VISIBLE);
		} else {
			tv_op_type.setVisibility(View.GONE);
			tv_op_type_label.setVisibility(View.GONE);
		}
		if (StringUtils.hasText(response.getCmCode())) {
			tv_cmCode.setText(response.getCmCode());
			tv_cmCode.setVisibility(View.VISIBLE);
			tv_cmCode_label.setVisibility(View.VISIBLE);
		} else {
			tv_cmCode.setVisibility(View.GONE);
			tv_cmCode_label.setVisibility(View.GONE);
		}
		tv_errorMessage.setText(StringUtils.hasText(response.getErrorMessage()) ?
				response.getErrorMessage() : "متاسفانه مشکلی در پردازش درخواست شما به موجود آمده است");
		// The error footer is hidden when there is no code to show. It is never re-shown here, so
		// it keeps its layout visibility when a code exists.
		if (StringUtils.isEmpty(response.getCmCode()))
			((LinearLayout) dialog.findViewById(ViewIds.errorFooter)).setVisibility(View.GONE);
		DialogWindowHelper.applyDialogSecurity(dialog);
		dialog.show();
	}

	/**
	 * Copies only the result, code and message of the sync error, when it has a body, into a
	 * fresh model. The operation type is not copied.
	 */
	public void showSyncResult(ErrorResponseException exception) {
		BaseResponseModel_CM response = new BalanceResponseModel();
		if (exception.getErrorResponse() != null) {
			response.setOperationResult(exception.getErrorResponse().getOperationResult());
			response.setCmCode(exception.getErrorResponse().getCmCode());
			response.setErrorMessage(exception.getErrorResponse().getErrorMessage());
		}
		// With no error body, the fresh model has no code, type or message. The generic view then
		// shows only the fallback text, with the share button and footer hidden.
		showGenericResult(response);
	}

	/**
	 * Help dialog opened from the 1700 error path. Its close action runs noop, so the result
	 * dialog and activity stay as they are.
	 */
	public void showErrorDialog() {
		DialogUtils.showLabeledDialog(this.activity,
				this.activity.getString(StringIds.title_activity_register),
				this.activity.getString(StringIds.lbl_reg_help_message), true, null,
				this.activity.getString(StringIds.close), null, ResultDialog::noop);
	}

	/**
	 * Shows the available and ledger balances with separators applied, and hides the share button
	 * because there is nothing to share.
	 */
	public void showBalance(BalanceResponseModel response) {
		LinearLayout balanceLayout = (LinearLayout) dialog.findViewById(ViewIds.balanceLayout);
		balanceLayout.setVisibility(View.VISIBLE);
		titleView.setText(appContext.getString(StringIds.bought_operation_balance));
		TextView availableBalance = (TextView) balanceLayout.findViewById(ViewIds.txtAvailableBalance);
		TextView ledgerBalance = (TextView) balanceLayout.findViewById(ViewIds.txtLedgerBalance);
		availableBalance.setText(CardValidator.formatWithSeparators(response.getAvailableBalance()));
		ledgerBalance.setText(CardValidator.formatWithSeparators(response.getLedgerBalance()));
		shareButton.setVisibility(View.GONE);
		shareType =  ShareMessageType.None;
		dialog.show();
	}
}
