/*
 * Tests suspending a card's static PIN2 from the block-card menu. openMenu logs in, saves one card
 * and stores the opened menu in the menu field. suspend opens the suspend screen, fills the card,
 * CVV2 and given PIN2 through BlockCardTest.typeCard, and confirms. The first suspend is confirmed
 * in a dialog and succeeds. A second suspend with the same PIN2 is refused by the server. With an
 * empty PIN the screen keeps the card and shows the otpUnavailable toast.
 */
package ir.talrivio.rmp.activity_suspend_pin2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_block_card.BlockCardTest;
import ir.talrivio.rmp.activity_block_card.MenuBlockCardActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Suspend PIN2; the server refuses the static PIN2 afterwards. */
@RunWith(RobolectricTestRunner.class)
public class SuspendPin2Test extends AppTest {

    /**
     * Set by openMenu, so suspend must only be called after it.
     */
    private MenuBlockCardActivity menu;

    private SuspendPin2Activity suspend(String pin2) throws Exception {
        menu.findViewById(R.id.card_suspend_pin2).performClick();
        SuspendPin2Activity screen = next(menu, SuspendPin2Activity.class);
        BlockCardTest.typeCard(screen, R.id.txt_card_number, R.id.edt_cvv2, pin2);
        screen.findViewById(R.id.btn_confirm).performClick();
        return screen;
    }

    private void openMenu() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        home.onBlockCardManagement(home.getWindow().getDecorView());
        menu = next(home, MenuBlockCardActivity.class);
    }

    @Test
    public void suspendedStaticPinIsRefusedNext() throws Exception {
        openMenu();
        suspend("12345");
        // The confirm click opens a confirmation dialog, and only its own confirm button sends the
        // request.
        ScreenText.dialogWithView(R.id.btn_dialog_confirm).findViewById(R.id.btn_dialog_confirm).performClick();
        ScreenText.dialogWith(app.getString(ResourceIds.suspend_pin2_success));
        suspend("12345");
        ScreenText.dialogWithView(R.id.btn_dialog_confirm).findViewById(R.id.btn_dialog_confirm).performClick();
        // The second request with the same PIN2 reaches the server and comes back refused.
        ScreenText.dialogWith("رمز دوم ایستا غیرفعال است");
    }

    @Test
    public void missingPinIsAskedFor() throws Exception {
        openMenu();
        SuspendPin2Activity screen = suspend("");
        // The card number stays filled after the attempt with no PIN.
        assertEquals("5894631012345674", ((TextView) screen.findViewById(R.id.txt_card_number)).getText().toString());
        assertEquals(app.getString(ResourceIds.otpUnavailable), ShadowToast.getTextOfLatestToast());
    }
}
