package ir.talrivio.rmp.activity_bill_taamin;

import android.text.TextUtils;

import app.network.AuthCallback;
import app.network.ResultDialog;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.BillResponseModel;

import data.CardRepository;
import data.TransactionRecord;

/**
 * Handles the payTaamin response. It reads the request data back from the activity's
 * activityRequestModel.
 */
class BillResponseCallback implements AuthCallback {
    final BillTaaminActivity activity;

    BillResponseCallback(BillTaaminActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the API request completes successfully. Casts the response to
     * {@link BillResponseModel} and delegates processing to {@link #handleBillResponse}.
     *
     * @param response the raw response object returned by the API layer
     */
    @Override
    public void onSuccess(Object response) {
        handleBillResponse((BillResponseModel) response);
    }

    /**
     * Called when the API request fails. Delegates error handling to the
     * activity's showRequestError.
     *
     * @param error     the exception that caused the failure
     * @param errorCode a code identifying the specific error
     */
    @Override
    public void onError(Exception error, String errorCode) {
        activity.showRequestError(error, errorCode);
    }

    /**
     * Processes the bill payment response. Dismisses the progress dialog, resets card
     * fields, builds a {@link TransactionRecord} from the request data and response,
     * then branches on the operation result:
     * <ul>
     *   <li>SUCCESS – saves the record to the transaction repository and shows the
     *       result dialog.</li>
     *   <li>FAIL with a non-empty, non-zero CM code – adds an error message to the
     *       record, saves it, and shows the failure result.</li>
     *   <li>All other cases – shows a generic failure toast.</li>
     * </ul>
     *
     * @param billResponse the response model returned by the server
     */
    public void handleBillResponse(BillResponseModel billResponse) {
        DialogHelper.dismissProgressDialog();
        ResultDialog resultDialog = new ResultDialog(activity);
        // Card fields are reset on every response, whatever the result.
        activity.resetCardFields();
        billResponse.setBillType("1");
        billResponse.setOperationType(activity.getString(ResourceIds.taaminTitle));
        TransactionRecord transaction = new TransactionRecord();
        transaction.setType(4);
        transaction.setAmount(CardValidator.formatWithSeparators(activity.activityRequestModel.getAmount()));
        transaction.setPanMasked(CardValidator.formatMaskedCardNumber(activity.activityRequestModel.getPanMasked()));
        transaction.setDate(billResponse.getEffectiveDate());
        transaction.setShenaseTaamin(activity.activityRequestModel.getBillId());
        String cmUUID = billResponse.getCmUUID();
        // The reference is the last 6 characters of cmUUID, so "…a1b2c3" gives "a1b2c3". A null
        // value leaves the reference unset; a shorter value is used whole.
        if (cmUUID != null) {
            transaction.setReference(cmUUID.substring(Math.max(0, cmUUID.length() - 6)));
        }
        if ("SUCCESS".equals(billResponse.getOperationResult())) {
            transaction.setResult("SUCCESS");
            CardRepository.transactions.insert(transaction);
            resultDialog.showBillResult(billResponse, activity, transaction, null);
        } else if ("FAIL".equals(billResponse.getOperationResult()) && !TextUtils.isEmpty(billResponse.getCmCode()) && !billResponse.getCmCode().equals("0")) {
            transaction.setResult("FAIL");
            transaction.setErrorMessage(billResponse.getErrorMessage());
            CardRepository.transactions.insert(transaction);
            resultDialog.showGenericResult(billResponse);
        } else {
            // Nothing is saved to the transaction repository in this branch.
            DialogHelper.showShortToast(activity.getString(ResourceIds.paymentFailedMessage), activity);
        }
    }
}
