package ir.talrivio.rmp.activity_shaba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;

/** Job 12: the IBAN (Shaba) of an account number. */
@RunWith(RobolectricTestRunner.class)
public class ShabaTest extends AppTest {

    HomeActivity tmpLogin() throws Exception {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.phone_input)).setText("09121234567");
        reg.sendRegistrationRequest();
        waitFor(() -> server.lastCode("09121234567") != null);
        waitFor(() -> reg.findViewById(R.id.otp_layout).getVisibility() == 0);
        ((EditText) reg.findViewById(R.id.otp_input)).setText(server.lastCode("09121234567"));
        reg.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        LoginActivity login = next(reg, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_password_first)).setText("Secret123");
        ((EditText) login.findViewById(R.id.et_password_second)).setText("Secret123");
        login.findViewById(R.id.btn_first).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, HomeActivity.class);
    }

    /** Home opens the screen; the account number typed goes to the server and its IBAN and owner come back. */
    private Dialog askIban(String account) throws Exception {
        HomeActivity home = tmpLogin();
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.onClkShaba(home.findViewById(android.R.id.content));
        ShabaActivity shaba = next(home, ShabaActivity.class);
        ((EditText) shaba.findViewById(R.id.shabaAccountNumber)).setText(account);
        shaba.onClkGetShaba(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_iban) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ibanOfAccount() throws Exception {
        Dialog d = askIban("101234001");
        assertEquals("IR610130000000000101234001", ((TextView) d.findViewById(R.id.tv_iban)).getText().toString());
        assertEquals("رضایی", ((TextView) d.findViewById(R.id.tv_lastName)).getText().toString());
    }

    @Test
    public void unknownAccountShowsServerMessage() throws Exception {
        Dialog d = askIban("999999999");
        assertEquals("حساب یافت نشد", ((TextView) d.findViewById(R.id.tv_errorMessage)).getText().toString());
    }
}
