/*
 * Pays a loan installment card to card. open() logs in and saves a card, then opens the
 * installment screen from home and picks that card. It fills the loan card, amount, CVV2 and
 * one-time code and submits. One test confirms the holder dialog and checks the history and the
 * server's balance for the loan card; the other gives a card that isn't a loan card and expects
 * the invalid destination toast.
 */
package ir.talrivio.rmp.activity_installment;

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

/** A loan installment paid card to card to the loan's card. */
@RunWith(RobolectricTestRunner.class)
public class InstallmentTest extends AppTest {

    private InstallmentActivity open(String loanCard) throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        clickText(home, "Installment");
        InstallmentActivity screen = next(home, InstallmentActivity.class);
        screen.findViewById(R.id.card_name).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        // The row view is taken from the adapter and clicked directly, since the popup's ListView
        // has no laid-out children to click.
        cards.getAdapter().getView(0, null, cards).performClick();
        ((EditText) screen.findViewById(R.id.panInput)).setText(loanCard);
        ((EditText) screen.findViewById(R.id.amount)).setText("2000000");
        ((EditText) screen.findViewById(R.id.cvv2)).setText("123");
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the app shows one toast a second
        // Submitting after two seconds of looper time keeps any toast it shows from being held
        // behind earlier ones.
        screen.findViewById(R.id.submit).performClick();
        return screen;
    }

    @Test
    public void installmentReachesLoanCard() throws Exception {
        open("5894631700012347");
        // The confirm dialog appears only once the server answers with the loan card holder's
        // details.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("رضایی", ((TextView) confirm.findViewById(R.id.confirm_last_name)).getText().toString());
        confirm.findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> !CardRepository.transactionDao.loadAll().isEmpty());
        assertHistory(3);
        // The server reports 2,000,000 on the loan card, the amount entered in open().
        assertEquals(2000000, server.balance("5894631700012347"));
    }

    @Test
    public void ownCardIsNoLoanCard() throws Exception {
        InstallmentActivity screen = open("5894631012345682");
        // The refusal comes as a toast right after submit, with no wait on the server.
        assertEquals(screen.getString(R.string.invalid_destination_card), ShadowToast.getTextOfLatestToast());
    }
}
