package ir.talrivio.rmp.activity_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;

/** Job 1: the launcher routes a fresh install to registration, a registered one to login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void freshInstallGoesToRegistration() throws Exception {
        BootscreenActivity splash = Robolectric.buildActivity(BootscreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartGoesToLogin() throws Exception {
        registerAndLogin();
        saveCard("5894631012345674", "salary", 8, 6);
        BootscreenActivity splash = Robolectric.buildActivity(BootscreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
