package ir.talrivio.rmp.activity_otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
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
import ir.talrivio.rmp.activity_balance.BalanceActivity;
import ir.talrivio.rmp.activity_balance.BalanceTest;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_last_trx.LastTrxActivity;

/** Job 8: dynamic PIN, direct (static PIN2) and indirect (CVV2 and expiry, PIN by SMS), then a card service taking it. */
@RunWith(RobolectricTestRunner.class)
public class OtpTest extends AppTest {

    private static final String PAN = "5894631012345674";

    @Test
    public void directPinFromOtpScreen() throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, PAN);
        home.onClkOTP(home.getWindow().getDecorView());
        OtpActivity screen = next(home, OtpActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount()); // the cards on the user's phone number
        // a wrong PIN2 is answered by the server
        assertEquals("رمز کارت نادرست است", askPin(list, "99999").getText().toString());
        askPin(list, "12345");
        Dialog otp = ShadowDialog.getLatestDialog();
        String pin = ((EditText) otp.findViewById(R.id.pin_edit)).getText().toString();
        otp.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pin, clip.getPrimaryClip().getItemAt(0).getText().toString());
        otp.findViewById(R.id.no_btn).performClick();

        home.inquiry(null);
        BalanceActivity balance = next(home, BalanceActivity.class);
        ((EditText) balance.findViewById(R.id.cvv2)).setText("123");
        CardsManagementTest.pickExpiry(balance.findViewById(R.id.expiry_layout), 1408, 6);
        ((EditText) balance.findViewById(R.id.harimiOtpInput)).setText(pin);
        balance.findViewById(R.id.balance_button).performClick();
        assertEquals("50،000،000", BalanceTest.result(R.id.balanceLayout, R.id.txtAvailableBalance));
    }

    /** Picks the first card, types the PIN and waits for the server; returns the error text view or null. */
    private static TextView askPin(ListView list, String pin2) throws Exception {
        CardsManagementTest.settle();
        shadowOf(list).performItemClick(0);
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        ((EditText) pinDialog.findViewById(R.id.dialog_input)).setText(pin2);
        pinDialog.findViewById(R.id.yes_btn).performClick();
        waitFor(() -> !pinDialog.isShowing() && ShadowDialog.getLatestDialog() != pinDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_errorMessage);
    }

    @Test
    public void indirectPinBySms() throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, PAN);
        home.lastThreeTrx(home.getWindow().getDecorView());
        LastTrxActivity screen = next(home, LastTrxActivity.class);
        CardsManagementTest.pickExpiry(screen.findViewById(R.id.expiryLayout), 1408, 6);
        EditText cvv2 = screen.findViewById(R.id.cvv2Input);
        // a wrong CVV2 is answered by the server
        cvv2.setText("321");
        CardsManagementTest.settle();
        screen.findViewById(R.id.harimiButton).performClick();
        waitFor(() -> "کد CVV2 نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        cvv2.setText("123");
        CardsManagementTest.settle();
        screen.findViewById(R.id.harimiButton).performClick();
        waitFor(() -> server.lastCode("09121234567") != null && app.getString(R.string.otpCodeSent).equals(ShadowToast.getTextOfLatestToast()));
        // the user types the code the SMS brought
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText(server.lastCode("09121234567"));
        screen.findViewById(R.id.confirmButton).performClick();
        BalanceTest.result(R.id.statement, R.id.title);
    }

    @Test
    public void directPinInCardService() throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, PAN);
        home.inquiry(null);
        BalanceActivity screen = next(home, BalanceActivity.class);
        ((EditText) screen.findViewById(R.id.cvv2)).setText("123");
        CardsManagementTest.pickExpiry(screen.findViewById(R.id.expiry_layout), 1408, 6);
        screen.findViewById(R.id.pinlessTab).performClick();
        ((EditText) screen.findViewById(R.id.pinlessPinInput)).setText("12345");
        screen.findViewById(R.id.pinlessButton).performClick();
        // with the PIN in hand the screen presses its own button (the default setting)
        assertEquals("50،000،000", BalanceTest.result(R.id.balanceLayout, R.id.txtAvailableBalance));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pinlessProgress).getVisibility());
    }
}
