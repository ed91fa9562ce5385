/*
 * Tests the voucher-card hub. Opening suspend PIN2 from it gives the suspend screen with its input
 * container visible. That screen's card picker lists none of the saved cards and has the
 * grpAvailable group visible. The balance test saves another card and opens balance from the hub.
 * It picks the card, types a CVV2 and a PIN into inputEditText, and expects a balance of 3000000.
 */
package ir.talrivio.rmp.activity_voucher_card_services;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_balance.BalanceActivity;
import ir.talrivio.rmp.activity_balance.BalanceTest;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_suspend_pin2.SuspendPin2Activity;

/** The voucher-card hub opens a service in voucher-card mode: static PIN field, voucher cards only; balance of a voucher card. */
@RunWith(RobolectricTestRunner.class)
public class VoucherCardServicesTest extends AppTest {

    @Test
    public void serviceOpensInVoucherModeWithoutRegularCards() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        home.onClkVoucherCardServices(home.getWindow().getDecorView());
        VoucherCardServicesActivity hub = next(home, VoucherCardServicesActivity.class);
        hub.suspendPin2_ForVoucherCardService(hub.getWindow().getDecorView());
        SuspendPin2Activity screen = next(hub, SuspendPin2Activity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inputContainer).getVisibility());
        screen.findViewById(R.id.txt_card_number).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Zero rows even though a card was saved, so in this mode the picker leaves that card out.
        assertEquals(0, ((ListView) picker.findViewById(R.id.lstPanSel)).getAdapter().getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.grpAvailable).getVisibility());
    }

    @Test
    public void balanceOfTheVoucherCard() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894634011223348", "بن", 8, 11);
        home.onClkVoucherCardServices(home.getWindow().getDecorView());
        VoucherCardServicesActivity hub = next(home, VoucherCardServicesActivity.class);
        hub.inquiry_ForVoucherCardService(hub.getWindow().getDecorView());
        BalanceActivity screen = next(hub, BalanceActivity.class);
        BalanceTest.pickCard(screen, R.id.card_number);
        ((EditText) screen.findViewById(R.id.cvv2)).setText("654");
        ((EditText) screen.findViewById(R.id.inputEditText)).setText("33333");
        screen.findViewById(R.id.balance_button).performClick();
        // The voucher card's balance, 3000000, shown with ، as the thousands separator.
        ScreenText.dialogWith("3،000،000");
    }
}
