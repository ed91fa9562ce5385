/*
 * Drives the account-to-card screen the way a user does: register and log in, open the screen from
 * home, type the card digits key by key, then press its button. The answer comes back
 * asynchronously on the main looper, so the tests wait for the details dialog and then read its
 * fields. A valid number gets a details dialog that can be shared. A mistyped number is refused by
 * the app before any request goes out.
 */
package ir.talrivio.rmp.activity_account_to_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** The account, IBAN, owner and status behind a bank card number, shared as text. */
@RunWith(RobolectricTestRunner.class)
public class AccountToCardTest extends AppTest {

    /** Opens the screen from home and types the keys into the card field, which keeps the bank's "5894-63" prefix. */
    private AccountToCardActivity typeCard(String keys) throws Exception {
        HomeActivity home = registerAndLogin();
        // Empties Robolectric's app-wide list of started activities, so that next() below sees the
        // account-to-card screen and nothing queued earlier.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.onAccountToCard(home.findViewById(android.R.id.content));
        AccountToCardActivity screen = next(home, AccountToCardActivity.class);
        EditText field = screen.findViewById(R.id.edt_card_number);
        for (char key : keys.toCharArray()) {
            // Inserts each key at the cursor rather than calling setText, so that the field's
            // formatting sees one character at a time, as from a keyboard.
            field.getText().insert(field.getSelectionEnd(), String.valueOf(key));
        }
        // Runs posted and delayed main-looper work for 1.1 s, long enough for the app's
        // one-toast-a-second pause to pass.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        return screen;
    }

    @Test
    public void accountOfCardShownAndShared() throws Exception {
        AccountToCardActivity screen = typeCard("52055667784");
        assertEquals("5894-6320-5566-7784", ((EditText) screen.findViewById(R.id.edt_card_number)).getText().toString());
        // pressButton clicks every Button it finds under the content view, and that includes the
        // inquiry button.
        pressButton(screen.findViewById(android.R.id.content));
        // The details dialog is found by its IBAN view, which a plain progress dialog lacks.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_iban) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("زهرا", ((TextView) details.findViewById(R.id.txt_first_name)).getText().toString());
        // The IBAN ends with the account number checked on the next line, 205566001.
        assertEquals("IR630130000000000205566001", ((TextView) details.findViewById(R.id.txt_iban)).getText().toString());
        assertEquals("205566001", ((TextView) details.findViewById(R.id.txt_account_number)).getText().toString());
        details.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        // The shared text writes its digits in Persian, so the expected IBAN is converted the same
        // way before the contains check.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(CardValidator.toPersianDigits("IR630130000000000205566001")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mistypedCardRefusedBeforeAsking() throws Exception {
        // Identical to the valid number except for its last digit (5, not 4).
        AccountToCardActivity screen = typeCard("52055667785");
        pressButton(screen.findViewById(android.R.id.content));
        assertEquals(app.getString(R.string.invalidCardNumberError), ShadowToast.getTextOfLatestToast());
        // The newest dialog is not showing, so neither a progress dialog nor a details dialog was
        // opened for this number.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
