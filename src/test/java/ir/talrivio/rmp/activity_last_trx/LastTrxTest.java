/*
 * Drives the last-transactions screen under Robolectric. A user who has registered and saved one
 * card opens the screen from home and picks that card. A confirm with the CVV2 still empty must
 * give the cvv2Empty toast. Once a CVV2 is typed, confirm brings up the statements dialog. The
 * test checks that dialog's row count and the amount and description of its first row.
 */
package ir.talrivio.rmp.activity_last_trx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_balance.BalanceTest;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** The last transactions of a card picked from the saved ones. */
@RunWith(RobolectricTestRunner.class)
public class LastTrxTest extends AppTest {

    @Test
    public void lastTransactionsOfPickedCard() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        home.lastThreeTrx(home.getWindow().getDecorView());
        LastTrxActivity screen = next(home, LastTrxActivity.class);
        BalanceTest.pickCard(screen, R.id.cardNumberText);
        assertEquals("5894631012345674", ((TextView) screen.findViewById(R.id.cardNumberText)).getText().toString());
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        // CVV2 left empty
        settle();
        // The PIN field already holds five digits, so the empty CVV2 is the only thing that can
        // make this click fail.
        screen.findViewById(R.id.confirmButton).performClick();
        assertEquals(app.getString(R.string.cvv2Empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.cvv2Input)).setText("123");
        screen.findViewById(R.id.confirmButton).performClick();
        Dialog result = ScreenText.dialogWith(app.getString(R.string.title_Statements));
        ListView rows = result.findViewById(R.id.viewLastTransactions);
        // populateItems makes the ListView build its row views from the adapter; without it
        // getChildAt(0) below would have no row to read.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getAdapter().getCount());
        // Amounts use ، as the thousands separator, so 350000 reads 350،000.
        assertEquals("350،000", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_amount)).getText().toString());
        assertEquals("خرید از فروشگاه", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_description)).getText().toString());
    }
}
