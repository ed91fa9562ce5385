/*
 * Runs the boot screen under different app states and checks where it routes. With nothing
 * registered it reaches registration, and after registerAndLogin it reaches login. Without an
 * active network it shows a dialog whose retry button starts nothing until a connected network is
 * set. When stopped before it routes, it holds the next screen until resumed. Each test reads the
 * started intent from the splash's shadow instead of launching the next activity.
 */
package ir.talrivio.rmp.activity_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;

/** The launcher routes a fresh install to registration, a registered one to login, and waits for a network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /** The start command of README: prints the screen the launcher reaches. */
    @Test
    public void freshInstallGoesToRegistration() throws Exception {
        // setup() runs create, start and resume, so the logo is read on a resumed screen.
        BootscreenActivity splash = Robolectric.buildActivity(BootscreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.appLogo).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The title is checked only after one second of looper time, while the logo is visible
        // from the start.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.appTitle).getVisibility());
        // Routing hasn't happened at the one-second mark, so the test waits for the intent to
        // appear.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        RegistrationActivity reached = next(splash, RegistrationActivity.class);
        System.out.println("Started " + splash.getLocalClassName() + ", reached " + reached.getLocalClassName());
    }

    @Test
    public void secondStartGoesToLogin() throws Exception {
        registerAndLogin();
        // registerAndLogin leaves the app registered, so a new splash goes to login instead of
        // registration.
        BootscreenActivity splash = Robolectric.buildActivity(BootscreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineStartWaitsForRetry() throws Exception {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        BootscreenActivity splash = Robolectric.buildActivity(BootscreenActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.no_internet_connection_msg),
                ((TextView) dialog.findViewById(R.id.alertTitle_tv)).getText().toString());
        dialog.findViewById(R.id.button_1_bu).performClick();
        assertTrue(dialog.isShowing());
        // Retrying while still offline keeps the dialog up and starts nothing.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // A connected Wi-Fi NetworkInfo replaces the null one, so the same retry button now routes
        // to registration.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.findViewById(R.id.button_1_bu).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashHoldsTheNextScreenUntilReturn() throws Exception {
        ActivityController<BootscreenActivity> controller = Robolectric.buildActivity(BootscreenActivity.class).create().start().resume();
        // Pausing and stopping the splash, then idling three seconds, shows that the pending route
        // doesn't fire while the screen is away.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
        // Restarting and resuming brings it back; the two seconds plus the wait let the held route
        // fire.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        next(controller.get(), RegistrationActivity.class);
    }
}
