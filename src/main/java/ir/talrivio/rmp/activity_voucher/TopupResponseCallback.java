/*
 * Turns a top-up response into a stored transaction and a result dialog for VoucherActivity.
 * onTopupResult closes the progress dialog and builds a TransactionRecord from the request that
 * was sent and the response. It then branches on the operation result, and every branch ends in
 * resetForm. Errors go to the activity's handleTopupError instead.
 */
package ir.talrivio.rmp.activity_voucher;

import android.text.TextUtils;
import android.widget.Toast;

import data.CardRepository;
import data.SavedMobile;
import data.TransactionRecord;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.TopupRequestModel;
import ir.talrivio.rmp.dto.TopupResponseModel;
import app.network.AuthCallback;
import app.network.ResultDialog;

import java.util.ArrayList;
import java.util.List;

class TopupResponseCallback implements AuthCallback {
    final VoucherActivity activity;
    final TopupRequestModel request;

    /**
     * The request must be the same object that was sent, because its amount and mobile number go
     * into the stored record.
     */
    TopupResponseCallback(VoucherActivity activity, TopupRequestModel variables) {
        this.activity = activity;
        this.request = variables;
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a TopupResponseModel, or the cast throws a ClassCastException.
        onTopupResult((TopupResponseModel) response);
    }

    @Override
    public void onError(Exception error, String message) {
        activity.handleTopupError(error, message);
    }

    public void onTopupResult(final TopupResponseModel response) {
        DialogHelper.dismissProgressDialog();
        ResultDialog resultDialog = new ResultDialog(activity);
        // The operation type is set on the response before either result dialog receives it.
        response.setOperationType(activity.getString(ResourceIds.mobileTopup));
        TransactionRecord record = new TransactionRecord();
        record.setType(6);
        // The amount is stored with separators and the card number with dashes, as display text.
        record.setAmount(CardValidator.formatWithSeparators(request.getAmount()));
        record.setDate(response.getEffectiveDate());
        record.setCardNumber(CardValidator.formatCardNumberWithDashes(activity.topupService.getCard().getCardNumber()));
        record.setMobile(request.getMsisdn());
        record.setAccount(response.getAccount());
        String cmUUID = response.getCmUUID();
        // The reference is the last six characters of cmUUID; a shorter or missing one is used
        // as it is. For example, "...ab9f2c41" gives "9f2c41".
        record.setReference(cmUUID == null || cmUUID.length() < 6 ? cmUUID : cmUUID.substring(cmUUID.length() - 6));

        // On success the mobile number is added to the saved mobiles unless an equal number is
        // already stored. The record is then stored with status SUCCESS.
        if ("SUCCESS".equals(response.getOperationResult())) {
            List<SavedMobile> stWalDudu = new ArrayList<>();
            List<SavedMobile> dudus = CardRepository.savedMobileDao.loadAll();
            boolean found = false; //Must check firstly whether dudu is repetitive or not

            if (dudus != null && dudus.size() > 0) {
                for (SavedMobile dudu : dudus) {
                    if (request.getMsisdn().equals(dudu.getMsisdn())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                SavedMobile dudu = new SavedMobile();
                dudu.setMsisdn(request.getMsisdn());
                CardRepository.savedMobileDao.insert(dudu);
            }

            record.setStatus("SUCCESS");
            CardRepository.transactionDao.insert(record);

            resultDialog.showMobileTopUpResult(response, record);
        } else if ("FAIL".equals(response.getOperationResult())) {

            // A failure is recorded only when cmCode is non-empty and not "0". Otherwise, as with
            // any result other than SUCCESS or FAIL, only a generic failure toast appears and
            // nothing is stored.
            if (!TextUtils.isEmpty(response.getCmCode()) && !response.getCmCode().equals("0")) {
                record.setStatus("FAIL");
                record.setErrorMessage(response.getErrorMessage());
                DialogHelper.showShortToast(response.getErrorMessage(), activity);
                CardRepository.transactionDao.insert(record);
                resultDialog.showGenericResult(response);
            } else {
                DialogHelper.showToast(activity, activity.getString(ResourceIds.operationFailed), Toast.LENGTH_LONG);
            }
        } else {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.operationFailed), Toast.LENGTH_LONG);
        }
        activity.resetForm();
    }
}
