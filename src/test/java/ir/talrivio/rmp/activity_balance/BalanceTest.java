/*
 * Takes a saved card through the balance screen: register and log in, save a card locally, open
 * the screen, and pick the card from the picker dialog. Then it fills in CVV2 and PIN2 and asks
 * for the balance. The server's answer shows up as a dialog whose text is matched, including the
 * wrong-PIN message. A card saved with no expiry keeps its expiry fields on screen after each
 * answer, so the date has to be given on every request.
 */
package ir.talrivio.rmp.activity_balance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Balance of a card picked from the saved ones, with its CVV2 and static PIN2. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest extends AppTest {

    @Test
    public void balanceOfPickedCard() throws Exception {
        HomeActivity home = registerAndLogin();
        // Expiry year 8, month 6; the screen shows the month zero-padded as "06".
        saveCard("5894631012345674", "حقوق", 8, 6);
        // Calls the home button's handler directly with a null view.
        home.inquiry(null);
        BalanceActivity screen = next(home, BalanceActivity.class);
        pickCard(screen, R.id.card_number);
        assertEquals("5894631012345674", ((TextView) screen.findViewById(R.id.card_number)).getText().toString());
        assertEquals("06", ((TextView) screen.findViewById(R.id.expiry_month)).getText().toString());
        ((EditText) screen.findViewById(R.id.cvv2)).setText("123");
        // a wrong PIN2 is answered by the server
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("54321");
        screen.findViewById(R.id.balance_button).performClick();
        ScreenText.dialogWith("رمز کارت نادرست است").dismiss();
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        screen.findViewById(R.id.balance_button).performClick();
        // The server's starting balance of 50,000,000, written with the Persian thousands
        // separator.
        ScreenText.dialogWith("50،000،000");
    }

    @Test
    public void cardSavedWithoutExpiryAsksItAgainAfterAnAnswer() throws Exception {
        HomeActivity home = registerAndLogin();
        // Year 0 and month 0 save the card with hasDetails false, meaning no expiry is stored.
        saveCard("5894631012345674", "حقوق", 0, 0);
        home.inquiry(null);
        BalanceActivity screen = next(home, BalanceActivity.class);
        pickCard(screen, R.id.card_number);
        // Two rounds, to show that the first answer does not save the typed expiry onto the card.
        for (int i = 0; i < 2; i++) {
            ((TextView) screen.findViewById(R.id.expiry_month)).setText("06"); // as the date picker fills them
            ((TextView) screen.findViewById(R.id.expiry_year)).setText("08");
            ((EditText) screen.findViewById(R.id.cvv2)).setText("123");
            ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
            screen.findViewById(R.id.balance_button).performClick();
            ScreenText.dialogWith("50،000،000").dismiss();
            assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.expiry_layout).getVisibility());
            // Lets the toast pause pass so that the second press is not swallowed.
            settle();
        }
    }

    /** Opens the card picker from its view and picks the first saved card. */
    public static void pickCard(Activity screen, int cardView) {
        screen.findViewById(cardView).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        // A ListView in a Robolectric dialog has no child rows until populateItems builds them;
        // without it getChildAt(0) returns null.
        shadowOf(cards).populateItems();
        cards.getChildAt(0).performClick();
    }
}
