/*
 * Tests mobile top-up. open logs in, saves a card, opens the voucher screen and picks an operator
 * by its logo. It fills in the user's own number, chooses position 2 of the amount list, types the
 * card data with PIN 12345 and submits. With the first operator the result dialog appears and the
 * server balance drops by 50000. A tap in the saved-number dialog then fills the number field, and
 * a delete empties both that list and the DAO. With the second operator the number is refused and
 * the balance stays at 50000000.
 */
package ir.talrivio.rmp.activity_voucher;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ScreenText;
import ir.talrivio.rmp.activity_block_card.BlockCardTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Mobile top-up charged to the card, an amount from the operator's list; saved numbers kept and removed. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends AppTest {

    private VoucherActivity open(int operatorLogo) throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        home.onClkVoucher(home.getWindow().getDecorView());
        VoucherActivity screen = next(home, VoucherActivity.class);
        screen.findViewById(operatorLogo).performClick();
        screen.onMyOwnNumber(null);
        RadioButton fromList = screen.findViewById(R.id.variableAmountRadio);
        fromList.setChecked(true);
        // The radio is checked and its handler called directly, so the screen is in list-amount
        // mode before the spinner selection is made.
        screen.onVariableAmountRadio(fromList);
        ((Spinner) screen.findViewById(R.id.amountSpinner)).setSelection(2);
        BlockCardTest.typeCard(screen, R.id.cardNumber, R.id.cvv2, "12345");
        screen.findViewById(R.id.submitButton).performClick();
        return screen;
    }

    @Test
    public void topUpFromTheListAndTheSavedNumber() throws Exception {
        VoucherActivity screen = open(R.id.mciLogo);
        ScreenText.dialogWith(app.getString(R.string.MobileTopUpResult));
        // The card starts at 50000000 on the test server, so 49950000 is exactly one charge of
        // 50000.
        assertEquals(50000000 - 50000, server.balance("5894631012345674"));

        screen.onSavedMobile(null);
        Dialog saved = ShadowDialog.getLatestDialog();
        ListView list = saved.findViewById(R.id.mobilesList);
        // measure and layout give the list a size so it creates its row views; without them
        // getChildAt(0) would have no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.mobileText).performClick();
        // Tapping the number text of the first saved row copies that number into the screen's
        // number field.
        assertEquals("09121234567", ((TextView) screen.findViewById(R.id.mobileNumber)).getText().toString());
        screen.onSavedMobile(null);
        // The dialog was opened again, so the list is looked up afresh in the new dialog.
        list = ShadowDialog.getLatestDialog().findViewById(R.id.mobilesList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // The delete also removes the number from the saved-mobile table, not only from the list.
        assertEquals(0, CardRepository.savedMobileDao.loadAll().size());
    }

    @Test
    public void numberOfAnotherOperatorIsRefused() throws Exception {
        open(R.id.mtnLogo);
        ScreenText.dialogWith("شماره موبایل با اپراتور انتخاب شده مطابقت ندارد");
        // The refused top-up charges nothing.
        assertEquals(50000000, server.balance("5894631012345674"));
    }
}
