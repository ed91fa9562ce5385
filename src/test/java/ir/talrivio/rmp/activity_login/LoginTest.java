/*
 * Holds two tests of the login screen. The first registers and saves a card. It then clears the
 * repository's static instance and database fields to act as a restart and builds a new
 * LoginActivity. On that screen only the password form shows, and an update-check preference must
 * become true. A wrong password gives a toast and starts nothing. The right one reaches home, and
 * the saved card reads back. The second test types two different first-run passwords and checks
 * that they are refused and nothing is stored under the password preference.
 */
package ir.talrivio.rmp.activity_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Log in with the app password; the update check asks the server; the DB opens with the login key. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void passwordLoginOpensDatabase() throws Exception {
        registerAndLogin();
        saveCard("5894631012345674", "salary", 8, 6);
        // The next login now has to open the database itself, so reading the card at the end
        // proves the reopen rather than reusing the earlier open instance.
        fresh(CardRepository.class, "instance", "database"); // the app is started again: no database open
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ly_choose_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ly_first).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ly_fp).getVisibility()); // no fingerprint hardware
        // The update check is answered asynchronously, so the test waits until its result has been
        // written before reading it.
        waitFor(() -> AppPrefs.hasKey("ASLDKJALKSDJAKSDJNAMSDNAKSJHDAIKS9Q9W8EQ6273627UKAJWND")); // update check answered
        assertTrue(AppPrefs.getBoolean2("ASLDKJALKSDJAKSDJNAMSDNAKSJHDAIKS9Q9W8EQ6273627UKAJWND"));

        ((EditText) login.findViewById(R.id.et_password)).setText("Secret124");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.error_password_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Runs main-thread work posted within the next two seconds so the failed attempt has
        // settled before the second try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        next(login, HomeActivity.class);
        // The card saved before the restart is read through the database reopened by this login.
        assertEquals("5894631012345674", CardRepository.instance.getAllCards().get(0).getNumber());
    }

    @Test
    public void choosingPasswordChecksRepeat() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_password_first)).setText("Secret123");
        ((EditText) login.findViewById(R.id.et_password_second)).setText("Secret321");
        login.findViewById(R.id.btn_first).performClick();
        assertEquals(login.getString(R.string.error_passwords_not_equal), ShadowToast.getTextOfLatestToast());
        // Because the mismatch is refused, no password is stored and the preference stays null.
        assertNull(AppPrefs.getString2("LSDGNFHPSW"));
    }
}
