/*
 * Shows the wallet balance and routes to the wallet actions. On each resume the screen fetches the
 * balance through RestApi behind a cancellable progress dialog. A successful reply is written into
 * the balance field and balanceView, while status 1332, or status 1200 with one exact message,
 * goes to handleBalanceError. That method first requests wallet access without asking, recorded by
 * a flag in AppPrefs; on later refusals it either offers a retry dialog or closes the screen, and
 * the retryAllowed field turns a dialog already shown into a close on the next resume. Access and
 * charge requests both hand the IPG value from the reply to CardValidator.openUrl.
 */
package ir.talrivio.rmp.activity_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DialogUtils;
import ir.talrivio.rmp.Util.PersianNumbers;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.dto.WalletAccessResponse;
import ir.talrivio.rmp.dto.WalletBalanceResponse;
import ir.talrivio.rmp.dto.WalletChargeRequest;
import ir.talrivio.rmp.dto.WalletChargeResponse;
import ir.talrivio.rmp.enums.BillType;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.ResponseCallback;
import ir.talrivio.rmp.service.sync.RestApi;
import app.network.ResultDialog;
import drawer.DrawerMenu;
import ui.base.CardServiceActivity;

public class WalletDashboardActivity extends CardServiceActivity {

    /**
     * Last balance taken from a successful reply; it stays 0 until one arrives, and it is the
     * value onClkTransfer hands to the transfer screen.
     */
    private long balance;

    public TextView balanceView;

    /**
     * Becomes false once the retry dialog has been shown; onResume passes it to loadBalance, so a
     * later refusal on resume closes the screen instead of asking again, while the refresh button
     * always passes true.
     */
    private boolean retryAllowed = true;

    /**
     * Both callbacks post their work with runOnUiThread before touching dialogs; on success a null
     * reply passes an empty string to openUrl instead of an address.
     */
    private void requestWalletAccess() {
        RestApi service = RestApi.getInstance();
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.loadingMessage), this::showAccessError);
        service.walletAccessAsync(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                WalletAccessResponse response = (WalletAccessResponse) o;
                runOnUiThread(() -> {
                    DialogHelper.dismissProgressDialog();
                    CardValidator.openUrl(WalletDashboardActivity.this, response != null ? response.getIpg() : "");
                });
            }

            @Override
            public void onFailure(Throwable e) {
                runOnUiThread(() -> {
                    onRequestFailed(e);
                    DialogHelper.dismissProgressDialog();
                });
            }
        });
    }

    private void showAccessError() {
        DialogHelper.showShortToast(getString(ResourceIds.progressCancelledMessage),this);
    }

    private void showBalanceError() {
        DialogHelper.showShortToast(getString(ResourceIds.progressCancelledMessage), this);
    }

    private void showChargeError() {
        DialogHelper.showShortToast(getString(ResourceIds.progressCancelledMessage), this);
    }

    public void onClkTransfer(View view) {
        // حواله
        startActivity(new Intent(this, WalletTransferActivity.class).putExtra("EXTRA_WALLET_BALANCE", balance));
    }
    public void onClkCharge(View view) {
        chargeWallet();
    }

    /**
     * The report screen reads EXTRA_selectedBill with BillType.valueOf, so the name() of the
     * RAHVAR constant is sent rather than free text.
     */
    public void onClkInvoice(View view) {
        // گزارشات
        Intent intent = new Intent(this, WalletReportActivity.class);
        intent.putExtra("EXTRA_selectedBill", BillType.RAHVAR.name());
        startActivity(intent);
    }
    public void onClkWithdraw(View view) {
        // برداشت
        startActivity(new Intent(this, WalletWithdrawActivity.class));
    }

    public void onClkWalletRefresh(View view) {
        refreshBalance();
    }

    private void refreshBalance() {
        loadBalance(true);
    }

    /**
     * allow_retry is only consulted inside handleBalanceError when access is refused;
     * refreshBalance always passes true, and onResume passes retryAllowed.
     */
    private void loadBalance(boolean allow_retry) {
        RestApi service = RestApi.getInstance();
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.loadingMessage), this::showBalanceError);
        service.walletBalanceAsync(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                WalletBalanceResponse response = (WalletBalanceResponse) o;
                runOnUiThread(() -> {
                    DialogHelper.dismissProgressDialog();
                    // The balance is shown only when operationResult is exactly SUCCESS and wball
                    // is present; the unboxed value is stored in balance and formatted by
                    // PersianNumbers, followed by a fixed unit suffix.
                    if (response != null && "SUCCESS".equals(response.getOperationResult()) && response.getWball() != null) {
                        balance = response.getWball();
                        balanceView.setText(PersianNumbers.format(balance) + " " + "ریال" + " ");
                    }  else if (response != null && response.getSt() == 1332) {
                        handleBalanceError(allow_retry);
                }
                    else if (response != null && response.getSt() == 1200
                            && text.StringUtils.equals(response.getStm(), "دسترسی غیر مجاز برای عملیات مورد نظر")) {
                        handleBalanceError(allow_retry);
                    } else {
                        // The error text replaces the figure in the balance view, while the
                        // balance field keeps its last value for the transfer screen.
                        balanceView.setText("خطا در دریافت موجودی"+ System.lineSeparator()  +"برای سعی دوباره انتخاب کنید");
                        DialogHelper.showShortToast("خطا در دریافت موجودی کیف",WalletDashboardActivity.this);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                runOnUiThread(() -> {
                    onRequestFailed(e);
                    DialogHelper.dismissProgressDialog();
                });
            }
        });
    }

    private void bindViews() {
        this.balanceView = (TextView) this.findViewById(ResourceIdsPrimary.walletBalanceText);
    }

    public void onRequestFailed(Throwable e) {
        runOnUiThread(() -> handleFailure(e));
    }

    /**
     * The flag lives in AppPrefs under a fixed key, so the silent access request happens only
     * while the flag is unset, not once per screen. The flag is stored before requestWalletAccess
     * runs, so a request that fails still counts as that one attempt.
     */
    private void handleBalanceError(boolean allow_retry) {
        String retryFlagKey = "WALDKJALKmgvwskYNtdfDNAKSJHDAIKS9Q9W8EQ6273627UKAJWND";
        boolean retryEverFlagValue = AppPrefs.getBooleanOrDefault(retryFlagKey, false);

        // بار اول، دسترسی کیف پول درخواست می‌شود.
        if (!retryEverFlagValue) {
            AppPrefs.putBoolean(retryFlagKey, true);
            requestWalletAccess();
            return;
        }
        
        // در دفعات بعد، اگر تلاش دوباره مجاز باشد از کاربر پرسیده می‌شود
        if (allow_retry) {
            // Cleared before the dialog appears, so even when the user picks retry, the next
            // onResume passes false, and a further refusal ends in a toast and finish.
            retryAllowed = false;
            DialogUtils.showConfirmDialog(this, getString(ResourceIds.confirmDialogTitle), getString(ResourceIds.walletAccessRetryMessage), false,
                    WalletDashboardActivity.this::retryWalletAccess,
                    WalletDashboardActivity.this::closeActivity);

        } else {
            DialogHelper.showShortToast(getString(ResourceIds.walletAccessDeniedMessage), this);
            finish();
        }
    }

    private void retryWalletAccess() {
        requestWalletAccess();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Sends a charge request whose amount is fixed in code at 1 and, like requestWalletAccess,
     * opens the IPG value from the reply; failures go through onRequestFailed.
     */
    private void chargeWallet() {
        RestApi service = RestApi.getInstance();
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.loadingMessage), this::showChargeError);
        WalletChargeRequest body = new WalletChargeRequest();
        body.setAmount(1L);
        service.walletChargeAsync(body, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                WalletChargeResponse response = (WalletChargeResponse) o;
                runOnUiThread(() -> {
                    DialogHelper.dismissProgressDialog();
                    CardValidator.openUrl(WalletDashboardActivity.this, response != null ? response.getIpg() : "");
                });
            }

            @Override
            public void onFailure(Throwable e) {
                runOnUiThread(() -> {
                    onRequestFailed(e);
                    DialogHelper.dismissProgressDialog();
                });
            }
        });
    }

    /**
     * ErrorResponseException replies are shown in a ResultDialog and the screen stays open. Any
     * other error, or an exception thrown while showing that dialog, shows a toast with duration 1
     * (Toast.LENGTH_LONG) and finishes the activity.
     */
    private void handleFailure(Throwable e) {
        DialogHelper.dismissProgressDialog();
        try {
            if (e instanceof ErrorResponseException) {
                ResultDialog resultDialog = new ResultDialog(this);
                resultDialog.showSyncResult((ErrorResponseException) e);
            } else {
                DialogHelper.showToast(this, this.getString(ResourceIds.requestFailedMessage), 1);
                this.finish();
            }
        } catch (Throwable e1) {
            DialogHelper.showToast(this, this.getString(ResourceIds.requestFailedMessage), 1);
            this.finish();
        }
    }

    private void setupToolbar() {
        final View balanceToolbar = findViewById(ResourceIdsPrimary.toolbar);

        TextView title = (TextView) balanceToolbar.findViewById(ResourceIdsPrimary.toolbarTitle);
        title.setText(this.getString(ResourceIds.walletDashboardTitle));

        ImageView openDrawerClickView = balanceToolbar.findViewById(ResourceIdsPrimary.toolbarMenu);
        DrawerMenu.setupDrawer(this);
        openDrawerClickView.setOnClickListener(WalletDashboardActivity::onBackClicked);
    }

    /**
     * Opens the drawer that DrawerMenu.setupDrawer prepared in setupToolbar; it is static because
     * it uses no activity state.
     */
    private static void onBackClicked(View view) {
        DrawerMenu.openDrawer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run after setContentView so that balanceView is found before loadBalance
        // writes to it in onResume.
        this.setContentView(ResourceIdsSecondary.activityWalletDashboard);
        this.bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        setupToolbar();
        // The balance is fetched on every resume, so the figure is requested again each time the
        // screen comes back into view.
        loadBalance(retryAllowed);
    }

}
