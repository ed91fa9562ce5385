/*
 * Runs the card-blocking flow end to end: a logged-in user with one saved card opens the
 * card-security menu, blocks the card, reads its status, unblocks it and reads the status again.
 * menu() builds that starting state, and typeCard fills a card form by the view ids each screen
 * uses. status() opens the status screen from the same menu and returns the text of its reply
 * dialog. Each status read asks the server, so it shows what the block or unblock did there, and a
 * refused block leaves the card active.
 */
package ir.talrivio.rmp.activity_block_card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Block a card, see its status, unblock it; each step changes or reads the card's state at the server. */
@RunWith(RobolectricTestRunner.class)
public class BlockCardTest extends AppTest {

    private MenuBlockCardActivity menu() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        // The handler is called directly with the decor view as its argument, and next() then
        // picks up the menu screen it started.
        home.onBlockCardManagement(home.getWindow().getDecorView());
        return next(home, MenuBlockCardActivity.class);
    }

    /** Picks the saved card (its expiry comes with it), types its CVV2 and the PIN2 in the PIN panel, taking a user's time. */
    public static void typeCard(Activity screen, int card, int cvv2, String pin2) {
        screen.findViewById(card).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        cards.getAdapter().getView(0, null, cards).performClick();
        ((EditText) screen.findViewById(cvv2)).setText("123");
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText(pin2);
        // Over a second passes here, as a user would take, so a toast raised by the following
        // click is not held back by the app's one-toast-a-second pace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private String status(MenuBlockCardActivity menu) throws Exception {
        menu.findViewById(R.id.card_view_block_status).performClick();
        ViewBlockCardStatusActivity screen = next(menu, ViewBlockCardStatusActivity.class);
        screen.findViewById(R.id.cardNumberText).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        cards.getAdapter().getView(0, null, cards).performClick();
        // On this screen the button with id blockButton sends the status query, and the reply text
        // is read from the dialog holding dialogCardStatusText.
        screen.findViewById(R.id.blockButton).performClick();
        return ((TextView) ScreenText.dialogWithView(R.id.dialogCardStatusText).findViewById(R.id.dialogCardStatusText)).getText().toString();
    }

    @Test
    public void blockedCardShowsBlockedUntilUnblocked() throws Exception {
        MenuBlockCardActivity menu = menu();
        menu.findViewById(R.id.card_block_card).performClick();
        BlockCardActivity block = next(menu, BlockCardActivity.class);
        typeCard(block, R.id.txt_pan, R.id.edt_cvv2, "12345");
        block.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ScreenText.dialogWithView(R.id.btn_confirm);
        // The confirm dialog names the account the card is linked to, and the success dialog below
        // repeats that account number.
        assertEquals("101234001", ((TextView) confirm.findViewById(R.id.txt_account_number)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        ScreenText.dialogWith("کارت متصل به حساب 101234001 با موفقیت مسدود گردید.");
        assertEquals(app.getString(StringResources.cardStatusInactive), status(menu));

        menu.findViewById(R.id.card_unblock_card).performClick();
        UnblockCardActivity unblock = next(menu, UnblockCardActivity.class);
        typeCard(unblock, R.id.cardNumberText, R.id.cvv2Input, "12345");
        unblock.findViewById(R.id.submitButton).performClick();
        ScreenText.dialogWithView(R.id.dialogConfirmButton).findViewById(R.id.dialogConfirmButton).performClick();
        ScreenText.dialogWith("کارت متصل به حساب 101234001 با موفقیت فعال گردید.");
        assertEquals(app.getString(StringResources.cardStatusActive), status(menu));
    }

    @Test
    public void wrongPinShowsTheServersRefusal() throws Exception {
        MenuBlockCardActivity menu = menu();
        menu.findViewById(R.id.card_block_card).performClick();
        BlockCardActivity block = next(menu, BlockCardActivity.class);
        // The PIN2 is 99999 instead of the 12345 the other test uses, so the server refuses it and
        // its refusal text is shown.
        typeCard(block, R.id.txt_pan, R.id.edt_cvv2, "99999");
        block.findViewById(R.id.btn_submit).performClick();
        ScreenText.dialogWith("رمز کارت نادرست است");
        assertEquals(app.getString(StringResources.cardStatusActive), status(menu));
    }
}
