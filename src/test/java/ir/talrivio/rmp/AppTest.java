package ir.talrivio.rmp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.network.AuthCallback;
import app.network.CardRequester;
import data.CardInfo;
import data.CardRepository;
import ir.talrivio.rmp.Util.SessionTimeout;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;
import ir.talrivio.rmp.dto.AddCardDto;
import stub.server.BankServer;

/** Base of the job tests: the bank's stand-in server on this machine, and a device set up as a real one. */
public abstract class AppTest {

    /** The seeded user of stubs/server/bank.json and the app password the helpers choose. */
    protected static final String PHONE = "09121234567", PASSWORD = "Secret123";

    protected BankServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = BankServer.start(java.net.URI.create(ApiEndpoints.BASE).getPort());
        app = RuntimeEnvironment.getApplication();
        // a real device has an ANDROID_ID and the user grants the permissions the app asks for
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1be03d4e71");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        SessionTimeout.resetLastCheckTime();
    }

    protected static void fresh(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the next test is a fresh install in a new process, whose Application starts before @Before: drop what the classes cached
        fresh(ir.talrivio.rmp.Util.AppPrefs.class, "prefs");
        fresh(MyApplication.class, "selectedCard", "getLinksResponse", "getBinsResponse", "firstLogin");
        fresh(CardRepository.class, "instance", "database");
        fresh(OtpCache.class, "instance");
        fresh(ir.talrivio.rmp.Util.ConnectionChecker.class, "instance", "dialogShowing");
        fresh(ir.talrivio.rmp.Util.DialogHelper.class, "progressDialog", "progressActivity");
        fresh(app.network.RequestQueueHolder.class, "instance");
        fresh(ir.talrivio.rmp.service.sync.RestApi.class, "instance");
        fresh(ir.talrivio.rmp.service.sync.RestApiClient.class, "instance");
        java.lang.reflect.Field toasts = ir.talrivio.rmp.Util.DialogHelper.class.getDeclaredField("toastEnabled");
        toasts.setAccessible(true);
        toasts.set(null, true);
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), for at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the next started activity not yet taken (Robolectric keeps one list for the whole app), which must be {@code type}. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Registers PHONE (code the stand-in sent, typed), chooses PASSWORD; the home screen it opens (its first-login card screen is taken off the started list). */
    protected HomeActivity registerAndLogin() throws Exception {
        return registerAndLogin(PASSWORD);
    }

    /** As registerAndLogin(), choosing this password. */
    protected HomeActivity registerAndLogin(String password) throws Exception {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.phone_input)).setText(PHONE);
        ((ViewGroup) reg.findViewById(R.id.phone_layout)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> reg.findViewById(R.id.otp_layout).getVisibility() == android.view.View.VISIBLE);
        ((EditText) reg.findViewById(R.id.otp_input)).setText(server.lastCode(PHONE));
        reg.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        LoginActivity login = next(reg, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_password_first)).setText(password);
        ((EditText) login.findViewById(R.id.et_password_second)).setText(password);
        login.findViewById(R.id.btn_first).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        // a first login opens the card screen over home to add a card: the user goes back from it
        if (!shadowOf(home).getNextStartedActivity().getBooleanExtra("EXTRA_FIRST_LOGIN", false)) {
            throw new AssertionError("no first-login card screen");
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the user reads the toast; toasts show again
        return home;
    }

    /** Registers an own card with the server and stores it in the local DB as the add-card dialog does (year, month as typed; 0, 0 for none). */
    protected CardInfo saveCard(String pan, String name, int year, int month) throws Exception {
        CardInfo card = new CardInfo();
        new CardRequester().send(new AuthCallback<AddCardDto>() {
            public void onSuccess(AddCardDto result) {
                card.setNumber(pan);
                card.setCardId(result.getId());
                card.setName(name);
                card.setHasDetails(year != 0);
                card.setYear(year);
                card.setMonth(month);
                CardRepository.instance.saveCard(card);
            }

            public void onError(Exception e, String msg) {
                throw new AssertionError("add card: " + msg, e);
            }
        }, pan, "test");
        waitFor(() -> card.getCardId() != null);
        return card;
    }

    /** Delivers the stand-in's last SMS to a phone as the SMS_RECEIVED broadcast (a GSM SMS-DELIVER PDU, UCS-2 text). */
    protected void deliverSms(String phone) {
        String from = server.smsSender(), digits = from.length() % 2 == 0 ? from : from + "F";
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        byte[] head = {0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0}; // PID, UCS-2, time stamp 25/01/01
        byte[] text = server.lastSms(phone).getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        android.content.Intent sms = new android.content.Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of a screen that shows this text (e.g. a home service button). */
    protected static void clickText(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Lets the app's one-toast-a-second pause pass. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    /** Clicks the first Button inside v (or v itself). */
    protected static void pressButton(android.view.View v) {
        if (v instanceof android.widget.Button) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pressButton(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The newest history row has this operation type and succeeded. */
    protected static void assertHistory(int type) {
        data.TransactionRecord tx = CardRepository.transactionDao.loadAll().get(0);
        org.junit.Assert.assertEquals(type + " SUCCESS", tx.getOperationType() + " " + tx.getOperationResult());
    }
}
