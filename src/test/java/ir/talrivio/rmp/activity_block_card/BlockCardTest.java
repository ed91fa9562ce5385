package ir.talrivio.rmp.activity_block_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.activity_card_management.CardsManagementTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Job 21: block a card, see its status, unblock it; each step changes or reads the card's state at the server. */
@RunWith(RobolectricTestRunner.class)
public class BlockCardTest extends AppTest {

    private MenuBlockCardActivity menu() throws Exception {
        HomeActivity home = CardsManagementTest.homeWithCard(server, "5894631012345674");
        home.onBlockCardManagement(home.getWindow().getDecorView());
        return next(home, MenuBlockCardActivity.class);
    }

    /** CVV2 and expiry of the seeded card, and its PIN2 typed in the PIN panel. */
    static void typeCard(Activity screen, int cvv2, int expiry, String pin2) {
        ((EditText) screen.findViewById(cvv2)).setText("123");
        CardsManagementTest.pickExpiry(screen.findViewById(expiry), 1408, 6);
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText(pin2);
    }

    private String status(MenuBlockCardActivity menu) throws Exception {
        menu.findViewById(R.id.card_view_block_status).performClick();
        next(menu, ViewBlockCardStatusActivity.class).findViewById(R.id.blockButton).performClick();
        return ((TextView) ScreenText.dialogWithView(R.id.dialogCardStatusText).findViewById(R.id.dialogCardStatusText)).getText().toString();
    }

    @Test
    public void blockedCardShowsBlockedUntilUnblocked() throws Exception {
        MenuBlockCardActivity menu = menu();
        menu.findViewById(R.id.card_block_card).performClick();
        BlockCardActivity block = next(menu, BlockCardActivity.class);
        typeCard(block, R.id.edt_cvv2, R.id.layout_expire_date, "12345");
        block.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ScreenText.dialogWithView(R.id.btn_confirm);
        assertEquals("101234001", ((TextView) confirm.findViewById(R.id.txt_account_number)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        ScreenText.dialogWith("کارت متصل به حساب 101234001 با موفقیت مسدود گردید.");
        assertEquals(app.getString(StringResources.cardStatusInactive), status(menu));

        menu.findViewById(R.id.card_unblock_card).performClick();
        UnblockCardActivity unblock = next(menu, UnblockCardActivity.class);
        typeCard(unblock, R.id.cvv2Input, R.id.expireDateLayout, "12345");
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
        typeCard(block, R.id.edt_cvv2, R.id.layout_expire_date, "99999");
        block.findViewById(R.id.btn_submit).performClick();
        assertTrue(ScreenText.of(ScreenText.dialogWith("رمز کارت نادرست است")).contains("55"));
        assertEquals(app.getString(StringResources.cardStatusActive), status(menu));
    }
}
