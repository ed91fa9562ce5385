/*
 * Covers phone registration. askCode builds a new RegistrationActivity, types the phone, taps the
 * second child of the phone layout and confirms the dialog that follows. In the good path the OTP
 * layout appears, and a delivered SMS fills the code field. The screen then moves to login on its
 * own, and the phone and a server-given value are kept in preferences. In the bad path a short
 * number is refused with a toast. For a valid phone, a code that differs from the one sent gets an
 * activation-failed toast and no next screen.
 */
package ir.talrivio.rmp.activity_registeration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.activity_login.LoginActivity;

/** Register a phone with the code the bank sends by SMS; the server's password is kept. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTest {

    private RegistrationActivity askCode(String phone) {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.phone_input)).setText(phone);
        ((ViewGroup) reg.findViewById(R.id.phone_layout)).getChildAt(1).performClick();
        // The request goes out only after the positive button of this dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        return reg;
    }

    @Test
    public void codeBySmsRegistersAndKeepsPassword() throws Exception {
        String phone = "09351112233";
        RegistrationActivity reg = askCode(phone);
        waitFor(() -> reg.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        deliverSms(phone);
        // The code field must hold exactly what the server last sent to this phone.
        assertEquals(server.lastCode(phone), ((EditText) reg.findViewById(R.id.otp_input)).getText().toString());
        // No submit is pressed here; the activity starts login by itself once the code is in, so
        // the test waits for that start.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        next(reg, LoginActivity.class);
        assertEquals(phone, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        assertTrue(AppPrefs.getString2("SFSDFSDFKJKJUCVVPHNSSDFERGSDFWCFPOVDFGTFCKJSDK").startsWith("XJOWNG209UTWAOESH9EDNBHBGNSJHGS"));
        assertNotNull(OtpCache.getInstance().getPrimaryKey()); // the server accepted the kept password
    }

    @Test
    public void badPhoneAndWrongCodeAreRefused() throws Exception {
        RegistrationActivity reg = askCode("0912123");
        assertEquals(reg.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        // Lets two seconds of main-thread time pass so the first screen's refusal has settled
        // before a second screen is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RegistrationActivity reg2 = askCode(PHONE);
        waitFor(() -> reg2.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        String code = server.lastCode(PHONE);
        ((EditText) reg2.findViewById(R.id.otp_input)).setText(code.equals("00000") ? "11111" : "00000");
        reg2.findViewById(R.id.submit_button).performClick();
        waitFor(() -> reg2.getString(R.string.activation_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no activity.
        assertEquals(null, shadowOf(reg2).peekNextStartedActivity());
    }
}
