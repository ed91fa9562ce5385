package ir.talrivio.rmp.activity_last_trx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_balance.BalanceTest;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Job 10: the last transactions of the saved default card. */
@RunWith(RobolectricTestRunner.class)
public class LastTrxTest extends AppTest {

    @Test
    public void lastTransactionsOfSavedCard() throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, "5894631012345674");
        home.lastThreeTrx(home.getWindow().getDecorView());
        LastTrxActivity screen = next(home, LastTrxActivity.class);
        CardsManagementTest.pickExpiry(screen.findViewById(R.id.expiryLayout), 1408, 6);
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        // CVV2 left empty
        CardsManagementTest.settle();
        screen.findViewById(R.id.confirmButton).performClick();
        assertEquals(app.getString(R.string.cvv2Empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.cvv2Input)).setText("123");
        screen.findViewById(R.id.confirmButton).performClick();
        BalanceTest.result(R.id.statement, R.id.title);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.viewLastTransactions);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("350،000", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_amount)).getText().toString());
        assertEquals("خرید از فروشگاه", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_description)).getText().toString());
    }
}
