/*
 * Exercises the local operation history from start to end. Two transfers are recorded, and the
 * history screen is built from the intent that the drawer's first item starts. The same ListView
 * is then checked for newest-first order, amount filtering, sharing and deletion. Counts are read
 * from the list's adapter after each step, while the last check goes to the repository to show
 * that only the deleted row left storage.
 */
package ir.talrivio.rmp.activity_history_tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_fund_transfer.FundTransferTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** The local history of operations, opened from the side menu: list, filter, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTxTest extends AppTest {

    @Test
    public void listFilterShareDelete() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard(FundTransferTest.SOURCE, "حقوق", 8, 6);
        // Transfers of 1,500,000 and 200,000 give two rows, one inside the filter range used below
        // and one under it; dismiss clears what each transfer leaves open before the drawer is
        // used.
        FundTransferTest.transfer(home, FundTransferTest.PAYEE, "1500000").dismiss();
        FundTransferTest.transfer(home, "5894631012345682", "200000").dismiss();
        // the side menu's first item opens the history
        home.findViewById(R.id.btn_drawer).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        // The drawer item only records a started intent and Robolectric doesn't launch it, so the
        // test builds the activity from that intent itself.
        Intent opened = shadowOf(app).getNextStartedActivity();
        HistoryTxActivity screen = org.robolectric.Robolectric.buildActivity(HistoryTxActivity.class, opened).setup().get();
        ListView list = screen.findViewById(R.id.listViewTransactions);
        assertEquals(2, list.getCount());
        shadowOf(list).populateItems();
        // The newest transfer is on top: 200,000 is shown with the Arabic comma as the thousands
        // separator.
        assertEquals("200،000", ((TextView) list.getChildAt(0).findViewById(R.id.amountView)).getText().toString());

        // amounts between 1,000,000 and 2,000,000 keep the first transfer only; a minimum over the maximum is refused
        screen.findViewById(R.id.ImageButtonFilter_RL).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.min_amount)).setText("2000000");
        ((EditText) filter.findViewById(R.id.max_amount)).setText("1000000");
        settle();
        // With the minimum at 2,000,000 above the maximum of 1,000,000, the OK button only shows
        // the toast.
        filter.findViewById(R.id.button_dialog_T).performClick();
        assertEquals(app.getString(R.string.edt_amount_MinimumCantBeGreaterThanMaximum_valid), ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, which lets the same dialog take the valid range
        // next.
        assertTrue(filter.isShowing());
        ((EditText) filter.findViewById(R.id.min_amount)).setText("1000000");
        ((EditText) filter.findViewById(R.id.max_amount)).setText("2000000");
        filter.findViewById(R.id.button_dialog_T).performClick();
        settle();
        assertEquals(1, list.getCount());
        // The rows are populated again because the adapter's content changed and the old child
        // views no longer match it.
        shadowOf(list).populateItems();
        assertEquals("1،500،000", ((TextView) list.getChildAt(0).findViewById(R.id.amountView)).getText().toString());

        // share the row as text
        list.getChildAt(0).findViewById(R.id.shareIcon).performClick();
        // The share icon first asks for confirmation; only the positive button starts the send
        // intent checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text must carry the payee's name, showing that the row's details go into EXTRA_TEXT.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("زهرا احمدی"));

        // delete it after confirming
        list.getChildAt(0).findViewById(R.id.reportIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The list is empty because the filter left only one row, and deleting it leaves nothing.
        assertEquals(0, list.getCount());
        // One stored row remains, the 200,000 transfer that was only filtered out of view, so
        // deletion removed exactly the chosen row.
        assertEquals(1, CardRepository.txHistoryDao.queryBuilder().list().size());
    }
}
