/*
 * Drives the card inquiry screen through its own input checks. The screen is opened by an intent
 * built from the logged-in home screen, and a saved card is picked from its popup list and shown
 * as grouped digits. A four-character PIN is then refused with the wrong-length toast.
 */
package ir.talrivio.rmp.activity_history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.StringResourceIds;
import ir.talrivio.rmp.activity_fund_transfer.FundTransferTest;
import ir.talrivio.rmp.activity_home.HomeActivity;

/**
 * The card inquiry screen kept beside the history. Nothing in the app starts it, so it is
 * opened by its declared intent; its own checks run, the inquiry itself can't (see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends AppTest {

    @Test
    public void cardPickedFromSavedOnesAndShortPinRefused() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard(FundTransferTest.SOURCE, "حقوق", 8, 6);
        // The activity is built straight from an Intent whose context is home, and setup() runs
        // create, start and resume, so no menu is needed to reach it.
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class, new Intent(home, HistoryActivity.class)).setup().get();
        screen.findViewById(R.id.activityPan).performClick();
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.popupPanList);
        // populateItems lays out the popup's rows so that getChildAt(0) returns a real row view;
        // without it the ListView has no children to click.
        shadowOf(cards).populateItems();
        cards.getChildAt(0).performClick();
        assertEquals("5894-6310-1234-5674", ((TextView) screen.findViewById(R.id.activityPan)).getText().toString());
        ((EditText) screen.findViewById(R.id.activitPinCode)).setText("1234");
        // The installment test notes that the app shows one toast a second, so this wait lets the
        // wrong-length toast be shown instead of being held behind an earlier one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the toast pause
        // The click handler is called directly with the PIN field as its view argument, so no
        // button lookup is needed.
        screen.onClkHistoryInquiry(screen.findViewById(R.id.activitPinCode));
        // The expected text comes from the string resource through app.getString, so the check
        // follows the resource instead of a literal.
        assertEquals(app.getString(StringResourceIds.strWrongPasswordLen), ShadowToast.getTextOfLatestToast());
    }
}
