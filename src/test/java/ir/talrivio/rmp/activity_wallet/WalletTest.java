/*
 * Drives the wallet dashboard from the home screen through a Robolectric-built activity. Each
 * browser hand-off is caught as an ACTION_VIEW intent, and its address is fetched over HTTP as if
 * the user had finished there. A pause and resume of the dashboard then stands for coming back to
 * the app. One test goes through access, a charge and the report, transfer and withdraw screens in
 * that order, all on the shared dashboard field; the other leaves access ungranted.
 */
package ir.talrivio.rmp.activity_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.InquiryBillResultActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Wallet access and charge on the bank's payment page, balance, report (the traffic fine found), transfer and withdraw. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    /**
     * Set by open(); page() and visitAndReturn() read and drive this same controller, so open()
     * must run before either of them.
     */
    private ActivityController<WalletDashboardActivity> dashboard;

    /** Opens the dashboard from home; its first balance request is refused, so it hands on the access page. */
    private String open() throws Exception {
        HomeActivity home = registerAndLogin();
        home.onClkWallet(home.getWindow().getDecorView());
        // getNextStartedActivity consumes the intent that home started, and setup() takes the
        // dashboard through create, start and resume.
        dashboard = Robolectric.buildActivity(WalletDashboardActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return page();
    }

    /** The address the dashboard handed to the browser. */
    private String page() throws Exception {
        // peek leaves the intent in place for the next line to consume; the hand-off may come only
        // after setup() returns, hence the wait.
        waitFor(() -> shadowOf(dashboard.get()).peekNextStartedActivity() != null);
        Intent view = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** The user finishes on the payment page in the browser, then comes back to the app. */
    private String visitAndReturn(String address) throws Exception {
        // Reading every byte lets the request complete on the server side; the page's own text is
        // not checked.
        try (InputStream in = new URL(address).openStream()) {
            in.readAllBytes();
        }
        TextView balance = dashboard.get().findViewById(R.id.walletBalanceText);
        // The text is taken before the resume so the wait below ends only once the dashboard shows
        // a different balance; if the balance text stayed the same, the wait would never be
        // satisfied.
        String before = balance.getText().toString();
        dashboard.pause().resume();
        waitFor(() -> !balance.getText().toString().equals(before));
        return balance.getText().toString();
    }

    @Test
    public void accessChargeAndTheDashboardsScreens() throws Exception {
        assertEquals("0 ریال ", visitAndReturn(open()));
        WalletDashboardActivity screen = dashboard.get();
        screen.onClkCharge(screen.findViewById(R.id.walletBalanceText));
        // page() takes the charge's hand-off, and the appended query assumes its address has none.
        // Bank.walletPage credits an amount=digits query in place of the token's own amount, so 0
        // plus 50000 shows grouped as 50،000.
        assertEquals("50،000 ریال ", visitAndReturn(page() + "?amount=50000"));

        screen.onClkInvoice(screen.findViewById(R.id.walletBalanceText));
        WalletReportActivity report = next(screen, WalletReportActivity.class);
        ((EditText) report.findViewById(R.id.inputField)).setText("432156709");
        report.findViewById(R.id.submitButton).performClick();
        InquiryBillResultActivity fine = next(report, InquiryBillResultActivity.class);
        waitFor(() -> fine.findViewById(R.id.cell_phone_card).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fine.findViewById(R.id.pay_button).getVisibility());
        screen.onClkTransfer(screen.findViewById(R.id.walletBalanceText));
        WalletTransferActivity transfer = next(screen, WalletTransferActivity.class);
        // The dashboard hands on the balance it shows; a missing extra reads as the default 0 and
        // fails this check.
        assertEquals(50000L, transfer.getIntent().getLongExtra("EXTRA_WALLET_BALANCE", 0));
        assertFalse(transfer.isFinishing());
        screen.onClkWithdraw(screen.findViewById(R.id.walletBalanceText));
        assertFalse(next(screen, WalletWithdrawActivity.class).isFinishing());
    }

    @Test
    public void accessNotGrantedIsAskedAgain() throws Exception {
        open();
        // No page is visited here, so access is still not granted when the dashboard asks again on
        // resume.
        dashboard.pause().resume();
        ScreenText.dialogWith(app.getString(ResourceIds.walletAccessRetryMessage));
    }
}
