/*
 * Checks the home screen after registration and login. Saved cards appear in the pager with the
 * bank title from the server's BIN list, and a card can be chosen from a dialog. A service link
 * opens a page under the mock server, the drawer reaches settings, and one back press only warns.
 * A second test follows the phone-call permission flow for a USSD code. A third ages the session's
 * stored time by reflection so that the next screen restarts at the boot screen in a fresh task.
 */
package ir.talrivio.rmp.activity_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_setting.SettingDashboardActivity;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

/** Home shows the saved cards with the bank from the server's BIN list, opens links and the side menu; a session times out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void cardsLogosLinksAndMenu() throws Exception {
        registerAndLogin();
        // The BIN list and the dynamic links arrive from the server into MyApplication's static
        // state; without this wait the card would lack a bank title and the link would be empty.
        waitFor(() -> MyApplication.getBinsResponse() != null && !MyApplication.getLink(ir.talrivio.rmp.enums.DynamicLink.sejam).isEmpty());
        saveCard("5894631012345674", "salary", 8, 6);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get(); // home again, as CardValidator.goToHome opens it
        shadowOf(home).getNextStartedActivity(); // the first-login card screen again
        // One saved card gives two pages, and the saved card is the second of them.
        assertEquals(2, home.cardPager.getAdapter().getCount());
        BankCardModel card = (BankCardModel) home.cardModels.get(1);
        assertEquals("بانک رفاه کارگران", card.getBankTitle());
        // A nonzero bank id shows that the BIN lookup matched, not only that some title was set.
        assertNotEquals(0, card.getBankId());

        home.findViewById(R.id.btn_select_card).performClick();
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.cards_list);
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        assertEquals("5894-6310-1234-5674", home.selectedCardText.getText().toString());

        clickText(home, "Sejam");
        Intent link = shadowOf(home).getNextStartedActivity();
        // The page address is built on the mock server's base URL, so it is compared against
        // server.baseUrl() instead of a fixed host.
        assertEquals(server.baseUrl() + "pages/sejam", link.getDataString());

        home.findViewById(R.id.btn_drawer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        next(home, SettingDashboardActivity.class);

        home.onBackPressed();
        assertEquals(home.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        // A single back press only shows the toast; the activity must not be finishing.
        assertFalse(home.isFinishing());
    }

    /** The user picks Hambank's USSD in the bank's app list, then grants the call: Hambank's code is dialled. */
    @Test
    public void hambankUssdDialledAfterTheCallIsGranted() throws Exception {
        registerAndLogin();
        waitFor(() -> !MyApplication.getLink(ir.talrivio.rmp.enums.DynamicLink.hambankRefahUssd).isEmpty());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).getNextStartedActivity(); // the first-login card screen again
        home.onClkRefahApp(null);
        // Item 2 of the bank's app list is the USSD entry, and picking it asks for CALL_PHONE
        // instead of dialling at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // The result is delivered by hand with request code 1 and grant result 0, which is
        // PackageManager.PERMISSION_GRANTED, since Robolectric doesn't call it back after
        // granting.
        home.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CALL_PHONE}, new int[]{0});
        assertEquals("tel:*7301%23", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void idleSessionGoesBackToStart() throws Exception {
        HomeActivity home = registerAndLogin();
        // lastCheckTime is a private static field, so reflection is the only way the test can move
        // it.
        java.lang.reflect.Field last = ir.talrivio.rmp.Util.SessionTimeout.class.getDeclaredField("lastCheckTime");
        last.setAccessible(true);
        // The value is in seconds, as the division by 1000 shows; 181 s puts it one second past
        // three minutes.
        last.set(null, System.currentTimeMillis() / 1000 - 181); // the user left the app for three minutes
        home.findViewById(R.id.btn_drawer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        SettingDashboardActivity settings = next(home, SettingDashboardActivity.class);
        // On the settings screen the expired session shows a dialog, and its positive button leads
        // to the restart.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Idling the main looper runs the posted work, so the boot screen intent exists before it
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(BootscreenActivity.class.getName(), start.getComponent().getClassName());
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so home can't be returned
        // to.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags());
        assertNull(shadowOf(settings).getNextStartedActivity()); // started once
    }
}
