package ir.talrivio.rmp.t4tmp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import data.CardInfo;
import data.CardRepository;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;
import stub.server.BankServer;

/**
 * TEMPORARY (helper T4), only until AppTest has T1's registerAndLogin() and save-a-card helper:
 * registers 09121234567, chooses a password and returns the home screen.
 */
public class TmpLogin {

    public static HomeActivity login(BankServer server) throws Exception {
        return start(server).get();
    }

    /** As login, with own card 5894631012345674 (expiry 08/06) stored as the card screen stores it. */
    public static HomeActivity loginWithCard(BankServer server) throws Exception {
        ActivityController<HomeActivity> home = start(server);
        shadowOf(home.get()).getNextStartedActivity(); // the card screen the first login opens
        CardInfo card = new CardInfo();
        card.setNumber("5894631012345674");
        card.setName("حقوق");
        card.setHasDetails(true);
        card.setYear(8);
        card.setMonth(6);
        CardRepository.instance.saveCard(card);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    private static ActivityController<HomeActivity> start(BankServer server) throws Exception {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.phone_input)).setText("09121234567");
        reg.sendRegistrationRequest();
        waitFor(() -> server.lastCode("09121234567") != null && reg.findViewById(R.id.otp_layout).getVisibility() == 0);
        ((EditText) reg.findViewById(R.id.otp_input)).setText(server.lastCode("09121234567"));
        reg.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_password_first)).setText("Secret123");
        ((EditText) login.findViewById(R.id.et_password_second)).setText("Secret123");
        login.findViewById(R.id.btn_first).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    private static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
