/*
 * Walks from home's drawer to the settings dashboard. There the auto-submit checkbox starts
 * checked, and clearing it turns off the CardValidator feature flag. The test then opens Settings,
 * which hides the fingerprint button when the device has no sensor. A password change with a wrong
 * current password is refused; with the right one it succeeds and closes the screen. After a
 * simulated restart the new password logs in and the card saved earlier is still there.
 */
package ir.talrivio.rmp.activity_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import data.CardRepository;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;

/** The settings dashboard, and a new login password that re-keys the database. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTest {

    /**
     * Sets the text of the EditText with the given id on any activity; used on both Settings and
     * login.
     */
    private void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void dashboardAndPasswordChange() throws Exception {
        HomeActivity home = registerAndLogin();
        saveCard("5894631012345674", "salary", 8, 6);
        home.findViewById(R.id.btn_drawer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        SettingDashboardActivity dashboard = next(home, SettingDashboardActivity.class);
        CheckBox autoSubmit = dashboard.findViewById(R.id.featureOnSetting);
        assertTrue(autoSubmit.isChecked());
        // performClick toggles the box and runs its listener, which is what switches the flag read
        // by isFeatureEnabled.
        autoSubmit.performClick();
        assertFalse(CardValidator.isFeatureEnabled());

        dashboard.findViewById(R.id.settings).performClick();
        SettingActivity setting = next(dashboard, SettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.fingerprint_button).getVisibility()); // no fingerprint hardware
        type(setting, R.id.current_password_input, "Secret999");
        type(setting, R.id.new_password_input, "Secret456");
        type(setting, R.id.confirm_password_input, "Secret456");
        // The button is found by its label text, so changing that text breaks the lookup.
        clickText(setting, "Change password");
        assertEquals(setting.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        // Two seconds of main-thread time pass before the second attempt so the first refusal has
        // settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(setting, R.id.current_password_input, PASSWORD);
        // The new and confirm fields still hold Secret456 from before; only the current password
        // has been replaced.
        clickText(setting, "Change password");
        assertEquals(setting.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());

        fresh(CardRepository.class, "instance", "database"); // the app is started again
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_password, "Secret456");
        login.findViewById(R.id.btn_login).performClick();
        next(login, HomeActivity.class);
        // One card after logging in with Secret456 means the stored data is still readable under
        // the new password.
        assertEquals(1, CardRepository.instance.getAllCards().size());
    }
}
