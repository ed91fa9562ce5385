/*
 * Tests fingerprint login as a setting. Before each test the device gets a keystore provider, a
 * detected sensor with one enrolled finger, a secure keyguard and the fingerprint permission.
 * After each test the provider is removed again. Helpers reach Settings through home's drawer menu
 * and the dashboard. turnOn enables the feature by typing the password and letting the shadow
 * sensor succeed. One test restarts the app and logs in with a finger after one failed scan. The
 * other turns the feature off and checks that login falls back to the password form.
 */
package ir.talrivio.rmp.activity_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;
import java.time.Duration;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;
import stub.device.AndroidKeyStoreProvider;

/** Jobs 3 and 5: fingerprint login, turned on and off in Settings (the fingerprint dialogs take a password of digits). */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest extends AppTest {

    /**
     * Used both to register and in the fingerprint dialog, so the password typed there matches the
     * account.
     */
    private static final String DIGITS = "24681357";
    /**
     * Shadow of the system FingerprintManager, kept so the tests decide when a scan succeeds or
     * fails.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void device() {
        // the device has its keystore, a sensor with an enrolled finger and a screen lock; the user grants the permission
        Security.addProvider(new AndroidKeyStoreProvider());
        // The shadow is taken from the same FingerprintManager the app gets from the system
        // service, so settings made on it are what the app sees.
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    @After
    public void removeKeyStore() {
        // Security providers are process-wide, so without this the stub would stay installed for
        // later tests in the same JVM; the removal works by name, so the stub must be registered
        // as AndroidKeyStore.
        Security.removeProvider("AndroidKeyStore");
    }

    /** Opens the settings dashboard from home's menu. */
    private SettingDashboardActivity dashboard(HomeActivity home) {
        home.findViewById(R.id.btn_drawer).performClick();
        // Item 2 of the drawer's list dialog opens the settings dashboard; reordering that menu
        // changes this index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        return next(home, SettingDashboardActivity.class);
    }

    /** Opens Settings from the dashboard; its fingerprint button. */
    private Button fingerprintButton(SettingDashboardActivity dashboard) {
        dashboard.findViewById(R.id.settings).performClick();
        return next(dashboard, SettingActivity.class).findViewById(R.id.fingerprint_button);
    }

    /** Turns fingerprint login on in Settings: the password in the dialog, then a finger. */
    private void turnOn(SettingDashboardActivity dashboard) {
        Button button = fingerprintButton(dashboard);
        // Before enabling, the button offers enable_fingerprint; after enabling it offers
        // remove_fingerprint, as the second test checks.
        assertEquals(app.getString(R.string.enable_fingerprint), button.getText().toString());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_fp_dialog_password)).setText(DIGITS);
        dialog.findViewById(R.id.btn_fp_dialog_ok).performClick();
        // The shadow sensor reports a successful scan to the app's callback, and idling one second
        // lets the result reach the main thread and show the saved toast.
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.fingerprint_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerLogsInAfterRestart() throws Exception {
        HomeActivity home = registerAndLogin(DIGITS);
        saveCard("5894631012345674", "salary", 8, 6);
        turnOn(dashboard(home));

        // With the repository fields cleared, the card can only be read back after the fingerprint
        // login has reopened the database.
        fresh(CardRepository.class, "instance", "database"); // the app is started again
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ly_fp).getVisibility());
        // A failed scan only sets the touch text to fingerprintNotRecognized and starts nothing;
        // the success that follows still logs in, so the screen keeps accepting scans.
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(login.getString(R.string.fingerprintNotRecognized), ((TextView) login.findViewById(R.id.tv_touch_id)).getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());

        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(login, HomeActivity.class);
        assertEquals("5894631012345674", CardRepository.instance.getAllCards().get(0).getNumber());
    }

    @Test
    public void fingerOffLeavesPasswordLogin() throws Exception {
        SettingDashboardActivity dashboard = dashboard(registerAndLogin(DIGITS));
        turnOn(dashboard);
        settle();
        Button button = fingerprintButton(dashboard); // back on the dashboard, Settings again
        assertEquals(app.getString(R.string.remove_fingerprint), button.getText().toString());
        button.performClick();
        // Removal happens at once with a toast, without asking for a password or finger.
        assertEquals(app.getString(R.string.fingerprint_removed), ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the feature off, both the finger layout and its toggle are hidden.
        assertEquals(View.GONE, login.findViewById(R.id.ly_fp).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_fingerprint_toggle).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ly_choose_password).getVisibility()); // the password form
    }
}
