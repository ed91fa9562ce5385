/*
 * Covers card-less withdrawal tickets: issuing one with the default card, finding it in the
 * history list, cancelling it at the server, and two refusals. homeWithDefaultCard saves a card as
 * the default through the first-login card screen, so the issue screen opens with that card
 * already chosen. issue fills and submits the form and keeps the menu screen in a field for later
 * steps. A ticket is in cardLessDao after it is issued and gone after a cancel. An amount under
 * the minimum never reaches that table, and a ticket whose card was deleted makes its cancel
 * screen close at once.
 */
package ir.talrivio.rmp.activity_cardLess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.time.Duration;

import data.Card;
import data.CardInfo;
import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_card_management.CardsManagementActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Issue a card-less withdrawal ticket (kept in the local DB), list it, cancel it at the server. */
@RunWith(RobolectricTestRunner.class)
public class CardLessTest extends AppTest {

    /**
     * Set by issue(); the first test reads it afterwards to open the ticket history from the same
     * menu.
     */
    private CardLessActivity menu;

    /** The card screen home opens at the first login: the user saves 5894631012345682 with its expiry (1407/12) as the default one. */
    private HomeActivity homeWithDefaultCard() throws Exception {
        HomeActivity home = registerAndLogin();
        Robolectric.buildActivity(CardsManagementActivity.class,
                new Intent(home, CardsManagementActivity.class).putExtra("EXTRA_FIRST_LOGIN", true)).setup();
        // The first-login screen asks for a card by itself, and after over a second its add-card
        // dialog is the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog add = ShadowDialog.getLatestDialog();
        EditText number = add.findViewById(R.id.cardNumberInput);
        number.requestFocus();
        number.setText("5894631012345682");
        ((EditText) add.findViewById(R.id.cardNameInput)).setText("پس انداز");
        ((CheckBox) add.findViewById(R.id.detailsCheckBox)).setChecked(true);
        ((TextView) add.findViewById(R.id.yearText)).setText("07");
        ((TextView) add.findViewById(R.id.monthText)).setText("12");
        ((CheckBox) add.findViewById(R.id.defaultCardCheckBox)).setChecked(true);
        add.findViewById(R.id.submitButton).performClick();
        // Waiting for the dialog to close puts the default card in place before home opens the
        // card-less menu.
        waitFor(() -> !add.isShowing());
        return home;
    }

    /** The screen opens with the default card and its expiry; amount, own number, ticket password, CVV2 and PIN2 typed. */
    private CreateCardLessActivity issue(String amount) throws Exception {
        HomeActivity home = homeWithDefaultCard();
        home.onClkHavale(home.getWindow().getDecorView());
        menu = next(home, CardLessActivity.class);
        menu.onClickIssuing(null);
        CreateCardLessActivity screen = next(menu, CreateCardLessActivity.class);
        EditText amountField = screen.findViewById(R.id.edt_amount);
        amountField.requestFocus();
        amountField.setText(amount);
        screen.onMyOwnNumber(null);
        ((EditText) screen.findViewById(R.id.edt_password)).setText("4321");
        ((EditText) screen.findViewById(R.id.edt_cvv2)).setText("456");
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("54321");
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void ticketIssuedListedAndCancelled() throws Exception {
        issue("2000000");
        // The first dialog shows 09121234567, the number onMyOwnNumber put in, and its positive
        // button moves on to the receipt.
        ScreenText.dialogWith("09121234567").findViewById(R.id.positiveButton).performClick();
        // The receipt is found by its amount in grouped form, with 2,000,000 written as 2،000،000.
        // Its checksum field holds the stan, which must match the ticket saved locally.
        String stan = ((TextView) ScreenText.dialogWith("2،000،000").findViewById(R.id.txtCardLessChecksum)).getText().toString();
        Card ticket = CardRepository.cardLessDao.loadAll().get(0);
        assertEquals(stan, ticket.getTicketStan());
        assertEquals(2000000L, (long) ticket.getAmount());

        menu.onClickWaiver(null);
        CardLessHistoryActivity history = next(menu, CardLessHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        // A RecyclerView makes no child rows until it is measured and laid out, so without these
        // two calls getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(ScreenText.of(list).contains(stan));
        list.getChildAt(0).findViewById(R.id.itemImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The cancel screen opens with the ticket's stan already filled in, so only CVV2 and PIN2
        // are typed.
        DeleteCardLessActivity cancel = next(history, DeleteCardLessActivity.class);
        assertEquals(stan, ((EditText) cancel.findViewById(R.id.ticket_stan_edit)).getText().toString());
        ((EditText) cancel.findViewById(R.id.cvv2_edit)).setText("456");
        ((EditText) cancel.findViewById(R.id.harimiOtpInput)).setText("54321");
        cancel.findViewById(R.id.submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ScreenText.dialogWith(app.getString(R.string.delete_card_less_message));
        // After the server confirms, the ticket is removed from the local table as well.
        assertEquals(0, CardRepository.cardLessDao.loadAll().size());
    }

    /** The ticket's card was deleted from the saved cards since: its cancel screen closes with a toast (and no crash). */
    @Test
    public void cancelOfATicketWhoseCardIsGoneCloses() throws Exception {
        issue("2000000");
        ScreenText.dialogWith("09121234567").findViewById(R.id.positiveButton).performClick();
        ScreenText.dialogWith("2،000،000");
        // The only saved card is the one the ticket was issued with, so deleting it leaves the
        // ticket pointing at no card.
        CardRepository.instance.deleteCard((CardInfo) CardRepository.cardsDao.loadAll().get(0));
        settle();
        Intent intent = new Intent(app, DeleteCardLessActivity.class)
                .putExtra("EXTRA_JSON_DATA", new Gson().toJson(CardRepository.cardLessDao.loadAll().get(0), Card.class));
        // Only create() runs: the screen finishes inside it, and destroy() at the end releases the
        // half-built activity.
        ActivityController<DeleteCardLessActivity> cancel = Robolectric.buildActivity(DeleteCardLessActivity.class, intent).create();
        assertTrue(cancel.get().isFinishing());
        assertEquals(app.getString(R.string.card_not_found), ShadowToast.getTextOfLatestToast());
        cancel.destroy();
    }

    @Test
    public void amountBelowTheMinimumIsRefused() throws Exception {
        issue("50000");
        // 50,000 is below the 100,000 shown in the error, so the error dialog appears and no
        // ticket is stored.
        ScreenText.dialogWith(String.format(app.getString(R.string.min_amount_error), "100،000"));
        assertEquals(0, CardRepository.cardLessDao.loadAll().size());
    }
}
