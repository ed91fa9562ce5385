/*
 * Changes a card's PIN2 from the card-security menu and checks that the server keeps the change.
 * openMenu logs in, saves one card and stores the menu in a field. change opens the screen afresh
 * from that menu each time, picks the card, types the CVV2 and the three PIN fields, and submits.
 * Calling change three times in a row shows the old PIN2 refused after a change and the new one
 * accepted.
 */
package ir.talrivio.rmp.activity_change_pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_block_card.MenuBlockCardActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Change PIN2; the server takes the new PIN2 from then on. */
@RunWith(RobolectricTestRunner.class)
public class ChangePinTwoTest extends AppTest {

    /**
     * Set by openMenu and read by change, so openMenu must run first in each test.
     */
    private MenuBlockCardActivity menu;

    /** Opens the screen from the card-security menu and fills it as the user does. */
    private ChangePinTwoActivity change(String pin, String newPin, String confirmPin) throws Exception {
        menu.findViewById(R.id.card_change_pin2).performClick();
        ChangePinTwoActivity screen = next(menu, ChangePinTwoActivity.class);
        screen.findViewById(R.id.cardTitleText).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        cards.getAdapter().getView(0, null, cards).performClick();
        ((EditText) screen.findViewById(R.id.cvv2Input)).setText("123");
        ((EditText) screen.findViewById(R.id.pinInput)).setText(pin);
        ((EditText) screen.findViewById(R.id.newPinInput)).setText(newPin);
        ((EditText) screen.findViewById(R.id.confirmPinInput)).setText(confirmPin);
        // Over a second passes so that a toast from the submit is not held back by the app's
        // one-toast-a-second pace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The handler is called directly, and any view of the screen does as its argument.
        screen.onClkChangePin2(screen.findViewById(R.id.cvv2Input));
        return screen;
    }

    private void openMenu() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        home.onBlockCardManagement(home.getWindow().getDecorView());
        menu = next(home, MenuBlockCardActivity.class);
    }

    @Test
    public void newPinIsAcceptedNextAndTheOldOneRefused() throws Exception {
        openMenu();
        change("12345", "67890", "67890");
        String done = app.getString(ResourceIds.changePin2Operation);
        ScreenText.dialogWith(done);
        // 12345 is no longer the PIN2, so the server refuses it; the refusal dialog also names the
        // operation.
        change("12345", "24680", "24680");
        assertTrue(ScreenText.of(ScreenText.dialogWith("رمز کارت نادرست است")).contains(done));
        // 67890, set by the first change, is accepted, and the result dialog follows.
        change("67890", "24680", "24680");
        ScreenText.dialogWith(app.getString(ResourceIds.resultMessage));
    }

    @Test
    public void mismatchedNewPinIsCaughtBeforeSending() throws Exception {
        openMenu();
        // The new PIN and its confirmation differ, so the screen toasts the mismatch and nothing
        // is sent.
        change("12345", "67890", "67891");
        assertEquals(app.getString(ResourceIds.pinMismatchError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiryPickerReopensAtTheDateShown() throws Exception {
        openMenu();
        menu.findViewById(R.id.card_change_pin2).performClick();
        ChangePinTwoActivity screen = next(menu, ChangePinTwoActivity.class);
        TextView month = screen.findViewById(R.id.expiryMonthText), year = screen.findViewById(R.id.expiryYearText);
        month.setText("06"); // as the date picker fills them, for 1405/06
        year.setText("05");
        screen.clkSelectCardExpireDate(month);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("06", month.getText().toString());
        assertEquals("05", year.getText().toString());
    }
}
