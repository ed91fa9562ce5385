package ir.talrivio.rmp.activity_cardLess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import data.Card;
import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Job 24: issue a card-less withdrawal ticket (kept in the local DB), list it, cancel it at the server. */
@RunWith(RobolectricTestRunner.class)
public class CardLessTest extends AppTest {

    private CardLessActivity menu;

    private CreateCardLessActivity issue(String amount) throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, "5894631012345674");
        home.onClkHavale(home.getWindow().getDecorView());
        menu = next(home, CardLessActivity.class);
        menu.onClickIssuing(null);
        CreateCardLessActivity screen = next(menu, CreateCardLessActivity.class);
        EditText amountField = screen.findViewById(R.id.edt_amount);
        amountField.requestFocus();
        amountField.setText(amount);
        screen.onMyOwnNumber(null);
        ((EditText) screen.findViewById(R.id.edt_password)).setText("4321");
        typeCard(screen, R.id.edt_cvv2, R.id.layout_expire_date);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    private static void typeCard(Activity screen, int cvv2, int expiry) {
        ((EditText) screen.findViewById(cvv2)).setText("123");
        CardsManagementTest.pickExpiry(screen.findViewById(expiry), 1408, 6);
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
    }

    @Test
    public void ticketIssuedListedAndCancelled() throws Exception {
        issue("2000000");
        ScreenText.dialogWith("09121234567").findViewById(R.id.positiveButton).performClick();
        String stan = ((TextView) ScreenText.dialogWith("2،000،000").findViewById(R.id.txtCardLessChecksum)).getText().toString();
        Card ticket = CardRepository.cardLessDao.loadAll().get(0);
        assertEquals(stan, ticket.getTicketStan());
        assertEquals(2000000L, (long) ticket.getAmount());

        menu.onClickWaiver(null);
        CardLessHistoryActivity history = next(menu, CardLessHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(ScreenText.of(list).contains(stan));
        list.getChildAt(0).findViewById(R.id.itemImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        DeleteCardLessActivity cancel = next(history, DeleteCardLessActivity.class);
        assertEquals(stan, ((EditText) cancel.findViewById(R.id.ticket_stan_edit)).getText().toString());
        typeCard(cancel, R.id.cvv2_edit, R.id.card_info_layout);
        cancel.findViewById(R.id.submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ScreenText.dialogWith(app.getString(R.string.delete_card_less_message));
        assertEquals(0, CardRepository.cardLessDao.loadAll().size());
    }

    @Test
    public void amountBelowTheMinimumIsRefused() throws Exception {
        issue("50000");
        ScreenText.dialogWith(String.format(app.getString(R.string.min_amount_error), "100،000"));
        assertEquals(0, CardRepository.cardLessDao.loadAll().size());
    }
}
