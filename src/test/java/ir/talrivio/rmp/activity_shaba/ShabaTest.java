/*
 * Checks the IBAN lookup. askIban logs in, empties the queue of activities home has started and
 * opens the Shaba screen. It then types an account number, presses the screen's button and waits
 * for a dialog that holds the IBAN view. One test reads the IBAN and owner's last name for a known
 * account; the other reads the server's error text for an unknown one.
 */
package ir.talrivio.rmp.activity_shaba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** The IBAN (Shaba) of an account number. */
@RunWith(RobolectricTestRunner.class)
public class ShabaTest extends AppTest {

    /** Home opens the screen; the account number typed goes to the server and its IBAN and owner come back. */
    private Dialog askIban(String account) throws Exception {
        HomeActivity home = registerAndLogin();
        // getNextStartedActivity removes each queued start, so this loop empties the queue and
        // next below finds the Shaba screen rather than an earlier start.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.onClkShaba(home.findViewById(android.R.id.content));
        ShabaActivity shaba = next(home, ShabaActivity.class);
        ((EditText) shaba.findViewById(R.id.shabaAccountNumber)).setText(account);
        pressButton(shaba.findViewById(android.R.id.content));
        // All three checks are needed: a dialog exists, it is showing, and it has tv_iban, so the
        // result dialog is returned rather than an earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_iban) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ibanOfAccount() throws Exception {
        Dialog d = askIban("101234001");
        // The IBAN ends in the typed account number 101234001, padded with zeros.
        assertEquals("IR610130000000000101234001", ((TextView) d.findViewById(R.id.tv_iban)).getText().toString());
        assertEquals("رضایی", ((TextView) d.findViewById(R.id.tv_lastName)).getText().toString());
    }

    @Test
    public void unknownAccountShowsServerMessage() throws Exception {
        Dialog d = askIban("999999999");
        // For an unknown account the same result dialog carries the server's message in its error
        // field.
        assertEquals("حساب یافت نشد", ((TextView) d.findViewById(R.id.tv_errorMessage)).getText().toString());
    }
}
