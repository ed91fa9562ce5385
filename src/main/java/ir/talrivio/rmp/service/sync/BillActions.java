/*
 * Runs the app's bill requests and cached reference-data loads against RestApi and reports the
 * outcome through dialogs and toasts. loadBins and loadLinks show a cancelable progress dialog
 * only when a refresh is forced or nothing is cached yet. On success they store the response as
 * AES-encrypted JSON in AppPrefs and also hand it to MyApplication. showBillTypeDialog asks for a
 * title, buildAndAddBill turns it into a BillAddRequest, and addBill sends it, while editBill
 * follows the same progress-then-result-dialog shape. Responses are handled inside runOnUiThread,
 * but request failures in addBill and editBill go straight to the caller's InputCallback.
 */
package ir.talrivio.rmp.service.sync;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.core.util.Pair;

import app.bill.BillValidator;

import callback.Callback;
import callback.InputCallback;

import com.google.gson.Gson;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DialogUtils;
import ir.talrivio.rmp.Util.PackageHelper;
import ir.talrivio.rmp.dto.BillAddRequest;
import ir.talrivio.rmp.dto.BillAddResponse;
import ir.talrivio.rmp.dto.BillEditRequest;
import ir.talrivio.rmp.dto.BillEditResponse;
import ir.talrivio.rmp.dto.GetLinksResponse;
import ir.talrivio.rmp.enums.BillType;

import java.net.SocketTimeoutException;
import java.util.List;

import text.StringUtils;

/**
 * Static helpers for adding and editing bills and for loading bins and links.
 */
public abstract class BillActions {

    // ========== loadBins ==========

    public static void loadBins(Activity activity, boolean isPrefRefresh) {
        // The stored value is read only to decide whether a cache already exists; its content is
        // not used here.
        final String binsPrefs = AppPrefs.getString2("EBISDFGHJKpstoNewCGDFWCFPOVDFSDCKJSDSF");
        final boolean binsExist = StringUtils.hasText(binsPrefs);
        // With a cache present and no forced refresh, the fetch runs in the background with no
        // progress dialog, and the callbacks below test the same condition so they never dismiss a
        // dialog this call did not open.
        if (isPrefRefresh || !binsExist) {
            activity.runOnUiThread(() -> showBinsLoading(activity));
        }

        RestApi.getInstance().fetchBinsAsync(new ResponseCallback<List>() {
            @Override
            public void onResponse(List binsResponse) {
                activity.runOnUiThread(() -> {
                    if (isPrefRefresh || !binsExist) {
                        DialogHelper.dismissProgressDialog();
                    }
                    // A null or empty list leaves both the stored copy and MyApplication's copy
                    // unchanged, so an empty server reply never wipes bins loaded earlier.
                    if (binsResponse != null && binsResponse.size() > 0) {
                        // The JSON is encrypted with a key from
                        // PackageHelper.getEncodedDeviceModel(), so reading it back needs that
                        // same key.
                        AppPrefs.putString("EBISDFGHJKpstoNewCGDFWCFPOVDFSDCKJSDSF",
                                CryptoUtil.encryptAes(new Gson().toJson(binsResponse), PackageHelper.getEncodedDeviceModel()));
                        MyApplication.setBinsResponse(binsResponse);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                activity.runOnUiThread(() -> {
                    if (isPrefRefresh || !binsExist) {
                        DialogHelper.dismissProgressDialog();
                    }
                    // The error toast below is shown even when a cache existed and no dialog was
                    // opened; a timeout additionally opens the no-connection dialog first.
                    handleTimeout(e, activity);
                    DialogHelper.showToast(activity, activity.getString(ResourceIds.binsLoadError), Toast.LENGTH_LONG);
                });
            }
        });
    }

    // ========== loadLinks ==========

    public static void loadLinks(Activity activity, boolean isPrefRefresh) {
        // Same flow as loadBins, using the links preference key and a GetLinksResponse instead of
        // a raw list.
        final boolean linksExist = StringUtils.hasText(AppPrefs.getString2("ELISDFSDFKpstoNewCSDFWCFPOVDFGTFCKJSDK"));
        if (isPrefRefresh || !linksExist) {
            activity.runOnUiThread(() -> showLinksLoading(activity));
        }

        RestApi.getInstance().fetchLinksAsync(new ResponseCallback<GetLinksResponse>() {
            @Override
            public void onResponse(GetLinksResponse getLinksResponse) {
                activity.runOnUiThread(() -> {
                    if (isPrefRefresh || !linksExist) {
                        DialogHelper.dismissProgressDialog();
                    }
                    // The response is stored only when it carries at least one link; a null
                    // response or a null or empty link list keeps the previous cache.
                    if (getLinksResponse != null && getLinksResponse.getLinks() != null && getLinksResponse.getLinks().size() > 0) {
                        AppPrefs.putString("ELISDFSDFKpstoNewCSDFWCFPOVDFGTFCKJSDK",
                                CryptoUtil.encryptAes(new Gson().toJson(getLinksResponse), PackageHelper.getEncodedDeviceModel()));
                        MyApplication.setGetLinksResponse(getLinksResponse);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Unlike loadBins there is no timeout check here, so a SocketTimeoutException
                // produces only the toast.
                activity.runOnUiThread(() -> {
                    if (isPrefRefresh || !linksExist) {
                        DialogHelper.dismissProgressDialog();
                    }
                    DialogHelper.showToast(activity, activity.getString(ResourceIds.linksLoadError), Toast.LENGTH_LONG);
                });
            }
        });
    }

    // ========== Bin/Link loading ==========


    private static void handleTimeout(Throwable e, Activity activity) {
        // Only socket timeouts get the no-connection dialog; other failures get just the caller's
        // toast.
        if (e instanceof SocketTimeoutException) {
            ConnectionChecker.getInstance().showNoConnectionDialog(activity, null, false, true);
        }

    }

    // ========== addBill ==========

    public static void addBill(BillAddRequest billAddRequest, Activity activity, Callback onDialogDismissAction, InputCallback onErrorAction, Callback onSuccessAction) {
        // The progress dialog is cancelable, and its cancel action, showBillAddError, only shows a
        // toast.
        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.loadingMessage), () -> showBillAddError(activity));

        RestApi.getInstance().addBillAsync(billAddRequest, new ResponseCallback<BillAddResponse>() {
            @Override
            public void onResponse(BillAddResponse billAddResponse) {
                activity.runOnUiThread(() -> {
                    DialogHelper.dismissProgressDialog();
                    // Success means exactly one entry in getBillInfos(); a null response, a null
                    // list, or zero or several entries only closes the progress dialog, with no
                    // message.
                    if (billAddResponse != null && billAddResponse.getBillInfos() != null && billAddResponse.getBillInfos().size() == 1) {
                        // onSuccessAction runs before the confirmation dialog opens;
                        // onDialogDismissAction is handed to that dialog for when it is dismissed.
                        onSuccessAction.call();
                        DialogUtils.showLabeledDialog(activity, activity.getString(ResourceIds.successTitle),
                                activity.getString(ResourceIds.billAddedMessage), false, null,
                                activity.getString(ResourceIds.closeButton), null, onDialogDismissAction);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Failures are passed on as they arrive, outside runOnUiThread, and the progress
                // dialog is not dismissed here, so the error callback receives both concerns.
                onErrorAction.onError(e);
            }
        });
    }

    // ========== editBill ==========

    public static void editBill(BillEditRequest billEditRequest, Activity activity, Callback onDialogDismissAction,
                                 InputCallback onErrorAction) {
        // Same cancelable progress dialog as addBill, with showBillEditError as the cancel action.
        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.loadingMessage), () -> showBillEditError(activity));

        RestApi.getInstance().editBillAsync(billEditRequest, new ResponseCallback<BillEditResponse>() {
            @Override
            public void onResponse(BillEditResponse billEditResponse) {
                activity.runOnUiThread(() -> {
                    DialogHelper.dismissProgressDialog();
                    // An edit counts as done when the response carries a non-null id; otherwise
                    // only the progress dialog closes.
                    if (billEditResponse != null && billEditResponse.getId() != null) {
                        DialogUtils.showLabeledDialog(activity, activity.getString(ResourceIds.successTitle),
                                activity.getString(ResourceIds.billEditedMessage), false, null,
                                activity.getString(ResourceIds.closeButton), null, onDialogDismissAction);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // As in addBill, the raw error goes to onErrorAction outside runOnUiThread, and
                // the progress dialog is not dismissed in this method.
                onErrorAction.onError(e);
            }
        });
    }

    // ========== showBillTypeDialog ==========

    public static void showBillTypeDialog(Activity activity, BillType billType, String billId,
                                           Callback dismissAction, InputCallback<Throwable> errorAction,
                                           Callback onPositiveAction, Callback onSuccessAction) {
        // getTypeInfo returns a raw Pair: second is a string resource id for the type's label,
        // first is an Integer passed as the dialog's second-to-last argument; both are cast
        // because the Pair is raw.
        Pair billTypeInfo = BillValidator.getTypeInfo(billType);
        // For example a label "Water" and billId "42" give "Water - 42", passed to the dialog
        // after the two billTitleLabel strings.
        String title = activity.getString((Integer) billTypeInfo.second) + " - " + billId;
        // The confirm button hands the text entered in the dialog to buildAndAddBill, which starts
        // addBill; the close button runs onPositiveAction, and the dismiss and cancel hooks do
        // nothing.
        DialogHelper.showCustomDialogSimple(activity, activity.getString(ResourceIds.addBillDialogTitle),
                activity.getString(ResourceIds.addBillDialogMessage), false, false,
                null, null,
                activity.getString(ResourceIds.confirmButton), enteredTitle -> buildAndAddBill(billType, billId, activity, dismissAction, errorAction, onSuccessAction, enteredTitle),
                activity.getString(ResourceIds.closeButton), () -> runCallback(onPositiveAction),
                di -> onDialogDismiss(di), di -> onDialogCancel(di),
                activity.getString(ResourceIds.billTitleLabel), activity.getString(ResourceIds.billTitleLabel), title,
                (Integer) billTypeInfo.first, false);
    }

    // ========== Dialog messages ==========

    private static void showBillAddError(Activity activity) {
        // Cancel action of addBill's progress dialog; all four show*Error methods show the same
        // requestCancelled toast.
        DialogHelper.showShortToast(activity.getString(ResourceIds.requestCancelled), activity);
    }

    private static void showBillEditError(Activity activity) {
        DialogHelper.showShortToast(activity.getString(ResourceIds.requestCancelled), activity);
    }

    private static void showBinsError(Activity activity) {
        DialogHelper.showShortToast(activity.getString(ResourceIds.requestCancelled), activity);
    }

    /**
     * Called through runOnUiThread from loadBins; cancelling the dialog runs showBinsError.
     */
    private static void showBinsLoading(Activity activity) {
        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.loadingMessage), () -> showBinsError(activity));
    }

    private static void showLinksError(Activity activity) {
        DialogHelper.showShortToast(activity.getString(ResourceIds.requestCancelled), activity);
    }

    private static void showLinksLoading(Activity activity) {
        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.loadingMessage), () -> showLinksError(activity));
    }

    // ========== BillAction helpers ==========

    private static void onDialogDismiss(DialogInterface dialog) {
    }

    /**
     * This and onDialogDismiss are the cancel and dismiss listeners passed by showBillTypeDialog,
     * and both do nothing.
     */
    private static void onDialogCancel(DialogInterface dialog) {
    }

    /**
     * Builds the request from the dialog result (the type's enum constant name, the given billId
     * and the entered title), then runs the full addBill flow with the caller's callbacks.
     */
    private static void buildAndAddBill(BillType billType, String billId, Activity activity,
                                         Callback onDialogDismiss, InputCallback validateDialog, Callback onSuccess, String billTitle) {
        BillAddRequest billRequest = new BillAddRequest();
        // name() sends the constant's Java identifier, so renaming a BillType constant changes
        // what the server receives.
        billRequest.setBillType(billType.name());
        billRequest.setBillId(billId);
        billRequest.setTitle(billTitle);
        addBill(billRequest, activity, onDialogDismiss, validateDialog, onSuccess);
    }

    /**
     * Runs the close-button action of showBillTypeDialog directly on the calling thread.
     */
    private static void runCallback(Callback callback) {
        callback.call();
    }
}
