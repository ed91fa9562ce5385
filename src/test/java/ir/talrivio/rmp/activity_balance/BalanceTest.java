package ir.talrivio.rmp.activity_balance;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Job 9: balance of the saved default card, with its CVV2, expiry and static PIN2. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest extends AppTest {

    @Test
    public void balanceOfSavedCard() throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, "5894631012345674");
        home.inquiry(null);
        BalanceActivity screen = next(home, BalanceActivity.class);
        assertEquals("5894631012345674", ((TextView) screen.findViewById(R.id.card_number)).getText().toString());
        ((EditText) screen.findViewById(R.id.cvv2)).setText("123");
        CardsManagementTest.pickExpiry(screen.findViewById(R.id.expiry_layout), 1408, 6);
        // a wrong PIN2 is answered by the server
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("54321");
        screen.findViewById(R.id.balance_button).performClick();
        assertEquals("رمز کارت نادرست است", result(R.id.genericLayout, R.id.tv_errorMessage));
        // the answer reset the form: expiry and PIN are typed again
        CardsManagementTest.pickExpiry(screen.findViewById(R.id.expiry_layout), 1408, 6);
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        screen.findViewById(R.id.balance_button).performClick();
        assertEquals("50،000،000", result(R.id.balanceLayout, R.id.txtAvailableBalance));
    }

    /** Waits for the result dialog to show the given part, and returns the text of one of its views. */
    public static String result(int part, int text) throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(part) != null && d.findViewById(part).getVisibility() == View.VISIBLE;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(text)).getText().toString();
    }
}
