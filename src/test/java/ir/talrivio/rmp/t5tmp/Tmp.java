package ir.talrivio.rmp.t5tmp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;
import stub.server.BankServer;

/** TEMPORARY (T5 exploration until AppTest.registerAndLogin and the save-a-card helper exist). */
public class Tmp {
    public static HomeActivity login(BankServer server) throws Exception {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.phone_input)).setText("09121234567");
        reg.sendRegistrationRequest();
        w(() -> server.lastCode("09121234567") != null);
        w(() -> reg.findViewById(R.id.otp_layout).getVisibility() == 0);
        ((EditText) reg.findViewById(R.id.otp_input)).setText(server.lastCode("09121234567"));
        reg.findViewById(R.id.submit_button).performClick();
        w(() -> shadowOf(reg).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_password_first)).setText("Secret123");
        ((EditText) login.findViewById(R.id.et_password_second)).setText("Secret123");
        login.findViewById(R.id.btn_first).performClick();
        w(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    public static void saveCard(String pan, Integer year, Integer month) {
        data.CardInfo c = new data.CardInfo(null, pan, "حقوق", null, year, month, year != null);
        data.CardRepository.instance.saveCard(c);
        new ir.talrivio.rmp.Util.SecureStore().storeSecure(pan);
        new ir.talrivio.rmp.Util.SecureStore().storeFixed("حقوق");
    }

    public static String dialogWith(String part) throws Exception {
        w(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(part));
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static void w(java.util.function.BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
