/*
 * Drives the social-security bill screen from a fresh login through card choice, bill id, amount,
 * CVV2 and PIN2, then presses pay. payAttempt does all the shared steps, and each test passes only
 * the bill id, so the two cases differ in that id alone. A valid id leads to a confirm dialog;
 * once that is confirmed, a transaction is stored and the card's balance at the test server drops.
 * A bad id ends at a toast.
 */
package ir.talrivio.rmp.activity_bill_taamin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** A social security (Taamin) debt paid by its 17-digit id and amount. */
@RunWith(RobolectricTestRunner.class)
public class BillTaaminTest extends AppTest {

    private BillTaaminActivity payAttempt(String billId) throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        clickText(home, "Social security");
        BillTaaminActivity screen = next(home, BillTaaminActivity.class);
        screen.findViewById(R.id.panText).performClick();
        // The first card's row is built straight from the picker's adapter and clicked, with no
        // layout pass; this works because the row view handles the click itself.
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        cards.getAdapter().getView(0, null, cards).performClick();
        ((EditText) screen.findViewById(R.id.billIdEditText)).setText(billId);
        ((EditText) screen.findViewById(R.id.amountEditText)).setText("2500000");
        ((EditText) screen.findViewById(R.id.cvv2EditText)).setText("123");
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the app shows one toast a second
        screen.findViewById(R.id.payButton).performClick();
        return screen;
    }

    @Test
    public void debtIsPaid() throws Exception {
        payAttempt("12345678912345670");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("12345678912345670", ((TextView) confirm.findViewById(R.id.confirmBillIdText)).getText().toString());
        confirm.findViewById(R.id.confirmOkButton).performClick();
        waitFor(() -> !CardRepository.transactionDao.loadAll().isEmpty());
        assertHistory(4);
        // The source card starts at 50,000,000, so paying 2,500,000 leaves 47,500,000.
        assertEquals(50000000 - 2500000, server.balance("5894631012345674"));
    }

    @Test
    public void badCheckDigitIsRefused() throws Exception {
        // This id differs from the paid one only in its last digit, and the pay click ends at the
        // invalid-bill toast.
        BillTaaminActivity screen = payAttempt("12345678912345671");
        assertEquals(screen.getString(R.string.invalidBillMessage), ShadowToast.getTextOfLatestToast());
    }
}
