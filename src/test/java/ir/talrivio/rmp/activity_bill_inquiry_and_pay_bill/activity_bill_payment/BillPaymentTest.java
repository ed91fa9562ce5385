/*
 * Pays a bill from a card that was saved and then picked on the bill payment screen, after CVV2
 * and PIN2 have been filled in. Each test opens the screen through home and the bill chooser, and
 * then either types the ids, scans a barcode that carries both, or types a bill id the app
 * refuses. A paid bill is checked on both sides: a history row in the local DB and a lower card
 * balance on the server.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.activity_bill_payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.SelectBillActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** A bill paid by its bill id and payment id, typed or scanned from its barcode. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest extends AppTest {

    /**
     * The bill id shared by the tests; the server derives its payment id for a given amount.
     */
    private static final String WATER = "6032841013";

    private BillPaymentActivity open() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        clickText(home, "Bills");
        SelectBillActivity select = next(home, SelectBillActivity.class);
        select.findViewById(R.id.billPaymentCard).performClick();
        BillPaymentActivity screen = next(select, BillPaymentActivity.class);
        screen.findViewById(R.id.panText).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        // Builds the first row with the adapter's getView and clicks it, without needing the list
        // to be laid out.
        cards.getAdapter().getView(0, null, cards).performClick();
        ((EditText) screen.findViewById(R.id.cvv2EditText)).setText("123");
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        return screen;
    }

    private static void pay(BillPaymentActivity screen) {
        // Without the two seconds of idling, a toast left from an earlier step could hold back the
        // pay toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the app shows one toast a second
        screen.findViewById(R.id.payButton).performClick();
    }

    @Test
    public void typedBillIsPaid() throws Exception {
        BillPaymentActivity screen = open();
        ((EditText) screen.findViewById(R.id.billIdEditText)).setText(WATER);
        ((EditText) screen.findViewById(R.id.paymentIdEditText)).setText(server.paymentId(WATER, 230000));
        pay(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmOkButton).performClick();
        // The history row is written once the server's answer arrives.
        waitFor(() -> !CardRepository.transactionDao.loadAll().isEmpty());
        // Operation type 2 is the type this payment records.
        assertHistory(2);
        // 50,000,000 − 230,000 = 49,770,000 left on the card.
        assertEquals(50000000 - 230000, server.balance("5894631012345674"));
    }

    @Test
    public void scannedBarcodeFillsIds() throws Exception {
        BillPaymentActivity screen = open();
        screen.findViewById(R.id.scanButton).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        QrcodeScan scanner = Robolectric.buildActivity(QrcodeScan.class, scan).setup().get();
        String payId = server.paymentId(WATER, 230000);
        // Both ids are zero-padded to 13 digits and joined, so the 10-digit bill id becomes
        // "0006032841013" and the payment id fills the last 13 characters.
        scanner.handleResult(new Result(String.format("%013d%013d", Long.parseLong(WATER), Long.parseLong(payId)),
                null, null, BarcodeFormat.CODE_128));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Returns the scan to the payment screen, which then splits the text back into its two
        // fields.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals(WATER, ((TextView) screen.findViewById(R.id.billIdEditText)).getText().toString());
        assertEquals(payId, ((TextView) screen.findViewById(R.id.paymentIdEditText)).getText().toString());
    }

    @Test
    public void wrongBillIdIsRefused() throws Exception {
        BillPaymentActivity screen = open();
        ((EditText) screen.findViewById(R.id.billIdEditText)).setText("6032841014");
        pay(screen);
        // The bill id is refused on the screen itself with the invalid_bill_id toast.
        assertEquals(screen.getString(R.string.invalid_bill_id), ShadowToast.getTextOfLatestToast());
    }
}
