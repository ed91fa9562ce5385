/*
 * Tests a card-to-card transfer from a saved source card to another card at the test server.
 * transfer is the shared driver. It opens the screen from home, fills the form and confirms the
 * payee dialog, then returns whichever result dialog the server's answer produces, success or
 * refusal. The tests then read balances from the server and the history row from txHistoryDao;
 * after a success they also check the offer to save the destination. A last test types into the
 * amount field digit by digit to check its grouping.
 */
package ir.talrivio.rmp.activity_fund_transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import data.CardRepository;
import data.CardSelection;
import data.TransactionRecord;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Card-to-card transfer: payee inquiry, transfer, result, destination saved, history row. */
@RunWith(RobolectricTestRunner.class)
public class FundTransferTest extends AppTest {

    public static final String SOURCE = "5894631012345674", PAYEE = "5894632055667784";

    /**
     * From home, fills the transfer form: the source picked from the saved cards (its expiry kept),
     * CVV2 and PIN2 typed; asks the server who the payee is and confirms; returns the result dialog.
     */
    public static Dialog transfer(HomeActivity home, String to, String amount) throws Exception {
        // getNextStartedActivity consumes the queue of started intents, so this loop empties it
        // and next() below finds the transfer screen rather than a screen started earlier.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.moneyTransfer(null);
        FundTransferActivity screen = next(home, FundTransferActivity.class);
        screen.findViewById(R.id.source_card_text).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        // The picker's ListView has no rows until populateItems fills it.
        shadowOf(cards).populateItems();
        cards.getChildAt(0).performClick();
        type(screen.findViewById(R.id.panInput), to);
        type(screen.findViewById(R.id.amount_input), amount);
        type(screen.findViewById(R.id.cvv2_input), "123");
        type(screen.findViewById(R.id.harimiOtpInput), "12345");
        type(screen.findViewById(R.id.description_input), "قسط");
        screen.findViewById(R.id.submit_button).performClick();
        Dialog confirm = ScreenText.dialogWithView(R.id.confirm_button);
        confirm.findViewById(R.id.confirm_button).performClick();
        // Waits for a new, showing dialog with an OK button. Success and failure results both
        // carry btnOk, so this wait serves either outcome.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void transferSavesDestinationAndHistory() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard(SOURCE, "حقوق", 8, 6);
        Dialog result = transfer(home, PAYEE, "1500000");
        assertEquals("1،500،000", ((TextView) result.findViewById(R.id.txtTransferAmount)).getText().toString());
        assertEquals("احمدی", ((TextView) result.findViewById(R.id.txtPayeeLastName)).getText().toString());
        // 50,000,000 less 1,500,000 leaves 48,500,000; the payee ends at 16,500,000, so it held
        // 15,000,000 before.
        assertEquals(48_500_000L, server.balance(SOURCE));
        assertEquals(16_500_000L, server.balance(PAYEE));
        TransactionRecord row = (TransactionRecord) CardRepository.txHistoryDao.queryBuilder().list().get(0);
        assertEquals(Integer.valueOf(1), row.getOperationType());
        assertEquals("SUCCESS", row.getOperationResult());
        assertEquals("5894-6320-5566-7784", row.getDestinationPan());
        assertEquals("زهرا احمدی", row.getPayeeName());
        // a destination not yet saved: "continue" offers to save it under the payee's name or a title typed
        result.findViewById(R.id.btnOk).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        EditText title = save.findViewById(R.id.inputText);
        assertEquals("زهرا احمدی", title.getText().toString());
        title.setText("خواهر");
        // The typed title replaces the payee's name, and the card is saved once under it.
        save.findViewById(R.id.submitButton).performClick();
        List<?> saved = CardRepository.savedCardsDao.loadAll();
        assertEquals(1, saved.size());
        assertEquals(PAYEE, ((CardSelection) saved.get(0)).getPan());
        assertEquals("خواهر", ((CardSelection) saved.get(0)).getTitle());
    }

    @Test
    public void amountOverBalanceRefusedByServer() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard(SOURCE, "حقوق", 8, 6);
        Dialog result = transfer(home, PAYEE, "60000000");
        assertEquals("موجودی کافی نیست", ((TextView) result.findViewById(R.id.tv_errorMessage)).getText().toString());
        // 60,000,000 is above the 50,000,000 the source holds, so the server refuses and nothing
        // moves. A FAIL row is still written, and no destination is saved.
        assertEquals(50_000_000L, server.balance(SOURCE));
        TransactionRecord row = (TransactionRecord) CardRepository.txHistoryDao.queryBuilder().list().get(0);
        assertEquals("FAIL", row.getOperationResult());
        assertTrue(CardRepository.savedCardsDao.loadAll().isEmpty());
    }

    @Test
    public void amountTypedAfterClearingKeepsItsOrder() throws Exception {
        HomeActivity home = registerAndLogin();
        home.moneyTransfer(null);
        FundTransferActivity screen = next(home, FundTransferActivity.class);
        EditText amount = screen.findViewById(R.id.amount_input);
        amount.requestFocus();
        // Each digit goes in at the cursor, as a keyboard would put it. The field regroups as it
        // grows, and a cursor left anywhere but the end would scramble the order.
        for (String digit : "1500000".split("")) amount.getText().insert(amount.getSelectionEnd(), digit);
        assertEquals("1،500،000", amount.getText().toString());
        amount.getText().clear();
        // After clearing, 250 stays in order and, being under a thousand, gets no separator.
        for (String digit : "250".split("")) amount.getText().insert(amount.getSelectionEnd(), digit);
        assertEquals("250", amount.getText().toString());
    }
}
