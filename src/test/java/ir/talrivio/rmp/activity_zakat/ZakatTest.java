/*
 * Each test goes through open(): it registers, saves one card, opens the zakat screen from home,
 * picks that card in the picker dialog and fills in the amount, CVV2 and one-time PIN. The first
 * test then picks an institution, confirms the payee dialog and checks the local history and the
 * destination card's balance. The second leaves the institution empty and expects an error toast.
 */
package ir.talrivio.rmp.activity_zakat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Zakat al-fitr paid card to card to a chosen institution. */
@RunWith(RobolectricTestRunner.class)
public class ZakatTest extends AppTest {

    private ZakatFetrieActivity open() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "حقوق", 8, 6);
        clickText(home, "Zakat al-Fitr");
        ZakatFetrieActivity screen = next(home, ZakatFetrieActivity.class);
        screen.findViewById(R.id.txt_card_name).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstPanSel);
        // performClick on the row's own view fires only a listener set on that view, not the
        // ListView's item listener, so this relies on the adapter wiring clicks into its rows.
        cards.getAdapter().getView(0, null, cards).performClick();
        ((EditText) screen.findViewById(R.id.edt_amount)).setText("100000");
        ((EditText) screen.findViewById(R.id.edt_cvv2)).setText("123");
        ((EditText) screen.findViewById(R.id.harimiOtpInput)).setText("12345");
        return screen;
    }

    @Test
    public void zakatReachesInstitution() throws Exception {
        ZakatFetrieActivity screen = open();
        screen.findViewById(R.id.txt_charity_name).performClick();
        ListView charities = ShadowDialog.getLatestDialog().findViewById(R.id.list_items);
        charities.getAdapter().getView(0, null, charities).performClick();
        screen.findViewById(R.id.btn_request_payee).performClick();
        // The charity list can still be the latest dialog; waiting until the latest one has a
        // confirm button skips past it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("محک", ((TextView) confirm.findViewById(R.id.txt_confirm_payee_name)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> !CardRepository.transactionDao.loadAll().isEmpty());
        assertHistory(8);
        // Equal to the 100000 typed into the amount field in open().
        assertEquals(100000, server.balance("5894637000066420"));
    }

    @Test
    public void noInstitutionChosen() throws Exception {
        ZakatFetrieActivity screen = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the app shows one toast a second
        screen.findViewById(R.id.btn_request_payee).performClick();
        assertEquals(screen.getString(R.string.error_select_charity), ShadowToast.getTextOfLatestToast());
    }
}
