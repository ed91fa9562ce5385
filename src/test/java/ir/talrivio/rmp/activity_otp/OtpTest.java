/*
 * Covers the three ways of getting a one-time PIN and its use in a card service. A direct PIN
 * comes from the OTP screen's card list once the server accepts a static PIN2. The test copies it
 * to the clipboard and then uses it to get a balance. An indirect PIN is requested from the
 * last-transactions screen with a CVV2 and arrives by SMS. A third test gets the PIN from the
 * balance screen's pinless tab. The last test checks that a cached indirect code survives repeated
 * reads. The private home helper gives each flow a logged-in user with one saved card.
 */
package ir.talrivio.rmp.activity_otp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_balance.BalanceActivity;
import ir.talrivio.rmp.activity_balance.BalanceTest;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_last_trx.LastTrxActivity;
import ir.talrivio.rmp.dto.OtpIndirect;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.OtpType;

/** Dynamic PIN, direct (static PIN2) and indirect (CVV2 and expiry, PIN by SMS), then a card service taking it. */
@RunWith(RobolectricTestRunner.class)
public class OtpTest extends AppTest {

    /**
     * Registers, logs in and saves one card, so the card pickers in the flow tests have that card
     * to offer.
     */
    private HomeActivity home() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        return home;
    }

    @Test
    public void directPinFromOtpScreen() throws Exception {
        HomeActivity home = home();
        home.onClkOTP(home.getWindow().getDecorView());
        OtpActivity screen = next(home, OtpActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        // The list fills from a server answer, so the test waits until it has rows before counting
        // them.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Four rows even though only one card was saved, so this list is not built from the saved
        // cards.
        assertEquals(4, list.getAdapter().getCount()); // the cards on the user's phone number
        // a wrong PIN2 is answered by the server
        askPin(list, "99999");
        // The error dialog is dismissed before the second attempt so it is out of the way of the
        // next dialog lookup.
        ScreenText.dialogWith("رمز کارت نادرست است").dismiss();
        askPin(list, "12345");
        Dialog otp = ScreenText.dialogWithView(R.id.pin_edit);
        // The generated PIN is read from the dialog field so later steps use exactly this value.
        String pin = ((EditText) otp.findViewById(R.id.pin_edit)).getText().toString();
        otp.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the same text on the clipboard, as the first item of the
        // primary clip.
        assertEquals(pin, clip.getPrimaryClip().getItemAt(0).getText().toString());
        otp.findViewById(R.id.no_btn).performClick();
        // a card service takes the dynamic PIN as typed
        home.inquiry(null);
        BalanceActivity balance = next(home, BalanceActivity.class);
        BalanceTest.pickCard(balance, R.id.card_number);
        ((EditText) balance.findViewById(R.id.cvv2)).setText("123");
        ((EditText) balance.findViewById(R.id.harimiOtpInput)).setText(pin);
        balance.findViewById(R.id.balance_button).performClick();
        // Finds the dialog showing the balance; with ، as the separator, 50000000 reads
        // 50،000،000.
        ScreenText.dialogWith("50،000،000");
    }

    /** Picks the first card and gives its PIN2. */
    private static void askPin(ListView list, String pin2) {
        settle();
        // Taps the first row, which opens the PIN2 dialog that getLatestDialog then returns.
        shadowOf(list).performItemClick(0);
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        ((EditText) pinDialog.findViewById(R.id.dialog_input)).setText(pin2);
        pinDialog.findViewById(R.id.yes_btn).performClick();
    }

    @Test
    public void indirectPinBySms() throws Exception {
        HomeActivity home = home();
        home.lastThreeTrx(home.getWindow().getDecorView());
        LastTrxActivity screen = next(home, LastTrxActivity.class);
        BalanceTest.pickCard(screen, R.id.cardNumberText);
        EditText cvv2 = screen.findViewById(R.id.cvv2Input);
        // a wrong CVV2 is answered by the server
        cvv2.setText("321");
        settle();
        screen.findViewById(R.id.harimiButton).performClick();
        // The server checks the CVV2, so the refusal arrives as a toast some time after the click,
        // hence the wait.
        waitFor(() -> "کد CVV2 نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        cvv2.setText("123");
        settle();
        screen.findViewById(R.id.harimiButton).performClick();
        // The otpCodeSent toast confirms the request succeeded before any SMS is delivered.
        waitFor(() -> app.getString(R.string.otpCodeSent).equals(ShadowToast.getTextOfLatestToast()));
        // the SMS is read, its code typed in and the screen's button pressed for the user
        deliverSms(PHONE);
        // After delivery the field holds the code the server last sent to PHONE, so the SMS text
        // was read into it.
        assertEquals(server.lastCode(PHONE), ((EditText) screen.findViewById(R.id.harimiOtpInput)).getText().toString());
        // Passes only if the statements dialog appears even though the test never clicks confirm.
        ScreenText.dialogWith(app.getString(R.string.title_Statements));
    }

    @Test
    public void directPinInCardService() throws Exception {
        HomeActivity home = home();
        home.inquiry(null);
        BalanceActivity screen = next(home, BalanceActivity.class);
        BalanceTest.pickCard(screen, R.id.card_number);
        ((EditText) screen.findViewById(R.id.cvv2)).setText("123");
        // The pinless tab shows the field where a static PIN is typed to get the dynamic one.
        screen.findViewById(R.id.pinlessTab).performClick();
        ((EditText) screen.findViewById(R.id.pinlessPinInput)).setText("12345");
        screen.findViewById(R.id.pinlessButton).performClick();
        // with the PIN in hand the screen presses its own button (the default setting)
        ScreenText.dialogWith("50،000،000");
    }

    @Test
    public void smsCodeStaysCachedAcrossReads() throws Exception {
        String pan = "5894631012345674";
        // Stores an indirect code for the last-transactions service under this card number.
        OtpCache.getInstance().storeIndirectOtp(new OtpIndirect(90, "482913", pan, OtpEnabledService.LastTrx));
        // Both reads must return the stored code, so reading it does not remove it from the cache.
        for (int read = 0; read < 2; read++) {
            assertEquals("482913", OtpCache.getInstance().getOtpContainer(pan, OtpType.HARIMI, OtpEnabledService.LastTrx).getOtp());
        }
    }
}
