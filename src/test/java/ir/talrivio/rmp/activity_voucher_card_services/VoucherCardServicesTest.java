package ir.talrivio.rmp.activity_voucher_card_services;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_suspend_pin2.SuspendPin2Activity;

/** Job 25 (menu): the voucher-card hub opens a service in voucher-card mode, which turns a regular card away. */
@RunWith(RobolectricTestRunner.class)
public class VoucherCardServicesTest extends AppTest {

    @Test
    public void serviceOpensInVoucherModeAndWarnsOfARegularCard() throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, "5894631012345674");
        home.onClkVoucherCardServices(home.getWindow().getDecorView());
        VoucherCardServicesActivity hub = next(home, VoucherCardServicesActivity.class);
        hub.suspendPin2_ForVoucherCardService(hub.getWindow().getDecorView());
        SuspendPin2Activity screen = next(hub, SuspendPin2Activity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inputContainer).getVisibility());
        ScreenText.dialogWith(app.getString(R.string.warning_select_voucher_card));
    }
}
